/*
 * Runs the bill-entry screen for the BillType passed in the intent: sales, purchases, returns,
 * orders, exchanges, stock moves and counts, and money bills. onCreate calls init, setUI,
 * setVaules and setOnClick in that order. The header builds up in parameterBiaotou and the lines
 * in the static lists ptypesdata and PTypeBackList, each matched child for child by a row view.
 * Pickers and scanners return through getResultSetIndexList, biaotimx edits one line, and
 * SaveChaodan stores header and rows through Submit before submitbill sends the bill. Replies
 * arrive as messages on handler or hand2, which may print, record a leave sign-in or open a fresh
 * bill.
 */
package com.media.wlgjty.yewuludan;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evrovan.OnDataReceive;
import com.evrovan.bluetooth.BluetoothConnect;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.GoodsBatch;
import com.media.wlgjty.entity.PromoCondition;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.GetLocationCity;
import com.media.wlgjty.functional.ListArrayAdapter;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.Pinyin;
import com.media.wlgjty.functional.QMListArrayAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.report.Reports;
import com.media.wlgjty.saomiao.CameraTestActivity;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wlgjty.xinxi.DanweiAdd;
import com.media.wlgjty.xinxi.ShowPricture;
import com.media.wlgjty.xundian.AtyDistributeList;
import com.media.wlgjty.xundian.GetAddress;
import com.media.wlgjty.xundian.GetCuradd;
import com.media.wlgjty.xundian.SignIn;
import com.media.wulianguanjia.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// This object handles sales
@SuppressWarnings("deprecation")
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
	/**
	 * Header inputs plus the single shared line editor. biaotimx loads the chosen line into
	 * shuliang, price_edit, zhekou, jine and EdtDistPrice, and the savebiaoti button copies them
	 * back into that same Ptype, so these fields hold whichever line is open.
	 */
	private EditText jine, preMoneyView, dType, eType, kType, kType2,
			shoukuan_jine, shoukuan_zhanghu, tiaoma, xinghao, standard,
			serial_text, chandi, ptypename, ptypecode, btypename, kucun,
			jiaohuo_date_edit;
	/**
	 * While huizong is ticked the goods list shows merged rows built by setBillList; row clicks
	 * and deletes are refused and add_ptype adds nothing until it is unticked.
	 */
	private CheckBox huizong, zengpin;
	/**
	 * zongshu and zonge (next line) show the goods quantity and amount totals. SelectPTypeList and
	 * find_tiaoma add onto their current text, while RefreshBiaoti and SetPTypeList rewrite them
	 * from the list.
	 */
	private TextView zongshu, TxtSumQty, TxtBackSumQty;
	private TextView zonge;
	static String[] xin;
	static String[] lao;
	String laoptypeid;
	String xinptypeid;
	/**
	 * Table name for the SalesSelect picker, assigned just before each launch (Employee, stock,
	 * Department, BType, STOCK, AType, feiyong or PType). It is public and static, so it can be
	 * read without an instance.
	 */
	public static String TABLENAME;
	private EditText fukuanzhanghu;
	private TextView fukuanjine;
	private TableRow shoukuanAddView;
	private View shoukuan_view_button;
	private EditText shoukuandan_price;
	/**
	 * Pay account as {id, name}. It is seeded from config slots 17 and 18 for a new bill or from
	 * payatypeid and payatypename for a saved one, and result 117 replaces it. SaveChaodan copies
	 * it into PayATypeID_ and PayATypeName while the receivable panel is visible.
	 */
	private String[] shoukuans;
	private Button BtnDistribute;
	/**
	 * Customer id kept next to header slot btypeid_. It starts as an empty string so that
	 * BtnDistribute can test it with equals. Result 113, a saved bill or the signed-in customer
	 * set it.
	 */
	private String BTypeID;

	/**
	 * Snapshot of the limit_sysdata preferences. init only checks whether GNumberPDate is present,
	 * as one of the two conditions for batch entry.
	 */
	private Map<String, ?> limit_sysdata;
	private TableRow department;
	private ProgressDialog pd;
	private MyHashMap<String, String> userconfig;
	/**
	 * One of the PrintConfig.Submit_Print entries, chosen by the caller just before submitbill:
	 * entry 0 for a plain submit, 1 for YuanchengDayin's print-only confirmation, 2 for
	 * submit-and-print. submitbill compares it with entry 1, so it must be set before submitbill
	 * runs.
	 */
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
	/**
	 * parameterBiaotou is the header row, keyed by biaotous and filled piecemeal by setVaules, the
	 * pickers and SaveChaodan. parameterChaodan is one detail row, keyed by biaotis, which
	 * saveChaodan fills and clears once per line.
	 */
	private ContentValues parameterBiaotou, parameterChaodan;
	/**
	 * Stays null for money bills. setUI sets it to true for inbound bills and false otherwise. The
	 * submit-success case calls SqliteOper.insertGoodsStocks only when it is non-null and passes
	 * the flag along.
	 */
	private Boolean isPrivateStock = null;
	/**
	 * Returned goods of an exchange bill (SaleBackChange). Position i matches child i of
	 * PtypeBackView, and the delete handler in setBackPtype removes both at the same index.
	 */
	public static ArrayList<Ptype> PTypeBackList;
	private CheckBox ChxBackSum;
	/**
	 * Running totals for goods (SumQty, SumTotal) and returned goods (SumBackQty, SumBackTotal).
	 * SetSaleBackDiffer subtracts the returned pair from the goods pair.
	 */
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
	 * Goods lines of the bill. Position i matches child i of ptypeView; isFullBill relies on this
	 * when it reads ptypesdata.get(i) for each child, and the row delete removes both at one
	 * index.
	 */
	public static ArrayList<Ptype> ptypesdata;
	/**
	 * Batches of the line being edited. The showBatchView thread rebuilds it, and
	 * Builder_Batch_Add reads it once handler gets message 33; row i of the batch dialog is entry
	 * i here.
	 */
	private ArrayList<GoodsBatch> goodsbatch_list;

	// Distribution price input
	private EditText EdtDistPrice;

	private View dayin, dibu;

	private Button VipCardBtn, savebiaotiCastBut;
	private Woolinte_User user;
	private LinearLayout serial;
	/**
	 * Extras of the launching intent. Once init removes bill and setVaules removes the
	 * distribution extras, an empty bundle means a new bill; otherwise it carries the saved bill's
	 * header values.
	 */
	private Bundle update;
	// Price tracking switch
	private LinearLayout PriceTrackOnline;
	private CheckBox CbxPriceTrackOnline;
	/**
	 * billnumberid is the local bill key. qtys holds the last stock figure from the server and
	 * feeds the unit-change stock calculation. jiage_btype is the price type that setPrice may
	 * preselect.
	 */
	private String billnumberid, dt2, strComment, barcode_lastnum, jine_p,
			qtys, jiage_btype;
	/**
	 * Flags read in init from user config and bill type. qiehuan_unit converts the price when the
	 * unit changes, qiehuan_virtual switches to the virtual-stock query, sameHint warns when a
	 * scanned item is already on the bill, and keep_select reopens the picker after a line is
	 * saved.
	 */
	private boolean isSerialAdd, isGoodsBatch, keep_select,
			qiehuan_unit, qiehuan_virtual, sameHint, isSaleBill,
			isCollectionBill;
	/**
	 * Static because the static PrintBiaoTi reads it (and isSameMove below) to pick the shorter
	 * print layout. setUI sets it for CusStockQty bills.
	 */
	private static boolean isCusStockQty = false;
	private static boolean isSameMove;

	private Spinner price_spinner;
	private Spinner unit_spinner;
	private EditText price_edit;
	private EditText comment;
	/**
	 * Customer and goods handed over by the distribution screen. onCreate replays them through
	 * getResultSetIndexList as results 113 and 801 once the screen is ready.
	 */
	private Bundle BTypeCheck, PTypeCheck;
	private RelativeLayout biaotou_hide;
	private ImageButton show_checkbox_but;

	private TextView show_checkbox;
	private Button showbiaotou;
	private CheckBox selectPrice;
	private String PrintBillNumId;
	private LinearLayout youhuiViewLine;

	private String youhui_jine;
	/**
	 * Sign-in record from Functional.openSignDB. btypeid_ and btypename name the signed-in
	 * customer, and isshow, written by the leave dialog's checkbox, decides whether that dialog is
	 * offered again.
	 */
	private Bundle billbefsign;

	/**
	 * Holds strla and strlo, the customer coordinates from geocoding its address. qiandao checks
	 * the distance only when strla is present, and result 113 clears both whenever a new address
	 * arrives.
	 */
	private Bundle addbundle;
	private String area;
	/**
	 * batchsum is the live total of the batch dialog, kept up to date by the TextWatchers in
	 * getgoodsbatch. batchzong is the sum of the earlier entries that showBatchView matched, and
	 * the dialog shows it when it opens.
	 */
	private double batchsum;
	private double batchzong;
	private TableLayout biaotou_table;
	private BillType bill;
	private TextView btypetext;
	/**
	 * Raw batch rows from BillSelect.GetGoodsNumber, written on the showBatchView thread.
	 */
	private List<Map<String, String>> goodsbatchList;
	/**
	 * Second result handler with most of handler's cases; qiandao's offline branch posts its
	 * sign-in results here. Its 181 attempts no automatic sign-in and does nothing more after the
	 * receipt print, and its 108 also sets GetPriceTrack.
	 */
	private MyHandlertwo hand2;
	/**
	 * Main result handler for worker threads and dialogs: submit (181/180), stock (109/144/-1),
	 * price tracking (108), batches (33/34), serial lookup (25), receivable (35) and sign-in
	 * (45/46/-3/14).
	 */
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
	/**
	 * Time stamp that SaveChaodan writes into SaveTime each time the bill is saved.
	 */
	private String billSaveTime = "";
	private boolean isZengpin = false;
	private boolean isZhekou = true;
	/**
	 * Number of decimal places setPriceEd keeps in a saved price.
	 */
	private int priceCount = 4;
	/**
	 * Selects the list that add_ptype, RefreshBiaoti and the row editors act on: false for goods
	 * (ptypesdata, ptypeView), true for returned goods (PTypeBackList, PtypeBackView). Callers set
	 * it just before those calls.
	 */
	private boolean IsBackPType = false;
	/**
	 * Set by GetPromotionData when a promotion price above zero was applied. While it is true,
	 * setPrice skips the default price type, the unit listener keeps the promotion price, and
	 * biaotimx fetches no tracked price.
	 */
	private boolean GetPromoPrice = false;
	/**
	 * Becomes true in hand2 case 108 when a tracked price above zero arrives, and biaotimx resets
	 * it before each tracking request. While it is true, setPrice does not preselect the customer
	 * price type.
	 */
	private boolean GetPriceTrack = false;
	/**
	 * Local bill ids whose Woolinte_BillIndex_List rows SaveChaodan deletes. A repeat submission
	 * adds the id it replaces.
	 */
	private ArrayList<String> billnumberids = new ArrayList<>();
	/**
	 * Set by dialogXiaoPiao's submit button, so that the submit-success case prints the receipt
	 * instead of opening a new bill.
	 */
	private boolean isSucBeforePrint = false;
	/**
	 * Set by the back and next buttons before they click savebiaoti, so the line is stored without
	 * the submitBiaoti checks and the editor stays open. The save handler clears it.
	 */
	private boolean isBackNextBtn = false;
	private boolean isSignShow = true;
	/**
	 * When true, setPtype and setBackPtype don't open the editor for the rows they build. It is
	 * set when lines come from a saved bill, from back or next, or from result 118.
	 */
	private boolean isNextUp = false;
	/**
	 * True while the lines being added came from a barcode or serial scan. Like isNextUp, it stops
	 * the new rows from opening the editor.
	 */
	private boolean IsSaomiao = false;
	/**
	 * False for purchase bills. It is passed to BillSelect.getUnitPriceByPtype whenever unit
	 * prices are loaded.
	 */
	private boolean isSale = true;
	/**
	 * True when the screen was opened from the distribution list, so onCreate replays its customer
	 * and goods.
	 */
	private boolean FromDistribute = false;
	/**
	 * Current GeoCoder. A new one is created for each customer-address lookup or reverse lookup of
	 * the user's position, and it is destroyed once the answer has been handled.
	 */
	private GeoCoder mSearch = null;
	/**
	 * Next detail row number. It starts at 1 and goes up once for every row saveChaodan writes,
	 * batch rows included.
	 */
	int index = 1;

	// 1: coordinates received, 2: offline sign-in stored, 3: address resolved
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// onGetGeoCodeResult formats the coordinates into strinfo. Latitude is the text
				// after the first separator, ending two characters before the last one; longitude
				// is everything after the last separator. The format there and these offsets must
				// change together.
				String lalo = msg.getData().getString("strinfo");
				double la = Double.parseDouble(lalo.substring(
						lalo.indexOf("\uff1a") + 1,
						lalo.lastIndexOf("\uff1a") - 2));
				double lo = Double.parseDouble(lalo.substring(
						lalo.lastIndexOf("\uff1a") + 1, lalo.length()));
				// qiandao measures the sign-in distance against these coordinates.
				addbundle.putDouble("strla", la);
				addbundle.putDouble("strlo", lo);
				// Each GeoCoder answers one query, so it is released as soon as the answer is
				// used.
				if (mSearch != null) {
					mSearch.destroy();
				}
				break;
			}
			case 2: {
				String sql = "delete from Woolinte_SignMark where loginid_ = ?";
				// offline_signin has stored a leave sign-in. The sign mark of this login is
				// deleted, as case 45 of the handlers does after an online one, and the bill
				// screen closes.
				SDatabase.getDatabase().execSQL(sql, new Object[] { loginid });
				SDatabase.closeMainDB(null);
				Functional.SHOWTOAST(SalesNew.this,
						"\u79bb\u7ebf\u7b7e\u5230\u6210\u529f\uff01");
				finish();
				break;
			}
			case 3: {
				// Reverse geocoding supplied the address that the location fix lacked, and qiandao
				// uses it as the sign-in address.
				String add = msg.getData().getString("add");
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

	/**
	 * The order matters. init finds the views and reads the bill type, setUI hides what the type
	 * doesn't use, and setVaules fills the header and sets billnumberid. Only then does setOnClick
	 * wire the listeners, some of which read the print count for that billnumberid at wiring time.
	 * Distribution data is replayed last, customer (113) before goods (801), because promotion
	 * lookups read the customer from the header.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salesnew);
		init();
		setUI();
		setVaules();
		setOnClick();
		if (FromDistribute) {
			getResultSetIndexList(BTypeCheck, 113);
			getResultSetIndexList(PTypeCheck, 801);
		}
	}

	// Receives barcodes from the USB scanner broadcast
	public class ReadBroadcast extends BroadcastReceiver {

		/**
		 * setBroadcast registers two actions, and only the data action is handled here.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("evrovan.intent.action.usb.data")) {
				String data = intent.getStringExtra("GetData");
				// Strips every whitespace character, so a code received with spaces or a trailing
				// line break is looked up bare.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(data);
				String tiaomadest = m.replaceAll("");
				find_tiaoma(tiaomadest);

			}
		}

	}


    /**
     * Reads user config, permissions and the BillType, builds the two handlers, and binds the
     * views. setUI and setVaules depend on everything set here.
     */
    private void init() {
		addbundle = new Bundle();
		userconfig = Functional.getUserConfig(this);
		// Config flags are stored as text, and a missing key counts as false.
		qiehuan_unit = "true".equals(userconfig.get(UserConfig.Billing_KEY[12],
				"false"));
		qiehuan_virtual = "true".equals(userconfig.get(
				UserConfig.Billing_KEY[25], "false"));
		sameHint = "true".equals(userconfig.get(UserConfig.Billing_KEY[28],
				"false"));
		keep_select = "true".equals(userconfig.get(UserConfig.Billing_KEY[29],
				"false"));

		user = Functional.getUser(this);
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		handler = new MyHandler(this, false) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The worker threads that report here show pd before they start, so every message
				// closes it.
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {

				case 45:
					// 签到提交成功,清除sql
					String sql="delete from Woolinte_SignMark where loginid_ = ?";
					SDatabase.getDatabase().execSQL(sql, new Object[]{loginid});
					SDatabase.closeMainDB(null);
					Functional.SHOWTOAST(SalesNew.this, "签到成功！");
					// 跳转
					finish();
					break;
				case 46:
					Functional.SHOWTOAST(SalesNew.this, "签到失败！");
					break;

				// Sign-in failed for lack of a network reply (-3) or was cancelled in the leave
				// dialog (14). Either way, the screen is replaced by a fresh bill of the same
				// type.
				case -3:
					finish();
					startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
					Functional.SHOWTOAST(SalesNew.this, "网络连接不正常，签到失败！");
					break;

				case 14:
					finish();
					startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
					Functional.SHOWTOAST(SalesNew.this, "取消签到！");
					break;

				// A server query returned nothing; showBatchView and serial() also post this. The
				// text depends on the stock source in use: virtual stock, immediate stock, or
				// neither, in which case only a network hint appears.
				case -1:
					if (qiehuan_virtual) {
						((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
						kucun.setText("0");
						Toast.makeText(SalesNew.this, "获取虚拟库存失败。如不需要虚拟库存，请在用户配置中把虚拟库存选项取消",
								6000).show();
					} else {
						if (jishikucun_2.isChecked()) {
							((TextView) findViewById(R.id.tvkc)).setText("即时库存");
							kucun.setText("0");
							Toast.makeText(SalesNew.this, "获取即时库存失败。如不需要及时库存，请在用户配置中把即时库存选项取消",
									6000).show();
						} else {
							Functional.SHOWTOAST(SalesNew.this, "请检查网络");
						}
					}
					break;

				// Submit succeeded. From now on isSub blocks edits unless the user holds the
				// SubmitBillModify right, and local goods stocks are updated for this billnumberid
				// whenever isPrivateStock was set.
				case 181:
					isSub = true;
					Functional.SHOWTOAST(SalesNew.this, "提交成功");
					if (isPrivateStock != null) {//启用按仓库管理
						System.out.println("参数测试：" + String.valueOf(parameterBiaotou));
						System.out.println("参数测试2：" + String.valueOf(parameterChaodan));
						SqliteOper.insertGoodsStocks(billnumberid, isPrivateStock);  //插入数据库
					}
					// 若需要立即打印
					if (isSucBeforePrint) {
						XiaopiaoDayin();
						// After printing, a visit bill that is not a purchase ends with the leave
						// sign-in dialog; otherwise the page closes.
						if (isSignBills && !bill.getBillType().contains("Buy")&&isSignShow) {
							SignLeaveDialog();//签到
						} else {
							finish();// 结束当前页
						}
					} else {
						// Automatic sign-in runs only when the application has not signed in yet,
						// SubmitAutoSign is on and the bill is not an order copy. With an address
						// it signs at once. With only coordinates it reverse-geocodes first and
						// signs in hd case 3. With no location it does not sign.
						if (!((MyApplication) getApplication()).isGetSign){
							if (Auto_sign() && update.getParcelableArrayList("ordercopy") == null){//检查自动签到
								final BDLocation address = GetCuradd.getAddress().currentAddress;
								if (address != null && address.getAddrStr() != null){//定位成功
									System.out.println("------------off--------------");
									qiandao(address, null);
								}else if (address != null) {//没有地址：先反地理编码（没有位置时不签到）
									String la = String.valueOf(address.getLatitude());
									String lo = String.valueOf(address.getLongitude());
									// String.valueOf(double) switches to E notation outside
									// roughly 0.001 to ten million, giving text such as 1.0E-4;
									// coordinates printed that way are not looked up.
									if (!la.contains("E")&&!lo.contains("E")){
										mSearch = GeoCoder.newInstance();
										mSearch.setOnGetGeoCodeResultListener(SalesNew.this);
										mSearch.reverseGeoCode(new ReverseGeoCodeOption()
												.location(new LatLng(address.getLatitude(),address.getLongitude())));
									}
								}
							}
						}
						// Read again because the leave dialog's checkbox may have changed isshow
						// since init; 0 or no value means the dialog is still offered.
						billbefsign = Functional.openSignDB();
						isSignShow = billbefsign.get("isshow") == null || billbefsign.get("isshow").equals("0");
						if (isSignBills && !bill.getBillType().contains("Buy")&&isSignShow) {
							SignLeaveDialog();//签到
						} else {
							startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
							finish();
						}
					}
					break;

				case 180:
					Functional.SHOWTOAST(SalesNew.this, "提交失败");
					break;

				case 9:
					Functional.SHOWTOAST(SalesNew.this, "打印失败，请检查打印配置");
					break;

				case 8:
					Functional.SHOWTOAST(SalesNew.this, "打印成功");
					break;

				case 25:
					Functional.SHOWTOAST(SalesNew.this, "无此序列号！");
					break;


				// showBatchView found batches, so the quantity-per-batch dialog opens for the
				// current line.
				case 33:       //启用仓储批次
					Builder_Batch_Add(ptype, shuliang);
					break;
				// With no batches the quantity is typed directly, so the field becomes focusable
				// again and the keyboard is shown.
				case 34:		//启用仓储批次，无批次
					shuliang.setEnabled(true);
					shuliang.setFocusable(true);
					shuliang.setFocusableInTouchMode(true);
					shuliang.requestFocus();
					shuliang.requestFocusFromTouch();
					InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					Functional.SHOWTOAST(SalesNew.this, "此商品，无批次数据！");
					break;

				case 108:
					// Only price-tracking replies tagged 181 in arg1 are used. The tracked price
					// comes from the selected unit, or from getPrice_no_unit when no unit is
					// selected; the tracked discount is applied only while the online tracking
					// checkbox is visible.
					if (msg.arg1 == 181) {
						if (Functional.isViewVISIBLE(selectPrice)) {
							selectPrice.setChecked(false);
						}
						int index = unit_spinner.getSelectedItemPosition();
						if (index == -1) { //未选择
							price_edit.setText(ptype.getPrice_no_unit());
						} else {
							price_edit.setText(ptype.getUnits().get(index).getPrice_edit());

							if(CbxPriceTrackOnline.getVisibility() == View.VISIBLE){
								zhekou.setText(ptype.getUnits().get(index).getDiscount());
							}
						}
						Functional.SHOWTOAST(SalesNew.this, "成功获取价格跟踪");
					}
					break;

				// Immediate stock; an empty reply shows 0. qtys keeps the figure so that the unit
				// listener in biaotimx can convert it when the unit changes.
				case 109:
					String kucun_sum = msg.obj.toString();
					if (kucun_sum.isEmpty()) {
						((TextView) findViewById(R.id.tvkc)).setText("即时库存");
						kucun.setText("0");
					} else {
						Functional.SHOWTOAST(SalesNew.this, "成功获取及时库存");
						((TextView) findViewById(R.id.tvkc)).setText("即时库存");
						kucun.setText(kucun_sum);
						qtys = kucun_sum;
					}
					break;

				// Same as 109 for virtual stock, with the figure tidied by deleteDouble0 before
				// display.
				case 144:
					String xnkucun_sum = msg.obj.toString();
					if (xnkucun_sum.isEmpty()) {
						((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
						kucun.setText("0");
					} else {
						Functional.SHOWTOAST(SalesNew.this, "成功获取虚拟库存");
						((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
						kucun.setText(Functional.deleteDouble0(new StringBuffer(
								xnkucun_sum)));
						qtys = xnkucun_sum;
					}

					break;

				// After a submit that printed immediately, the bill closes and a new one of the
				// same type opens.
				case 18:
					Functional.SHOWTOAST(SalesNew.this, "提交后立即打印，已完成");
					startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
					finish();
					break;

					// Receivable total of the counterpart, posted by FindYingshou.
					case 35:// 应收金额
						String shoukuan = (String) msg.obj;
						((EditText)findViewById(R.id.yingshou_)).setText(shoukuan);
						break;

				default:
					break;
				}
			}

		};
		hand2 = new MyHandlertwo(this, false) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {

					case 45:
						// 签到提交成功,清除sql
						String sql="delete from Woolinte_SignMark where loginid_ = ?";
						SDatabase.getDatabase().execSQL(sql, new Object[]{loginid});
						SDatabase.closeMainDB(null);
						Functional.SHOWTOAST(SalesNew.this, "签到成功！");
						// 跳转
						finish();
						break;
					case 46:
						Functional.SHOWTOAST(SalesNew.this, "签到失败！");
						break;

					case -3:
						finish();
						startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
						Functional.SHOWTOAST(SalesNew.this, "网络连接不正常，签到失败！");
						break;

					case 14:
						finish();
						startActivity(new Intent(SalesNew.this, SalesNew.class).putExtra("bill", bill));
						Functional.SHOWTOAST(SalesNew.this, "取消签到！");
						break;

					case -1:
						if (qiehuan_virtual) {
							((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
							kucun.setText("");
							Toast.makeText(SalesNew.this, "获取虚拟库存失败。如不需要虚拟库存，请在用户配置中把虚拟库存选项取消",
									6000).show();
						} else {
							if (jishikucun_2.isChecked()) {
								((TextView) findViewById(R.id.tvkc)).setText("即时库存");
								kucun.setText("");
								Toast.makeText(SalesNew.this, "获取即时库存失败。如不需要及时库存，请在用户配置中把即时库存选项取消",
										6000).show();
							} else {
								Functional.SHOWTOAST(SalesNew.this, "请检查网络");
							}
						}
						break;

					// Unlike handler's 181, this case attempts no automatic sign-in, and nothing
					// follows the receipt print.
					case 181:
						isSub = true;
						Functional.SHOWTOAST(SalesNew.this, "提交成功");
						if (isPrivateStock != null) {//启用按仓库管理
							System.out.println("参数测试：" + String.valueOf(parameterBiaotou));
							System.out.println("参数测试2：" + String.valueOf(parameterChaodan));
							SqliteOper.insertGoodsStocks(billnumberid, isPrivateStock);  //插入数据库
						}
						// 若需要立即打印
						if (isSucBeforePrint) {
							XiaopiaoDayin();
						} else {
							billbefsign = Functional.openSignDB();
							isSignShow = billbefsign.get("isshow") == null
									|| billbefsign.get("isshow").equals("0");
							if (isSignBills && !bill.getBillType().contains("Buy")&&isSignShow) {
								SignLeaveDialog();
							} else {
								startActivity(new Intent(SalesNew.this, SalesNew.class));
								finish();
							}
						}
						break;

					case 180:
						Functional.SHOWTOAST(SalesNew.this, "提交失败");
						break;

					case 9:
						Functional.SHOWTOAST(SalesNew.this, "打印失败，请检查打印配置");
						break;

					case 8:
						Functional.SHOWTOAST(SalesNew.this, "打印成功");
						break;

					case 25:
						Functional.SHOWTOAST(SalesNew.this, "无此序列号！");
						break;


					case 33:       //启用仓储批次
						Builder_Batch_Add(ptype, shuliang);
						break;
					case 34:		//启用仓储批次，无数据
						shuliang.setEnabled(true);
						shuliang.setFocusable(true);
						shuliang.setFocusableInTouchMode(true);
						shuliang.requestFocus();
						shuliang.requestFocusFromTouch();
						InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						Functional.SHOWTOAST(SalesNew.this, "此商品，无批次数据！");
						break;

					case 35:// 应收金额
						String shoukuan = (String) msg.obj;
						((EditText)findViewById(R.id.yingshou_)).setText(shoukuan);
						break;

					case 108:
						if (msg.arg1 == 181) { // 价格跟踪
							if (Functional.isViewVISIBLE(selectPrice)) {
								selectPrice.setChecked(false);
							}
							int index = unit_spinner.getSelectedItemPosition();
							if (index == -1) { //未选择
								price_edit.setText(ptype.getPrice_no_unit());
							} else {
								price_edit.setText(ptype.getUnits().get(index).getPrice_edit());

								if(CbxPriceTrackOnline.getVisibility() == View.VISIBLE){
									zhekou.setText(ptype.getUnits().get(index).getDiscount());
								}
							}
							// GetPriceTrack records that a usable tracked price arrived. An empty
							// or zero price leaves it false, so setPrice may still pick the
							// customer price type.
							Double TrackPrice = 0.0;
							String getPrice = price_edit.getText().toString().trim();
							if (!getPrice.equals("")) {
								TrackPrice = Double.parseDouble(getPrice);
							}
							if (TrackPrice > 0) {
								GetPriceTrack = true;
							}
							Functional.SHOWTOAST(SalesNew.this, "成功获取价格");
						}
						break;

					case 109:
						String kucun_sum = msg.obj.toString();
						if (kucun_sum.isEmpty()) {
							((TextView) findViewById(R.id.tvkc)).setText("即时库存");
							kucun.setText("0");
						} else {
							Functional.SHOWTOAST(SalesNew.this, "成功获取即时库存");
							((TextView) findViewById(R.id.tvkc)).setText("即时库存");
							kucun.setText(kucun_sum);
							qtys = kucun_sum;
						}
						break;

					case 144:
						String xnkucun_sum = msg.obj.toString();
						if (xnkucun_sum.isEmpty()) {
							((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
							kucun.setText("0");
						} else {
							Functional.SHOWTOAST(SalesNew.this, "成功获取虚拟库存");
							((TextView) findViewById(R.id.tvkc)).setText("虚拟库存");
							kucun.setText(Functional.deleteDouble0(new StringBuffer(
									xnkucun_sum)));
							qtys = xnkucun_sum;
						}

						break;

					case 18:
						Functional.SHOWTOAST(SalesNew.this, "提交后立即打印，已完成");
						startActivity(new Intent(SalesNew.this, SalesNew.class));
						finish();
						break;

					default:
						break;
				}
			}

		};

		// Permission map. Most rights are checked only by whether a key such as ChangePrice,
		// AllowDiscount, RepeatSubmit or SubmitEndUpdate is present.
		limit = getSharedPreferences("limit", MODE_PRIVATE).getAll();
		limit_sysdata = getSharedPreferences("limit_sysdata", MODE_PRIVATE)
				.getAll();
		// The BillType under the key bill is required; its type name and code decide nearly every
		// branch below.
		update = getIntent().getExtras();
		bill = (BillType) update.getParcelable("bill");// 传递过来的单据

		mid_PTypeBack = (LinearLayout) findViewById(R.id.mid_PTypeBack);
		show_checkbox = (TextView) findViewById(R.id.show_checkbox);
		show_checkbox_but = (ImageButton) findViewById(R.id.show_checkbox_but);

		Btnaddptype = (TextView) findViewById(R.id.Btnaddptype);
		Edtaddptype = (TextView) findViewById(R.id.Edtaddptype);

		mid_biaotou = (LinearLayout) findViewById(R.id.mid_biaotou2);

		show_checkbox.setText("参数");
		show_checkbox_but.setBackgroundResource(R.drawable.down);

		savebiaotiCastBut = (Button) findViewById(R.id.savebiaotiCast);//表头插入
		add_ptype_tiaoma = (EditText) findViewById(R.id.add_ptype_tiaoma);//条码
		if (isSub && limit.get("SubmitBillModify ") == null) {
			// 权限为无，单子提交过，控件得不到焦点
			Functional.SHOWTOAST(this, "本单已提交，您无继续修改的权限!");
			add_ptype_tiaoma.setFocusableInTouchMode(false);
		}
		// 条码输入提示
		barcode_lastnum = userconfig.get(UserConfig.Billing_KEY[16]);
		if (barcode_lastnum != null&&!barcode_lastnum.equals("0")) {
			add_ptype_tiaoma.setHint("至少输入条码的后"+ barcode_lastnum +"位");
		} else {
			add_ptype_tiaoma.setHint("请输入条码");
		}

		// The assignment inside the test sets the static isSameMove for storage bills (type name
		// 仓储类), whose lines default to the price named 零售价. Other bills use the configured default
		// price name, which SetPriceByMoren matches against the unit's price names.
		if (isSameMove = "仓储类".equals(bill.getTypeName())) {     // 是否是仓储类
			moren_price = "零售价";
		} else {
			moren_price = userconfig.get(UserConfig.Billing_KEY[11]);// 默认价格
		}


		// Money bills (type name 钱流类) carry accounts instead of goods. The add button becomes an
		// account or fee picker, and lines are stored with the savebiaotiCast button.
		if (isCollectionBill = "钱流类".equals(bill.getTypeName())) { // 是否是收款单
			show_checkbox.setVisibility(View.GONE);
			Btnaddptype.setText("添加账户");
			if ("CashBill".equals(bill.getBillType())
					|| "MoneyBill".equals(bill.getBillType())) {
				Btnaddptype.setText("新增费用");
			}
			findViewById(R.id.backNextBut).setVisibility(View.GONE);
			savebiaotiCastBut.setVisibility(View.VISIBLE);
		}


		// Removed so that update.isEmpty() can tell a new bill from a saved one in setVaules,
		// SaveChaodan and biaotimx.
		update.remove("bill");// 删除单据对象

		setTitle(bill.getBillName());
		dayin = findViewById(R.id.dayin);// 重打按钮
		loginid = Functional.getUser(this).getELoginID();// 获取登陆账号

		parameterBiaotou = new ContentValues();
		shoukuans = new String[]{"",""};


		biaotou = findViewById(R.id.biaotou);// 表头
		biaoti = findViewById(R.id.chaodan2);// 表体
		dibu = findViewById(R.id.dibu);// 底部
		kaidan_date = (EditText) findViewById(R.id.kaidan_date2_edit);// 日期
		jiaohuo_date_edit = (EditText) findViewById(R.id.jiaohuo_date2_edit); // 交货日期
		eType = (EditText) findViewById(R.id.eType);// 员工
		kType = (EditText) findViewById(R.id.kType);// 库房
		dType = (EditText) findViewById(R.id.dType2);
		department = (TableRow) findViewById(R.id.department);
		comment = (EditText) findViewById(R.id.comment);// 备注
		btypetext = (TextView) findViewById(R.id.kehu);// 客户
		btypename = (EditText) findViewById(R.id.bTypename);
		// Exchange bills read the second warehouse from EdtStock2 and other bills from kType2;
		// from here on kType2 refers to whichever applies.
		if (bill.getBillType().equals("SaleBackChange")) { // 换货
			kType2 = (EditText) findViewById(R.id.EdtStock2); // 调出仓库
		} else {
			kType2 = (EditText) findViewById(R.id.kType2);// 库房2
		}

		TxtSumQty = (TextView) findViewById(R.id.TxtSumQty);// 数量合计
		TxtBackSumQty = (TextView) findViewById(R.id.TxtBackSumQty);
		price_spinner = (Spinner) findViewById(R.id.price_spinner);// 价格
		price_edit = (EditText) findViewById(R.id.price_edit);
		selectPrice = (CheckBox) findViewById(R.id.selectPrice); //关联价格跟踪
		EdtDistPrice = (EditText) findViewById(R.id.EdtDistPrice); // 折扣价
		// Without ChangePrice, touch cannot focus the price and discounted-price fields, so prices
		// come only from lists and defaults.
		if (limit.get("ChangePrice") != null) {
			price_edit.setFocusableInTouchMode(true);
			EdtDistPrice.setFocusableInTouchMode(true);
		} else {
			price_edit.setFocusableInTouchMode(false); // 不可编辑
			EdtDistPrice.setFocusableInTouchMode(false); // 不可编辑
		}
		zhekou = (EditText) findViewById(R.id.zhekou); // 折扣
		jine = (EditText) findViewById(R.id.jine);// 金额
		shoukuandan_price = (EditText) findViewById(R.id.shoukuandan_price);
		jine_gone = (LinearLayout) findViewById(R.id.jine_gone);

		checkboxs = (RelativeLayout) findViewById(R.id.checkboxs);
		checkboxs.setVisibility(View.GONE);
		biaotou_table = (TableLayout) findViewById(R.id.biaotou_show);
		biaotou_hide = (RelativeLayout) findViewById(R.id.biaotou_hide);
		biaotou_table.setVisibility(View.VISIBLE);
		showbiaotou = (Button) findViewById(R.id.showbiaotou);// 显示表头的按钮
		showbiaotou.setBackgroundResource(R.drawable.up);


		parameterChaodan = new ContentValues();

		unit_spinner = (Spinner) findViewById(R.id.Spnerunit1);// 表体单位

		kucun = (EditText) findViewById(R.id.kucun);// 库存
		shuliang = (EditText) findViewById(R.id.shuliang);// 数量

		standard = (EditText) findViewById(R.id.stand);// 标准

		tiaoma = (EditText) findViewById(R.id.tiaoma);// 条码
		ptypecode = (EditText) findViewById(R.id.ptypecode);// 编码
		ptypename = (EditText) findViewById(R.id.ptypename);// 名称
		xinghao = (EditText) findViewById(R.id.xinghao);// 型号
		chandi = (EditText) findViewById(R.id.chandi);// 产地

		jishikucun = (LinearLayout) findViewById(R.id.jishikucun);// 即时库存用
		PriceTrackOnline = (LinearLayout) findViewById(R.id.PriceTrackOnline); // 本次价格差
		jiagegenzong = (LinearLayout) findViewById(R.id.jiagegenzong);// 价格跟踪用

		jishikucun_2 = (CheckBox) findViewById(R.id.jishikucun_2);// 即时库存用
		CbxPriceTrackOnline = (CheckBox) findViewById(R.id.CbxPriceTrackOnline); // 本次价格差
		jiagegenzong_2 = (CheckBox) findViewById(R.id.jiagegenzong_2);// 价格跟踪用

		comment2 = (EditText) findViewById(R.id.comment2);// 行备注

		zengpin = (CheckBox) findViewById(R.id.isZengpin);// 是否是赠品
		huizong = (CheckBox) findViewById(R.id.huizongmx);// 是否是汇总明细
		ChxBackSum = (CheckBox) findViewById(R.id.ChxBackSum);
		zongshu = (TextView) findViewById(R.id.zongshuliang);// 总数
		zonge = (TextView) findViewById(R.id.zongjine);// 总钱

		EdtBackQty = (TextView) findViewById(R.id.EdtBackQty);
		EdtBackTotal = (TextView) findViewById(R.id.EdtBackTotal);
		EdtDifferQty = (TextView) findViewById(R.id.EdtDifferQty);
		EdtDifferTotal = (TextView) findViewById(R.id.EdtDifferTotal);

		shoukuan_view_button = findViewById(R.id.shoukuanjine_); // 本次收款、往期应收
		shoukuan_zhanghu = (EditText) findViewById(R.id.shoukuan_zhanghu);// 收款账户
		shoukuan_jine = (EditText) findViewById(R.id.shoukuan_jine);// 收款金额

		// The check runs at touch time because the print count and isSub can change after init.
		// setKeyListener(null) stops typing into the field, and returning false leaves the touch
		// to the view's normal handling.
		shoukuan_jine.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (limit.get("SubmitEndUpdate") == null && getBillOfPrintCount() > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + getBillOfPrintCount() + "次,用户无打印后继续修改权限!");
					shoukuan_jine.setKeyListener(null);
				}
				if (isSub && limit.get("SubmitBillModify ") == null) {
					// 权限为无，单子提交过，控件得不到焦点
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
					shoukuan_jine.setKeyListener(null);
				}
				return false;
			}
		});

		// 序列号父布局、序列号输入、前往按钮，扫一扫按钮，序列号父布局
		serial = (LinearLayout) findViewById(R.id.Serial);
		serial_text = (EditText) findViewById(R.id.serial_text);
		serial_go = (Button) findViewById(R.id.serial_go);
		serial_sao = (ImageButton) findViewById(R.id.serial_sao);
		serial_checkbox = (CheckBox) findViewById(R.id.serial_cb);
		is_serial = (LinearLayout) findViewById(R.id.is_serial);



		fukuan = (LinearLayout) findViewById(R.id.fukuan);
		fukuanjine = (TextView) findViewById(R.id.fukuan_jine);
		fukuanzhanghu = (EditText) findViewById(R.id.fukuan_zhanghu);
		preMoneyView = (EditText) findViewById(R.id.preferencemoney);
		preMoneyView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (limit.get("SubmitEndUpdate") == null && getBillOfPrintCount() > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + getBillOfPrintCount() + "次,用户无打印后继续修改权限!");
					preMoneyView.setKeyListener(null);
				}
				if (isSub && limit.get("SubmitBillModify ") == null) {
					// 权限为无，单子提交过，控件得不到焦点
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
					preMoneyView.setKeyListener(null);
				}
				return false;
			}
		});
		youhuiViewLine = (LinearLayout) findViewById(R.id.youhui_jine);


		ptypeView = (LinearLayout) findViewById(R.id.ptypeView);
		ptypesdata = new ArrayList<Ptype>();

		PtypeBackView = (LinearLayout) findViewById(R.id.PtypeBackView);
		PTypeBackList = new ArrayList<Ptype>();


		historyReportBut = (Button) findViewById(R.id.historyreport);// 历史
		historyButBT = (Button) findViewById(R.id.historyButBT);

		// The history buttons are offered only on sale, sale return and sale order bills.
		isSaleBill = "Sale".equals(bill.getBillType());
		if (isSaleBill
				|| "SaleBack".equals(bill.getBillType())
				|| "SaleOrder".equals(bill.getBillType())) {
			historyReportBut.setVisibility(View.VISIBLE);
			historyButBT.setVisibility(View.VISIBLE);
		}


		shoukuanAddView = (TableRow) findViewById(R.id.shoukuanadd_);

		VipCardBtn = (Button) findViewById(R.id.member);// 会员卡
		BtypeAddBtn = (Button) findViewById(R.id.btype_add);
		BtnDistribute = (Button) findViewById(R.id.BtnDistribute);// 审核

		// Batch entry needs both the GNumberPDate system setting and Functional.isBatch(), and the
		// code applies it only to Sale bills (isSaleBill).
		isGoodsBatch = limit_sysdata.get("GNumberPDate") != null && Functional.isBatch();// 是否启动仓储批次

		//获取签到信息
		billbefsign = Functional.openSignDB();
		// Visit bills need the BillBeforeSign right and a signed-in customer. They lock the
		// customer field and end with the leave sign-in prompt.
		isSignBills = Functional.getUserLimitSys(null).get("BillBeforeSign") != null
				&& billbefsign.getString("btypeid_") != null;
	}

    /**
     * Shows or hides header and line controls for the bill type. It runs after init and before
     * setVaules, which reads some of the labels and visibilities set here.
     */
    private void setUI() {
        if (limit.get("InsertCustomer") == null || !Functional.isBtypeAdd()) {// 无新增往来单位权限时隐藏加号
            BtypeAddBtn.setVisibility(View.GONE);
        }
        // Money bills keep only account, amount and comment on the line editor; goods fields,
        // stock, prices and serial options are hidden.
        if (isCollectionBill) {
            findViewById(R.id.chukucang).setVisibility(View.GONE);
            shoukuandan_price.setVisibility(View.VISIBLE);
            jine_gone.setVisibility(View.VISIBLE);
            Functional.getSideView(shoukuandan_price, -1).setVisibility(View.VISIBLE);

            Functional.setVisibilities(View.GONE, -1, kType, tiaoma, unit_spinner,
                    kucun, shuliang, price_edit, zhekou, jine, standard);

            findViewById(R.id.tiaom).setVisibility(View.GONE);
            findViewById(R.id.shuliang_gone).setVisibility(View.GONE);
            findViewById(R.id.guige_gone).setVisibility(View.GONE);
            findViewById(R.id.about_jine).setVisibility(View.GONE);
            findViewById(R.id.danwei_gone).setVisibility(View.GONE);
            findViewById(R.id.mid_biaotou1).setVisibility(View.GONE);
            findViewById(R.id.add_ptype_tiaoma_ll).setVisibility(View.GONE);
            checkboxs.setVisibility(View.GONE);
            jishikucun.setVisibility(View.GONE);
            PriceTrackOnline.setVisibility(View.GONE);
            jiagegenzong.setVisibility(View.GONE);
            huizong.setVisibility(View.GONE);
            findViewById(R.id.huizongtext).setVisibility(View.GONE);
            selectPrice.setVisibility(View.GONE);
            zengpin.setVisibility(View.GONE);
            is_serial.setVisibility(View.GONE);
            findViewById(R.id.shu_gone).setVisibility(View.GONE);

            // Fee bills (CashBill) have no counterpart and show the payment panel. MoneyBill shows
            // the receivable panel and a fee unit, and PayBill relabels the counterpart as
            // supplier.
            if ("CashBill".equals(bill.getBillType())) {
                findViewById(R.id.kehu_).setVisibility(View.GONE);
                btypetext.setVisibility(View.GONE);
                btypename.setVisibility(View.GONE);
                fukuan.setVisibility(View.VISIBLE);
            }
            if ("MoneyBill".equals(bill.getBillType())) {
                shoukuan_view_button.setVisibility(View.VISIBLE);
                findViewById(R.id.kehu_).setVisibility(View.VISIBLE);
                btypetext.setText("  费用单位");
                btypename.setHint(getResources().getString(R.string.dj_costbtype));
            }
            if ("PayBill".equals(bill.getBillType())) {
                findViewById(R.id.kehu_).setVisibility(View.VISIBLE);
                btypetext.setText("  供  应  商");
                btypename.setHint(getResources().getString(R.string.dj_gongyingshang));
            }

            findViewById(R.id.chandixinghao).setVisibility(View.GONE);
            findViewById(R.id.showPic_button).setVisibility(View.GONE);
        } else {
            // Storage bills carry no prices, so price, discount, amount and the gift box are
            // hidden. Except on OtherOutBill, the counterpart row gives way to an inbound
            // warehouse row.
            if (isSameMove) {
                if (!bill.getBillType().equals("OtherOutBill")) {// 非其他出库单时隐藏往来单位，显示入库仓库
                    findViewById(R.id.kehu_).setVisibility(View.GONE);
                    btypetext.setVisibility(View.GONE);
                    btypename.setVisibility(View.GONE);
                    checkboxs.setVisibility(View.GONE);
                    findViewById(R.id.rukucang).setVisibility(View.VISIBLE);
                    kType2.setVisibility(View.VISIBLE);
                    Functional.getSideView(kType2, -1).setVisibility(View.VISIBLE);

                }
                Functional.setVisibilities(View.GONE, -1, price_edit, zhekou, jine);
                selectPrice.setVisibility(View.GONE);
                findViewById(R.id.about_jine).setVisibility(View.GONE);
                findViewById(R.id.isZengpin).setVisibility(View.GONE);
            }
            // Gift lines need AllowGive, and even then only on bill types containing Sale, which
            // the next test enforces.
            if (limit.get("AllowGive") != null) {
                isZengpin = true;
            }
            if (bill.getBillType().indexOf("Sale") == -1) {// 查找没有销售的
                isZengpin = false;
                PriceTrackOnline.setVisibility(View.GONE);
                jiagegenzong.setVisibility(View.GONE);
            }
            // The receivable panel and the discount bar both depend on the server version.
            // Not_Zhekou_Banben hides the panel again and, on order bills, makes the discount
            // read-only through isZhekou.
            if (!Functional.equalses(Functional.getVer(),
                    VersionsParameters.UnSupported_Version)) {
                if (isSaleBill || "SaleBack".equals(bill.getBillType())) {// 如果是销售单、销售退货单
                    shoukuan_view_button.setVisibility(View.VISIBLE);
                }
            }
            if (!Functional.equalses(Functional.getVer(),
                    VersionsParameters.UnSupported_Version)
                    && (isSaleBill)// 销售单则可以添加优惠条
                    ) {
                youhuiViewLine.setVisibility(View.VISIBLE);
            }
            if (Functional.equalses(Functional.getVer(),
                    VersionsParameters.Not_Zhekou_Banben)) {
                shoukuan_view_button.setVisibility(View.GONE);
                if ("订单类".equals(bill.getTypeName())) {
                    isZhekou = false;
                }
            }

            // Purchase bills relabel the counterpart as supplier and offer price tracking; the
            // online tracking row appears only on the buypricetrack version.
            if ("进货类".equals(bill.getTypeName())// 如果是进货类
                    || "BuyOrder".equals(bill.getBillType())// 如果是采购订单
                    ) {
                btypetext.setText("  供  应  商");
                btypename.setHint(getResources().getString(R.string.dj_gongyingshang));

                jiagegenzong.setVisibility(View.VISIBLE);
                if (Functional.equalses(Functional.getVer(),// 若为价格追踪版本则显示出来
                        VersionsParameters.buypricetrack)) {
                    PriceTrackOnline.setVisibility(View.VISIBLE);
                }
            }

            // Inbound bills (In, or BuyOrder) relabel the first warehouse as the receiving one,
            // which also makes setVaules take config slots 8 and 9 as its defaults; the exchange
            // bill is excluded. isPrivateStock records the direction for insertGoodsStocks.
            boolean checkInKu = "In".equals(bill.getInOutType()) || "BuyOrder".equals(bill.getBillType());
            checkInKu = checkInKu & !(bill.getBillType().equals("SaleBackChange"));// 换货单不显示入库仓库

            if (checkInKu) {// 如果是入库类
                kType.setHint(getResources().getString(R.string.dj_rukucangku));
                Functional.getSideTextView(kType, -1).setText("   入库仓库");
                isPrivateStock = true;
            } else {
                isPrivateStock = false;
            }

            // Stock counts use a single warehouse, with no department or serial options.
            if (("StockCheck").equals(bill.getBillType())) {// 如果是盘点
                Functional.setVisibilities(View.GONE, -1, dType);
                findViewById(R.id.rukucang).setVisibility(View.GONE);
                kType.setHint("仓    库");
                Functional.getSideTextView(kType, -1).setText("  仓         库");
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
                kType2.setVisibility(View.GONE);
            }
            // Customer stock bills record quantities only: no warehouses, prices or totals, and
            // the retail price as the default name. isCusStockQty lets isFullBill and submitBiaoti
            // skip the warehouse and price checks.
            if (("CusStockQty").equals(bill.getBillType())) {// 如果是客户库存单
                Functional.setVisibilities(View.GONE, -1, dType);
                findViewById(R.id.rukucang).setVisibility(View.GONE);
                findViewById(R.id.chukucang).setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
                kType2.setVisibility(View.GONE);
                Functional.setVisibilities(View.GONE, -1, price_edit, zhekou, jine);
                selectPrice.setVisibility(View.GONE);
                findViewById(R.id.mid_biaotou1).setVisibility(View.GONE);
                findViewById(R.id.isZengpin).setVisibility(View.GONE);
                findViewById(R.id.about_jine).setVisibility(View.GONE);
                findViewById(R.id.txtzongjine).setVisibility(View.GONE);
                findViewById(R.id.zongjine).setVisibility(View.GONE);
                moren_price = "零售价";
                isCusStockQty = true;
            }
            // Purchase bills offer the price list checkbox and load purchase prices (isSale
            // false).
            if ("Buy".equals(bill.getBillType()) || "BuyBack".equals(bill.getBillType())// 如果是采购单、采购退货单或采购订单
                    || "BuyOrder".equals(bill.getBillType())) {
                selectPrice.setVisibility(View.VISIBLE);
                isSale = false;
            }
            // Orders show a delivery date, which isFullBill keeps on or after the bill date.
            if ("订单类".equals(bill.getTypeName())// 如果是订单类
                    ) {
                findViewById(R.id.jiaohuodate).setVisibility(View.VISIBLE);
                jiaohuo_date_edit.setVisibility(View.VISIBLE);
                Functional.getSideView(jiaohuo_date_edit, -1).setVisibility(View.VISIBLE);
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
            }
            if (Functional.NoSupportSerial()) {// 不支持序列号
                is_serial.setVisibility(View.GONE);
            }
            // On Buy and SaleBack bills serials are typed in (Builder_Xuliehao_Add); on other
            // bills they are looked up from stock.
            isSerialAdd = "Buy".equals(bill.getBillType()) || "SaleBack".equals(bill.getBillType());// 如果是采购或者销售退货可以添加序列号
            if ((is_serial.getVisibility()) == View.GONE
                    && (jiagegenzong.getVisibility()) == View.GONE
                    ) {// 如果序列号和价格追踪都隐藏则把内层线条隐藏
                findViewById(R.id.line2_).setVisibility(View.GONE);
            }
        }

        // The receivable row, the VIP card button and the add-customer button belong to sale-side
        // and collection bills.
        if ("Sale".equals(bill.getBillType()) || "SaleBack".equals(bill.getBillType())// 如果是销售单、销货退货单
                || "SaleOrder".equals(bill.getBillType()) || "CollectionBill".equals(bill.getBillType())) {// 或者订货单或者收款单
            shoukuanAddView.setVisibility(View.VISIBLE);
            if (Functional.isVIP()) {// 若支持会员，则显示会员卡按钮
                VipCardBtn.setVisibility(View.VISIBLE);
            }
            if (Functional.isBtypeAdd()) {
                BtypeAddBtn.setVisibility(View.VISIBLE);
            }
        }
        if ("Sale".equals(bill.getBillType()) || "SaleOrder".equals(bill.getBillType())) {// 如果是销售单或者订货单
            BtnDistribute.setVisibility(View.VISIBLE);
        }
        // Exchange bills show a second list for returned goods with its own totals and a
        // difference row, and the first list is relabelled as goods sold.
        if (bill.getBillType().equals("SaleBackChange")) {

            findViewById(R.id.mid_PTypeBack).setVisibility(View.VISIBLE);
            findViewById(R.id.LnearBack).setVisibility(View.VISIBLE);
            findViewById(R.id.LnearDiffer).setVisibility(View.VISIBLE);
            findViewById(R.id.TbrowStock2).setVisibility(View.VISIBLE);
            Btnaddptype.setText("销售商品");
            TxtSumQty.setText("销售数");
            TxtBackSumQty.setText("退货数");
            is_serial.setVisibility(View.VISIBLE);

        }
    }

	/**
	 * 查询往来单位应收
	 */
	public class FindYingshou extends Thread {
		private String btypeid;

		public FindYingshou(String btypeid) {
			this.btypeid = btypeid;
		}

		/**
		 * Queries GetBTypeAPTotalReport for one counterpart, filtered by branch when the user
		 * works in a branch (getIsFenzhi).
		 */
		@Override
		public void run() {
			Bundle bundle = new Bundle();
			//如果是分支机构，需要按分支机构来查询
			if (Functional.getIsFenzhi()) {
				bundle.putString("STypeID_", Functional.getFenzhi()[0]);
			}
			bundle.putString("BTypeID_", btypeid);
			bundle.putString("CountNub", "1");
			bundle.putString("CodeWord", "WltWord");
			bundle.putString("UserId", user.getELoginID());
			System.out.println("bundle:" + bundle);
			String method = "GetBTypeAPTotalReport";
			// Only a non-empty reply posts message 35 with the ARTotal of the first row; otherwise
			// the receivable field keeps its text.
			List<Map<String, String>> list = WebServce.SELECT(method, bundle);
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = 35;
				msg.obj = list.get(0).get("ARTotal");
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Fills the header. A new bill (empty update) takes user config defaults; a saved bill takes
	 * the values in update and replays its lines as result 112. It also sets billnumberid, which
	 * getBillOfPrintCount and everything after depend on.
	 */
	public void setVaules() {

		SumQty = 0.0;

		SumTotal = 0.0;

		SumBackQty = 0.0;

		SumBackTotal = 0.0;

		//往来单位id
		BTypeID = "";

		//读取配送界面传递过来的参数
		BTypeCheck = new Bundle();
		PTypeCheck = new Bundle();
		// The distribution extras are moved out of update so that update.isEmpty() still
		// identifies a new bill.
		String value = update.getString("FromDistribute");
		if (value != null && !value.equals("")) {
			FromDistribute = true;
			update.remove("FromDistribute");
			BTypeCheck.putString("typeid", update.getString("BTypeID"));
			BTypeCheck.putString("fullname", update.getString("CusName"));
			update.remove("BTypeID");
			update.remove("CusName");

			PTypeCheck.putStringArrayList("ptypes", update.getStringArrayList("ptypes"));
			PTypeCheck.putStringArrayList("counts", update.getStringArrayList("counts"));
			PTypeCheck.putStringArrayList("prices", update.getStringArrayList("prices"));
			update.remove("ptypes");
			update.remove("counts");
			update.remove("prices");
		}

		boolean isNew = update.isEmpty();//判断创建还是查看

		System.out.println("update:" + update);

		// A new bill gets a fresh UUID, while a saved one keeps its own id.
		billnumberid = isNew ? UUID.randomUUID().toString() : update.getString("billnumberid");

		int PrintNum = this.getBillOfPrintCount();

		//不能修改且打印后
		if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
			Functional.SHOWTOAST(this, "本单已打印：" + PrintNum + "次,用户无打印后继续修改权限!");
			add_ptype_tiaoma.setFocusableInTouchMode(false);
		}

		//开单日期 创建默认为 当前日期
		kaidan_date.setText(isNew ? Functional.sdf5.format(new Date()) : update.getString("billdate"));

		//如果发货日期可见
		if (Functional.isViewVISIBLE(jiaohuo_date_edit)) {
			jiaohuo_date_edit.setText(isNew ? Functional.sdf5.format(new Date()) : update.getString("logindate"));
		}

		//营业员名
		eType.setText(isNew ? userconfig.get(UserConfig.Billing_KEY[0], "") : update.getString("etypename"));
		// The employee name comes from the field just set, and the id from config slot 1 or the
		// saved bill.
		parameterBiaotou.put(biaotous[14], eType.getText().toString());
		parameterBiaotou.put(biaotous[13], isNew ? userconfig.get(UserConfig.Billing_KEY[1], "") : update.getString("etypeid"));

		//往来单位
		int count = 2;
		if (Functional.isViewVISIBLE(btypetext)) {
			String btype_text_name = btypetext.getText().toString().replace(" ", "");
			if (btype_text_name.startsWith("供应商")) {
				count = 4;
			}

			// On a new visit bill that is not a purchase, the counterpart is the signed-in
			// customer; setOnClick then wires no picker for it.
			if (isSignBills && update.getParcelableArrayList("ordercopy") == null && !bill.getBillType().contains("Buy") && isNew) {
				String btypeid_ = billbefsign.getString("btypeid_");
				String btypename_ = billbefsign.getString("btypename");
				btypename.setText(btypename_);
				BTypeID = btypeid_;
				parameterBiaotou.put(biaotous[7], btypeid_);
				parameterBiaotou.put(biaotous[8], btypename_);
				new FindYingshou(btypeid_).start();
			} else {
				btypename.setText(isNew ? userconfig.get(UserConfig.Billing_KEY[count], "") : update.getString("btypename"));
				parameterBiaotou.put(biaotous[7], isNew ? userconfig.get(UserConfig.Billing_KEY[count + 1], "") : update.getString("btypeid"));
				parameterBiaotou.put(biaotous[8], btypename.getText().toString());
				if (isNew) {
					BTypeID = "";
				} else {
					BTypeID = update.getString("btypeid");
				}

				// jiage_btype is taken from config slot 24 once a counterpart id exists, and the
				// receivable query starts in the background.
				if (parameterBiaotou.getAsString(biaotous[7]) != null) {
					//获取客户单据上一次价格
					jiage_btype = userconfig.get(UserConfig.Billing_KEY[24], "");
					new FindYingshou(parameterBiaotou.getAsString(biaotous[7])).start();
				}
			}

		}

		// Warehouse defaults come from slots 6 and 7 for an outgoing warehouse, or 8 and 9 when
		// setUI labelled the field as inbound (its label then starts with 入).
		count = 6;
		String ktype_text_name = Functional.getSideTextView(kType, -1).getText().toString().replace(" ", "");
		if (ktype_text_name.startsWith("入")) {
			count = 8;
		}

		//仓库名
		kType.setText(isNew ? userconfig.get(UserConfig.Billing_KEY[count], "") : update.getString("ktypename"));
		parameterBiaotou.put(biaotous[9], isNew ? userconfig.get(UserConfig.Billing_KEY[count + 1], "") : update.getString("ktypeid"));
		parameterBiaotou.put(biaotous[10], kType.getText().toString());

		//如果进仓可见
		if (Functional.isViewVISIBLE(kType2)) {
			kType2.setText(isNew ? userconfig.get(UserConfig.Billing_KEY[8], "") : update.getString("ktypename2"));
			parameterBiaotou.put(biaotous[11], isNew ? userconfig.get(UserConfig.Billing_KEY[9], "") : update.getString("ktypeid2"));
			parameterBiaotou.put(biaotous[12], kType2.getText().toString());
		}

		//如果部门可见
		if (Functional.isViewVISIBLE(department)) {
			dType.setText(isNew ? userconfig.get(UserConfig.Billing_KEY[27], "") : update.getString("dtypename"));
			parameterBiaotou.put(biaotous[15], isNew ? userconfig.get(UserConfig.Billing_KEY[26], "") : update.getString("dtypeid"));
			parameterBiaotou.put(biaotous[16], dType.getText().toString());
		}

		//新建时使用默认收款账户
		if (isNew) {
			// Slot 18 holds the default pay account name and slot 17 its id.
			shoukuan_zhanghu.setText(userconfig.get(UserConfig.Billing_KEY[18], ""));
			shoukuans[0] = userconfig.get(UserConfig.Billing_KEY[17], "");
			shoukuans[1] = userconfig.get(UserConfig.Billing_KEY[18], "");
		}

		//如果是查看
		if (!isNew) {

			if (isSerialAdd && "1".equals(update.getString("IsSerial"))) {
				serial_checkbox.setChecked(true);
			}

			jiagegenzong_2.setChecked("1".equals(update.getString("PriceTrack")));

			// A saved bill shows its pay account and amount in whichever panel is visible:
			// receivable on sale-side bills, payment on fee bills.
			if (shoukuan_view_button.getVisibility() == View.VISIBLE || fukuan.getVisibility() == View.VISIBLE) {

				String si = update.getString("payatypeid");//收款账户或付款帐户id
				String sn = update.getString("payatypename");//收款账户或付款帐户名称
				String sp = update.getString("paymoney");//收款账户或付款帐户 金额
				shoukuan_zhanghu.setText(sn);
				shoukuan_jine.setText(sp);

				shoukuans[0] = Functional.SETNULL(si);
				shoukuans[1] = Functional.SETNULL(sn);
				parameterBiaotou.put(biaotous[19], si);
				parameterBiaotou.put(biaotous[20], sn);
				if (fukuan.getVisibility() == View.VISIBLE) {
					fukuanzhanghu.setText(sn);
					fukuanjine.setText(sp);
				}

			}

			//备注
			comment.setText(update.getString("comment"));

			// A state above zero marks a submitted bill. Without RepeatSubmit, its comment, stock
			// and price options and the receivable panel are locked or hidden.
			isSub = update.getInt("state") > 0 ? true : false;
			if (isSub) {
				if (limit.get("RepeatSubmit") == null) {
					comment.setEnabled(false);
					comment.setHint("");
					jishikucun.setVisibility(View.GONE);
					PriceTrackOnline.setVisibility(View.GONE);
					jiagegenzong.setEnabled(false);
					shoukuan_view_button.setVisibility(View.INVISIBLE);
				}
			}

			//收付款账户id,名称
			shoukuan_zhanghu.setText(update.getString("payatypename"));
			parameterBiaotou.put(biaotous[19], update.getString("payatypeid"));
			parameterBiaotou.put(biaotous[20], update.getString("payatypename"));
			shoukuan_jine.setText(update.getString("paymoney"));

			if (youhuiViewLine.getVisibility() == View.VISIBLE) {
				preMoneyView.setText(update.getString("preferencemoney"));
			}

			parameterBiaotou.put(biaotous[31], update.getString("vipcardid"));

			// Lines of a saved bill. An order copy goes through unitOrderCopy, an exchange bill
			// loads returned goods (1) and goods sold (2) separately, and money bills load their
			// account lines with findBiaoti2.
			Bundle b = new Bundle();
			ArrayList<Ptype> alp = null;
			ArrayList<Ptype> alp1 = null;
			//复制订单
			if (update.getParcelableArrayList("ordercopy") != null) {
				alp = BillSelect.unitOrderCopy(update.getParcelableArrayList("ordercopy"));
			} else if (!isCollectionBill) {
				//换货单分别查询退货和换出产品
				if (bill.getBillType().equals("SaleBackChange")) {
					alp1 = BillSelect.findBiaoti(billnumberid, 1);
					alp = BillSelect.findBiaoti(billnumberid, 2);
				} else {
					alp = BillSelect.findBiaoti(billnumberid, 0);
				}
			} else {
				//查询收款时 预收 预付 保值的 产品
				alp = BillSelect.findBiaoti2(billnumberid);
			}

			b.putParcelableArrayList("ptypes", alp);
			b.putParcelableArrayList("backptypes", alp1);

			// Replayed as result 112, so rows, totals and the exchange difference are built the
			// same way as for picked goods.
			getResultSetIndexList(b, 112);

			// An order copy becomes a new bill with its own serial code, while an opened bill
			// keeps its billcode.
			if (update.getParcelableArrayList("ordercopy") != null) {
				addBillCode();
			} else {
				PrintBillNumId = update.getString("billcode");
			}

			System.out.println("BillCode:" + PrintBillNumId);

		} else {

			addBillCode();

			// Config slots 21 and 22 pre-tick immediate stock and online price tracking, but only
			// when setUI left those options visible.
			boolean isImmediateCount = "true".equals(userconfig.get(UserConfig.Billing_KEY[21], "false"));
			boolean isImmediatePrice = "true".equals(userconfig.get(UserConfig.Billing_KEY[22], "false"));
			jishikucun_2.setChecked(isImmediateCount && jishikucun.getVisibility() == View.VISIBLE);
			CbxPriceTrackOnline.setChecked(isImmediatePrice && PriceTrackOnline.getVisibility() == View.VISIBLE);
		}

		// biaotimx enables it again once a line's units are loaded.
		unit_spinner.setEnabled(false);

		//单号
		parameterBiaotou.put(biaotous[0], billnumberid);
	}

	/**
	 * 拼单据流水号
	 */
	private void addBillCode() {
		// Maps the bill type to the code prefix; any type not listed gets QTD.
		String btype = "";

		String billtype = bill.getBillType();
		if (billtype.equals("Buy")) {
			btype = "JHD";
		} else if (billtype.equals("BuyBack")) {
			btype = "JHTH";
		} else if (billtype.equals("BuyOrder")) {
			btype = "JHDD";
		} else if (billtype.equals("Sale")) {
			btype = "XSD";
		} else if (billtype.equals("SaleBack")) {
			btype = "XSTH";
		} else if (billtype.equals("SaleOrder")) {
			btype = "XSDD";
		} else if (billtype.equals("SameMove")) {
			btype = "CKDBD";
		} else if (billtype.equals("CollectionBill")) {
			btype = "SKD";
		} else if (billtype.equals("PayBill")) {
			btype = "FKD";
		} else if (billtype.equals("StockCheck")) {
			btype = "PDD";
		} else if (billtype.equals("CashBill")) {
			btype = "FYD";
		} else if (billtype.equals("MoneyBill")) {
			btype = "YBFY";
		} else if (billtype.equals("CusStockQty")) {
			btype = "KCLSB";
		} else {
			btype = "QTD";
		}

		String nowdate = Functional.sdf5.format(new Date());

		String loginid = user.getELoginID();
		String loginname = user.getELoginName();

		//查询当前用户当天该类型已有多少张单据
		boolean isFenzhi = Functional.getIsFenzhi();
		// Counts this user's bills of this type that were already numbered today, per branch when
		// branches are on. count(*) returns one row, so number is always filled.
		String sql = "select count(*) from Woolinte_BillNumberID where BillDate = ? and LoginId = ? and BillType = ?" + (isFenzhi ? " and stypeid_ = ?" : "");
		String[] args = isFenzhi
				? new String[] { String.valueOf(nowdate), String.valueOf(loginid), String.valueOf(billtype), String.valueOf(Functional.getFenzhi()[0]) }
				: new String[] { String.valueOf(nowdate), String.valueOf(loginid), String.valueOf(billtype) };
		Cursor cursor = SDatabase.getAPPDataDB().rawQuery(sql, args);

		String number = "";
		while (cursor.moveToNext()) {

			// The next number is zero-padded to three digits: 4 existing bills give 005, 45 give
			// 046, and 120 give 121.
			int index = cursor.getInt(0) + 1;

			if (index < 10) {
				number = "00" + index;
			} else if (index < 100) {
				number = "0" + index;
			} else {
				number = index + "";
			}

		}

		SDatabase.closeAPPDataDB(cursor);


		// Initial letters of the login name from Pinyin, upper-cased.
		String chinaInitial = Pinyin.getPinYinHeadChar(loginname).toUpperCase();
		nowdate = Functional.sdf3.format(new Date());

		// Layout is prefix-initials-date-number, so the fifth sale of the day ends in -005.
		// SaveChaodan records the code in Woolinte_BillNumberID, and the count above includes it
		// for the next bill.
		PrintBillNumId = btype + "-" + chinaInitial + "-" + nowdate + "-" + number;
	}

	/**
	 * Wires every control after setVaules. Most pickers first refuse when the bill was printed
	 * without SubmitEndUpdate or submitted without SubmitBillModify, then set TABLENAME and start
	 * with the request code that getResultSetIndexList handles.
	 */
	private void setOnClick() {
		if (bill.getBillType().indexOf("Sale") != -1
				|| "Buy".equals(bill.getBillType())
				|| "BuyOrder".equals(bill.getBillType())) {
			dayin.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Print mode 0 prints a Bluetooth receipt at once. Any other mode asks first,
					// with item 0 for Bluetooth and item 1 for remote printing.
					String SALE_MODE = Functional.getUserConfig(
							MyActivity.getContext()).get(
							PrintConfig.Print_KEY[0], "0");
					if (SALE_MODE.equals("0")) {
						dialogXiaoPiao();
					} else {
						final String[] strs = new String[] { "蓝牙打印", "远程打印" };
						new AlertDialog.Builder(SalesNew.this)
								.setTitle("选择打印方式")
								.setPositiveButton("取消", null)
								.setItems(strs,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												switch (which) {
												case 1:
													YuanchengDayin();
													break;
												case 0:
													dialogXiaoPiao();
												}
											}
										}).show();
					}
				}
			});
		} else {
			// Stock counts and money bills have no reprint, and the remaining types print receipts
			// only.
			if ("StockCheck".equals(bill.getBillType())
					|| "CashBill".equals(bill.getBillType())
					|| "MoneyBill".equals(bill.getBillType())
					|| "CollectionBill".equals(bill.getBillType())
					|| "PayBill".equals(bill.getBillType())) {
				dayin.setVisibility(View.GONE);
			} else {
				dayin.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialogXiaoPiao();
					}
				});
			}
		}
		// Both summary boxes redraw their list through setBillList, and IsBackPType chooses goods
		// or returned goods.
		huizong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				IsBackPType = false;
				setBillList(billnumberid);
			}
		});
		ChxBackSum
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						IsBackPType = true;
						setBillList(billnumberid);
					}
				});

		// Submit is wired only for a bill not yet submitted, or for a user allowed to submit
		// again.
		if (!isSub || limit.get("RepeatSubmit") != null) {
			findViewById(R.id.tijiao).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					remotePrint();
				}
			});
		}

		// MyOnClickListener receives the print count as it is when the listener is created.
		kaidan_date.setOnClickListener(new MyOnClickListener(SalesNew.this,
				kaidan_date, getBillOfPrintCount(), limit));
		eType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int PrintNum = getBillOfPrintCount();
				if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum
							+ "次,用户无打印后继续修改权限!");
				} else if (isSub && limit.get("SubmitBillModify ") == null) {
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
				} else {
					SalesNew.TABLENAME = "Employee";
					startActivityForResult(SalesSelect.class, 114);
				}
			}
		});
		kType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int PrintNum = getBillOfPrintCount();
				if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum
							+ "次,用户无打印后继续修改权限!");
				} else if (isSub && limit.get("SubmitBillModify ") == null) {
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
				} else {
					SalesNew.TABLENAME = "stock";
					startActivityForResult(SalesSelect.class, 115);
				}
			}
		});
		dType.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int PrintNum = getBillOfPrintCount();
				if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum
							+ "次,用户无打印后继续修改权限!");
				} else if (isSub && limit.get("SubmitBillModify ") == null) {
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
				} else {
					SalesNew.TABLENAME = "Department";
					startActivityForResult(SalesSelect.class, 121);
				}
			}
		});
		// The counterpart picker exists only when the counterpart is not locked to a sign-in, or
		// on purchase bills.
		if (Functional.isViewVISIBLE(btypename)
				&& (!(isSignBills) || bill.getBillType().contains("Buy"))) {
			btypename.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int PrintNum = getBillOfPrintCount();
					if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
						Functional.SHOWTOAST(SalesNew.this, "本单已打印："
								+ PrintNum + "次,用户无打印后继续修改权限!");
					} else if (isSub && limit.get("SubmitBillModify ") == null) {
						Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
					} else {
						SalesNew.TABLENAME = "BType";
						startActivityForResult(SalesSelect.class, 113);
					}
				}
			});
		}
		if (Functional.isViewVISIBLE(jiaohuo_date_edit)) {
			jiaohuo_date_edit.setOnClickListener(new MyOnClickListener(
					SalesNew.this, jiaohuo_date_edit, getBillOfPrintCount(),
					limit));
		}
		if (Functional.isViewVISIBLE(kType2)) {
			kType2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int PrintNum = getBillOfPrintCount();
					if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
						Functional.SHOWTOAST(SalesNew.this, "本单已打印："
								+ PrintNum + "次,用户无打印后继续修改权限!");
					} else if (isSub && limit.get("SubmitBillModify ") == null) {
						Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
					} else {
						SalesNew.TABLENAME = "STOCK";
						startActivityForResult(SalesSelect.class, 116);
					}
				}
			});
		}
		// A gift line costs nothing: price fields are zeroed, the discount set to 1, editing
		// disabled and the comment set to 赠品. Unticking clears the comment but leaves the zeros.
		if (Functional.isViewVISIBLE(zengpin)) {
			zengpin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					shuliang.requestFocus();
					selectPrice.setChecked(false);
					selectPrice.setEnabled(!isChecked);
					price_edit.setEnabled(!isChecked);
					zhekou.setEnabled(!isChecked);
					jine.setEnabled(!isChecked);
					EdtDistPrice.setEnabled(!isChecked);
					EdtDistPrice.setText("0");
					price_edit.setText("0");
					zhekou.setText("1");
					jine.setText("0");
					price_spinner.setVisibility(View.GONE);
					price_edit.setVisibility(View.VISIBLE);
					if (isChecked) {
						comment2.setText("赠品");
					} else {
						comment2.setText("");
					}
				}
			});
		}

		if (Functional.isViewVISIBLE(shoukuan_view_button)) {
			shoukuan_zhanghu.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					int PrintNum = getBillOfPrintCount();
					if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
						Functional.SHOWTOAST(SalesNew.this, "本单已打印："
								+ PrintNum + "次,用户无打印后继续修改权限!");
					} else if (isSub && limit.get("SubmitBillModify ") == null) {
						Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
					} else {
						SalesNew.TABLENAME = "AType";
						startActivityForResult(SalesSelect.class, 117);
					}
				}
			});
		}

		// On the first xianjinfeiyong version the payment account is fixed to 现金 with a literal
		// id. On the second version it is picked with result 143.
		if ("CashBill".equals(bill.getBillType())) {
			if (Functional.equalses(Functional.getVer(),
					VersionsParameters.xianjinfeiyong[0])) {
				fukuanzhanghu.setText("现    金");
				fukuanzhanghu.setEnabled(false);
				parameterBiaotou.put(biaotous[19], "0000100003");
				parameterBiaotou.put(biaotous[20], "现    金");
			} else if (Functional.equalses(Functional.getVer(),
					VersionsParameters.xianjinfeiyong[1])) {
				fukuanzhanghu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SalesNew.TABLENAME = "AType";
						startActivityForResult(SalesSelect.class, 143);
					}
				});
			}
		}

		// Price and amount watchers are needed only while a price input is visible, so storage and
		// customer stock bills go without them.
		if (Functional.isViewVISIBLE_OR(price_edit, price_spinner)) {
			setJiageJine();
		}
		if (!isSub || limit.get("RepeatSubmit") != null) {
			findViewById(R.id.savechaodan).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// Saving here passes IsPrint false, so the print and submit permission
							// checks in SaveChaodan apply.
							if (SaveChaodan(false)) {
								Functional.SHOWTOAST(SalesNew.this, "保存成功");
								billbefsign = Functional.openSignDB();
								isSignShow = billbefsign.get("isshow") == null
										|| billbefsign.get("isshow").equals(
												"0");
								// A visit bill then offers the leave dialog; otherwise a fresh
								// bill of the same type replaces this screen.
								if ((isSignBills)
										&& !bill.getBillType().contains("Buy")
										&& isSignShow) {// 离开提示
									SignLeaveDialog();
								} else {
									finish();
									startActivity(new Intent(SalesNew.this,
											SalesNew.class).putExtra("bill",
											bill));
								}
							}
						}
					});
		}
		if (Functional.isViewVISIBLE(selectPrice)) {
			selectPrice
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView,
								boolean isChecked) {
							// Switching to the price list stores the unit index on ptype first,
							// because setPrice reads the unit at getIndexUnit. The amount is then
							// recomputed from the selected list price.
							if (isChecked) {
								shuliang.requestFocus();
								price_edit.setVisibility(View.GONE);
								price_spinner.setVisibility(View.VISIBLE);
								ptype.setIndexUnit(unit_spinner
										.getSelectedItemPosition());
								setPrice(Functional.isViewVISIBLE(selectPrice),
										ptype);
								jine.setText(Functional.deleteDouble0(new StringBuffer(
										String.valueOf(Functional.CHENG(
												shuliang.getText(),
												getSelectedPrice(),
												zhekou.getText())))));
							} else {
								// Returning to typed prices resets the discounted price to the
								// typed price.
								price_edit.requestFocus();
								price_edit.setVisibility(View.VISIBLE);
								price_spinner.setVisibility(View.GONE);
								price_edit.setText(price_edit.getText());
								EdtDistPrice.setText(price_edit.getText());
							}
						}
					});
		}
		// The two add controls for goods clear IsBackPType and the two for returned goods below
		// set it, so add_ptype starts picker 110 or 111 accordingly.
		Btnaddptype.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IsBackPType = false;
				add_ptype();
			}
		});
		findViewById(R.id.ImgButaddptype).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						IsBackPType = false;
						add_ptype();
					}
				});
		Edtaddptype.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				IsBackPType = true;
				add_ptype();
			}
		});
		findViewById(R.id.btn_addptype).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						IsBackPType = true;
						add_ptype();
					}
				});
		// The options panel opens only while the bill may still be edited; the text label next to
		// it toggles the panel without those checks.
		show_checkbox_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int PrintNum = getBillOfPrintCount();
				if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum
							+ "次,用户无打印后继续修改权限!");
				} else if (isSub && limit.get("SubmitBillModify ") == null) {
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
				} else if (show_checkbox.getText().equals("参数")) {
					checkboxs.setVisibility(View.VISIBLE);
					show_checkbox.setText("隐藏");
					show_checkbox_but.setBackgroundResource(R.drawable.up);
					findViewById(R.id.mid_biaotou1).setBackgroundResource(
							R.drawable.black_01);
				} else {
					checkboxs.setVisibility(View.GONE);
					show_checkbox.setText("参数");
					show_checkbox_but.setBackgroundResource(R.drawable.down);
					findViewById(R.id.mid_biaotou1).setBackgroundResource(
							R.drawable.black_04);
				}
			}
		});
		show_checkbox.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (show_checkbox.getText().equals("参数")) {
					checkboxs.setVisibility(View.VISIBLE);
					show_checkbox.setText("隐藏");
					show_checkbox_but.setBackgroundResource(R.drawable.up);
					findViewById(R.id.mid_biaotou1).setBackgroundResource(
							R.drawable.black_01);
				} else {
					checkboxs.setVisibility(View.GONE);
					show_checkbox.setText("参数");
					show_checkbox_but.setBackgroundResource(R.drawable.down);
					findViewById(R.id.mid_biaotou1).setBackgroundResource(
							R.drawable.black_04);
				}
			}
		});
		// Collapses or expands the header table.
		showbiaotou.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (biaotou_table.getVisibility() == View.VISIBLE) {
					showbiaotou.setBackgroundResource(R.drawable.down);
					biaotou_table.setVisibility(View.GONE);
					biaotou_hide.setVisibility(View.VISIBLE);

				} else {
					showbiaotou.setBackgroundResource(R.drawable.up);
					biaotou_table.setVisibility(View.VISIBLE);
					biaotou_hide.setVisibility(View.GONE);
				}
			}
		});

		findViewById(R.id.backbiaotou).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// getCurrentFocus() can be null, and any exception while hiding the
						// keyboard is ignored; the view switch above has already happened by then.
						try {
							biaotou.setVisibility(View.VISIBLE);
							dibu.setVisibility(View.VISIBLE);
							biaoti.setVisibility(View.GONE);
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						} catch (Exception e) {
						}
					}
				});

		findViewById(R.id.billfinish).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// With no lines on either list the bill closes at once; otherwise
						// billfinish asks first.
						if (ptypeView.getChildCount() == 0
								&& PtypeBackView.getChildCount() == 0) {
							finish();
						} else {
							billfinish();
						}
					}
				});
		findViewById(R.id.buttonsao_28).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						int PrintNum = getBillOfPrintCount();
						if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
							Functional.SHOWTOAST(SalesNew.this, "本单已打印："
									+ PrintNum + "次,用户无打印后继续修改权限!");
						} else if (isSub
								&& limit.get("SubmitBillModify ") == null) {
							Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
						} else {
							IsBackPType = false;
							startActivityForResult(CameraTestActivity.class, 12);
						}
					}
				});

		// A serial already on any goods line is rejected before serial() looks it up in stock.
		serial_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Functional.isTVEmpty2(kType)) {
					Functional.SHOWTOAST(SalesNew.this, "请选择出库仓库");
				} else {
					if (!serial_text.getText().toString().isEmpty()) {
						for (int i = 0; i < 2; i++) {
							if (ptypesdata != null) {
								for (int j = 0; j < ptypesdata.size(); j++) {
									if (ptypesdata.get(j).seriallist
											.indexOf(serial_text.getText()
													.toString()) != -1) {// 包含存在的序列号|用于开启序列号时重复录入序列号
										Functional.SHOWTOAST(SalesNew.this,
												"已存在该序列号");
										return;
									}
								}
							}
						}
						serial();
					} else {
						Functional.SHOWTOAST(SalesNew.this, "请输入序列号");
					}
				}
			}
		});
		findViewById(R.id.serial_sao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(CameraTestActivity.class, 47);
			}
		});
		// The serial input row is shown only while the box is ticked, and only on bills whose
		// serials are looked up rather than typed (isSerialAdd false).
		serial_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked && !isSerialAdd) {
							serial.setVisibility(View.VISIBLE);
						} else {
							serial.setVisibility(View.GONE);
							if (isGoodsBatch && isSaleBill) {
								serial_checkbox.setChecked(false);
								Functional.SHOWTOAST(SalesNew.this,
										"序列号和批次不可同时录入！");
							}
						}
					}
				});
		historyReportBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history report needs a counterpart, and the toast names it from the label
				// with spaces and colons removed.
				String btypeid = parameterBiaotou.getAsString(biaotous[7]);
				if (btypeid == null || btypeid.isEmpty()) {
					String errorText = btypetext.getText().toString()
							.replace(":", "").replace("：", "").replace(" ", "");
					Functional.SHOWTOAST(SalesNew.this, "请选择" + errorText);
				} else {
					SalesNew.TABLENAME = "PType";
					startActivityForResult(new Intent(SalesNew.this,
							HistoryReportsSale.class).putExtra("BTypeID_",
							parameterBiaotou.getAsString(biaotous[7])),
							110);
				}
			}
		});
		// 会员卡-附加
		VipCardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The VIP screen answers to request 31, which stores the card id in header slot
				// vipcardid.
				startActivityForResult(new Intent(SalesNew.this,
						VipCardBill.class).setFlags(31)
						.putExtra("VipCardID",
								parameterBiaotou.getAsString(biaotous[31])),
						31);
			}
		});

		BtypeAddBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a visit bill the counterpart is locked, so a newly added one is not taken
				// back as result 113.
				if (isSignBills) {
					startActivity(DanweiAdd.class);
				} else {
					startActivityForResult(DanweiAdd.class, 113);
				}
			}
		});
		if (Functional.isViewVISIBLE(jishikucun)) {
			Functional.CheckboxView(jishikucun, jishikucun_2);
		}
		if (Functional.isViewVISIBLE(PriceTrackOnline)) {
			Functional.CheckboxView(PriceTrackOnline, CbxPriceTrackOnline);
		}
		if (Functional.isViewVISIBLE(jiagegenzong)) {
			Functional.CheckboxView(jiagegenzong, jiagegenzong_2);
		}
		if (Functional.isViewVISIBLE(is_serial)) {
			Functional.CheckboxView(is_serial, serial_checkbox);
		}

		setTiaoma();
		// Distribution needs a customer. Its list returns as result 801, which adds goods the same
		// way as picked goods.
		BtnDistribute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (BTypeID.equals("")) {
					Functional.SHOWTOAST(SalesNew.this, "请先选择客户!");
				} else {
					System.out.println("BTypeID:" + BTypeID);
					Bundle b = new Bundle();
					b.putString("BTypeID", BTypeID);
					Intent intent = new Intent(SalesNew.this,
							AtyDistributeList.class);
					intent.putExtras(b);
					startActivityForResult(intent, 801);
				}
			}
		});

		shuliang.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key 66 is KeyEvent.KEYCODE_ENTER. Unless a list price is in use, the price field
				// becomes focusable so the next field can take focus; returning false lets the key
				// continue.
				if (keyCode == 66 || keyCode == 13) {
					if (!selectPrice.isChecked()) {
						price_edit.setFocusable(true);
					}

				}
				return false;
			}
		});
	}
	/**
	 * Asks before submitting. Submit-and-print is chosen when both print settings (Print_KEY 0 and
	 * 1) are 1. The bill is saved locally first and sent only when SaveChaodan accepts it.
	 */
	private void remotePrint() {
		 new AlertDialog.Builder(this).setTitle("确认！").setMessage("确定提交吗").setPositiveButton("确定",
		 new DialogInterface.OnClickListener() {		
			@Override	
			public void onClick(DialogInterface dialog, int which) {	
				if ((Functional.getUserConfig(MyActivity.getContext())
						.get(PrintConfig.Print_KEY[0], "0"))	
						.equals("1") && (Functional.getUserConfig(	
								MyActivity.getContext()).get(PrintConfig.Print_KEY[1],	
								"0")).equals("1")) {
					isYuanchengPrint = PrintConfig.Submit_Print[2];		
				} else {	
					isYuanchengPrint = PrintConfig.Submit_Print[0];		
				}		
				if (SaveChaodan(true)) {		
					submitbill();		
				}		
			}	
		 }).setNegativeButton("取消", null).show();
	}
	/**
	 * 数量、单价、折扣、金额设置监听器
	 */
	private void setJiageJine() {
			// JiageJine(isJine, DistPrice): quantity, price and discount recompute the amount, the
			// amount field back-computes the price, and the discounted price recomputes the
			// discount.
			shuliang.addTextChangedListener(new JiageJine(true, false));
			price_edit.addTextChangedListener(new JiageJine(true, false));
			zhekou.addTextChangedListener(new JiageJine(true, false));
			jine.addTextChangedListener(new JiageJine(false, false));
			EdtDistPrice.addTextChangedListener(new JiageJine(true,true));
			
			// Choosing a list price recomputes the discounted price with DecimalFormat 0.00, so
			// 12.5 shows as 12.50, then recomputes the amount and moves focus to the price field.
			price_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
						       DecimalFormat df = new DecimalFormat( "0.00");
						       //优惠价格
								EdtDistPrice.setText(df.format(Functional.CHENG(getSelectedPrice(),zhekou.getText())));
							price_edit.requestFocus();

							jine.setText(Functional.deleteDouble0(new StringBuffer(Functional.CHENG(
									shuliang.getText(), getSelectedPrice(), zhekou.getText())
									+ "")));
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterview) {
						}

					});
	}

	/**
	 * Redraws goods or returned goods (chosen by IsBackPType), either as entered or, with the
	 * summary box ticked, merged. Clones of lines with equal barcode, name, unit and price are
	 * combined and their counts added. The merged list is only drawn, and the stored lines stay as
	 * entered.
	 */
	@SuppressWarnings("unchecked")
	public void setBillList(String billnumberid) {
		ArrayList<Ptype> ptypesdata3 = new ArrayList<Ptype>();
		ArrayList<Ptype> ptypesdata2 = new ArrayList<Ptype>();
		CheckBox ChxGetSum;
		ArrayList<Ptype> PTypeList;
		
		if (IsBackPType)
		{
			ChxGetSum = ChxBackSum;
			PTypeList = PTypeBackList;
		}
		else
		{
			ChxGetSum = huizong;
			PTypeList = ptypesdata;
		}
		
		if (ChxGetSum.isChecked()) {
			for (int i = 0; i < PTypeList.size(); i++) {
				// Missing unit names and prices are set to empty strings on the stored lines
				// themselves, so the equals tests below don't meet null.
				if (PTypeList.get(i).getUnitname() == null
						|| PTypeList.get(i).getPrice() == null) {
					PTypeList.get(i).setUnitname("");
					PTypeList.get(i).setPrice("");
					
				}
				ptypesdata3.add((Ptype) PTypeList.get(i).clone());
				
			}
			// j advances only when nothing was removed, because a removal shifts the next line
			// into slot j. Lines A, B, A become A (both counts added) and B.
			for (int i = 0; i < ptypesdata3.size() - 1; i++) {
				com.media.wlgjty.entity.Ptype mapi = ((com.media.wlgjty.entity.Ptype) ptypesdata3
						.get(i));
				for (int j = (i + 1); j < ptypesdata3.size();) {
					com.media.wlgjty.entity.Ptype mapj = ((com.media.wlgjty.entity.Ptype) ptypesdata3
							.get(j));
					if (mapi.getBarcode().equals(mapj.getBarcode())
							&& mapi.getFullname().equals(mapj.getFullname())
							&& mapi.getUnitname().equals(mapj.getUnitname())
							&& mapi.getPrice().equals(mapj.getPrice())) {
						String qy = Functional.JIA(mapi.getCount(),
								mapj.getCount()) + "";
						// A sum such as 3.0 becomes 3.
						if (qy.endsWith(".0")) {
							qy = qy.substring(0, qy.length() - 2);
						}
						mapi.setCount(qy);
						ptypesdata3.get(i).setComment("");
						ptypesdata3.remove(j);
					} else {
						j++;
					}
				}
			}
			
		} else {
			// Unticked, the live list itself is drawn, so its rows edit and delete normally.
			ptypesdata3 = PTypeList;
		}
		RefreshBiaoti(ptypesdata3,null,2);
		// cleared once the chosen list is drawn, as the add buttons expect
		IsBackPType = false;
	}

	/**
	 * 设置商品选择后的当前价格
	 * 
	 * @param isSelectPrice
	 *            是否按照价格添加商品
	 * @param ptype
	 */
	public void setPrice(boolean isSelectPrice, com.media.wlgjty.entity.Ptype ptype) {
		// Fills the price list for ptype's current unit (getIndexUnit, set by the caller) and then
		// picks a price: the configured type CK[3], an existing line price, or the customer's
		// price type.
		Ptype pt = null;
		
			pt = (Ptype) ptype;
		
		Ptype.Unit unit = ((Ptype.Unit) pt.getUnits().get(
				pt.getIndexUnit()));
		if (isSelectPrice) {
			System.out.println(" unit.getPriceValues():" + unit.getPriceValues());

			ArrayList<String> priceValues = new ArrayList<String>();
			// Retail bills list only the retail entries, whose text starts with 零:.
			if("Retail".equals(bill.getBillType())){
				for (int i = 0; i < unit.getPriceValues().size(); i++) {
					if(unit.getPriceValues().get(i).toString().startsWith("零:")){
						priceValues.add(unit.getPriceValues().get(i));
					}
				}
			}else{
				priceValues = unit.getPriceValues();
			}
			
		ArrayAdapter<String> adapter = new QMListArrayAdapter(this,  priceValues);
          
			price_spinner.setAdapter(adapter);
			
			for (int i = 0; i < unit.getPriceValues().size(); i++) {
				
				// Walks the unit's prices, where priceValues.get(i) and getPrices().get(i)
				// describe the same price. The loop stops at the first missing value, or at once
				// when no default price type is configured.
				String PriceTypeID = userconfig.get(UserConfig.CK[3]);
			if(	unit.getPriceValues().get(i)==null ||PriceTypeID==null) 
				break;
				System.out.println("价格类型:"+unit.getPrices().get(i).getPricetype());

				System.out.println("价格:"+unit.getPriceValues().get(i).toString());
				
				// The configured default price type is preselected only while GetPromoPrice is
				// false, at its place in priceValues, the list the spinner shows (a retail bill's
				// list holds its retail prices only).
				if (unit.getPrices().get(i).getPricetype().toString().equals(PriceTypeID) && !GetPromoPrice
						&& priceValues.contains(unit.getPriceValues().get(i))) {
					
					price_spinner.setSelection(priceValues.indexOf(unit.getPriceValues().get(i)), true);
					break;
					
				}
			}
			System.out.println("laielelle:"+ptype.getPrice());
		}
		
		// A line that already has a price keeps it in the typed-price field.
		if(pt.getPrice()!=null)
		{
			price_edit.setText(pt.getPrice());
		}
		else {
			// Otherwise, with the price list in use, a customer price type set, no tracked price
			// and config slot 14 on, the customer's price type is selected if the spinner lists
			// it.
			if(isSelectPrice && jiage_btype != null && !GetPriceTrack && "true".equals(userconfig.get(UserConfig.Billing_KEY[14])))
			{
				ArrayList<Ptype.Unit.Price> al = unit.getPrices();
				// the spinner shows priceValues from above, which on a retail bill holds the retail prices only
				QMListArrayAdapter shown = (QMListArrayAdapter) price_spinner.getAdapter();
				for(int i=0;i<al.size();i++)
				{
					if (jiage_btype.equals(al.get(i).getPricetype()) && shown.getPosition(unit.getPriceValues().get(i)) != -1)
					{
						selectPrice.setChecked(true);
						price_spinner.setSelection(shown.getPosition(unit.getPriceValues().get(i)),true);
						
						break;
					}
				}	
			}
			
		}
	
		
	}

	/**
	 * Scan results (12 for goods, 47 for serials) are handled whatever the result code, provided
	 * data came back. Other requests need RESULT_OK and go to getResultSetIndexList.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12) {
	
			if (data != null) {
				String tm = data.getStringExtra("Code");

				tiaoma.setText(tm);
				findPtypeByTiaoma(tm);
			}
		} 
		else if(requestCode == 47){
			
			if(data != null){
				String serialtm = data.getStringExtra("Code");
				serial_text.setText(serialtm);
				// Clicking serial_go runs the same duplicate check and lookup as a typed serial.
				serial_go.performClick();
			}
		}
		else if (resultCode == RESULT_OK) {
			getResultSetIndexList(data.getExtras(), requestCode);

			
		}
		
		else if (requestCode == 31) {
			// This branch runs for request 31 only when its result code is not RESULT_OK.
			if (data != null) {
				String VipCardId = data.getStringExtra("VipCardId");
				parameterBiaotou.put(biaotous[31], VipCardId);
			}
		}
	}

	/**
	 * 根据条码查询商品
	 */
	public void findPtypeByTiaoma(final String barcode) {
		Bundle b = null;
		
		// Looks the barcode up in the header warehouse. A null bundle means no match, a single
		// ptype is added as a scan (result 110 with saomiao), and several candidates are offered
		// in a list.
		b = BillSelect.FINDPTYPEBYTIAOMA(parameterBiaotou.getAsString(biaotous[9]), barcode, loginid);
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		// The scan sounds play only in normal ringer mode.
		boolean isSound = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (b == null) {
			if (isSound && tiaoma_fail != null) {
				tiaoma_fail.start();
			}
			Functional.SHOWTOAST(this, "没有该条码的商品");
		} else {
			if (b.getParcelable("ptype") != null) {
				if (isSound && tiaoma_suc != null) {
					tiaoma_suc.start();
				}
				System.out.println("barcode1:" +barcode);
				
				add_ptype_tiaoma.setText(barcode);
				Ptype p = (Ptype) b.getParcelable("ptype");
				ArrayList<Ptype> al = new ArrayList<Ptype>();
				al.add(p);
				b.clear();
				b.putParcelableArrayList("ptypes", al);
				b.putString("saomiao", "tiaoma");
				getResultSetIndexList(b, 110);
			} else {

				// Candidate ids, names and unit ids are parallel lists, so entry which of each
				// describes the chosen item.
				final ArrayList<String> ptypeids = b
						.getStringArrayList("ptypeids");
				final String[] ptypenames = b.getStringArray("ptypenames");
				final ArrayList<String> unitids = b.getStringArrayList("unitids");
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setItems(ptypenames, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Ptype pt = BillSelect.findPtypeById(ptypeids.get(which),parameterBiaotou.getAsString(biaotous[9]),unitids.get(which), loginid);
						AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
						
						boolean isSound = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
						if (pt == null) {
							if (isSound && tiaoma_fail != null) {
								tiaoma_fail.start();
							}
							Functional.SHOWTOAST(SalesNew.this, "没有该条码的商品");
						} else {
							if (isSound && tiaoma_suc != null) {
								tiaoma_suc.start();
							}
							Bundle bundle = new Bundle();
							bundle.putParcelable("ptype", pt);
							Ptype p = (Ptype) bundle.getParcelable("ptype");
							ArrayList<Ptype> al = new ArrayList<Ptype>();
							al.add(p);
							bundle.clear();
							bundle.putParcelableArrayList("ptypes", al);
							bundle.putString("saomiao", "tiaoma");
							getResultSetIndexList(bundle, 110);
						}
					}
				});
				ab.show();
			}
		}
	}
	/**
	 * 开单获得货品对象的返回值
	 */
	@Override
	public void getResultSetIndexList(Bundle b,int requestCode) 
	{
		// Dispatches results from pickers, scanners and replayed data by request code: 110 goods,
		// 111 returned goods, 112 saved lines, 113 to 117, 121 and 143 header fields, 118 a money
		// line, 801 distribution goods. A null bundle is ignored.
		if(b!=null)
		{
			String fullname=b.getString("fullname");
			String typeid=b.getString("typeid");
			switch (requestCode) 
			{
			case 110:
				ArrayList<Ptype> al=b.getParcelableArrayList("ptypes");
				final ArrayList<Ptype> pd=ptypesdata;
				//送赠货品设置
				String isGiftCheck = b.getString("isGiftCheck");
				// First comes the promotion-gift lookup. When gifts exist the gift screen is
				// opened and null comes back, so nothing is added now; a bundle carrying
				// isGiftCheck skips the lookup.
				if(isGiftCheck == null){
					b = GetPromotionPTypeList(b);
					if(b == null)
						return;
				}

				SelectPTypeList(b);
				break;
			// Returned goods of an exchange bill, each marked with churuhuo 1, which saveChaodan
			// stores as UsedType.
			case 111:
				IsBackPType = true;
				final ArrayList<Ptype> pd1=PTypeBackList;
				final LinearLayout pv1=PtypeBackView;
				final ArrayList<Ptype> al1=b.getParcelableArrayList("ptypes");

				final ArrayList<String> count_s1=b.getStringArrayList("counts");
				final ArrayList<String> price_s1=b.getStringArrayList("prices");

				int i;
				for(i=0;i<al1.size();i++)
					al1.get(i).setChuruhuo("1");
				isNextUp=false;
				if(b.getString("saomiao")!=null)
					IsSaomiao=true;
				else
					IsSaomiao=false;
				// A single pick without count or price opens the line editor straight away, and
				// the line joins the list only when saved (num 1).
				if(b.getString("saomiao")==null&&al1.size()==1&&(count_s1.get(0)==null||count_s1.get(0).isEmpty())&&(price_s1.get(0)==null||price_s1.get(0).isEmpty()))
				{
					biaotou.setVisibility(View.GONE);
					dibu.setVisibility(View.GONE);
					biaoti.setVisibility(View.VISIBLE);
					biaotimx(pd1, al1.get(0),pd1.size()-1,1,true);
				}
				else
				{
					mid_PTypeBack.setBackgroundResource(R.anim.black_01);
					pd1.addAll(al1);
							// the picked goods add to the returned totals already on screen
							double zs=Functional.JIA(EdtBackQty.getText()),ze=Functional.JIA(EdtBackTotal.getText());
							for(i=0;i<al1.size();i++)
							{
								Ptype ptype = al1.get(i);
								PromoCondition Condition = new PromoCondition();
								if(b.getString("saomiao")==null)
								{
									if(count_s1.get(i)!=null&&price_s1.get(i)!=null)
									{
										BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);
										ptype.setUnitname(ptype.getUnitnames().get(0));//设置ptype单位
									}
									ptype.setCount(count_s1.get(i));
									ptype.setPrice(price_s1.get(i));
								}
								else
								{
									BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);
									ptype.setCount("1");
								}
								// The row index is the line's place in pd1 after addAll: with 2
								// lines already there and 3 added, the new rows are 2, 3 and 4.
								pv1.addView(setBackPtype(ptype, pd1, pv1,al1.size(),pd1.size()!=al1.size()?pd1.size()-al1.size()+i:i));
								String iszengpin=Functional.SETNULL(ptype.getDetailType());
								setNum(PtypeBackView,PtypeBackView.getChildCount()-1,al1.size(),iszengpin);
								//计算在界面添加货品总数量和总价
								if(b.getString("saomiao")==null)
								{
									zs=Functional.JIA(zs, ptype.getCount());
									ze=Functional.JIA(ze, Functional.CHENG(ptype.getCount(), ptype.getZhekou(),ptype.getPrice()));
								}
								else
								{
									zs=Functional.JIA(zongshu.getText(), ptype.getCount());
									ze=Functional.JIA(zonge.getText(), Functional.CHENG(ptype.getCount(), ptype.getZhekou(),ptype.getPrice()));
								}
							}
							//赋值显示总数量 和 总金额
							SumBackQty=zs;
							SumBackTotal=ze;
							EdtBackQty.setText(Functional.deleteDouble0(new StringBuffer("" + SumBackQty)));
					 		EdtBackTotal.setText(Functional.deleteDouble0(new StringBuffer("" + SumBackTotal)));
					 		
					 		SetSaleBackDiffer();
				}
				break;
			// Lines of a saved bill, plus the returned goods of an exchange bill, then the
			// difference.
			case 112:
				ArrayList<Ptype> ptypes  = new ArrayList<Ptype>();

				ptypes = b.getParcelableArrayList("ptypes");
				SetPTypeList(false,ptypes);
				
				//是收退换单
				if(bill.getBillType().equals("SaleBackChange"))
				{
					ArrayList<Ptype> backptypes  = new ArrayList<Ptype>();

					backptypes = b.getParcelableArrayList("backptypes");
					SetPTypeList(true,backptypes);
				}
				//计算差额
				SetSaleBackDiffer();
				break;
			case 113:
				btypename.setText(fullname);//往客户单位编译框中赋值
				BTypeID = typeid;
				parameterBiaotou.put(biaotous[7], typeid);//客户ID
				parameterBiaotou.put(biaotous[8], fullname);
				
				// The picker may return the customer's default price type, which setPrice uses.
				jiage_btype = b.getString("pricetype");//客户默认价格
				
				//客户绑定货汇款账户后的返回值判断
				if(shoukuanAddView.getVisibility()==View.VISIBLE&&typeid!=null)
				{
					new FindYingshou(typeid).start();
				}
				
				//客户地址被修改之后，需要重新进行修改编辑后的定位和地理编码
				area  = b.getString("area");
				// A null area leaves the saved coordinates as they are. An empty area clears strla
				// and strlo. Any other area clears them and is geocoded, and the result arrives
				// through this activity's listener.
				if(area!=null)
				{
					if(area.length()!=0)
					{
						addbundle.remove("strla");
						addbundle.remove("strlo");
						mSearch = GeoCoder.newInstance();
				        mSearch.setOnGetGeoCodeResultListener(this);
				        String str = new GetLocationCity().getcity(area);//根据详细地址获取省份+城市
						if(str!=null)
							mSearch.geocode(new GeoCodeOption().city(str).address(area));
						else
							mSearch.geocode(new GeoCodeOption().city(area).address(area));
					}
					else
					{
						addbundle.remove("strla");
						addbundle.remove("strlo");
					}
				}
				break;
			case 114:
				eType.setText(fullname);
				parameterBiaotou.put(biaotous[13], typeid);
				parameterBiaotou.put(biaotous[14], fullname);
				break;
			case 115:
				kType.setText(fullname);
				parameterBiaotou.put(biaotous[9], typeid);
				parameterBiaotou.put(biaotous[10], fullname);
				break;
			case 116:
				kType2.setText(fullname);
				parameterBiaotou.put(biaotous[11], typeid);
				parameterBiaotou.put(biaotous[12], fullname);
				break;
			case 117://单据选择货汇款绑定时的返回值
				shoukuan_zhanghu.setText(fullname);
				shoukuans[0]=typeid;//用于传绑定货汇款账户名与id的参数对象
				shoukuans[1]=fullname;
				shoukuan_jine.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
				break;
			// A money line picked for a collection or fee bill opens the editor, and it joins the
			// list when saved.
			case 118://窗口单品继续添加调用
				IsBackPType = false;
				biaotou.setVisibility(View.GONE);
				dibu.setVisibility(View.GONE);
				biaoti.setVisibility(View.VISIBLE);
				ArrayList<Ptype> pd_atype=ptypesdata;
				Ptype p = b.getParcelable("ptype");
				isNextUp=true;
				biaotimx(pd_atype, p,pd_atype.size()-1,1,true);
				break;
			// Distribution goods skip the gift lookup that result 110 does.
			case 801://新界面选择货品的返回
				SelectPTypeList(b);
				break;
			case 121:
				dType.setText(fullname);
				parameterBiaotou.put(biaotous[15], typeid);
				parameterBiaotou.put(biaotous[16], fullname);
				break;			
			case 143:
				fukuanzhanghu.setText(fullname);
				parameterBiaotou.put(biaotous[19], typeid);
				parameterBiaotou.put(biaotous[20], fullname);
				break;
			}
		}
	}
	/*
	 * 添加所选货品
	 * */
	private void SelectPTypeList(Bundle b) {
		/*
		 * 	------------------------------ 货品添加  -------------------------------
		 */
		b.remove("BTypeID");
		// Adds picked goods. A single pick with no count or price opens the editor; otherwise
		// every line is added with its count and price, or for a scan with count 1 and the default
		// price of the scanned unit.
		System.out.println("PTypeBundle"+b);
		
		IsBackPType = false;
		ArrayList<Ptype> pd=ptypesdata;
		final LinearLayout pv=ptypeView;
		
		final ArrayList<Ptype> al=b.getParcelableArrayList("ptypes");
		
		final ArrayList<String> count_s=b.getStringArrayList("counts");

		final ArrayList<String> price_s=b.getStringArrayList("prices");
		
		System.out.println("count_s"+count_s);
		System.out.println("price_s"+price_s);
		
		isNextUp=false;
		if(b.getString("saomiao")!=null)
			IsSaomiao=true;
		else
			IsSaomiao=false;
		
		 String pricestring = userconfig.get(UserConfig.CK[3]);
		 System.out.println("pricestring:"+pricestring);
		
		
		if(b.getString("saomiao")==null&&al.size()==1&&(count_s.get(0)==null||count_s.get(0).isEmpty())&&(price_s.get(0)==null||price_s.get(0).isEmpty()))
		{
			biaotou.setVisibility(View.GONE);
			dibu.setVisibility(View.GONE);
			biaoti.setVisibility(View.VISIBLE);
			Ptype ptype = al.get(0);
			ptype = GetPromotionData(ptype);
			biaotimx(pd, ptype,pd.size()-1,1,true);
		}
		else
		{
			mid_biaotou.setBackgroundResource(R.anim.black_01);
			Btnaddptype.setText("继续添加");
				// Lines join pd before their rows are built, so the row index formula gives each
				// new line its place in pd: old size plus i.
				pd.addAll(al);
				// the picked goods add to the totals already on screen
				double zs=Functional.JIA(zongshu.getText()),ze=Functional.JIA(zonge.getText());
				for(int i=0;i<al.size();i++)
				{
					Ptype ptype = al.get(i);
					if(b.getString("saomiao")==null)
					{
						System.out.println("count_s:"+count_s.get(i));
						System.out.println("price_s:"+price_s.get(i));
						
						if(count_s.get(i)!=null&&price_s.get(i)!=null){
							PromoCondition Condition = new PromoCondition();
							Condition = SetCondition(ptype);
							BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);//获取ptype默认单位default_unit，unitid_list，unitnames_list,setSale_price
							System.out.println("Unitnames:"+(ptype.getUnitnames().size() > 0 ? ptype.getUnitnames().get(0) : ""));
							if(ptype.getUnitnames().size() > 0){
								ptype.setUnitname(ptype.getUnitnames().get(0));//设置ptype单位
							}else{
								ptype.setUnitname("");
							}
						}
						ptype.setCount(count_s.get(i));
						ptype.setPrice(price_s.get(i));
						
					}
					else
					{
						PromoCondition Condition = new PromoCondition();
						Condition = SetCondition(ptype);
						BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);
						// 保存扫描条码所指的单位（如整箱条码）
						for (int u = 0; u < ptype.getUnits().size(); u++)
							if (ptype.getUnits().get(u).getUnitid().equals(ptype.getUnitid()))
								ptype.setIndexUnit(u);
						ptype.setCount("1");
						System.out.println("扫描商品单位ID："+ptype.getUnitid());
						//扫描进来的商品按配置的价格类型取默认售价
						String PriceTypeID = userconfig.get(UserConfig.CK[3]);
						Double DefPrice = 0.00;
				        // Default price for the product, the scanned unit and the configured price
				        // type CK[3]; GetPromotionData below may replace it with a promotion
				        // price.
				        Double defSalePrice =BillSelect.GetPTypeDefPrice(ptype.getTypeid(), ptype.getUnitid(), PriceTypeID);//根据货品、单位和价格类型获取默认售价
					        
				        ptype.setPrice(""+defSalePrice);
					}
					//送赠货品显示
					ptype = GetPromotionData(ptype);

					// setPtype may open the editor for the first new row, unless the lines came
					// from a scan.
					pv.addView(setPtype(ptype, pd, pv,al.size(),pd.size()!=al.size()?pd.size()-al.size()+i:i));
					String iszengpin=Functional.SETNULL(ptype.getDetailType());
					setNum(ptypeView,ptypeView.getChildCount()-1,al.size(),iszengpin);
					//计算在界面添加货品总数量和总价
					if(b.getString("saomiao")==null)
					{
						zs=Functional.JIA(zs, ptype.getCount());
						ze=Functional.JIA(ze, Functional.CHENG(ptype.getCount(), ptype.getZhekou(),ptype.getPrice()));
					}
					else
					{
						zs=Functional.JIA(zongshu.getText(), ptype.getCount());
						ze=Functional.JIA(zonge.getText(), Functional.CHENG(ptype.getCount(), ptype.getZhekou(),ptype.getPrice()));
					}
				}
				//赋值显示总数量 和 总金额
				SumQty=zs;
				SumTotal=ze;
				zongshu.setText(Functional.deleteDouble0(new StringBuffer("" + SumQty)));
				zonge.setText(Functional.deleteDouble0(new StringBuffer("" + SumTotal)));
				
				SetSaleBackDiffer();
		}
	}
	//计算差额
	private void SetSaleBackDiffer() {
		// Only exchange bills show the difference, goods sold minus goods returned: 5 sold and 2
		// returned give 3.0 before deleteDouble0.
		if(bill.getBillType().equals("SaleBackChange"))
		{
			EdtDifferQty.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(SumQty-SumBackQty).toString())));
			EdtDifferTotal.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(SumTotal-SumBackTotal).toString())));
		}
		
	}

	/**
	 * Adds saved lines to goods or returned goods and sets that list's totals from these lines
	 * alone. Money bills total the line prices instead of count, price and discount.
	 */
	private void SetPTypeList(Boolean BackPTypeList,ArrayList<Ptype> PTypeList) 
	{
		final ArrayList<Ptype> pd;
		final LinearLayout pv;
		TextView TxSumQty,TxSumTotal;
		
		if(BackPTypeList){
			pd=PTypeBackList;
			pv=PtypeBackView;
			TxSumQty=EdtBackQty;
			TxSumTotal=EdtBackTotal;
		}else{
			pd=ptypesdata;
			pv=ptypeView;
			TxSumQty=zongshu;
			TxSumTotal=zonge;
		}
		pd.addAll(PTypeList);
		// Stops the rows from opening the editor while a saved bill loads.
		isNextUp = true;//是否是从已有的单据列表点进来的
		double zs=0,ze=0;
		for(int i=0;i<PTypeList.size();i++)
		{
			Ptype ptype = PTypeList.get(i);
			if(BackPTypeList){
				pv.addView(setBackPtype(ptype, pd, pv,PTypeList.size(),pd.size()!=PTypeList.size()?pd.size()-PTypeList.size()+i:i));
			}else{
				pv.addView(setPtype(ptype, pd, pv,PTypeList.size(),pd.size()!=PTypeList.size()?pd.size()-PTypeList.size()+i:i));
			}
			
			String iszengpin=Functional.SETNULL(ptype.getDetailType());
			setNum(pv,pv.getChildCount()-1,PTypeList.size(),iszengpin);
			//计算在界面添加货品总数量和总价
			
			zs=Functional.JIA(zs, ptype.getCount());
			if(isCollectionBill)
				ze=Functional.JIA(ze, ptype.getPrice());
			else
				ze=Functional.JIA(ze, Functional.CHENG(ptype.getCount(), ptype.getZhekou(),ptype.getPrice()));
			
		}
		if(BackPTypeList){
			SumBackQty=zs;
			SumBackTotal=ze;
		}else{
			SumQty=zs;
			SumTotal=ze;
		}
		TxSumQty.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(zs).toString())));
		TxSumTotal.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(ze).toString())));
	}
	
	/*
	 * 设置默认价格
	 * */
	private void SetPriceByMoren(Ptype ptype,int unitIndex,TextView price){
		// Sets price to the first price of the unit whose full name equals moren_price. A product
		// without units, or no matching name, leaves the field as it was.
		if(ptype.getUnits().size()==0)
        	return;
	    ArrayList<Ptype.Unit.Price> pl=((Ptype.Unit) ptype.getUnits().get(unitIndex)).getPrices();
		for(int i=0;i<pl.size();i++)
		{
			if(moren_price.equals(pl.get(i).getFullname()))
			{
				price.setText(pl.get(i).getPrice());
				return;
			}
		}
	}

	
	

	/**
	 * Stores the bill locally: the header through Submit.SUBMITBIAOTOU, then one row per line
	 * through saveChaodan, returned goods after goods. IsPrint true (the print and submit paths)
	 * skips the edit-permission checks. It returns false with a toast when isFullBill or a
	 * permission check fails.
	 */
	public boolean SaveChaodan(boolean IsPrint) {

		if (!isFullBill()) {
			return false;// bill信息不齐全，不允许提交订单
		}

		//取单据打印次数、权限值【修改权限（保存单据后还能进行单据修改，提交前修改）】
		int PrintNum = getBillOfPrintCount();

		if(limit.get("SubmitEndUpdate")==null&&PrintNum>0&&!IsPrint){
			Functional.SHOWTOAST(SalesNew.this, "本单已打印："+PrintNum+"次,用户无打印后继续修改权限!");
			return false;
		}
		if(isSub&&(limit.get("SubmitBillModify ")==null)&&!IsPrint){
			Functional.SHOWTOAST(this,"本单已提交，您无继续修改的权限!");
			return false;
		}

		// 重复提交
		if (isSub && limit.get("RepeatSubmit") != null) {
			// A repeat submission moves the stored bill under a new id, queues the old id for
			// index cleanup and carries on with the new id, so the bill goes out as a separate
			// one.
			String billnumberid2 = UUID.randomUUID().toString();
            String sql = "UPDATE woolinte_billindex SET billnumberid='"+billnumberid2+"' WHERE billnumberid='" + billnumberid + "'";
            SDatabase.getDatabase().execSQL(sql);
            SDatabase.closeMainDB(null);
            billnumberids.add(billnumberid);
			billnumberid = billnumberid2;
			parameterBiaotou.put(biaotous[0], billnumberid);

		}

		// 找到各个输入框单据数据，并保存到主表上去
		if (Functional.isViewVISIBLE(shoukuan_view_button)) {
			// Receivable panel: the account comes from shoukuans and the amount from
			// shoukuan_jine. Fee bills take the amount from the payment panel below instead.
			Functional.setTextViewDouble(shoukuandan_price);
			String sp = shoukuan_jine.getText().toString();
			parameterBiaotou.put(biaotous[19], shoukuans[0]);
			parameterBiaotou.put(biaotous[20], shoukuans[1]);
			parameterBiaotou.put(biaotous[21], sp);
		}

		if (Functional.isViewVISIBLE(fukuan)) {
			String fkjine = fukuanjine.getText().toString();
			parameterBiaotou.put(biaotous[21], fkjine);
		}

		// Flags are stored as the text 1 or 0.
		parameterBiaotou.put(biaotous[27], serial_checkbox.isChecked() ? "1" : "0");// 是否唯一

		parameterBiaotou.put(biaotous[6], kaidan_date.getText().toString());// 开单日期

		parameterBiaotou.put(biaotous[24], jiaohuo_date_edit.getText().toString());// 交货日期

		parameterBiaotou.put(biaotous[17], comment.getText().toString());// 备注
		// 价格跟踪：1=是 0=否
		parameterBiaotou.put(biaotous[18], jiagegenzong_2.isChecked() ? "1" : "0");

		parameterBiaotou.put(biaotous[3], bill.getBillType());// BillType

		parameterBiaotou.put(biaotous[4], bill.getBillTypeID());// BillTypeID

		parameterBiaotou.put(biaotous[5], bill.getBillName());// BillName

		// 总店
		if (Functional.getIsFenzhi())
			parameterBiaotou.put(biaotous[23], Functional.getFenzhi()[0]);

		// 当前用户信息
		parameterBiaotou.put(biaotous[25], user.getELoginID());

		parameterBiaotou.put(biaotous[26], user.getELoginName());

		parameterBiaotou.put(biaotous[1], user.getETypeID_());
		parameterBiaotou.put(biaotous[2], user.getEFullName());

		// Printed serial code from addBillCode or from the saved bill.
		parameterBiaotou.put(biaotous[28], PrintBillNumId);// 单据流水编号

		parameterBiaotou.put(biaotous[29], update.getString("orderCode") == null ? "" : update.getString("orderCode"));// 扫码关联订单编号

		// An empty preferential amount is saved as 0.
		youhui_jine = preMoneyView.getText().toString();
				
		parameterBiaotou.put(biaotous[30],
				(youhui_jine==null||youhui_jine.isEmpty()) ? "0" : youhui_jine);// 订单优惠金额
				
		// 保存单据时间
		this.billSaveTime = Functional.sdf8.format(new Date());
		parameterBiaotou.put(biaotous[32], this.billSaveTime);//保存单据的时间
		
		Submit.SUBMITBIAOTOU(parameterBiaotou);

		// 新单据或复制订单时，记录单据流水号
		if (update.isEmpty() || update.getParcelableArrayList("ordercopy") != null) {

			// 单据号设置里包含该单据号
			String table = "Woolinte_BillNumberID";
			// The serial code is recorded once, for a new bill or an order copy, so addBillCode
			// counts it for the next bill of the day.
			String cha_sql = "select count(*) from " + table + " where billnumberid = '" + PrintBillNumId + "'";

			SQLiteDatabase database = SDatabase.getAPPDataDB();
			int count = 0;
			Cursor cursor = database.rawQuery(cha_sql, null);
			while (cursor.moveToNext()) {
				// 第一列的id
				count = cursor.getInt(0);
			}
			SDatabase.closeAPPDataDB(cursor);

			if (count == 0) {
				ContentValues billParameter = new ContentValues();
				billParameter.put("billdate", Functional.sdf5.format(new Date())); // 创建日期
				billParameter.put("loginid", loginid); // 操作员登录
				billParameter.put("billcount", ""); // 单据金额
				billParameter.put("billnumberid", PrintBillNumId); // 单据流水号
				// 总店
				if (Functional.getIsFenzhi())
					billParameter.put("stypeid_", Functional.getFenzhi()[0]);
				billParameter.put("billtype", bill.getBillType());

				SDatabase.getAPPDataDB().insert(table, null, billParameter);
				SDatabase.closeAPPDataDB(null);
			}

		}

		/**
		 * 移除保存到单据索引列表中的单据：billnumberids
		 */

		billnumberids.add(billnumberid);

		// The index-list rows of this bill, and of any ids it replaced, are removed.
		for (int i = 0; i < billnumberids.size(); i++) {
		  SDatabase.getDatabase().delete("Woolinte_BillIndex_List", "billnumberid = ?", new String[] {billnumberids.get(i)});
          SDatabase.closeMainDB(null);
		}

		ArrayList<Ptype> ptypesdata_list = new ArrayList<Ptype>();

		// Rows are written from a copy of the goods list, with returned goods appended for
		// exchange bills.
		ptypesdata_list.addAll(ptypesdata);

		//如果是换货单
		if(bill.getBillType().equals("SaleBackChange") ){
	        if(PTypeBackList.size()<=0){
	        	Functional.SHOWTOAST(SalesNew.this, "退货商品没有数据!");
	        }else{
		        for(int i=0; i< PTypeBackList.size();i++){
		        	Ptype m =(Ptype)PTypeBackList.get(i);
		        	System.out.println("换入标记UsedType:"+m.getChuruhuo());
		        	ptypesdata_list.add(m);
		        }
	        }
		}

		for (int i = 0; i < ptypesdata_list.size(); i++) {
			Ptype ptype = ptypesdata_list.get(i);

			// 处理启用批次号和序号的销售单据，
			if (isGoodsBatch && isSaleBill && (ptype.isGoodsNumber())) {
				// each batch row is saved from a copy, so the line on screen keeps its own count and cost
				ptype = ptype.clone();
				// Each entered batch becomes its own row, carrying the batch's quantity, number,
				// order, cost and dates. Working on a clone leaves the line on screen unchanged.
				for (int j = 0; j < ptype.GoodsBatch_update.size(); j++) {
					GoodsBatch goodsbatch = ptype.GoodsBatch_update.get(j);
					ptype.setCount(goodsbatch.getBatchQty());
					ptype.setGoodsnumber(goodsbatch.getGoodsNumber());
					ptype.setGoodsorder(goodsbatch.getGoodsOrder());
					ptype.setCostPrice(goodsbatch.getBatchCostPrice());
					ptype.setValidDate(goodsbatch.getBatchEndDate());
					ptype.setProduceDate(goodsbatch.getBatchProduceDate());
					saveChaodan(ptype);
				}
			} else {
				saveChaodan(ptype);
			}
		}


		return true;
	}
	
	/**获取单据打印次数
	 * @return
	 */
	public int getBillOfPrintCount() {
		// PrintCount of this bill in Woolinte_BillIndex, or 0 while the bill has no index row.
		int PrintNum = 0;
		//校验提交单据号
		String sql = "Select PrintCount From Woolinte_BillIndex where BillNumberID= '"+billnumberid+"';";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
	    while(cursor.moveToNext()){
	    	PrintNum =cursor.getInt(0);
	        }
		SDatabase.closeMainDB(cursor);
		
		return PrintNum;
	}

	/**
	 * Builds one detail row from ptype and the header and hands it to Submit.SUBMITCHAODAN.
	 * parameterChaodan is cleared afterwards, so no value carries into the next row.
	 */
	private void saveChaodan(Ptype ptype) {
		parameterChaodan.put(biaotis[0], billnumberid);
		// Bill单据序号
		parameterChaodan.put(biaotis[1], index + "");
		Log.e("tag", index + "测试明细行");
		index++;
		// Both warehouses come from the header, not from the line; the second one goes through
		// SETNULL.
		parameterChaodan.put(biaotis[5], Functional.SETNULL(parameterBiaotou.getAsString(biaotous[11])));
		parameterChaodan.put(biaotis[4], parameterBiaotou.getAsString(biaotous[9]));
		//明细类型，为空时按 0 保存
		parameterChaodan.put(biaotis[25], ptype.getDetailType() == null ? "0" : ptype.getDetailType());
		//表体备注
		parameterChaodan.put(biaotis[22], ptype.getComment());
		// 商品id(typeid)、名称(fullname)
		parameterChaodan.put(biaotis[2], ptype.getTypeid());
		parameterChaodan.put(biaotis[3], ptype.getFullname());
		// 价格
		parameterChaodan.put(biaotis[11], setPriceEd((ptype.getPrice() == null ? "" : ptype.getPrice())));
		// 折扣
		parameterChaodan.put(biaotis[12], ptype.getZhekou());
		// 生产日期
		parameterChaodan.put(biaotis[15], ptype.getProduceDate());
		// 失效日期
		parameterChaodan.put(biaotis[16], ptype.getValidDate());
		parameterChaodan.put(biaotis[23], ptype.getUsercode());
		// 序号
		parameterChaodan.put(biaotis[17], ptype.getSerial());
		// 订单明细行号
		parameterChaodan.put(biaotis[27], ptype.getOrderid());
		// 商品批号
		parameterChaodan.put(biaotis[14], ptype.getGoodsnumber());
		// 明细行批号ID
		parameterChaodan.put(biaotis[29], ptype.getGoodsorder());
		// 成本价格
		parameterChaodan.put(biaotis[28], ptype.getCostPrice());
		//添加换货类型
		if(bill.getBillType().equals("SaleBackChange")){
			// Only exchange lines carry churuhuo in UsedType, and other lines store an empty
			// string.
			parameterChaodan.put(biaotis[30], ptype.getChuruhuo());
		}else{
			parameterChaodan.put(biaotis[30], "");	
		}

		// Money lines always store quantity 1, with the amount held in the price.
		if (isCollectionBill){
			parameterChaodan.put(biaotis[10], "1");// 数量

		}else{
			parameterChaodan.put(biaotis[10], ptype.getCount());// 产品数量

			// With a unit list loaded, the selected unit (getIndexUnit) gives id, name and rate;
			// otherwise the values stored on the line are used. A missing unit number is looked up
			// with BillSelect.unitNum.
			if (ptype.getUnits().size() > 0) {// 扫描单品得到的值
				Ptype.Unit unit = (Ptype.Unit) ptype.getUnits().get(ptype.getIndexUnit());
				String unitnum = unit.getUnitnumber();
				if(unit.getUnitnumber() ==null ||unit.getUnitnumber().isEmpty()){
					unitnum =	BillSelect.unitNum(unit.getUnitid(), ptype.getTypeid());
				}
				// 单位id
				parameterChaodan.put(biaotis[6], unit.getUnitid());
				// 单位编号
				parameterChaodan.put(biaotis[7], unitnum);
				// 单位名称
				parameterChaodan.put(biaotis[8], unit.getUnitname());
				// 单位换算率
				parameterChaodan.put(biaotis[9], unit.getUnitrate());
			} else {// 手动选择的单位
				String unitnum = ptype.getUnitnum();
				if(ptype.getUnitnum() ==null ||ptype.getUnitnum().isEmpty()){
					unitnum =	BillSelect.unitNum(ptype.getUnitid(), ptype.getTypeid());
				}
				//取用户选择的真正 单位
				parameterChaodan.put(biaotis[6], Functional.SETNULL(ptype.getUnitid()));

				parameterChaodan.put(biaotis[7], Functional.SETNULL(unitnum));
				// 单位名称
				parameterChaodan.put(biaotis[8], Functional.SETNULL(ptype.getUnitname()));
				// 单位换算率
				parameterChaodan.put(biaotis[9], Functional.SETNULL(ptype.getUnitrate()));
			}
		}


		// 保存明细行
		Submit.SUBMITCHAODAN(parameterChaodan);
		parameterChaodan.clear();
	}


	/** 提交 */
	private void submitbill() {
		
		// 已提交的单据，无重复提交权限且非远程打印时不再提交
		if (isSub && (limit.get("RepeatSubmit") == null) && !isYuanchengPrint.equals(PrintConfig.Submit_Print[1])) {
			Functional.SHOWTOAST(SalesNew.this, "该单据已提交");

		} else {// 新单据提交或重提
			// An already submitted bill goes out again only with RepeatSubmit or as a remote print
			// (Submit_Print[1]). The submission runs on a worker thread with handler, whose 181
			// and 180 cases report success and failure.
			pd.setMessage("正在提交到服务器……");
			pd.show();

			new Thread() {
				@Override
				public void run() {
					Submit.SUBMITBILL(handler, billnumberid, jiagegenzong_2.isChecked(), bill.getBillType(),true,isYuanchengPrint);
				}

			}.start();
		}

	}

	

	/** 获取当前商品选择的价格 */
	private String getSelectedPrice() {
		// Returns the text after the first colon of the selected entry, so 零:12.5 gives 12.5; with
		// no selection or no colon it returns 0.
		String s;
		if (price_spinner.getSelectedItem() == null) {
			s = "0";
		} else {

			String price = price_spinner.getSelectedItem().toString();
			int index = price.indexOf(':');
			if (index == (-1)) {
				s = "0";
			} else {
				s = price.substring(index + 1, price.length());
			}
		}

		return s;
	}

	
	
	// 销售小票打印手机蓝牙小票打印机
	private void XiaopiaoDayin() {
		// Gathers header text, lines and totals into a bundle for BTPrinterDemo. Nothing is
		// printed when isFullBill fails.
		if (isFullBill()) {
			Bundle dayin_bundle = new Bundle();

			ArrayList<String> biaotou_list = new ArrayList<String>();
			ViewGroup content = (ViewGroup) findViewById(R.id.biaotou_show);

			dayin_bundle.putString("BillNumberID", billnumberid);

			// Each header row contributes its first two children, a label and a value, while they
			// are visible. The department, shoukuanadd_ and second-stock rows are skipped, and the
			// loop stops after the comment row.
			for (int i = 0; i < content.getChildCount(); i++) {

				ViewGroup vg = (ViewGroup) content.getChildAt(i);

				TextView tv = null;
				if ((vg != department) && (vg != findViewById(R.id.shoukuanadd_)) && (vg != findViewById(R.id.TbrowStock2))) {

					for (int j = 0; j < 2; j++) {

						tv = (TextView) vg.getChildAt(j);

						// 0 is View.VISIBLE. Labels lose their spaces and gain a colon, so a
						// padded label such as 仓   库 prints as 仓库:.
						if (tv.getVisibility() == 0) {
							if (j == 0)
								biaotou_list.add(tv.getText().toString().replace(" ", "") + ":");
							else
								biaotou_list.add(tv.getText().toString().replace(" ", ""));
						}

					}

					if (tv == comment)
						break;
				}

			}

			// 添加单据编号在显示表头中
			biaotou_list.add("单据编号:" + PrintBillNumId + "\n\r");

			dayin_bundle.putStringArrayList("biaotou", biaotou_list);
			dayin_bundle.putParcelable("bill", bill);

			// Exchange bills print goods sold as billlist and returned goods as billlist2, each
			// built by PrintBiaoTi.
			ArrayList<String> PrintBackBiaoTiList = new ArrayList<String>();
			ArrayList<String> billlist = new ArrayList<String>();
			if (bill.getBillType().equals("SaleBackChange")) {
				
				billlist = PrintBiaoTi(ptypesdata);				
				dayin_bundle.putStringArrayList("billlist", billlist);
				
				PrintBackBiaoTiList = PrintBiaoTi(PTypeBackList);
				dayin_bundle.putStringArrayList("billlist2", PrintBackBiaoTiList);
				System.out.println("billlist:"+billlist);
				System.out.println("billlist2:"+PrintBackBiaoTiList);

			} else {
				billlist = PrintBiaoTi(ptypesdata);
				dayin_bundle.putStringArrayList("billlist", billlist);
			}
			
			dayin_bundle.putString("count_all", zongshu.getText().toString());
			dayin_bundle.putString("price_all", Functional.baoliu(zonge.getText(), 2));

			// 换货退货层打印
			if (bill.getBillType().equals("SaleBackChange")) {
				dayin_bundle.putString("BackSumQty", EdtBackQty.getText().toString());
				dayin_bundle.putString("BackSumTotal", Functional.baoliu(EdtBackTotal.getText(), 2));
			}
			
			if (shoukuan_view_button.getVisibility() == View.VISIBLE) {
				dayin_bundle.putString("shoukuan_zhanghu", shoukuan_zhanghu.getText().toString());
				dayin_bundle.putString("shoukuan_jine", shoukuan_jine.getText().toString());
			}

			startActivity(new Intent(SalesNew.this, BTPrinterDemo.class).putExtras(dayin_bundle).putExtra("code", 0));

		}

	}

	/**
	 * 开单明细表编号，名称，条码，规格,数量单位
	 * 
	 * @param PrintPtypeList
	 * @return
	 */
	private static ArrayList<String> PrintBiaoTi(ArrayList<Ptype> PrintPtypeList) {
		// Flattens the lines into print cells. Storage and customer stock bills give five cells
		// per line: the findTiaomaByPtypeidUnitid value, name, barcode, the findGuiGeByTypeid
		// value and quantity with unit. Other bills give seven: that first value, name with Bar:
		// and barcode, the findGuiGeByTypeid value, quantity with unit, price, discount, and
		// subtotal or 赠品.
		ArrayList<String> PrintBiaoTi = new ArrayList<String>();
		for (int i = 0; i < PrintPtypeList.size(); i++) {
			Ptype m = (Ptype) PrintPtypeList.get(i);
			
			PrintBiaoTi.add(BillSelect.findTiaomaByPtypeidUnitid(m.getParid(), m.getUnitid()));
			if (isSameMove || isCusStockQty) {
				// 条码格式不乱
				PrintBiaoTi.add(m.getFullname());
				PrintBiaoTi.add(m.getBarcode());
				PrintBiaoTi.add(BillSelect.findGuiGeByTypeid(m.getTypeid()));
				PrintBiaoTi.add(Functional.subZeroAndDot(m.getCount()) + "" + m.getUnitname());
			} else {

				PrintBiaoTi.add(m.getFullname() + "Bar:" + m.getBarcode());
				PrintBiaoTi.add(BillSelect.findGuiGeByTypeid(m.getTypeid())); // 规格
				PrintBiaoTi.add(Functional.subZeroAndDot(m.getCount()) + m.getUnitname()); // 数量和单位
				PrintBiaoTi.add(Functional.subZeroAndDot(m.getPrice())); // 价格
				PrintBiaoTi.add(Functional.subZeroAndDot(m.getZhekou())); // 折扣

				System.out.println("DetailType:" + m.getDetailType());
				// A missing detail type is set to 0 on the line itself, so Integer.valueOf can
				// read it. 0 prints a subtotal, and any other value prints 赠品.
				if(m.getDetailType() == null){
					m.setDetailType("0");
				}
				if(Integer.valueOf(m.getDetailType()) == 0){
					Double zhekouTotal = 0.00;
					zhekouTotal =	 Functional.CHENG(m.getCount(), m.getPrice(), m.getZhekou());				
					PrintBiaoTi.add(Functional.subZeroAndDot("" + zhekouTotal)); // 打印小计价格
				}else{
					PrintBiaoTi.add("赠品");
				}
						
				
			}

		}
		return PrintBiaoTi;

	}

	/**
	 * Saves first. The receipt prints at once when the bill is submitted or the user lacks
	 * SubmitBeforePrint; otherwise the dialog offers to submit, and the submit-success case
	 * prints.
	 */
	private void dialogXiaoPiao() {

		// 保存单据主表控件信息
		if (!SaveChaodan(true)) {
			return;
		}

		if (isSub || limit.get("SubmitBeforePrint") == null) {
			XiaopiaoDayin();
		} else {
			new AlertDialog.Builder(SalesNew.this).setTitle("提示！").setMessage("请先提交单据，再进行打印！").setPositiveButton("提交", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialoginterface, int i) {
					isYuanchengPrint = PrintConfig.Submit_Print[0];
					isSucBeforePrint = true;
					submitbill();
				}
			}).setNegativeButton("取消", null).show();
		}

	}

    /**
     * Remote printing goes through submitbill. An unsubmitted bill under SubmitBeforePrint is
     * submitted and printed together (Submit_Print[2]); otherwise a print request alone
     * (Submit_Print[1]) is sent.
     */
    private void YuanchengDayin() {
        if (!isSub && limit.get("SubmitBeforePrint") != null) {
            new AlertDialog.Builder(SalesNew.this).setTitle("提示！")
                    .setMessage("请先提交单据，再进行打印！")
                    .setPositiveButton("提交并打印", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isYuanchengPrint = PrintConfig.Submit_Print[2];
                            if (SaveChaodan(true)) {
                                submitbill();
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            new AlertDialog.Builder(SalesNew.this).setTitle("确认！")
                    .setMessage("确定打印单据吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isYuanchengPrint = PrintConfig.Submit_Print[1];
                            if (SaveChaodan(true)) {
                                submitbill();
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Builds the row view for one goods line and wires its delete and edit actions. alindex is how
     * many lines were just added and index is this line's place in pdlist; together they decide
     * whether the row opens the editor by itself.
     */
    private ViewGroup setPtype(final Ptype ptype,
                                      final ArrayList<Ptype> pdlist, final ViewGroup pvtable,
                                      final int alindex, final int index) {

        final ViewGroup tr = (ViewGroup) getLayoutInflater().inflate(
                R.layout.list_tablerow, null);
        final TextView pname = ((TextView) tr.findViewById(R.id.p_name));
        pname.setText(ptype.getFullname());
        final TextView code = ((TextView) tr.findViewById(R.id.p_code));

        final TextView price = ((TextView) tr.findViewById(R.id.p_price));
        final TextView count = ((TextView) tr.findViewById(R.id.p_count));
        final TextView zhekou = ((TextView) tr.findViewById(R.id.p_zhekou));
        final TextView jine = ((TextView) tr.findViewById(R.id.p_jine));
        final TextView comment = ((TextView) tr.findViewById(R.id.p_comment));

        // Money lines show amount and comment, storage and customer stock lines show count and
        // comment, and other lines show count, price and amount.
        if (isCollectionBill) {
            price.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
        } else {
            if (isSameMove || isCusStockQty) {
                jine.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
            } else {
                price.setText("单价 " + Functional
                        .SETNULL(ptype.getPrice()));
                comment.setVisibility(View.GONE);
            }
        }
        // A missing discount is stored as 1 on the line; 1 and 1.00 show no discount text.
        if (ptype.getZhekou() == null)
            ptype.setZhekou("1");
        else if (!"1".equals(ptype.getZhekou()) && !"1.00".equals(ptype.getZhekou())) {
            // a three-character discount such as "0.8" is shown in tenths, otherwise in hundredths
            if (ptype.getZhekou().length() == 3)
                zhekou.setText(Functional
                        .SETDOUBLE(Functional.CHENG(ptype.getZhekou(), 10))
                        + "折");
            else
                zhekou.setText(Functional.SETDOUBLE(Functional.CHENG(
                        ptype.getZhekou(), 100))
                        + "折");
        }
        code.setText(ptype.getUsercode());
        count.setText("数量 "
                + Functional.SETNULL(ptype.getCount())
                + ((ptype.getUnitname() == null || ptype.getUnitname()
                .isEmpty()) ? "" : "(" + ptype.getUnitname() + ")"));
        if (isCollectionBill) {
            jine_p = Functional.SETPRICE(ptype.getPrice());
            jine.setText("金额 " + jine_p);
        } else {
            jine_p = Functional
                    .CHENG(ptype.getCount(), ptype.getPrice(),
                            ptype.getZhekou()) + "";
            jine.setText("金额 " + jine_p);
        }

        // Captured for the handlers below, which run later. This row always belongs to the goods
        // list and its totals.
        final ArrayList<Ptype> ptypesdata = SalesNew.ptypesdata;
        final CheckBox ChxGetSum = huizong;
        final TextView SumQty = zongshu;
        final TextView SumTotal = zonge;
        tr.findViewById(R.id.p_delete).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        IsBackPType = false;
                        if (ChxGetSum.isChecked()) {
                            Functional
                                    .SHOWTOAST(
                                            SalesNew.this,
                                            "汇总模式下不能进行编辑");
                            return;
                        }
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                SalesNew.this);
                        ab.setTitle("确认！");
                        ab.setMessage("确定删除 " + pname.getText() + " 吗？");
                        ab.setNegativeButton("取消", null);
                        ab.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The delete button sits two levels inside the row, so its
                                        // grandparent is the row; the row's position is also the
                                        // line's position in pdlist.
                                        int i = pvtable
                                                .indexOfChild((View) v
                                                        .getParent()
                                                        .getParent());
                                        String jin_e;
                                        if (isCollectionBill)
                                            jin_e = Functional.SETPRICE(ptype.getPrice());
                                        else
                                            jin_e = Functional.CHENG(ptype.getCount(), ptype
                                                    .getPrice(), ptype.getZhekou()) + "";
                                        // The totals are reduced by this line's amount and count
                                        // rather than recomputed.
                                        SumTotal.setText(Functional.JIAN(
                                                SumTotal.getText(), jin_e)
                                                + "");
                                        SumQty.setText(Functional.JIAN(SumQty
                                                        .getText(),
                                                Functional.SETNULL(ptype
                                                        .getCount()))
                                                + "");
                                        pvtable.removeViewAt(i);
                                        pdlist.remove(i);

                                        // With the list empty, the section background is reset and
                                        // the add button gets back its first label.
                                        if (pdlist.size() == 0) {
                                            if (IsBackPType)
                                                mid_PTypeBack
                                                        .setBackgroundResource(R.anim.black_04);
                                            else
                                                mid_biaotou
                                                        .setBackgroundResource(R.anim.black_04);
                                            Btnaddptype.setText("添加商品");
                                        }
                                        // Rows from i on are renumbered and restyled.
                                        setNum(pvtable, i, pdlist.size(), "");
                                    }
                                });
                        ab.show();
                    }
                });
        tr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Editing is refused when the bill was printed without SubmitEndUpdate, submitted
                // without SubmitBillModify, or is in summary mode. Immediate stock needs a
                // warehouse, and online price tracking needs a counterpart.
                int PrintNum = getBillOfPrintCount();
                if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已打印："
                            + PrintNum + "次,用户无打印后继续修改权限!");
                    return;
                }
                if (isSub && limit.get("SubmitBillModify ") == null) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
                    return;
                }
                IsBackPType = false;
                if (ChxGetSum.isChecked()) {
                    Functional
                            .SHOWTOAST(
                                    SalesNew.this,
                                    "汇总模式下不能进行编辑");
                    return;
                }
                if (jishikucun_2.isChecked()) {
                    String cangkuid;
                    if (IsBackPType)
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[11]);
                    else
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[9]);
                    if (cangkuid == null || cangkuid.isEmpty()) {
                        if (isSameMove) {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择出库仓库");
                        } else {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择仓库");
                        }
                        return;
                    }
                } else if (CbxPriceTrackOnline.isChecked()) {
                    String btypeid = parameterBiaotou
                            .getAsString(biaotous[7]);
                    if (btypeid == null || btypeid.isEmpty()) {
                        String btypename = btypetext.getText().toString()
                                .replace(":", "").replace("：", "")
                                .replace(" ", "");
                        Functional.SHOWTOAST(
                                SalesNew.this, "请选择"
                                        + btypename);
                        return;
                    }
                }
                int i = pvtable.indexOfChild(v);
                biaotou.setVisibility(View.GONE);
                dibu.setVisibility(View.GONE);
                biaoti.setVisibility(View.VISIBLE);
                isNextUp = false;
                // Opens the editor in edit mode (num 2) at this line's list position, which the
                // back and next buttons step from.
                biaotimx(pdlist, ptype, index, 2, true);
            }
        });
        System.out.println("当前行数:" + index + "总行数:" + pdlist.size());
        // Opens the first row, or the first of a newly added group (after adding 3 lines to 2
        // existing, index 2), unless the lines came from a saved bill, back or next, or a scan.
        if ((index == 0 || pdlist.size() - alindex == index) && !isNextUp
                && !IsSaomiao)
            tr.performClick();

        return tr;
    }

    /**
     * Twin of setPtype for returned goods. It works on PTypeBackList and the returned totals, and
     * only storage bills, not customer stock bills, hide the amount.
     */
    private ViewGroup setBackPtype(final Ptype ptype,
                                          final ArrayList<Ptype> pdlist, final ViewGroup pvtable,
                                          final int alindex, final int index) {
        final ViewGroup tr = (ViewGroup) getLayoutInflater().inflate(
                R.layout.list_tablerow, null);
        final TextView pname = ((TextView) tr.findViewById(R.id.p_name));
        pname.setText(ptype.getFullname());
        final TextView code = ((TextView) tr.findViewById(R.id.p_code));

        final TextView price = ((TextView) tr.findViewById(R.id.p_price));
        final TextView count = ((TextView) tr.findViewById(R.id.p_count));
        final TextView zhekou = ((TextView) tr.findViewById(R.id.p_zhekou));
        final TextView jine = ((TextView) tr.findViewById(R.id.p_jine));
        final TextView comment = ((TextView) tr.findViewById(R.id.p_comment));
        if (isCollectionBill) {
            price.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
        } else {
            if (isSameMove) {
                jine.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
            } else {
                price.setText("单价 " + Functional
                        .SETNULL(ptype.getPrice()));
                comment.setVisibility(View.GONE);
            }
        }
        if (ptype.getZhekou() == null)
            ptype.setZhekou("1");
        else if (!"1".equals(ptype.getZhekou()) && !"1.00".equals(ptype.getZhekou())) {
            // a three-character discount such as "0.8" is shown in tenths, otherwise in hundredths
            if (ptype.getZhekou().length() == 3)
                zhekou.setText(Functional
                        .SETDOUBLE(Functional.CHENG(ptype.getZhekou(), 10))
                        + "折");
            else
                zhekou.setText(Functional.SETDOUBLE(Functional.CHENG(
                        ptype.getZhekou(), 100))
                        + "折");
        }
        code.setText(ptype.getUsercode());
        count.setText("数量 "
                + Functional.SETNULL(ptype.getCount())
                + ((ptype.getUnitname() == null || ptype.getUnitname()
                .isEmpty()) ? "" : "(" + ptype.getUnitname() + ")"));
        if (isCollectionBill) {
            jine_p = Functional.SETPRICE(ptype.getPrice());
            jine.setText("金额 " + jine_p);
        } else {
            jine_p = Functional
                    .CHENG(ptype.getCount(), ptype.getPrice(),
                            ptype.getZhekou()) + "";
            jine.setText("金额 " + jine_p);
        }

        final ArrayList<Ptype> backList = PTypeBackList;
        final CheckBox ChxGetSum = ChxBackSum;
        final TextView SumQty = EdtBackQty;
        final TextView SumTotal = EdtBackTotal;
        tr.findViewById(R.id.p_delete).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Marks the returned list, so RefreshBiaoti and the editor work on it.
                        IsBackPType = true;
                        if (ChxGetSum.isChecked()) {
                            Functional
                                    .SHOWTOAST(
                                            SalesNew.this,
                                            "汇总模式下不能进行编辑");
                            return;
                        }
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                SalesNew.this);
                        ab.setTitle("确认！");
                        ab.setMessage("确定删除 " + pname.getText() + " 吗？");
                        ab.setNegativeButton("取消", null);
                        ab.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        int i = pvtable
                                                .indexOfChild((View) v
                                                        .getParent()
                                                        .getParent());
                                        String jin_e;
                                        if (isCollectionBill)
                                            jin_e = Functional.SETPRICE(ptype.getPrice());
                                        else
                                            jin_e = Functional.CHENG(ptype.getCount(), ptype
                                                    .getPrice(), ptype.getZhekou()) + "";
                                        SumTotal.setText(Functional.JIAN(
                                                SumTotal.getText(), jin_e)
                                                + "");
                                        SumQty.setText(Functional.JIAN(SumQty
                                                        .getText(),
                                                Functional.SETNULL(ptype
                                                        .getCount()))
                                                + "");
                                        pvtable.removeViewAt(i);
                                        pdlist.remove(i);
                                        if (pdlist.size() == 0) {
                                            if (IsBackPType)
                                                mid_PTypeBack
                                                        .setBackgroundResource(R.anim.black_04);
                                            else
                                                mid_biaotou
                                                        .setBackgroundResource(R.anim.black_04);
                                            Btnaddptype.setText("添加商品");
                                        }
                                        setNum(pvtable, i, pdlist.size(), "");
                                    }
                                });
                        ab.show();
                    }
                });
        tr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int PrintNum = getBillOfPrintCount();
                if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已打印："
                            + PrintNum + "次,用户无打印后继续修改权限!");
                    return;
                }
                if (isSub && limit.get("SubmitBillModify ") == null) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
                    return;
                }
                IsBackPType = true;
                if (ChxGetSum.isChecked()) {
                    Functional
                            .SHOWTOAST(
                                    SalesNew.this,
                                    "汇总模式下不能进行编辑");
                    return;
                }
                if (jishikucun_2.isChecked()) {
                    String cangkuid;
                    if (IsBackPType)
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[11]);
                    else
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[9]);
                    if (cangkuid == null || cangkuid.isEmpty()) {
                        if (isSameMove) {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择出库仓库");
                        } else {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择仓库");
                        }
                        return;
                    }
                } else if (CbxPriceTrackOnline.isChecked()) {
                    String btypeid = parameterBiaotou
                            .getAsString(biaotous[7]);
                    if (btypeid == null || btypeid.isEmpty()) {
                        String btypename = btypetext.getText().toString()
                                .replace(":", "").replace("：", "")
                                .replace(" ", "");
                        Functional.SHOWTOAST(
                                SalesNew.this, "请选择"
                                        + btypename);
                        return;
                    }
                }
                int i = pvtable.indexOfChild(v);
                biaotou.setVisibility(View.GONE);
                dibu.setVisibility(View.GONE);
                biaoti.setVisibility(View.VISIBLE);
                isNextUp = false;
                biaotimx(pdlist, ptype, index, 2, true);
            }
        });
        System.out.println("当前行数:" + index + "总行数:" + pdlist.size());
        if ((index == 0 || pdlist.size() - alindex == index) && !isNextUp
                && !IsSaomiao)
            tr.performClick();

        return tr;
    }
	
	/**
	 * Renumbers rows from index on and sets their backgrounds. The last row uses black_03_2 when
	 * its number is even and black_03 when odd; other rows alternate black_02 and black_02_2. With
	 * sum 3, rows 1, 2 and 3 get black_02, black_02_2 and black_03.
	 */
	private void setNum(ViewGroup pv, int index, int sum, String iszengpin) {
		for (; index < pv.getChildCount(); index++) {
			View parent = pv.getChildAt(index);
			TextView tv = (TextView) parent.findViewById(R.id.hang);
			tv.setText(index + 1 + "");

			if (index + 1 == sum && (index + 1) % 2 == 0) {
				parent.setBackgroundResource(R.drawable.black_03_2);
			} else if (index + 1 == sum || sum == 1) {
				parent.setBackgroundResource(R.anim.black_03);
			} else if (index % 2 == 0) {
				parent.setBackgroundResource(R.anim.black_02);
			} else {
				parent.setBackgroundResource(R.drawable.black_02_2);
			}

			// Gift rows get a flat color over the pattern.
			if (("1").equals(iszengpin)) {
				parent.setBackgroundColor(Color.rgb(208, 215, 231));
			}
		}
	}

	/**
	 * Opens the line editor for ptype. iptype is its position for back and next, num 1 adds it to
	 * ptypelist on save while 2 edits it in place, and GetPrice allows an online tracked price to
	 * be fetched.
	 */
	private void biaotimx(final ArrayList<Ptype> ptypelist, final Ptype ptype, final int iptype,
			int num, Boolean GetPrice) {
		ptypecode.setText(ptype.getUsercode());
		ptypename.setText(ptype.getFullname());
		// Model and origin are filled only on a new bill.
		if (update.isEmpty() && !isCollectionBill) {
			xinghao.setText(ptype.getType());
			chandi.setText(ptype.getArea());
		}
		comment2.setText(ptype.getComment() == null ? "" : ptype.getComment());// 备注

		// Money lines have only an amount and a comment, and the savebiaotiCast button stores
		// them.
		if (isCollectionBill) {
			shoukuandan_price.setText(ptype.getPrice());// 收款单金额

			savebiaotiCastBut.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (submitBiaoti(ptype)) {
						mid_biaotou.setBackgroundResource(R.anim.black_01);
						Btnaddptype.setText("继续添加");
						ptype.setPrice(shoukuandan_price.getText().toString());
						ptype.setComment(comment2.getText().toString());
						RefreshBiaoti(ptypelist, ptype, num);
						biaotou.setVisibility(View.VISIBLE);
						dibu.setVisibility(View.VISIBLE);
						biaoti.setVisibility(View.GONE);
					}
				}
			});
		} else {
			tiaoma.setText(Functional.SETNULL(ptype.getBarcode()));
			standard.setText(Functional.SETNULL(ptype.getStandard()));
			shuliang.setText((ptype.getCount() == null ? "" : ptype.getCount()));
			price_edit.setText((ptype.getPrice() == null ? "" : ptype.getPrice()));
			String iszengpin = Functional.SETNULL(ptype.getDetailType());
			System.out.println("iszengpin:" + iszengpin);

			// Reset here; the line's own values are applied further down.
			zengpin.setChecked(false);
			zengpin.setEnabled(isZengpin);

			selectPrice.setChecked(false);

			unit_spinner.setEnabled(true);

			/* 获取促销条件 */
			PromoCondition Condition = new PromoCondition();
			// On Sale and Retail bills the unit prices depend on the promotion condition
			// (customer, warehouse, employee).
			Condition = SetCondition(ptype);

			/* 获取单位价格 */
			BillSelect.getUnitPriceByPtype(ptype, isSale, Condition);

			final ArrayList<String> unitnames = ptype.getUnitnames();
			ArrayAdapter<String> unitadapter = new ListArrayAdapter(SalesNew.this, unitnames);
			unit_spinner.setAdapter(unitadapter);
			unit_spinner.setOnItemSelectedListener(ptype.new UnitOnItemSelectedListener(ptype){
				// The first selection reported after the adapter is set is skipped, so the stock
				// and price loaded by biaotimx stay. Later changes convert the stock to the new
				// unit and reprice the line.
				boolean isFirst = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long p4) {
					super.onItemSelected(parent, view, position, p4);// 调用父方法

					if (isFirst) {
						isFirst = false;
					} else {
						// Stock in base units: the server figure in qtys when immediate or virtual
						// stock is on, otherwise the product's own qty.
						String qty2;
						if (jishikucun_2.isChecked()) {
							qty2 = qtys;
						} else if (qiehuan_virtual) {
							qty2 = qtys;
						} else {
							qty2 = ptype.getQty();
						}
						double double_kucun = Functional.CHU(qty2,
								ptype.getUnits().get(position).getUnitrate());
						kucun.setText(Functional.baoliu(double_kucun, 4));
						// Storage bills take the default named price, qiehuan_unit converts the
						// current price by the two unit rates, and otherwise the price is cleared
						// for a fresh choice.
						if (isSameMove) {
							SetPriceByMoren(ptype, position, price_edit);
						} else if (qiehuan_unit) {
							double double_price = Functional.CHENG(
									Functional.CHU(price_edit.getText(), ptype.getUnitrate()), ptype
											.getUnits().get(position).getUnitrate());
							price_edit.setText(Functional.baoliu(double_price, 4));
						} else {
							price_edit.setText("");
						}
						ptype.setUnitrate(ptype.getUnits().get(position).getUnitrate());
						ptype.setUnitid(ptype.getUnits().get(position).getUnitid());
						// After a unit change a promotion price wins. Without online tracking the
						// price list is rebuilt; with tracking, the selected unit's tracked price
						// and discount are used.
						Ptype mPtype = GetPromotionData(ptype);
						if (GetPromoPrice) {
							ptype.setPrice(mPtype.getPrice());
							price_edit.setText(mPtype.getPrice());
						} else if (!CbxPriceTrackOnline.isChecked()) {
							setPrice(Functional.isViewVISIBLE(selectPrice), ptype);
						} else {
							price_edit.setText(ptype.getUnits().get(unit_spinner.getSelectedItemPosition()).getPrice_edit());
							zhekou.setText(ptype.getUnits().get(unit_spinner.getSelectedItemPosition()).getDiscount());
						}
					}
				}
			});

			// Stock source is the product's qty, or a server query whose reply (144 virtual, 109
			// immediate) fills kucun; qtys holds 0 until that reply arrives.
			if (!jishikucun_2.isChecked() && !qiehuan_virtual) {
				((TextView) findViewById(R.id.tvkc)).setText("库存");
				kucun.setText(ptype.getQty());
			} else if (qiehuan_virtual) {
				qtys = "0";
				pd.setMessage("正在加载虚拟库存");
				pd.show();
				new Thread() {
					public void run() {
						BillSelect.GETXNKC(handler, SalesNew.this, parameterBiaotou
								.getAsString(biaotous[9]), ptype.getTypeid());
					}
				}.start();
			} else {
				qtys = "0";
				pd.setMessage("正在加载即时库存");
				pd.show();
				new Thread() {
					public void run() {
						BillSelect.GETJISHIKUCUN(handler, parameterBiaotou
								.getAsString(biaotous[9]), ptype.getTypeid());
					}
				}.start();
			}

			// A line that already has a unit shows it with its price and discount, and the stock
			// is converted to that unit.
			int index = unitnames.indexOf(ptype.getUnitname());
			if (index > -1) {
				unit_spinner.setSelection(index, true);
				if (ptype.getUnits().size() > 0) {
					ptype.setUnitrate(ptype.getUnits().get(index).getUnitrate());
				}
				price_edit.setText(ptype.getPrice());
				zhekou.setText(ptype.getZhekou());

				kucun.setText(Functional.SETDOUBLE(Functional.CHU(kucun.getText(),
						ptype.getUnitrate())
						+ ""));
			} else {
				// Otherwise the unit is the last one when config slot 10 is on, or the one
				// matching the line's unitid, defaulting to the first.
				int unitindex = 0;// 单位位置
				if ("true".equals(userconfig.get(UserConfig.Billing_KEY[10]))) {
					unitindex = unitnames.size() - 1;// 大单位
				} else {
					String unitid = ptype.getUnitid();
					if (unitid != null) {
						ArrayList<Ptype.Unit> alu = ptype.getUnits();
						for (int i = 0; i < alu.size(); i++) {
							if (alu.get(i).getUnitid().equals(unitid)) {
								unitindex = i;
								break;
							}
						}
					}
				}
				unit_spinner.setSelection(unitindex, true);
				if (ptype.getUnits().size() > 0) {
					ptype.setUnitrate(ptype.getUnits().get(unitindex).getUnitrate());
				}

				// The first unit needs no conversion of the stock figure.
				if (unitindex > 0) {
					System.out.println("基本单位库存数：" + kucun.getText());
					System.out.println("单位换算率:" + ptype.getUnitrate());
					kucun.setText(Functional.SETDOUBLE(Functional.CHU(kucun.getText(),
							ptype.getUnitrate())
							+ ""));
				}

				// Sale-side bills with a default price name, and storage bills, start from that
				// named price.
				if ((moren_price != null && bill.getBillType().startsWith("Sale")) || isSameMove) {
					SetPriceByMoren(ptype, unitindex, price_edit);
				}

			}

			if (Functional.isViewVISIBLE(selectPrice)) {
				this.ptype = ptype;
				selectPrice.setEnabled(true);
			}

			jine.setEnabled(true);
			zhekou.setEnabled(isZhekou);
			// Without AllowDiscount the discount field cannot take focus.
			if (limit.get("AllowDiscount") == null) {
				zhekou.setFocusable(false);
			}
			zhekou.setText((ptype.getZhekou() == null ? "1" : ptype.getZhekou()));

			System.out.println("DetailType:" + ptype.getDetailType());
			System.out.println("Count:" + ptype.getCount());
			if (Functional.isViewVISIBLE(zengpin) && ptype.getDetailType() != null) {
				zengpin.setChecked(("1").equals(ptype.getDetailType()));
			}

			if (Functional.isViewVISIBLE(zhekou)) {
				zhekou.setText((ptype.getZhekou() == null ? "1" : ptype.getZhekou()));
			}

			for (int i = 0; i < ptype.getUnitnames().size(); i++) {
				if (ptype.getUnitnames().get(i).equals(ptype.getUnitname())) {
					unit_spinner.setSelection(i, true);
					break;
				}
			}

			selectPrice.setChecked(false);

			System.out.println("KEY[13]:" + userconfig.get(UserConfig.Billing_KEY[13]));
			// A line without a price opens on the price list when config slot 13 is on.
			if (ptype.getPrice() == null && Functional.isViewVISIBLE(selectPrice)
					&& ("true").equals(userconfig.get(UserConfig.Billing_KEY[13]))) {
				this.ptype = ptype;
				selectPrice.setChecked(true);
			}

			if (("进货类").equals(bill.getTypeName()) || ("BuyOrder").equals(bill.getBillType())) {
				PriceType = "BuyPrice";
			} else {
				PriceType = "SalePrice";
			}

			// A tracked price is fetched only with online tracking on, for non-gift lines without
			// a promotion price; PriceType follows the side of the bill.
			if (CbxPriceTrackOnline.isChecked() && !zengpin.isChecked() && !GetPromoPrice
					&& GetPrice) {
				pd.setMessage("正在加载即时价格");
				GetPriceTrack = false;
				pd.show();
				new Thread() {
					public void run() {
						BillSelect.GETJISHIJIAGE(handler, parameterBiaotou
								.getAsString(biaotous[7]), ptype, PriceType);
					}
				}.start();
			}

			// saveUnits and the selectPrice listener read this field.
			this.ptype = ptype;
			
			//检查是否需要输入批号信息
			if (isGoodsBatch && isSaleBill) {
				// Batch sale lines get their quantity from the batch dialog and serial lines from
				// the serial dialog, so the field itself is not focusable then.
				shuliang.setFocusable(false);
				shuliang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showBatchView(ptype);
					}
				});
			} else if ((ptype.getSerial() != null && !ptype.getSerial().isEmpty())
					|| (serial_checkbox.isChecked() && isSerialAdd)) {
				shuliang.setFocusable(false);
				shuliang.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isSerialAdd) {
							new Builder_Xuliehao_Add(SalesNew.this, ptype, ptypelist, shuliang);
						} else {
							new Builder_Xuliehao(SalesNew.this, ptype, ptypelist, shuliang);
						}
					}
				});
			} else {
				// Plain lines take the quantity from the keyboard at once.
				shuliang.setEnabled(true);
				shuliang.setFocusable(true);
				shuliang.setFocusableInTouchMode(true);
				shuliang.requestFocus();
				shuliang.requestFocusFromTouch();// 获取焦点

				// 调用系统输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(
						0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			// 保存添加商品
			findViewById(R.id.savebiaoti).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Back and next save without the submitBiaoti checks. A discount outside 0 to
					// 1 is refused and reset to 1.
					if (isBackNextBtn || submitBiaoti(ptype)) {
						if ((Functional.ObjectToDouble(zhekou.getText()) > 1)
								|| (Functional.ObjectToDouble(zhekou.getText()) < 0)) {
							Functional.SHOWTOAST(SalesNew.this, "折扣必须大于0,小于1");
							zhekou.setText("1");
							zhekou.requestFocus();
						} else {
							ptype.setOrderid(ptype.getOrderid());
							// A 16-entry strings list is cut to its first 12 entries by removing
							// index 12 four times.
							if (ptype.strings.size() == 16) {
								ptype.strings.remove(12);
								ptype.strings.remove(12);
								ptype.strings.remove(12);
								ptype.strings.remove(12);
							}
							ptype.setDetailType(zengpin.isChecked() ? "1" : "0");
							ptype.setCount(shuliang.getText().toString());
							// The price comes from the list entry when selectPrice is ticked, and
							// from the typed field otherwise.
							ptype.setPrice(selectPrice.isChecked() ? getSelectedPrice() : price_edit
									.getText().toString());
							ptype.setZhekou(zhekou.getText().toString());

							saveUnits();

							ptype.setComment(comment2.getText().toString());
							mid_biaotou.setBackgroundResource(R.anim.black_01);
							Btnaddptype.setText("继续添加");
							RefreshBiaoti(ptypelist, ptype, num);

							// A normal save returns to the header, and with keep_select the picker
							// opens again for the next item.
							if (!isBackNextBtn) {
								if (keep_select) {
									biaotou.setVisibility(View.VISIBLE);
									dibu.setVisibility(View.VISIBLE);
									biaoti.setVisibility(View.GONE);
									// 添加商品
									add_ptype();
								} else {
									biaotou.setVisibility(View.VISIBLE);
									dibu.setVisibility(View.VISIBLE);
									biaoti.setVisibility(View.GONE);
								}
							}
							isBackNextBtn = false;

							if (getCurrentFocus() != null) {
								((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}
				}
			});

			// 查看商品历史价格
			historyButBT.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String btypeid = parameterBiaotou.getAsString(biaotous[7]);
					if (btypeid == null || btypeid.isEmpty()) {
						String btypename = btypetext.getText().toString().replace(":", "")
								.replace("：", "").replace(" ", "");
						Functional.SHOWTOAST(SalesNew.this, "请选择" + btypename);
					} else {
						startActivity(new Intent(SalesNew.this, Reports.class).putExtra(
								"BTypeID_", parameterBiaotou.getAsString(biaotous[7])).putExtra(
								"PTypeID_", ptype.getTypeid()).putExtra("code", 0));
					}
				}
			});

			findViewById(R.id.backPtype).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isBackNextBtn = true;
					findViewById(R.id.savebiaoti).performClick();
					System.out.println("当前级数" + ":" + iptype);
					// Back stops at the first line and next at the last; both first save the
					// current line through savebiaoti.
					if (iptype <= 0) {
						Functional.SHOWTOAST(SalesNew.this, "已经是第一条数据！");
					} else {
						int indexNext = iptype - 1;
						Ptype ptypeNext = ptypelist.get(indexNext);
						isNextUp = true;
						biaotimx(ptypelist, ptypeNext, indexNext, 2, true);
					}
				}
			});
			findViewById(R.id.nextPtype).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					isBackNextBtn = true;
					findViewById(R.id.savebiaoti).performClick();
					System.out.println("当前级数下" + ":" + iptype);
					if ((iptype + 1) != ptypelist.size() && iptype >= 0) {
						int indexNext = iptype + 1;
						Ptype ptypeNext = ptypelist.get(indexNext);
						isNextUp = true;
						biaotimx(ptypelist, ptypeNext, indexNext, 2, true);
					} else {
						Functional.SHOWTOAST(SalesNew.this, "已经是最后一条数据！");
					}

				}
			});

			// 查看商品大图
			findViewById(R.id.showPic_button).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					startActivity(new Intent(SalesNew.this, ShowPricture.class).putExtra("ptypeid",
							ptype.getTypeid()));
				}
			});
		}
	}

	/**
	 * Starts the lookup once a scanner ends the code with a newline; line breaks are removed
	 * before the search.
	 */
	private class Tiaoma implements TextWatcher 
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) 
		{
			String d = s.toString();
			if (d.endsWith("\n")) 
			{
				d = d.replace("\n", "").replace("\r", "");
				find_tiaoma(d);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void saveUnits() 
	{

		System.out.println("Position:" + unit_spinner.getSelectedItemPosition());

		// Stores the spinner choice on the current line (this.ptype). With no selection (-1) the
		// unit name is emptied and the other unit fields are kept.
		ptype.setIndexUnit(unit_spinner.getSelectedItemPosition());
		if (unit_spinner.getSelectedItemPosition() == -1) 
		{
			ptype.setUnitname("");
		}
		else 
		{
			ptype.setUnitname(((Ptype.Unit) ptype.getUnits().get(
					unit_spinner.getSelectedItemPosition())).getUnitname());
			ptype.setUnitrate(((Ptype.Unit) ptype.getUnits().get(
					unit_spinner.getSelectedItemPosition())).getUnitrate());
			ptype.setUnitnum(((Ptype.Unit) ptype.getUnits().get(
					unit_spinner.getSelectedItemPosition())).getUnitnumber());
			System.out.println("Position2:" + ptype.getUnitname());
		}
	}

	/**
	 * Validates the open line. Money lines need a non-zero amount. Goods lines need a non-zero
	 * quantity, a typed price (except on customer stock bills) or a list price, and a discount.
	 * Fields are normalised with setTextViewDouble before the zero tests.
	 */
	public boolean submitBiaoti(Ptype ptype) {

		boolean result = false;
		if (isCollectionBill) 
		{
			if (Functional.isTVEmpty2(shoukuandan_price)) 
			{
				Functional.SHOWTOAST(this, "请输入金额");
			}
			else 
			{
				Functional.setTextViewDouble(shoukuandan_price);
				if ("0".equals(shoukuandan_price.getText().toString())) 
				{
					Functional.SHOWTOAST(this, "金额必须大于0");
				}
				else {
					result = true;
				}
			}
		}
		else if (Functional.isTVEmpty2(shuliang)) 
		{
			Functional.SHOWTOAST(this, "请输入数量");
		}
		else 
		{
			Functional.setTextViewDouble(shuliang);
			if ("0".equals(shuliang.getText().toString())) 
			{
				Functional.SHOWTOAST(this, "数量必须大于0");
			}
			else
			{
				if (Functional.isViewVISIBLE(price_edit))
				{
					boolean empty = price_edit.getText().toString().isEmpty();
					if (!isCusStockQty & empty) 
					{
						Functional.SHOWTOAST(this, "请输入价格");
						return result;
					}
					Functional.setTextViewDouble(price_edit);
				}
				else if (Functional.isViewVISIBLE(price_spinner)) 
				{
					if (price_spinner.getSelectedItem() == null) 
					{
						Functional.SHOWTOAST(this, "没有价格，请手动输入");
						return result;
					}
				}
				if (Functional.isTVEmpty2(zhekou)) 
				{
					Functional.SHOWTOAST(this, "请输入折扣");
				}
				else 
				{
					Functional.setTextViewDouble(zhekou);
					result = true;
				}
			}
		}
		return result;
	}

	// 整单校验
	@SuppressWarnings({ "unused" })
	private boolean isFullBill() 
	{
		// Whole-bill check before saving, in this order: employee, warehouse (not for customer
		// stock), counterpart, second warehouse, distinct warehouses (not for exchanges), delivery
		// date, receivable account, at least one line, returned goods for exchanges, then each
		// line's price, count and discount. The first failure shows a toast and returns false.
		boolean result = false;
		if (Functional.isTVEmpty2(eType)) {
			Functional.SHOWTOAST(this, "请选择经手人");
		}
		else if (Functional.isTVEmpty2(kType) & !isCusStockQty) 
		{
			String kn = Functional.getSideTextView(kType, -1).getText()
					.toString().replace(" ", "").replace(":", "")
					.replace("：", "");
			Functional.SHOWTOAST(this, "请选择" + kn);
		}
		else 
		{
			System.out.println(btypename.getVisibility() == View.VISIBLE);
			if (Functional.isTVEmpty2(btypename))
			{
				String bn = btypetext.getText().toString().replace(" ", "")
						.replace(":", "").replace("：", "");
				Functional.SHOWTOAST(this, "请选择" + bn);
			}
			else if (Functional.isTVEmpty2(kType2))
			{
				Functional.SHOWTOAST(this, "请选择入库仓库");
			}
			else if (Functional.isViewVISIBLE(kType, kType2)
					&& parameterBiaotou
							.getAsString(biaotous[9])
							.equals(parameterBiaotou.getAsString(biaotous[11]))
					&& !bill.getBillType().equals("SaleBackChange")) {
				Functional.SHOWTOAST(this, "两个仓库不能相同");
			}
			else if (Functional.isViewVISIBLE(jiaohuo_date_edit)
					&& jiaohuo_date_edit.getText()
							.toString()
							.compareToIgnoreCase(
									kaidan_date.getText().toString()) < 0) 
			{
				// The dates were compared as text, which orders them correctly only when both
				// share one fixed-width format.
				Functional.SHOWTOAST(this, "交货日期不能小于开单日期");
			}
			else 
			{
				// A zero receivable amount is cleared, so no account is demanded for it.
				if (Functional
						.ObjectToDouble(shoukuan_jine.getText()) == 0) 
				{
					shoukuan_jine.setText("");
				}
				if (shoukuan_zhanghu.getText().toString().isEmpty()
						&& !shoukuan_jine.getText().toString().isEmpty())
				{
					Functional.SHOWTOAST(this, "请选择收款账户！");
				}
				else if (ptypeView.getChildCount() == 0) 
				{
					Functional
							.SHOWTOAST(this, !isCollectionBill ? "请添加商品！"
									: "请选择账户！");
				}
				else if (PtypeBackView.getChildCount() == 0 && bill.getBillType().equals("SaleBackChange")) 
				{
					Functional.SHOWTOAST(this, "请添加退货商品！");
				}
				else 
				{
					if (!isCollectionBill & !isSameMove & !isCusStockQty) 

					{
						// 判断单价、数量、折扣是否有内容
						for (int i = 0; i < ptypeView.getChildCount(); i++) 
						{
							Log.e("tag", "请输入单价" +ptypesdata.get(i).getDetailType());
							// ptypesdata.get(i) is read for each ptypeView child, which relies on
							// the two staying in step. Money, storage and customer stock bills
							// skip these line checks.
							if ( ptypesdata.get(i).getPrice() == null
									|| ptypesdata.get(i).getPrice().isEmpty()
									|| (ptypesdata.get(i).getDetailType().equals("0")&& ptypesdata.get(i).getPrice().equals("0"))) //明细类型为0时单价不能为0
							{
								Functional.SHOWTOAST(this, "请输入单价!");
								return result;
							}
							
							if ( ptypesdata.get(i).getCount() == null
									|| ptypesdata.get(i).getCount().isEmpty() || ptypesdata
											.get(i).getCount().equals("0")) 
							{
								Functional.SHOWTOAST(this, "请输入数量!");
								return result;
							}
							if ( ptypesdata.get(i).getZhekou() == null
									|| ptypesdata.get(i).getZhekou().isEmpty())
							{
								Functional.SHOWTOAST(this, "请输入折扣!");
								return result;
							}
						}
					}

					if (bill.getBillType().equals("SaleBackChange"))
					{
						for (int i = 0; i < PtypeBackView.getChildCount(); i++) 
						{
							if (PTypeBackList.get(i).getPrice() == null
									|| PTypeBackList.get(i).getPrice().isEmpty()) 
							{
								Functional.SHOWTOAST(this, "请输入单价!");
								return result;
							}
							if (PTypeBackList.get(i).getCount() == null
									|| PTypeBackList.get(i).getCount().isEmpty()) 
							{
								Functional.SHOWTOAST(this, "请输入数量!");
								return result;
							}
							if (PTypeBackList.get(i).getZhekou() == null
									|| PTypeBackList.get(i).getZhekou().isEmpty()) 
							{
								Functional.SHOWTOAST(this, "请输入折扣!");
								return result;
							}
						}
					}
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Keeps at most priceCount decimals by cutting: 3.1415926 gives 3.1415, 2.5 stays, and an
	 * empty price gives 0.
	 */
	private String setPriceEd(String pr) {

		if (pr.indexOf(".") != -1) {
			if (pr.length() - pr.indexOf(".") > priceCount + 1) {
				pr = pr.substring(0, pr.indexOf(".") + priceCount + 1);
			}
		}
		return pr.isEmpty() ? "0" : pr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the line editor. On the header, it leaves at once when both lists
			// are empty and asks otherwise.
			if (biaoti.getVisibility() == View.VISIBLE) {
				biaoti.setVisibility(View.GONE);
				biaotou.setVisibility(View.VISIBLE);
				dibu.setVisibility(View.VISIBLE);
				result = true;
			} else {
				if (ptypeView.getChildCount() == 0
						&& PtypeBackView.getChildCount() == 0) {
					finish();
				} else {
					billfinish();
				}
			}
		}
		return result;
	}

	/**
	 * Asks before closing the bill screen.
	 */
	private void billfinish() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定放弃正在操作的单据?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Sets up the goods barcode box: scan sounds, the search button, and Bluetooth scanner data
	 * appended while the box has focus.
	 */
	private void setTiaoma() 
	{
		IsBackPType = false;

		tiaoma_suc = MediaPlayer.create(this, R.raw.beep);
		tiaoma_fail = MediaPlayer.create(this, R.raw.tiaoma_fail);

		setTiaomaButton(add_ptype_tiaoma, 1);
        
		BluetoothConnect.SetOnDataReceive(new OnDataReceive() 
		{

			@Override
			public void DataReceive(String data) 
			{
				if (getCurrentFocus() == add_ptype_tiaoma) 
				{
					TextView tiaoma = add_ptype_tiaoma;
					// A box that already holds a finished code, one containing a newline, is
					// cleared before the next code is appended.
					if (tiaoma.getText().toString().indexOf("\n") != -1) 
					{
						tiaoma.setText("");
					}
					tiaoma.append(data);					
				}
			}
		});
	}

	/**
	 * Same wiring for the serial box.
	 */
	private void setSerial() 
	{
		IsBackPType = false;

		tiaoma_suc = MediaPlayer.create(this, R.raw.beep);
		tiaoma_fail = MediaPlayer.create(this, R.raw.tiaoma_fail);

		setTiaomaButton(serial_text, 1);

		BluetoothConnect.SetOnDataReceive(new OnDataReceive() {

			@Override
			public void DataReceive(String data) {

				if (getCurrentFocus() == serial_text) {
					TextView serialView = serial_text;
					if (serialView.getText().toString().indexOf("\n") != -1) {
						serialView.setText("");
					}
					serialView.append(data);
				}

			}
		});
	}

	/**
	 * The left side view focuses the box and the right one searches. It checks edit rights,
	 * rejects empty input and codes shorter than barcode_lastnum, then calls find_tiaoma. Enter
	 * (key 66) on ACTION_UP clicks the search view and is consumed; other keys pass through.
	 */
	private void setTiaomaButton(final TextView tv, final int huanhuo) 
	{

		Functional.getSideView(tv, -1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{
						tv.requestFocus();
					}
				});
		tv.addTextChangedListener(new Tiaoma());

		Functional.getSideView(tv, 1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) 
					{

						String tiaoma = tv.getText().toString().trim()
								.replace("\n", "").replace("\r", "");

						int PrintNum = getBillOfPrintCount();
						if (limit.get("SubmitEndUpdate") == null && PrintNum > 0)
						{
							Functional.SHOWTOAST(SalesNew.this, "本单已打印："
									+ PrintNum + "次,用户无打印后继续修改权限!");
							return;
						}
						if (isSub
								&& limit.get("SubmitBillModify ") == null) 
						{
							Functional.SHOWTOAST(SalesNew.this,
									"本单已提交，您无继续修改的权限!");
							return;
						}
						if (tiaoma.isEmpty()) 
						{
							Functional.SHOWTOAST(SalesNew.this, "请输入条码");
						} 
						else if (barcode_lastnum != null
								&& !barcode_lastnum.equals("0")
								&& tiaoma.length() < Functional
										.SETINT(barcode_lastnum)) 
						{
							// With barcode_lastnum 4, 123 is refused and 1234 is searched.
							Functional.SHOWTOAST(SalesNew.this, "至少输入条码的后"
									+ barcode_lastnum + "位进行搜索");
						} else 
						{
							find_tiaoma(tiaoma);
						}
					}
				});
		tv.setOnKeyListener(new View.OnKeyListener() 
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				boolean result = true;
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_UP) 
				{
					Functional.getSideTextView(v, 1).performClick();

				} 
				else 
				{
					result = false;
				}

				return result;
			}
		});

	}

	/**
	 * Looks a scanned or typed code up in the header warehouse, then either merges it into a
	 * matching line or adds it as a new scanned line. The input box is cleared in both cases.
	 */
	private void find_tiaoma(String tiaoma) 
	{
		Bundle b = BillSelect.FINDPTYPEBYTIAOMA2(tiaoma,parameterBiaotou.getAsString(biaotous[9]));

		ArrayList<Ptype> alp = b.getParcelableArrayList("ptypes");
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isSound = false;
		if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) 
		{
			isSound = true;
		}
		add_ptype_tiaoma.setText("");
		if (alp.size() != 0) 
		{
			if (isSound && tiaoma_suc != null) 
			{
				tiaoma_suc.start();
			}

			Ptype ptype = alp.get(0);

			LinearLayout pv = ptypeView;
			ArrayList<Ptype> pd = ptypesdata;

			Boolean sameHintShow = false;
			// An item already on the bill with the same unit is merged: its count grows by the
			// scanned count and the totals follow, instead of a new line being added. A matching
			// product shows the sameHint dialog at most once per scan.
			for (int i = 0; i < pd.size(); i++) {
				final Ptype ptype2 = pd.get(i);
				// 比较typeid
				if (ptype2.getTypeid().equals(ptype.getTypeid())) {
					// 是相同商品
					if (sameHint && !sameHintShow) {
						sameHintShow = true;
						AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
						builder2.setTitle("提示!").setMessage("有相同编号商品")
								.setPositiveButton("确定", null);
						builder2.create().show();
					}
					// 判断选择的单位是否是相同的
					String uid = "";
					// A line without a unit list is compared using an empty unit id.
					if (ptype2.getUnits().size() != 0) {
						System.out.println("IndexUnit:"
								+ ptype2.getIndexUnit());
						System.out.println("原商品单位:" + ptype2.getUnitid());
						uid = ptype2.getUnitid();

					}
					System.out.println("现商品单位:" + ptype.getUnitid());
					if (uid.equals(ptype.getUnitid())) {
						// 单位相同，并且编号相同
						TextView et = (TextView) pv.getChildAt(i)
								.findViewById(R.id.p_count);
						String ettext = et.getText().toString();
						String ettext_;
						// The count text reads 数量 n or 数量 n(unit), and the number starts after the
						// three-character prefix, so 数量 12(箱) gives 12.
						if (ettext.contains("(")) {
							ettext_ = ettext.substring(3, ettext.indexOf("("));
						} else {
							ettext_ = ettext.substring(3, ettext.length());
						}

						String finalUnit = ptype2.getUnitname() != null
								&& !ptype2.getUnitname().isEmpty() ? "("
								+ ptype2.getUnitname() + ")" : "";
						et.setText("数量 "
								+ (Functional.SETINT(ettext_) + Functional
										.SETINT(ptype.getCount())) + finalUnit);
						ptype2.setCount(String.valueOf(Functional
								.SETINT(ettext_)
								+ Functional.SETINT(ptype.getCount())));

						SumQty = Double.parseDouble(zongshu.getText()
								.toString());
						zongshu.setText(String.valueOf(Functional.JIA(SumQty,
								ptype.getCount())));
						// the line's amount and the bill's total follow the new quantity
						((TextView) pv.getChildAt(i).findViewById(R.id.p_jine)).setText("金额 "
								+ Functional.CHENG(ptype2.getCount(), ptype2.getPrice(), ptype2.getZhekou()));
						SumTotal = Functional.JIA(zonge.getText(), Functional.CHENG(ptype.getCount(), ptype2.getPrice(), ptype2.getZhekou()));
						zonge.setText(Functional.deleteDouble0(new StringBuffer("" + SumTotal)));
						SetSaleBackDiffer();
						return;
					}
				}
			}
			// Not yet on the bill, so it is added as a scanned line through result 110.
			b.putString("saomiao", tiaoma);
			getResultSetIndexList(b, 110);

		} else {
			if (isSound && tiaoma_fail != null) {
				tiaoma_fail.start();
			}
			Functional.SHOWTOAST(SalesNew.this, "无法找到该条码的商品");
		}
	}

	/**
	 * @Title: add_ptype
	 * @Description: 增加商品类型
	 * @param
	 * @return void
	 * @throws
	 */
	private void add_ptype()
	{
		// Opens the goods or account picker. It refuses in summary mode or when editing is no
		// longer allowed. Immediate stock and batch entry need a warehouse, and online price
		// tracking needs a counterpart.
		if(huizong.isChecked())
		{
			Functional.SHOWTOAST(SalesNew.this, "汇总模式下不能添加商品！");
		}
		else
		{
			//判断策略：打印次数>0  && 打印后禁止修改
			int PrintNum = getBillOfPrintCount();
			if(limit.get("SubmitEndUpdate") == null && PrintNum > 0)
			{
				Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum + "次,用户无打印后继续修改权限!");
			}
			//本单已经提交 禁止修改
			else if(isSub && limit.get("SubmitBillModify ") == null)
			{
				Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
			}
			else if(isCollectionBill)// 收款单
			{
				// Fee bills pick from feiyong, while collections and payments pick from AType;
				// both answer as 118.
				if("CashBill".equals(bill.getBillType())|| "MoneyBill".equals(bill.getBillType()))
				{
					TABLENAME = "feiyong";
					startActivityForResult(SalesSelect.class, 118, "feiyong");
				}
				else
				{
					TABLENAME = "AType";
					startActivityForResult(SalesSelect.class, 118);
				}
			}
			else
			{
				//批次或实时库存时需先选择仓库
				if(jishikucun_2.isChecked() || isGoodsBatch&&isSaleBill)
				{
					String cangkuid=parameterBiaotou.getAsString(biaotous[9]);
					if(cangkuid ==null || cangkuid.isEmpty())
					{
						if(isSameMove)
						{
							Functional.SHOWTOAST(this, "请选择出库仓库");
						}
						else
						{
							Functional.SHOWTOAST(this, "请选择仓库");
						}

						return ;
					}
				}
				if(CbxPriceTrackOnline.isChecked())
				{
					String btypeid=parameterBiaotou.getAsString(biaotous[7]);//客户id
					if(btypeid==null || btypeid.isEmpty())
					{
						String cusname=btypetext.getText().toString().replace(":", "").replace("：", "").replace(" ", "");
						Functional.SHOWTOAST(this, "请选择"+cusname);
						return ;
					}
				}
				TABLENAME = "PType";
				System.out.println("商品增加类型：" + IsBackPType);
				// Goods are picked against the first warehouse (110) and returned goods against
				// the second (111).
				if(IsBackPType == false)
				{
					System.out.println("换出仓库ID：" + parameterBiaotou.getAsString(biaotous[9]));
					startActivityForResult(new Intent(SalesNew.this,Select_Commodity.class).putExtra("ktypeid",parameterBiaotou.getAsString(biaotous[9])), 110);
				}
				else
				{
					System.out.println("换入仓库ID：" + parameterBiaotou.getAsString(biaotous[11]));
					startActivityForResult(new Intent(SalesNew.this,Select_Commodity.class).putExtra("ktypeid",parameterBiaotou.getAsString(biaotous[11])), 111);
				}
			}
		}
	}

	/**
	 * @Title： serial
	 * @Description: 序列号
	 * void
	 * @throws
	 */
	private void serial()
	{
		// Looks a serial up in the stock of the header warehouse.
		final Bundle b = new Bundle();
		b.putString("KtypeId", (String)parameterBiaotou.get(biaotous[9]));
		b.putString("Serial", serial_text.getText().toString());
		// The lookup is a network call, so it runs off the UI thread (pd keeps the screen waiting),
		// and its answer is handled back on the UI thread.
		pd.show();
		new Thread()
		{
			@Override
			public void run()
			{
				final List<Map<String, Object>> persons = WebServce.SELECT("GetSerial", b);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						pd.dismiss();
						// No reply posts -1, and an empty reply posts 25, the no-such-serial
						// toast.
						if (persons == null)
						{
							handler.sendEmptyMessage(-1);
							if (tiaoma_fail != null)
								tiaoma_fail.start();
						}
						else if (persons.size() == 0)
						{
							handler.sendEmptyMessage(25);
							if (tiaoma_fail != null)
								tiaoma_fail.start();
						}
						else
						{
							if (tiaoma_suc != null)
								tiaoma_suc.start();
							serial_text.setText("");
							String ktypeid = (String) persons.get(0).get("KTypeID_");
							String ptypeid = (String) persons.get(0).get("PTypeID_");
							String serial = (String) persons.get(0).get("Serial");
							// The serial's product joins an existing line of the same product and
							// unit, whose count goes up by one and which records the serial, or
							// becomes a new scanned line.
							Bundle b = BillSelect.findByPtype(ktypeid, ptypeid, loginid, serial);
							if(b == null)
							{
								Functional.SHOWTOAST(SalesNew.this, "扫描有误,请检查物联管家对接版本");
								return ;
							}
							else if (b.getParcelable("ptype") != null)
							{
								boolean ismore = false;
								Ptype mp = (Ptype) b.getParcelable("ptype");
								mp.seriallist.add(serial);
								for (int i = 0; i < ptypesdata.size(); i++)
								{
									Ptype mapi = ptypesdata.get(i);
									if(mapi.getUnitid()!=null && mp.getUnitid()!=null)
									{
										// The first line on which either unit id is missing ends
										// the search, and the serial starts a new line.
										if (mapi.getTypeid().equals(mp.getTypeid())&& mapi.getUnitid().equals(mp.getUnitid()))
										{
											String num = Functional.SETDOUBLE(Functional.JIA(mapi.getCount(), 1)+"");
											mapi.setCount(num);
											mapi.seriallist.add(serial);
											ismore = true;
											break;
										}
									}
									else
									{
										ismore = false;
										break;
									}
								}
								if (ismore)
								{
									RefreshBiaoti(ptypesdata, null, 2);
								}
								else
								{
									// The new line carries saomiao xuliehao, so it is added like a
									// scan.
									ArrayList<Ptype> list_p = new ArrayList<Ptype>();
									list_p.add(mp);
									b.clear();
									b.putParcelableArrayList("ptypes", list_p);
									b.putString("saomiao", "xuliehao");
									getResultSetIndexList(b, 110);
								}
							}
							else
							{
								return;
							}
						}
					}
				});
			}
		}.start();
	}
	/**
	 * @Description： 添加商品后刷新表头列表，使商品栏显示
	 * void
	 * @throws
	 */
	private void RefreshBiaoti(ArrayList<Ptype> ptypelist, Ptype p_ptype, int num)
	{
		// Rebuilds the whole list view chosen by IsBackPType from ptypelist, appending p_ptype
		// first when num is 1, then recomputes that list's totals from scratch.
		ArrayList<Ptype> ptypelist_Copy = new ArrayList<Ptype>();
		LinearLayout PTypeListView = null;
		ArrayList<Ptype> pdlist = null;
		if(IsBackPType == false)
		{
			PTypeListView = ptypeView;
			pdlist =  ptypesdata;
		}
		else
		{
			PTypeListView = PtypeBackView;
			pdlist =  PTypeBackList;
		}

		PTypeListView.removeAllViews();
		LinearLayout pView = PTypeListView;
		if (num == 1)
		{
			ptypelist.add(p_ptype);
		}
		double count = 0;
		double qty = 0;
		for (int i = 0; i < ptypelist.size(); i++)
		{
			Ptype pType = ptypelist.get(i);
			if(IsBackPType == false)
			{
				pView.addView(setPtype(pType, pdlist, pView, ptypelist.size(), i));
			}
			else
			{
				pView.addView(setBackPtype(pType, pdlist, pView, ptypelist.size(), i));
			}

			String iszengpin = Functional.SETNULL(pType.getDetailType());
			setNum(PTypeListView, PTypeListView.getChildCount() - 1, ptypelist.size(), iszengpin);
			// Money bills total only the amounts and leave the quantity total alone.
			if(isCollectionBill)// 收款单
			{
				qty = Functional.JIA(qty, pType.getPrice());// 实收
			}
			else
			{
				count = Functional.JIA(count, pType.getCount());// 总数量
				qty = Functional.JIA(qty, Functional.CHENG(pType.getCount(), pType.getPrice(), pType.getZhekou()));// 总金额
			}
		}

		if(!isCollectionBill)
		{
			if(IsBackPType)
			{
				SumBackQty = count;
				EdtBackQty.setText(Functional.deleteDouble0(new StringBuffer(""+SumBackQty)));
			}
			else
			{
				SumQty = count;
				zongshu.setText(Functional.deleteDouble0(new StringBuffer(""+SumQty)));
			}
		}

		if(IsBackPType)
		{
			SumBackTotal = qty;
			EdtBackTotal.setText(Functional.deleteDouble0(new StringBuffer(""+SumBackTotal)));
		}
		else
		{
			SumTotal = qty;
			zonge.setText(Functional.deleteDouble0(new StringBuffer(""+SumTotal)));
		}
		SetSaleBackDiffer();

		// Fee bills copy the total into the payment amount.
		if("CashBill".equals(bill.getBillType())|| "MoneyBill".equals(bill.getBillType()))// 若为费用单，则从总金额中复制过来
		{
			fukuanjine.setText(zonge.getText().toString());
		}
	}

	//显示批次
	private void showBatchView(final Ptype ptype)
	{
		// Loads the product's batches in the header warehouse on a worker thread and reports 33
		// (batches), 34 (none) or -1 (no reply) to handler.
		pd.show();
		final Bundle goodsNumberB = new Bundle();
		String cangkuid=parameterBiaotou.getAsString(biaotous[9]);
		String ptypeid=ptype.getTypeid();
		goodsNumberB.putString("PTypeid", ptypeid);
		goodsNumberB.putString("KTypeid", cangkuid);
		goodsNumberB.putString("CodeWord", "WltWord");
		new Thread(){

			@Override
			public void run()
			{
				goodsbatchList = BillSelect.GetGoodsNumber(goodsNumberB);
				Message msg = new Message();
				if (goodsbatchList != null)
				{
					if(goodsbatchList.size()!=0)
					{
						ptype.setGoodsNumber(true);
						batchzong=0;
						batchsum =0;
						goodsbatch_list = new ArrayList<GoodsBatch>();
						for (int i = 0; i < goodsbatchList.size(); i++)
						{
							Map<String, String> goodsmap = goodsbatchList.get(i);
							String goodsorder = goodsmap.get("GoodsOrder");
							String goodsnumber = goodsmap.get("GoodsNumber");
							String goodscount = goodsmap.get("Qty");
							String enddate = goodsmap.get("ValidDate");
							String costPrice = goodsmap.get("CostPrice");
							String factoryDate = goodsmap.get("ProduceDate");
							// End dates lose their dashes so that they match the dates already
							// stored on the line.
							if(enddate.contains("-"))
								enddate = enddate.replace("-", "");
							// Trailing zeros of a cost price are dropped, as in the saved rows, so
							// "12.0" becomes "12" and "12.0500" becomes "12.05".
							if(costPrice.contains("."))
								costPrice = Functional.subZeroAndDot(costPrice);
							String goodsqty ="";

							// A quantity entered earlier for a batch is restored when number,
							// cost, end date and produce date all match, and those quantities make
							// up the starting totals.
							for (int j = 0; j < ptype.GoodsBatch_update.size(); j++)
							{
								GoodsBatch gs_update = ptype.GoodsBatch_update.get(j);
								if(gs_update.getGoodsNumber().equals(goodsnumber)&&
										gs_update.getBatchCostPrice().equals(costPrice)&&
										gs_update.getBatchEndDate().equals(enddate)&&
										gs_update.getBatchProduceDate().equals(factoryDate))
								{
									//将输入的值赋给输入值
									goodsqty= gs_update.getBatchQty();
									batchzong = Functional.JIA(batchzong, goodsqty);
									batchsum = Functional.JIA(batchsum, goodsqty);
								}
							}
							GoodsBatch gs =new GoodsBatch(ptype.getTypeid(), goodsnumber, enddate, goodscount,goodsqty,costPrice,factoryDate,goodsorder);
							goodsbatch_list.add(gs);
						}
						msg.what = 33;
					}else
					{
						ptype.setGoodsNumber(false);
						msg.what = 34;
					}
				}else
				{
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}//临时合计
	/**
	 * @throws
	 * @Title: Builder_Batch_Add
	 * @Description: 修改批次数量对话框
	 * @param ptype
	 * @param count
	 * @return void
	 */
	@SuppressWarnings("unused")
	private void Builder_Batch_Add(final Ptype ptype, final TextView count)
	{
		// Shows one editable row per batch. OK rebuilds GoodsBatch_update from the non-empty rows
		// and writes their sum into the quantity field.
		batchscview = getLayoutInflater().inflate(R.layout.goodsbatch_count, null);
		goodsbatch_View = (ViewGroup) batchscview.findViewById(R.id.goodsbatch_data);
		TextView goodsname = (TextView)batchscview.findViewById(R.id.goodsname);
		goodsname.setText(ptype.getFullname());
		final TextView zong_goodsqty = (TextView) batchscview.findViewById(R.id.zong_goodsqty);
		for (int i = 0; i < goodsbatch_list.size(); i++)
		{
			GoodsBatch gs = goodsbatch_list.get(i);
			goodsbatch_View.addView(getgoodsbatch(gs, ptype, zong_goodsqty,i));
		}
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
				builder2.setView(batchscview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						double batchzong =0;
						ptype.GoodsBatch_update.clear();
						// Row i of the dialog is goodsbatch_list entry i, since the rows were
						// added in that order.
						for (int i = 0; i < goodsbatch_View.getChildCount(); i++)
						{
							EditText qtytext = (EditText)((TableRow)goodsbatch_View.getChildAt(i)).findViewById(R.id.qty_text);
							String batchqty  = qtytext.getText().toString();
							if(!batchqty.isEmpty()){
								String pici =	goodsbatch_list.get(i).getGoodsNumber();
								String enddate=	goodsbatch_list.get(i).getBatchEndDate();
								String kucun= goodsbatch_list.get(i).getBatchCount();
								String costPrice= goodsbatch_list.get(i).getBatchCostPrice();
								String factoryDate= goodsbatch_list.get(i).getBatchProduceDate();
								String goodsorder= goodsbatch_list.get(i).getGoodsOrder();
								//传值
								batchzong = Functional.JIA(batchzong, batchqty);
								GoodsBatch cs = new GoodsBatch(ptype.getTypeid(), pici, enddate,kucun, batchqty,costPrice, factoryDate, goodsorder);
								ptype.GoodsBatch_update.add(cs);
							}
						}
						zong_goodsqty.setText(batchzong+"");
						shuliang.setText(batchzong+"");
					}
				})
				.setNeutralButton("取消", null);
				AlertDialog alertDialog = builder2.create();
				alertDialog.show();
				alertDialog.getWindow().setLayout((int)(getDensity(this)*300)+42, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Builds one batch row showing number, end date, stock and the entered quantity, and keeps
	 * batchsum in step with edits.
	 */
	public TableRow getgoodsbatch(GoodsBatch cs, final Ptype ptype, final TextView zong_goodsqty, int i)
	{
		TableRow tableRow = (TableRow)getLayoutInflater().inflate(R.layout.goodsbatch_count_list,null);
		TextView patch_text = (TextView)tableRow.findViewById(R.id.patch_text);
		patch_text.setText(cs.getGoodsNumber());
		TextView enddate_text = (TextView)tableRow.findViewById(R.id.enddate_text);
		enddate_text.setText(cs.getBatchEndDate());
		TextView count_text = (TextView)tableRow.findViewById(R.id.count_text);
		String batchcount = cs.getBatchCount();
		// A stock figure such as 12.0000 shows as 12.
		if(batchcount.contains(".0000"))
			batchcount =	batchcount.substring(0, batchcount.indexOf("."));
		count_text.setText(batchcount);
		final EditText qty_text = (EditText)tableRow.findViewById(R.id.qty_text);
		String batchqty = cs.getBatchQty();
		if(!(batchqty=="0.0")||!batchqty.isEmpty())
			qty_text.setText(cs.getBatchQty()+"");
		//合计；
		zong_goodsqty.setText(batchzong+"");
		if(i==0){
			//获取焦点
			qty_text.setFocusable(true);
			qty_text.requestFocus();
		}
		//数量改变的时触发
		qty_text.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				// batchsum follows edits: the old text is subtracted before a change and the new
				// text added after, so changing 3 to 5 adds 2. The total shows with #.####, so
				// 2.50 appears as 2.5.
				batchsum = batchsum - Functional.SetDouble(s);
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				batchsum = batchsum + Functional.SetDouble(s);
				DecimalFormat df = new DecimalFormat("#.####");
				zong_goodsqty.setText(df.format(batchsum)+"");
			}
		});
		return tableRow;

	}
	
	/**
	 * Leave sign-in dialog for the signed-in customer. Confirm signs with the typed comment,
	 * cancel or back posts 14 to open a fresh bill, and the checkbox stores whether the dialog is
	 * offered again.
	 */
	private void SignLeaveDialog() {
		strComment="";
		dg_comment=new Dialog(SalesNew.this, R.style.CommentDialog) {

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				// Back acts as cancel, so it also leads to a fresh bill.
				if (keyCode == KeyEvent.KEYCODE_BACK && dg_comment.isShowing()) {
					dg_comment.findViewById(R.id.btn_cancel).performClick();
				}
				return true;
			}

		};
		dg_comment.setContentView(R.layout.comment_dialog);
		dg_comment.setCanceledOnTouchOutside(false);
		
		TextView title=(TextView) dg_comment.findViewById(R.id.intitle);
		dg_comment.findViewById(R.id.title).setVisibility(View.VISIBLE);
		dg_comment.findViewById(R.id.tishi).setVisibility(View.VISIBLE);
		title.setText("离店签到");
		
		Button btype=(Button) dg_comment.findViewById(R.id.btn_customer);
		btype.setEnabled(false);
		Button buttonsao_btype=(Button) dg_comment.findViewById(R.id.buttonsao_btype);
		buttonsao_btype.setEnabled(false);
		final  TextView kehuText=(TextView) dg_comment.findViewById(R.id.tv_comment);
		kehuText.setText(billbefsign.getString("btypename"));
		
		Button btn_x=(Button) dg_comment.findViewById(R.id.btn_sure);
		btn_x.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tv_comment=kehuText.getText().toString();
				if(tv_comment.isEmpty()){
					Functional.SHOWTOAST(SalesNew.this, "错误，请重试！");
					return ;
				}else{
					strComment=((EditText) dg_comment.findViewById(R.id.et_comment)).getText().toString().trim();
					qiandao();
					dg_comment.dismiss();
				}
			}
			
		});
		btn_x=(Button) dg_comment.findViewById(R.id.btn_cancel);
		btn_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dg_comment != null) {
					handler.sendEmptyMessage(14);
					dg_comment.dismiss();
				}
			}

		});
		
		CheckBox isremember=(CheckBox) dg_comment.findViewById(R.id.hr4);
		
		// isshow 1 stops the dialog from being offered after later bills.
		isremember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String table = "Woolinte_SignMark";
				ContentValues parameter = new ContentValues();
				SQLiteDatabase datebase=SDatabase.getAPPDataDB();
				if (isChecked) {
					parameter.put("isshow", "1");
					datebase.update(table, parameter, "loginid_ = ?", new String[]{loginid});
				}else {
					parameter.put("isshow", "0");
					datebase.update(table, parameter, "loginid_ = ?", new String[]{loginid});
				}
				SDatabase.closeAPPDataDB(null);
			}
		});
		
		dg_comment.show();
	}
	/**
	 * Reads RangeDifference and UnLineQian from Woolinte_Sysdata. UnLineQian set to 是 takes the
	 * offline-capable path, which keeps the sign-in locally when the server gives no reply. In
	 * both paths the sign-in thread is handed to GetAddress.start instead of being started here.
	 */
	private void qiandao() {
		//把范围差数和是否线下处理签到数据 从Woolinte_Sysdata表取出
		String sql="select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";
		Cursor cur= SDatabase.getDatabase().rawQuery(sql, null);
		String dt="";//距离
		dt2="";//离线标记，是否是线下处理数据
		while (cur.moveToNext()) {
			dt=cur.getString(cur.getColumnIndex("TypeValues"));//获取距离范围差异值
		}
		SDatabase.closeMainDB(cur);
		String sql2="select TypeValues from Woolinte_Sysdata where TypeName='UnLineQian'";
		Cursor cur2= SDatabase.getDatabase().rawQuery(sql2, null);
		while(cur2.moveToNext()){
			dt2=cur2.getString(cur2.getColumnIndex("TypeValues"));//获取线下处理标记
		}
		SDatabase.closeMainDB(cur2);
		SDatabase.getDatabase().close();
		System.out.println("配置参数："+dt+"  "+dt2);
		if (dt2.equals("是")) {
			//线下处理  
			 
			pd = new ProgressDialog(this);
			pd.setTitle("请稍等");
			pd.setMessage("正在上传地址……");
			pd.show();
			
			//申请一次，把坐标固定一次
			GetAddress.getAddress();
			GetAddress.stopAddress();
			
			final Bundle bundle=new Bundle();
			//线下
			Thread th = new Thread(){
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional.getUser(SalesNew.this);
					if (user != null) {
						bundle.putString(SignIn.param[0], user.getELoginID());
						bundle.putString(SignIn.param[1], user.getELoginName());
						bundle.putString(SignIn.param[4],
								address.getLatitude() + "");
						bundle.putString(SignIn.param[5],
								address.getLongitude() + "");
						bundle.putString(SignIn.param[6], address.getAddrStr());
						bundle.putString(SignIn.param[7],
								address.getRadius() + "");
						bundle.putString(SignIn.param[8],
								GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], strComment);
						bundle.putString(SignIn.param[13], "1");   //绑定客户  1是  0不是
						 bundle.putString(SignIn.param[14], billbefsign.getString("btypeid_"));   //客户的id
						 bundle.putString(SignIn.param[16], "0");   //离线离店签到
						 
						 System.out.println("=======离店签到=======");
						 List l = WebServce
									.SELECT(
											Functional.getAllIF(
													SalesNew.this,
													"selectedfwq")
													.get("address", null), "BaiduSign",
											bundle, 5000);
					// A true or false answer posts 45 or 46 to hand2, and any other answer posts
					// -3.
					if(l!=null){
						Object res = l.get(0);
						if("true".equals(res)){
							hand2.sendEmptyMessage(45);
						}else if("false".equals(res)){
							hand2.sendEmptyMessage(46);
						}else{
							hand2.sendEmptyMessage(-3);
						}
					}else{
						// No reply: the sign-in is stored for later upload, and hd case 2 closes
						// the screen.
						offline_signin(bundle);
						hd.sendEmptyMessage(2);
					}
				}
					
					
				}
			};
			
			GetAddress.getAddress().start(SalesNew.this, th, null, null, false,
					false);
				
		}else {
			//线上处理数据
			
			pd = new ProgressDialog(this);
			pd.setTitle("请稍等");
			pd.setMessage("正在上传地址……");
			pd.show();
			
			//申请一次，把坐标固定一次
			GetAddress.getAddress();
			GetAddress.stopAddress();
			
			final Bundle bundle=new Bundle();
			
			Thread th = new Thread(){
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional.getUser(SalesNew.this);
					if (user != null) {
						bundle.putString(SignIn.param[0], user.getELoginID());
						bundle.putString(SignIn.param[1], user.getELoginName());
						bundle.putString(SignIn.param[4],
								address.getLatitude() + "");
						bundle.putString(SignIn.param[5],
								address.getLongitude() + "");
						bundle.putString(SignIn.param[6], address.getAddrStr());
						bundle.putString(SignIn.param[7],
								address.getRadius() + "");
						bundle.putString(SignIn.param[8],
								GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], strComment);
						bundle.putString(SignIn.param[13], "1");   //绑定客户  1是  0不是
						 bundle.putString(SignIn.param[14], billbefsign.getString("btypeid_"));   //客户的id
						 
						 System.out.println("=======离店签到=======");
						 List l = WebServce
									.SELECT(
											Functional.getAllIF(
													SalesNew.this,
													"selectedfwq")
													.get("address", null), "BaiduSign",
											bundle, 5000);
					if(l!=null){
						Object res = l.get(0);
						if("true".equals(res)){
							handler.sendEmptyMessage(45);
						}else if("false".equals(res)){
							handler.sendEmptyMessage(46);
						}else{
							handler.sendEmptyMessage(-3);
						}
					}else{
						// Online mode treats no reply as a network failure (-3), which opens a
						// fresh bill.
						handler.sendEmptyMessage(-3);
					}
				}
					
					
				}
			};
			
			GetAddress.getAddress().start(SalesNew.this, th, null, null, false,
					false);
		}

	}

	/**
	 * Listens for the scanner's two broadcast actions.
	 */
	private void setBroadcast() {
		readBroadcast = new ReadBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("evrovan.intent.action.usb.data");
		filter.addAction("evrovan.intent.action.usb.readdata");

		registerReceiver(readBroadcast, filter);
	}

	@Override
	protected void onStart() {
		// The receiver is registered in onStart and unregistered in onStop, so scanner broadcasts
		// arrive only between the two.
		setBroadcast();
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (readBroadcast != null) {
			unregisterReceiver(readBroadcast);
		}
		super.onStop();
	}
	/*
	 * 地理编码搜索结果的回调
	 */

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed lookup is dropped, and the customer keeps no coordinates.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {
			// This format must match the parsing in hd case 1.
			String strinfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("strinfo", strinfo);
			msg.setData(b);
			hd.sendMessage(msg);
		}
	}

	/*
	 * 反地理编码的回调
	 */

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// On failure the geocoder is released and no sign-in happens; on success hd case 3 signs
		// with the address.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (mSearch != null) {
				mSearch.destroy();
			}
		} else {

			Message msg = new Message();
			msg.what = 3;
			Bundle b = new Bundle();
			b.putString("add", result.getAddress());
			msg.setData(b);
			hd.sendMessage(msg);
		}
	}
	
	/**
	 * Stores a leave sign-in in UnLineData for later upload, with OnLineType 1. The customer name
	 * is read from the leave dialog, so this runs only while dg_comment exists.
	 */
	private void offline_signin(Bundle bundle) {
		 bundle.remove(SignIn.param[16]);
		ContentValues parameter = new ContentValues();
		parameter.put("Nub", 0);
		parameter.put("obligate1", ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString());
		parameter.put("EmployeeID", bundle.getString(SignIn.param[0]));
		parameter.put("EmployeeName",bundle.getString(SignIn.param[1]));
		parameter.put("latitude", bundle.getString(SignIn.param[4]));// 纬度
		parameter.put("longitude",bundle.getString(SignIn.param[5]));// 经度
		parameter.put("Address", bundle.getString(SignIn.param[6]));
		parameter.put("Accuracy", bundle.getString(SignIn.param[7]));// 经度准确值
		parameter.put("obligate6", bundle.getString(SignIn.param[8]));// 手机识别代码
		parameter.put("obligate5", bundle.getString(SignIn.param[9]));
		parameter.put("obligate4", bundle.getString(SignIn.param[10]));
		parameter.put("QianType", bundle.getString(SignIn.param[11]));
		parameter.put("Comment", bundle.getString(SignIn.param[12])); // 签到备注
		parameter.put("obligate3", "1");   //离店客户签到
		parameter.put("obligate2", bundle.getString(SignIn.param[14]));
		parameter.put("OnLineType", "1");//1-离线离店
		parameter.put("Time", Functional.sdf8.format(new Date())); // 签到时间
		
		SDatabase.getDatabase().insert("UnLineData", null, parameter);
		SDatabase.closeMainDB(null);
		SDatabase.getDatabase().close();
	}
    
    /**
     * Sign-in after a submit. When the customer's coordinates are known and RangeDifference is
     * set, a position further away than that value is refused: with 500, a distance of 620 is
     * refused and one of 300 signs. fanbianyi_add stands in for a missing address.
     */
    public void qiandao(BDLocation address11,final String fanbianyi_add) {
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";// 距离
		dt2 = "";// 离线标记，是否是线下处理数据
		while (cur.moveToNext()) {
			dt = cur.getString(cur.getColumnIndex("TypeValues"));// 获取距离范围差异值
		}
		SDatabase.closeMainDB(cur);
		SDatabase.getDatabase().close();
		if(addbundle.containsKey("strla")){
			// Distance from DistanceUtil, truncated to int.
			int distance = (int) DistanceUtil.getDistance(new LatLng(addbundle.getDouble("strla"), addbundle.getDouble("strlo")), new LatLng(address11.getLatitude(), address11.getLongitude()));
			if (dt.length() != 0) {// 如果有设置距离范围间隔值
				if (distance > Integer.parseInt(dt)) {
					Functional.SHOWTOAST(this, "超出签到距离，签到失败");
				}else {
					/*
					 * 设置了距离范围间隔值，并且在范围内
					 */
					
					Thread thr = new Thread() {
						@Override
						public void run() {
							BDLocation address = GetAddress.getAddress().currentAddress;
							Woolinte_User user = Functional
									.getUser(SalesNew.this);
							if (user != null) {
								Bundle bundle = new Bundle();
								bundle.putString(SignIn.param[0],
										user.getELoginID());
								bundle.putString(SignIn.param[1],
										user.getELoginName());
								bundle.putString(SignIn.param[4], address.getLatitude() + "");
								bundle.putString(SignIn.param[5], address.getLongitude() +"");
								bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
								bundle.putString(SignIn.param[7], address.getRadius()+ "");
								bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
								bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
								bundle.putString(SignIn.param[10], "WltWord");
								bundle.putString(SignIn.param[11], "1");
								bundle.putString(SignIn.param[12], "单据提交时签到");
								bundle.putString(SignIn.param[13], "0");
								bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
								List l = WebServce
										.SELECT(
												Functional.getAllIF(
														SalesNew.this,"selectedfwq").get("address", null),
												"BaiduSign", bundle, 0);
								System.out.println("l:" + l);
								if(l!=null){
									l.get(0);
								}
							}
						}
					};
					
					GetAddress
							.getAddress()
							.start(SalesNew.this, thr, null, null,
									true,
									false);
				}
				
			}else {
				//没有设置距离范围间隔值
				
				Thread thr = new Thread() {
					@Override
					public void run() {
						BDLocation address = GetAddress.getAddress().currentAddress;
						Woolinte_User user = Functional
								.getUser(SalesNew.this);
						if (user != null) {
							Bundle bundle = new Bundle();
							bundle.putString(SignIn.param[0],
									user.getELoginID());
							bundle.putString(SignIn.param[1],
									user.getELoginName());
							bundle.putString(SignIn.param[4], address.getLatitude() + "");
							bundle.putString(SignIn.param[5], address.getLongitude() +"");
							bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
							bundle.putString(SignIn.param[7], address.getRadius()+ "");
							bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
							bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
							bundle.putString(SignIn.param[10], "WltWord");
							bundle.putString(SignIn.param[11], "1");
							bundle.putString(SignIn.param[12], "单据提交时签到");
							bundle.putString(SignIn.param[13], "0");
							bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
							List l = WebServce
									.SELECT(
											Functional.getAllIF(
													SalesNew.this,"selectedfwq").get("address", null),
											"BaiduSign", bundle, 0);
							System.out.println("l:" + l);
							if(l!=null){
								l.get(0);
							}
						}
					}
				};
				
				GetAddress
						.getAddress()
						.start(SalesNew.this, thr, null, null,
								true,
								false);
			}
		}else {
			// 没有客户坐标时直接签到
			Thread thr = new Thread() {
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional
							.getUser(SalesNew.this);
					if (user != null) {
						Bundle bundle = new Bundle();
						bundle.putString(SignIn.param[0],
								user.getELoginID());
						bundle.putString(SignIn.param[1],
								user.getELoginName());
						bundle.putString(SignIn.param[4], address.getLatitude() + "");
						bundle.putString(SignIn.param[5], address.getLongitude() +"");
						bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
						bundle.putString(SignIn.param[7], address.getRadius()+ "");
						bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], "单据提交时签到");
						bundle.putString(SignIn.param[13], "0");
						bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
						List l = WebServce
								.SELECT(
										Functional.getAllIF(
												SalesNew.this,"selectedfwq").get("address", null),
										"BaiduSign", bundle, 0);
						System.out.println("l:" + l);
						if(l!=null){
							l.get(0);
						}
					}
				}
			};
			
			GetAddress
					.getAddress()
					.start(SalesNew.this, thr, null, null,
							true,
							false);
		}
	}

	/**
	 * Promotion condition, filled only on Sale and Retail bills. It is marked IsGet and carries
	 * the ids only when customer, warehouse and employee ids are all non-empty; mPtype may be null
	 * when only the header part is needed.
	 */
	public PromoCondition SetCondition(Ptype mPtype)
	{
		PromoCondition Condition = new PromoCondition();
		if(bill.getBillType().equals("Sale") || bill.getBillType().equals("Retail"))
		{
			
			boolean IsGet = ((!parameterBiaotou.getAsString(biaotous[7]).isEmpty())&(!parameterBiaotou.getAsString(biaotous[9]).isEmpty()&(!parameterBiaotou.getAsString(biaotous[13]).isEmpty())));
			if(IsGet)
			{
				Condition.setIsGet(true);
				Condition.setBTypeID(parameterBiaotou.getAsString(biaotous[7]));
				Condition.setETypeID(parameterBiaotou.getAsString(biaotous[13]));
				Condition.setKTypeID(parameterBiaotou.getAsString(biaotous[9]));
				if(mPtype != null)
				{
					Condition.setPTypeID(mPtype.getTypeid());
				}
			}
		}
		
		return Condition;
	}

	public Ptype GetPromotionData(Ptype mPtype)
	{
		// Reset first, so a previous line's promotion does not carry over.
		GetPromoPrice = false;
		Ptype OnePtype = mPtype;
		PromoCondition Condition = new PromoCondition();
		Condition = SetCondition(mPtype);
		System.out.println("getDetailType:"+mPtype.getDetailType());
		System.out.println("getParid:"+mPtype.getParid());
		System.out.println("getLeveal:"+mPtype.getLeveal());
		//如果Ptype的parid是Gift则将赠品属性改为1
		if(mPtype.getParid().equals("Gift"))
		{
			// Products with parid Gift become gift lines (detail type 1) and get no promotion
			// price.
			mPtype.setDetailType("1");
			
		}
		boolean IsGet = Condition.getIsGet();
		boolean IsGift =mPtype.getParid().equals("Gift");
		// A non-gift line under a complete condition gets its first unit filled in when missing,
		// then a promotion price above zero replaces its price. The method returns the same object
		// it was given.
		if(!IsGift & IsGet)
		{
			//满足获取促销价的条件时，商品没有单位则先取单位及价格
			if(mPtype.getUnitid() == null)
			{
				BillSelect.getUnitPriceByPtype(mPtype, isSale,Condition);
				ArrayList<String> unitnames = mPtype.getUnitnames();
				ArrayList<Ptype.Unit> Units = mPtype.getUnits();
				if(Units.size() >= 1)
				{
					mPtype.setUnitid(Units.get(0).getUnitid());
				}else
				{
					mPtype.setUnitid("");
				}
				if(unitnames.size() >= 1)
				{
					mPtype.setUnitname(unitnames.get(0));
				}else
				{
					mPtype.setUnitname("");
				}
			}
			Condition.setUnitID(mPtype.getUnitid().toString() == null?"":mPtype.getUnitid().toString());
			Double PromoPrice = 0.0;
			PromoPrice = BillSelect.GetPromoPrice(Condition);
			if(PromoPrice > 0)
			{
				
				mPtype.setPrice(String.valueOf(PromoPrice));
				GetPromoPrice = true;
			}
		}
		
		
		return OnePtype;
		
	}
	//查找商品列表的赠品，有赠品时打开赠品选择界面并返回null
	public Bundle GetPromotionPTypeList(Bundle b)
	{
		// Asks for a gift for each picked product. If any exist, GiftPTypeList starts with goods,
		// gifts, counts and prices under request 110, and null is returned so the caller adds
		// nothing yet. Otherwise the bundle is returned with its lists put back.
		Bundle ReturnBnl = new Bundle();
		ArrayList<Ptype> GiftList = new ArrayList<Ptype>();
		ArrayList<Ptype> PTypeList = new ArrayList<Ptype>();
		ArrayList<Ptype> AllPTypeList = new ArrayList<Ptype>();
		ArrayList<String> count_s = new ArrayList<String>();
		ArrayList<String> price_s = new ArrayList<String>();
		PromoCondition Condition = new PromoCondition();
		
		ReturnBnl = b;
		PTypeList = b.getParcelableArrayList("ptypes");
		AllPTypeList = b.getParcelableArrayList("ptypes");
		count_s = b.getStringArrayList("counts");
		price_s = b.getStringArrayList("prices");
		String tiaoma = b.getString("saomiao");
		System.out.println("Bundle:"+b);
		Condition = SetCondition(null);
		if(Condition.getIsGet())
		{
			for(int i=0;i<PTypeList.size();i++)
			{
				Ptype GiftPtype = new Ptype();
				Condition.setPTypeID(PTypeList.get(i).getTypeid().toString());
					
				GiftPtype = BillSelect.GetGiftPtype(Condition);
				if(!GiftPtype.getTypeid().equals(""))
				{
					GiftPtype.setDetailType("1");
					GiftList.add(GiftPtype);
				}
			}
		}
		if(GiftList.size()>0)
		{
			Intent intent = new Intent(this,GiftPTypeList.class);
			intent.putExtra("Billptypes", AllPTypeList);
			intent.putExtra("ptypes", GiftList);
			intent.putExtra("counts", count_s);
			intent.putExtra("prices", price_s);
			startActivityForResult(intent, 110);
			AllPTypeList.addAll(GiftList);
			ReturnBnl = null;
		}else
		{
			ReturnBnl.putParcelableArrayList("ptypes", AllPTypeList);
			ReturnBnl.putStringArrayList("counts", count_s);
			ReturnBnl.putStringArrayList("prices", price_s);
			ReturnBnl.putString("saomiao", tiaoma);
		}
		return ReturnBnl;
	}
	
	// 判断是否设置了提交后自动过账
	private boolean Auto_sign() 
	{
		// Automatic sign-in after submit is on when SubmitAutoSign is 是.
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='SubmitAutoSign'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";
		while (cur.moveToNext()) 
		{
			dt = cur.getString(cur
					.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur);
		return "是".equals(dt);
	}
	
	// 查看序列号
	private class Builder_Xuliehao extends AlertDialog.Builder {

		private AlertDialog alertDialog;

		/**
		 * Lists a looked-up line's serials. Deleting one lowers the count by one, and at 0 removes
		 * the line and closes the editor; nothing is shown unless serial entry is ticked.
		 */
		public Builder_Xuliehao(final Activity activity,final Ptype ptype,final ArrayList<Ptype> ptypes,final TextView count) {
			super(activity);
			if (serial_checkbox.isChecked()) {
				final ArrayList<String> seriallist = ptype.seriallist;
				View scview = activity.getLayoutInflater().inflate(R.layout.yewuludan_xuliehao, null);
				final ViewGroup tl = (ViewGroup) scview.findViewById(R.id.xuliehao_body);
				for (int i = 0; i < seriallist.size(); i++) {
					ViewGroup tr = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.yewuludan_xuliehao_list, null);
					((TextView) tr.findViewById(R.id.xuliehao_name)).setText(seriallist.get(i));
					tr.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									seriallist.remove(Functional.getSideTextView(v, -1).getText().toString());
									tl.removeView((View) v.getParent());
									// 减少该商品的数量
									String count_string = new StringBuilder(String.valueOf(Functional.SETINT(count.getText())-1)).toString();
									count.setText(count_string);
									ptype.setCount(count_string);
									if ("0".equals(count_string)||"-1".equals(count_string)) {
										ptypes.remove(ptype);
										biaotou.setVisibility(View.VISIBLE);
										dibu.setVisibility(View.VISIBLE);
										biaoti.setVisibility(View.GONE);
										alertDialog.dismiss();
									}
									RefreshBiaoti(ptypes, ptype, 2);
								}
							});
					tl.addView(tr);
				}
				setView(scview);
				setPositiveButton("返回", null);
				this.alertDialog = create();
				this.alertDialog.show();
				alertDialog.getWindow().setLayout((int) (200 * MyActivity.getDensity(activity)) + 24 + 18, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}

	}

	// 补录序列号
	private class Builder_Xuliehao_Add extends AlertDialog .Builder {

		private AlertDialog alertDialog;

		/**
		 * Typed serial entry: a serial already on this line, or on any other line, is refused.
		 */
		public Builder_Xuliehao_Add(final Activity activity,
 final Ptype ptype,
				final ArrayList<Ptype> ptypes, final TextView count) {
			super(activity);
			if (serial_checkbox.isChecked()) {
				final ArrayList<String> seriallist = ptype
						.seriallist;
				View scview = activity.getLayoutInflater().inflate(R.layout.yewuludan_xuliehao_add, null);
				final ViewGroup tl = (ViewGroup) scview.findViewById(R.id.xuliehao_body);
				final EditText serial_number = (EditText) scview.findViewById(R.id.editText_serial);
				scview.findViewById(R.id.button_add).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (Functional.isTVEmpty2(serial_number)) {
									Functional.SHOWTOAST(SalesNew.this, "请先录入序列号");
									return;
								}
								if (ptypes != null && ptype != null) {
									if (ptype.seriallist.indexOf(serial_number.getText().toString()) != -1) {
										Functional.SHOWTOAST(SalesNew.this, "已存在该序列号");
										return;
									}
									for (int j = 0; j < ptypes.size(); j++) {
										if (ptypes.get(j).seriallist.indexOf(serial_number.getText().toString()) != -1) {
											Functional.SHOWTOAST(SalesNew.this, "已存在该序列号");
											return;
										}
									}
								}

								ViewGroup tr = (ViewGroup) SalesNew.this
										.getLayoutInflater()
										.inflate(
												R.layout.yewuludan_xuliehao_list,
												null);
								tl.removeView((View) v.getParent());
								// The first serial resets the count to 0 before adding 1, so the
								// count then equals the number of serials.
								if (ptype.seriallist.size() == 0)
									count.setText("0");

								ptype.seriallist.add(serial_number.getText()
										.toString());
								// 增加该商品的数量
								count.setText(new StringBuilder(String
										.valueOf(Functional.SETINT(count
												.getText()) + 1)).toString());

								((TextView) tr.findViewById(R.id.xuliehao_name))
										.setText(serial_number.getText()
												.toString());

								serial_number.setText("");
								for (int i = 0; i < seriallist.size(); i++) {
									tr.findViewById(R.id.delete)
											.setOnClickListener(
													new View.OnClickListener() {
														public void onClick(
																View v) {
															removeSerial(
																	seriallist,
																	v,
																	ptype,
																	ptypes,
																	count, tl);
														}
													});
								}
								tl.addView(tr);
							}
						});
				// 序列号列表
				for (int i = 0; i < seriallist.size(); i++) {
					ViewGroup tr = (ViewGroup) activity.getLayoutInflater()
							.inflate(R.layout.yewuludan_xuliehao_list, null);
					((TextView) tr.findViewById(R.id.xuliehao_name))
							.setText(seriallist.get(i));
					tr.findViewById(R.id.delete).setOnClickListener(
							new View.OnClickListener() {
								public void onClick(View v) {
									removeSerial(seriallist, v, ptype, ptypes,
											count, tl);
								}
							});
					tl.addView(tr);
				}
				setView(scview);
				setPositiveButton("确定", null);
				this.alertDialog = create();
				this.alertDialog.show();
				alertDialog.getWindow().setLayout(
						(int) (300 * MyActivity.getDensity(activity)) + 24
								+ 18, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}

		// 删除序列号
		private void removeSerial(ArrayList<String> seriallist, View v,
				Ptype ptype, ArrayList<Ptype> ptypes, TextView count,
				ViewGroup tl) {
			// Same removal as in Builder_Xuliehao, without the list refresh.
			seriallist
					.remove(Functional.getSideTextView(v, -1).getText()
							.toString());
			tl.removeView((View) v.getParent());
			// 减少该商品的数量
			String count_string = new StringBuilder(String.valueOf(Functional
					.SETINT(count.getText()) - 1)).toString();
			count.setText(count_string);

			ptype.setCount(count_string);
			if ("0".equals(count_string) || "-1".equals(count_string)) {
				ptypes.remove(ptype);

				biaotou.setVisibility(View.VISIBLE);
				dibu.setVisibility(View.VISIBLE);
				biaoti.setVisibility(View.GONE);
				alertDialog.dismiss();
			}
		}
	}


	// 输入价格金额处理
	private class JiageJine implements TextWatcher {
		/**
		 * isJine marks the fields that feed the amount, and DistPrice marks the discounted-price
		 * field.
		 */
		private boolean isJine,DistPrice;

		private JiageJine(boolean isJine,boolean DistPrice) {
			this.isJine = isJine;
			this.DistPrice = DistPrice;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		/**
		 * Recomputes price fields after an edit, writing only into fields without focus. Nothing
		 * happens on gift lines, when the amount is hidden, or when the focused field is not the
		 * kind this watcher serves.
		 */
		public void afterTextChanged(Editable s) {
			
			if (zengpin.isChecked()||jine.getVisibility()==View.GONE||(DistPrice&getCurrentFocus() != EdtDistPrice)||(!DistPrice&getCurrentFocus() == EdtDistPrice)) {
				return;
			}
			// 只赋值于未得到焦点的编辑框，避免互相触发递归
			if (isJine) 
			{
				if (getCurrentFocus() != jine) 
				{
					//折扣操作
					if(getCurrentFocus() == zhekou)
					{
						boolean bl = Functional.isNumeric(zhekou.getText().toString());
						if((!zhekou.getText().toString().equals(""))&bl)
						{
							// A discount outside 0 to 1 is refused and reset to 1.
							if(Functional.ObjectToDouble(zhekou.getText()) > 1 || Functional.ObjectToDouble(zhekou.getText()) < 0)
							{
								Functional.SHOWTOAST(SalesNew.this, "折扣必须大于0,小于1");
								zhekou.setText("1");
								return;
							}
						}
					}
					
					String price;
					if (selectPrice.isChecked()) {
						price = getSelectedPrice();
					} else {
						price = price_edit.getText().toString();
					}
					DecimalFormat df=new DecimalFormat("0.00");
					// Typing a discounted price sets the discount from it and the price, and an
					// empty price or discounted price sets the discount to 1. Typing price,
					// quantity or discount updates the discounted price. Values use DecimalFormat
					// 0.00, so 0.8 shows as 0.80.
					if(DistPrice)//优惠价框
					{
						
						if(!price.equals("") && !EdtDistPrice.getText().toString().equals(""))//价格或优惠价为空时折扣设为1
						{
							zhekou.setText(df.format(Functional.CHU(EdtDistPrice.getText(),price)));
						}else
						{
							zhekou.setText("1");
						}
					}else//单价框
					{
						EdtDistPrice.setText(df.format(Functional.CHENG(price , zhekou.getText())));
					}
							
					jine.setText(df.format(Functional.CHENG(shuliang.getText() ,price , zhekou.getText())));
				}
			}else
			{
				// Typing the amount unticks the price list and sets the price from amount,
				// discount and quantity.
				if (getCurrentFocus() == jine) 
				{
					if (Functional.isViewVISIBLE(selectPrice)) {
						selectPrice.setChecked(false);
					}
					price_edit.setText(
							 new StringBuilder(String.valueOf(Functional.CHU
						(jine.getText(),zhekou.getText(), shuliang.getText()))).toString());
				}
			}

			
		}
	}

}
