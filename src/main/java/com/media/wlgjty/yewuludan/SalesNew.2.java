package com.media.wlgjty.yewuludan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wlgjty.xundian.GetCuradd;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Map;

// Bill entry screen: sets up the form's views, their initial state and the result handlers
// for submitting, printing and signing.
public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {
	private String  barcode_lastnum ;							//条码右边位数
	private Bundle update;										// 传参对象
	private BillType bill;										// 传递过来的单据对象
	private EditText shoukuandan_price;
	public static ArrayList<Ptype> ptypesdata;
	public static ArrayList<Ptype> PTypeBackList;
	private TextView Btnaddptype, Edtaddptype, show_checkbox,zonge;// 表体添加商品按钮
	private ImageButton show_checkbox_but;// 勾选框
	private EditText add_ptype_tiaoma;// 添加商品中条码
	private String moren_price;
	private Spinner price_spinner;// 价格
	private EditText price_edit;
	private CheckBox selectPrice;
	private EditText shoukuan_jine;
	private EditText shoukuan_zhanghu;
	private View shoukuan_view_button;
	private TextView TxtSumQty,TxtBackSumQty; // 数量合计
	private TextView EdtBackQty, EdtBackTotal, EdtDifferQty, EdtDifferTotal;
	private EditText EdtDistPrice; // 折扣价
	private EditText jine;// 金额
	private Button  showbiaotou, VipCardBtn, BtypeAddBtn;// 显示表头的按钮、会员卡、会员绑定
	private Button BtnDistribute,savebiaotiCastBut;//审核按钮，表头保存
	private RelativeLayout checkboxs, biaotou_hide;
	private TableLayout biaotou_table;//表头
	private EditText kucun;// 库存
	private Spinner unit_spinner;// 单位下拉框
	private LinearLayout jine_gone;
	private EditText shuliang;// 数量
	private EditText standard;
	private EditText tiaoma;// 条码
	private EditText ptypecode;// 编码
	private EditText ptypename;// 名称
	private EditText xinghao;// 型号
	private EditText chandi;// 产地
	private LinearLayout jishikucun, PriceTrackOnline, jiagegenzong;// 即时库存、本次价格差、价格跟踪
	private CheckBox jishikucun_2, CbxPriceTrackOnline, jiagegenzong_2;// 即时库存、本次价格差、价格跟踪
	private EditText comment2;// 行备注
	private EditText jiaohuo_date_edit,zhekou;//交货日期、折扣

	// 序列号中输入、前往按钮，扫一扫按钮，序列号父布局、checkbox
	private EditText serial_text;
	private Button serial_go;
	private ImageButton serial_sao;
	private LinearLayout is_serial;
	private LinearLayout serial;
	private CheckBox serial_checkbox;

	private EditText kaidan_date, eType, kType, kType2, dType, comment;
	private TextView btypetext;
	private EditText btypename ;

	private CheckBox zengpin, huizong,ChxBackSum;
	private TextView zongshu;

	private TextView fukuanjine;//付款金额
	private EditText fukuanzhanghu;//付款账户
	private EditText preMoneyView;//优惠金额
	private LinearLayout  youhuiViewLine;//优惠金额父布局
	private String youhui_jine;
	private LinearLayout fukuan;//付款金额布局
	private LinearLayout ptypeView;

	private boolean isZengpin = false;// 是否是赠品
	private boolean GetPriceTrack = false;// 是否有价格跟踪
	/**
	 * Static, so the value set by the most recent init is shared by every instance of this screen.
	 */
	private static boolean isSameMove;// 是否是仓储类

	//收款信息
	private boolean isCollectionBill;//是否是收款
	private TableRow shoukuanAddView;//本次收款布局
	private String[] shoukuans;
	private boolean isSub;//是否成功提交过

	// 提交后是否立即打印
	private boolean isSucBeforePrint = false;
	private boolean isSignShow = true;    // 是否显示签到
	private Bundle billbefsign;        // 签到信息
	private boolean isSignBills;

	private MyHandler handler;
	private MyHandlertwo hand2;
	private boolean keep_select;
	private Bundle addbundle;
	private MyHashMap<String, String> userconfig;
	private ProgressDialog pd;
	private Map<String, ?> limit;
	private Map<String, ?> limit_sysdata;
	private Woolinte_User user;                // 用户
	private Ptype ptype;
	private View dayin, biaotou, biaoti, dibu;

	/**
	 * 参数对象
	 */
	private ContentValues parameterBiaotou;//表头
	private ContentValues parameterChaodan;//表体

	private LinearLayout mid_biaotou;
	private LinearLayout mid_PTypeBack;

	private TableRow department;
	private boolean qiehuan_unit;
	private String loginid;

	private boolean qiehuan_virtual;
	private String qtys;//在线查询库存用
	private LinearLayout PtypeBackView;

	private boolean sameHint; // 相同商品提示

	private Button historyReportBut;
	private Button historyButBT;

	private boolean isSaleBill;
	private boolean isGoodsBatch;
	/**
	 * Any non-null value, true or false, makes a successful submit call
	 * SqliteOper.insertGoodsStocks(). Only null skips it.
	 */
	private Boolean isPrivateStock = null; // 是否启用按仓库管理
	private GeoCoder mSearch = null;
	/**
	 * The local index in the 108 cases shadows this field.
	 */
	int index = 1;

    /**
     * Reads user settings and permissions, builds both result handlers, binds the views and sets
     * their initial state from the passed bill.
     */
    private void init() {
		addbundle = new Bundle();
		userconfig = Functional.getUserConfig(this);
		// Each flag is on only when the stored text is exactly "true". A missing key falls back to
		// "false".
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
		// Every message first dismisses the progress dialog, so any result, success or failure,
		// ends the wait shown by pd.
		handler = new MyHandler(this, false) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {

				// loginid is assigned later in init, but messages only arrive after init has
				// returned, so the delete uses the current login's id.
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

				// Reopens this screen with the same bill, so the form starts over for the same
				// bill type.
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

				// The stock label follows whichever lookup was active: virtual stock wins over
				// on-hand stock. The plain network toast appears only when neither applies.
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

				// Sets isSub, which the touch listeners below then use to block further edits
				// unless the SubmitBillModify permission is present. The sign prompt is skipped
				// for any bill type whose name contains "Buy".
				case 181:
					isSub = true;
					Functional.SHOWTOAST(SalesNew.this, "提交成功");
					if (isPrivateStock != null) {//启用按仓库管理
						System.out.println("参数测试：" + String.valueOf(parameterBiaotou));
						System.out.println("参数测试2：" + String.valueOf(parameterChaodan));
						SqliteOper.insertGoodsStocks();  //插入数据库
					}
					// 若需要立即打印
					if (isSucBeforePrint) {
						XiaopiaoDayin();
						if (isSignBills && !bill.getBillType().contains("Buy")&&isSignShow) {
							SignLeaveDialog();//签到
						} else {
							finish();// 结束当前页
						}
					} else {
						// Auto sign-in is tried only when the application has not already signed
						// in and the extras carry no "ordercopy" list.
						if (!((MyApplication) getApplication()).isGetSign){
							if (Auto_sign() && update.getParcelableArrayList("ordercopy") == null){//检查自动签到
								final BDLocation address = GetCuradd.getAddress().currentAddress;
								if (address != null){//定位成功
									System.out.println("------------off--------------");
									qiandao(address, null);
								}else {//定位失败
									String la = String.valueOf(address.getLatitude());
									String lo = String.valueOf(address.getLongitude());
									if (!la.contains("E")&&!lo.contains("E")){
										mSearch = GeoCoder.newInstance();
										mSearch.setOnGetGeoCodeResultListener(SalesNew.this);
										mSearch.reverseGeoCode(new ReverseGeoCodeOption()
												.location(new LatLng(address.getLatitude(),address.getLongitude())));
									}
								}
							}
						}
						billbefsign = Functional.openSignDB();
						// The sign prompt is shown when "isshow" is missing or equals "0". Any
						// other stored value hides it.
						isSignShow = billbefsign.get("isshow") == null || billbefsign.get("isshow").equals("0");
						if (isSignBills && !bill.getBillType().contains("Buy")&&isSignShow) {
							SignLeaveDialog();//签到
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


				// With batch tracking on, the batch picker is opened for the current ptype and its
				// quantity field.
				case 33:       //启用仓储批次
					Builder_Batch_Add(ptype, shuliang);
					break;
				// With no batch data, the quantity field is re-enabled and focused and the soft
				// keyboard is toggled, so the quantity can be typed by hand.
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

				// Only a reply tagged arg1 == 181 is applied. A selected unit of -1 means no unit
				// is chosen, so the unit-less price is used. The discount is copied only while
				// CbxPriceTrackOnline is visible.
				case 108:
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

				// An empty reply shows 0 and keeps the previous qtys. Otherwise the reply is shown
				// and stored as-is for later online stock checks.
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

				// The field shows the text after Functional.deleteDouble0, while qtys keeps the
				// unformatted reply. An empty reply shows 0 and leaves the previous qtys in place.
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

					case 35:// 应收金额
						String shoukuan = (String) msg.obj;
						((EditText)findViewById(R.id.yingshou_)).setText(shoukuan);
						break;

				default:
					break;
				}
			}

		};
		// Handles the same message codes as handler, with some differences. On -1 the stock field
		// is cleared to empty text instead of "0". On 181 with print-after-submit it only prints,
		// with no sign prompt and no finish. It never tries auto sign-in. On 108 it also sets
		// GetPriceTrack.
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

					case 181:
						isSub = true;
						Functional.SHOWTOAST(SalesNew.this, "提交成功");
						if (isPrivateStock != null) {//启用按仓库管理
							System.out.println("参数测试：" + String.valueOf(parameterBiaotou));
							System.out.println("参数测试2：" + String.valueOf(parameterChaodan));
							SqliteOper.insertGoodsStocks();  //插入数据库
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
							// An empty price counts as 0 and leaves GetPriceTrack unchanged. Text
							// that is not a number makes Double.parseDouble throw
							// NumberFormatException.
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

		// Permissions are tested only by key presence (get(...) != null). The stored values are
		// never read here.
		limit = getSharedPreferences("limit", MODE_PRIVATE).getAll();
		limit_sysdata = getSharedPreferences("limit_sysdata", MODE_PRIVATE)
				.getAll();
		update = getIntent().getExtras();
		// The launching Intent must carry a BillType under "bill". With no extras at all, update
		// is null and this line throws.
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
		// A missing setting or "0" gives the generic hint. For example, "4" asks for at least the
		// last 4 digits of the barcode.
		if (barcode_lastnum != null&&!barcode_lastnum.equals("0")) {
			add_ptype_tiaoma.setHint("至少输入条码的后"+ barcode_lastnum +"位");
		} else {
			add_ptype_tiaoma.setHint("请输入条码");
		}

		// The assignment inside the condition also sets the static isSameMove. Warehouse-type
		// bills always default to the retail price instead of the configured default.
		if (isSameMove = "仓储类".equals(bill.getTypeName())) {     // 是否是仓储类
			moren_price = "零售价";
		} else {
			moren_price = userconfig.get(UserConfig.Billing_KEY[11]);// 默认价格
		}


		// Also sets isCollectionBill. Money-flow bills hide the parameter toggle and the back/next
		// button and show the header save button. CashBill and MoneyBill relabel the add button
		// once more.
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


		// Later reads of update, such as "ordercopy", see the remaining extras without the bill.
		update.remove("bill");// 删除单据对象

		setTitle(bill.getBillName());
		dayin = findViewById(R.id.dayin);// 重打按钮
		loginid = Functional.getUser(this).getELoginID();// 获取登陆账号

		parameterBiaotou = new ContentValues();
		// Two empty slots are kept for the payment values.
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
		// An exchange bill takes its second stock from EdtStock2 instead of kType2, so later code
		// using kType2 reads a different view depending on the bill type.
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
		// Without the ChangePrice permission, price and discount price cannot be focused by touch,
		// so the user cannot type into them.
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

		// Once the bill has been printed without SubmitEndUpdate, or submitted without
		// SubmitBillModify, the key listener is dropped. The field then stops taking typed input
		// for the rest of the view's life. Returning false lets normal touch handling continue.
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
		// Same edit lock as the payment amount field, applied to the discount amount.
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
		// Static lists are replaced on every init, so code reading them through the class sees
		// only this instance's rows.
		ptypesdata = new ArrayList<Ptype>();

		PtypeBackView = (LinearLayout) findViewById(R.id.PtypeBackView);
		PTypeBackList = new ArrayList<Ptype>();


		historyReportBut = (Button) findViewById(R.id.historyreport);// 历史
		historyButBT = (Button) findViewById(R.id.historyButBT);

		isSaleBill = "Sale".equals(bill.getBillType());
		// The history buttons appear only for Sale, SaleBack and SaleOrder bills.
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

		// Batch entry needs both the GNumberPDate system key and Functional.isBatch().
		isGoodsBatch = limit_sysdata.get("GNumberPDate") != null && Functional.isBatch();// 是否启动仓储批次

		//获取签到信息
		billbefsign = Functional.openSignDB();
		// Signing before billing applies only when the system limit is present and a stored sign
		// record has a btypeid_.
		isSignBills = Functional.getUserLimitSys(null).get("BillBeforeSign") != null
				&& billbefsign.getString("btypeid_") != null;
	}

}
