package com.media.wlgjty.yewuludan;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.GoodsBatch;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.xundian.GetCuradd;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This object handles sales
public class SalesNew extends MyActivity implements
		OnGetGeoCoderResultListener {
	// Header table
	public static final String[] biaotous = { "billnumberid", "usertypeid",
			"userfullname", "billtype", "billtypeid", "billname", "billdate",
			"btypeid_", "btypename", "ktypeid_", "ktypename", "ktypeid2_",
			"ktypename2", "etypeid_", "etypename", "dtypeid_", "dtypename",
			"comment", "pricetrack", "PayATypeID_", "PayATypeName", "payMoney",
			"isPrint", "stypeid_", "loginDate", "loginid", "loginname",
			"IsSerial", "billcode", "ordercode", "preferencemoney",
			"vipcardid", "SaveTime" };
	// Body table
	public static final String[] biaotis = { "billnumberid", "detailrowid",
			"ptypeid_", "ptypename", "ktypeid_", "ktypeid2_", "unitid_",
			"uintnum", "uintname", "uintrate", "pdaqty", "pdaprice",
			"pdadiscount", "pdadiscountprice", "goodsnumber", "producedate",
			"validdate", "serial", "colorid", "colorname", "sizeid",
			"sizename", "comment", "PTypeUserCode", "usedtype", "DetailType",
			"pricetrack", "orderid", "costprice", "goodsorder", "UsedType" };
	private EditText jine, preMoneyView, dType, eType, kType, kType2,
			shoukuan_jine, shoukuan_zhanghu, tiaoma, xinghao, standard,
			serial_text, chandi, ptypename, ptypecode, btypename, kucun,
			jiaohuo_date_edit;
	private CheckBox huizong, zengpin;
	private TextView zongshu, TxtSumQty, TxtBackSumQty;
	private TextView zonge;
	/**
	 * Static, so these arrays are shared by every instance of this activity and outlive it.
	 */
	static String[] xin;
	static String[] lao;
	String laoptypeid;
	String xinptypeid;
	public static String TABLENAME;
	private EditText fukuanzhanghu;
	private TextView fukuanjine;
	private TableRow shoukuanAddView;
	private View shoukuan_view_button;
	private EditText shoukuandan_price;
	private String[] shoukuans;
	private Button BtnDistribute;
	private String BTypeID;

	private Map<String, ?> limit_sysdata;
	private TableRow department;
	private ProgressDialog pd;
	private MyHashMap<String, String> userconfig;
	private String isYuanchengPrint;
	private CheckBox serial_checkbox;
	private ViewGroup goodsbatch_View;
	private ImageButton serial_sao;
	private Button serial_go;
	private CheckBox jishikucun_2;
	private CheckBox jiagegenzong_2;
	private TextView EdtDifferTotal;
	private TextView EdtDifferQty;
	private View biaoti;
	private View biaotou;
	private TextView EdtBackTotal;
	private TextView EdtBackQty;
	private String PriceType;

	private Button historyReportBut, historyButBT;
	private ContentValues parameterBiaotou, parameterChaodan;
	private Boolean isPrivateStock = null;
	/**
	 * Static and shared across instances. A new activity sees whatever list an earlier one left
	 * here.
	 */
	public static ArrayList<Ptype> PTypeBackList;
	private CheckBox ChxBackSum;
	private Double SumQty, SumTotal, SumBackQty, SumBackTotal;
	private RelativeLayout checkboxs;

	private TextView Btnaddptype;
	private TextView Edtaddptype;
	private LinearLayout mid_biaotou, is_serial, jiagegenzong, jishikucun,
			ptypeView, PtypeBackView, mid_PTypeBack;
	private Button BtypeAddBtn;
	private EditText add_ptype_tiaoma;
	private Dialog dg_comment;
	private EditText comment2;
	private String moren_price;
	private LinearLayout fukuan;

	private View batchscview;
	/**
	 * Static like PTypeBackList, so goods loaded by one instance remain visible to the next.
	 */
	public static ArrayList<Ptype> ptypesdata;
	private ArrayList<GoodsBatch> goodsbatch_list;

	// Distribution price input
	private EditText EdtDistPrice;

	private View dayin, dibu;

	private Button VipCardBtn, savebiaotiCastBut;
	private Woolinte_User user;
	private LinearLayout serial;
	private Bundle update;
	// Price tracking switch
	private LinearLayout PriceTrackOnline;
	private CheckBox CbxPriceTrackOnline;
	private String billnumberid, dt2, strComment, barcode_lastnum, jine_p,
			qtys, jiage_btype;
	private boolean isSerialAdd, isGoodsBatch, keep_select,
			qiehuan_unit, qiehuan_virtual, sameHint, isSaleBill,
			isCollectionBill;
	/**
	 * Static, so a value set by one instance carries over to later instances until it is reset.
	 */
	private static boolean isCusStockQty = false;
	private static boolean isSameMove;

	private Spinner price_spinner;
	private Spinner unit_spinner;
	private EditText price_edit;
	private EditText comment;
	private Bundle BTypeCheck, PTypeCheck;
	private RelativeLayout biaotou_hide;
	private ImageButton show_checkbox_but;

	private TextView show_checkbox;
	private Button showbiaotou;
	private CheckBox selectPrice;
	private String PrintBillNumId;
	private LinearLayout youhuiViewLine;

	private String youhui_jine;
	private Bundle billbefsign;

	private Bundle addbundle;
	private String area;
	private double batchsum;
	private double batchzong;
	private TableLayout biaotou_table;
	private BillType bill;
	private TextView btypetext;
	private List<Map<String, String>> goodsbatchList;
	private MyHandlertwo hand2;
	private MyHandler handler;
	private boolean isSignBills;
	private boolean isSub;
	private LinearLayout jine_gone;
	private EditText kaidan_date;
	private Map<String, ?> limit;
	private String loginid;
	private Ptype ptype;
	private ReadBroadcast readBroadcast;
	private EditText shuliang;
	private MediaPlayer tiaoma_fail;
	private MediaPlayer tiaoma_suc;
	private EditText zhekou;
	private String billSaveTime = "";
	private boolean isZengpin = false;
	private boolean isZhekou = true;
	private int priceCount = 4;
	private boolean IsBackPType = false;
	private boolean GetPromoPrice = false;
	private boolean GetPriceTrack = false;
	/**
	 * Collects bill ids. The list starts empty for each activity instance.
	 */
	private ArrayList<String> billnumberids = new ArrayList<>();
	private boolean isSucBeforePrint = false;
	private boolean isBackNextBtn = false;
	private boolean isSignShow = true;
	private boolean isNextUp = false;
	private boolean IsSaomiao = false;
	private boolean isSale = true;
	private boolean FromDistribute = false;
	/**
	 * Stays null until a geocode lookup is started. The handler checks for null before releasing
	 * it.
	 */
	private GeoCoder mSearch = null;
	int index = 1;

	// 1: coordinates received, 2: offline sign-in stored, 3: address resolved
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String lalo = msg.getData().getString("strinfo");
				// Latitude runs from just after the first separator to two characters before the
				// last one, and longitude is everything after the last one. So in
				// "la:30.5lo:120.1", with the colon as the separator, latitude is 30.5 and
				// longitude is 120.1. Text without digits in either span makes parseDouble throw.
				double la = Double.parseDouble(lalo.substring(
						lalo.indexOf("\uff1a") + 1,
						lalo.lastIndexOf("\uff1a") - 2));
				double lo = Double.parseDouble(lalo.substring(
						lalo.lastIndexOf("\uff1a") + 1, lalo.length()));
				// addbundle must already exist when this message arrives, or these puts fail.
				addbundle.putDouble("strla", la);
				addbundle.putDouble("strlo", lo);
				// The geocoder is released after the coordinates or the address is handled, so any
				// later lookup needs a new instance. The null check covers a lookup that was never
				// started.
				if (mSearch != null) {
					mSearch.destroy();
				}
				break;
			}
			case 2: {
				// Stored sign marks for this login are deleted before the main database is closed.
				// The activity then finishes, so nothing after this can use that connection.
				String sql = "delete from Woolinte_SignMark where loginid_ = ?";
				SDatabase.getDatabase().execSQL(sql, new Object[] { loginid });
				SDatabase.closeMainDB(null);
				Functional.SHOWTOAST(SalesNew.this,
						"\u79bb\u7ebf\u7b7e\u5230\u6210\u529f\uff01");
				finish();
				break;
			}
			case 3: {
				String add = msg.getData().getString("add");
				// The stored location comes from GetCuradd, and the resolved address text comes
				// from the message. Both go to qiandao together.
				BDLocation address = GetCuradd.getAddress().currentAddress;
				qiandao(address, add);
				if (mSearch != null) {
					mSearch.destroy();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesnew);
		init();
		setUI();
		setVaules();
		setOnClick();
		// FromDistribute is checked only after init, setUI, setVaules and setOnClick have run, so
		// a value set during setup is honoured here.
		if (FromDistribute) {
			getResultSetIndexList(BTypeCheck, 113);
			getResultSetIndexList(PTypeCheck, 801);
		}
	}

	// Receives barcodes from the USB scanner broadcast
	public class ReadBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("evrovan.intent.action.usb.data")) {
				String data = intent.getStringExtra("GetData");
				// Strips all whitespace, including the line breaks a scanner appends, so "
				// 6901234\r\n" becomes "6901234" before lookup.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(data);
				String tiaomadest = m.replaceAll("");
				find_tiaoma(tiaomadest);

			}
		}

	}

}
