package com.media.wlgjty.yewuludan;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.Pinyin;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {

	private Bundle PTypeCheck;//产品传递bundle
	private Bundle BTypeCheck;//往来单位传递bundle

	private BillType bill;
	private Woolinte_User user;
	private Map<String, ?> limit;
	private MyHashMap<String, String> userconfig;
	private String billnumberid;//单号 用于表体插入
	private String PrintBillNumId;//打印单号
	private boolean isSub;//是否已提交
	//本单据是否只生成或修改收款金额
	private boolean isCollectionBill;

	private Bundle update;

	//往来单位id
	private String BTypeID;

	//合计数量
	private Double SumQty;
	//合计金额
	private Double SumTotal;
	//合计退货数量
	private Double SumBackQty;
	//合计退货金额
	private Double SumBackTotal;

	//单头各个控件

	// 基本信息
	private EditText kaidan_date;//开单日期
	private EditText jiaohuo_date_edit;//发货日期

	private EditText eType;//营业员
	private EditText btypename;//客户
	private TextView btypetext;//客户标题

	private EditText kType;//出仓
	private Spinner unit_spinner;//单位选择(箱或单)
	private EditText kType2;//进仓

	private TableRow department;//部门
	private EditText dType;

	private EditText shoukuan_zhanghu;//收款账户
	private EditText shoukuan_jine;//收款金额
	private View shoukuan_view_button;

	private String[] shoukuans;

	private EditText preMoneyView;//优惠金额

	//输入解析
	private EditText add_ptype_tiaoma;

	//備注
	private EditText comment;

	//即时库存CheckBox
	private CheckBox jishikucun_2;
	//实时跟踪CheckBox
	private CheckBox jiagegenzong_2;

	private CheckBox CbxPriceTrackOnline;

	private LinearLayout jishikucun;//即时库存
	private LinearLayout fukuan;//付款

	private LinearLayout jiagegenzong;//实时跟踪

	private LinearLayout PriceTrackOnline;//实时对账选项

	private LinearLayout youhuiViewLine;//优惠金额

	//表头参数
	private ContentValues parameterBiaotou;

	private EditText fukuanzhanghu;//付款账户
	private TextView fukuanjine;//付款金额

	//是否从配送界面过来
	private boolean FromDistribute = false;

	int index = 1;

	//流水号
	private CheckBox serial_checkbox;

	//客户单据价格 是否参照 上一次
	private String jiage_btype;

	private boolean isSerialAdd;

	private boolean isSignBills;//判断是否可以签收

	private Bundle billbefsign;

	/**
	 * 查询往来单位应收
	 */
	public class FindYingshou extends Thread {
		private String btypeid;

		public FindYingshou(String btypeid) {
			this.btypeid = btypeid;
		}

		/**
		 * The receivable query runs off the UI thread, and the result reaches the screen only
		 * through handler message 35. When the result is null or empty, no message is sent.
		 */
		@Override
		public void run() {
			Bundle bundle = new Bundle();
			//如果是分支机构，需要按分支机构来查询
			if (Functional.getIsFenzhi()) {
				// Branch users query with their own branch id, so the receivable covers that
				// branch only.
				bundle.putString("STypeID_", Functional.getFenzhi()[0]);
			}
			bundle.putString("BTypeID_", btypeid);
			bundle.putString("CountNub", "1");
			bundle.putString("CodeWord", "WltWord");
			bundle.putString("UserId", user.getELoginID());
			System.out.println("bundle:" + bundle);
			String method = "GetBTypeAPTotalReport";
			List<Map<String, String>> list = WebServce.SELECT(method, bundle);
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = 35;
				msg.obj = list.get(0).get("ARTotal");
				handler.sendMessage(msg);
			}
		}

	}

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

		// The distribution keys are removed from update before this test, so a bundle that held
		// only those keys still counts as a new bill. Moving the removals below this line would
		// open distributed bills as existing ones.
		boolean isNew = update.isEmpty();//判断创建还是查看

		System.out.println("update:" + update);

		// A new bill gets a random UUID as its row key. An existing bill keeps its stored id so
		// its detail rows can be found.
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
		parameterBiaotou.put(biaotous[14], eType.getText().toString());
		parameterBiaotou.put(biaotous[13], isNew ? userconfig.get(UserConfig.Billing_KEY[1], "") : update.getString("etypeid"));

		//往来单位
		int count = 2;
		if (Functional.isViewVISIBLE(btypetext)) {
			String btype_text_name = btypetext.getText().toString().replace(" ", "");
			if (btype_text_name.startsWith("供应商")) {
				// Spaces are stripped before the test. A supplier label switches the defaults to
				// Billing_KEY[4]/[5] instead of [2]/[3], with the name at count and the id at
				// count + 1.
				count = 4;
			}

			// The customer from billbefsign is used only for a new, signable, non-copied bill
			// whose type does not contain "Buy". Otherwise the configured default or the stored
			// customer is used.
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

				// For a new bill the default "" is non-null, so the receivable query starts even
				// with no customer. It is skipped only when a viewed bill has no stored btypeid.
				if (parameterBiaotou.getAsString(biaotous[7]) != null) {
					//获取客户单据上一次价格
					jiage_btype = userconfig.get(UserConfig.Billing_KEY[24], "");
					new FindYingshou(parameterBiaotou.getAsString(biaotous[7])).start();
				}
			}

		}

		count = 6;
		String ktype_text_name = Functional.getSideTextView(kType, -1).getText().toString().replace(" ", "");
		if (ktype_text_name.startsWith("入")) {
			// An inbound warehouse label uses Billing_KEY[8]/[9], the same defaults as the inbound
			// warehouse kType2.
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

			if (shoukuan_view_button.getVisibility() == View.VISIBLE || fukuan.getVisibility() == View.VISIBLE) {

				String si = update.getString("payatypeid");//收款账户或付款帐户id
				String sn = update.getString("payatypename");//收款账户或付款帐户名称
				String sp = update.getString("paymoney");//收款账户或付款帐户 金额
				shoukuan_zhanghu.setText(sn);
				shoukuan_jine.setText(sp);

				// shoukuans holds the account id at [0] and the name at [1].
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

			// A state above 0 means submitted. Without RepeatSubmit, comment, stock,
			// price-tracking and payment controls are locked.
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

			Bundle b = new Bundle();
			ArrayList<Ptype> alp = null;
			ArrayList<Ptype> alp1 = null;
			//复制订单
			if (update.getParcelableArrayList("ordercopy") != null) {
				alp = BillSelect.unitOrderCopy(update.getParcelableArrayList("ordercopy"));
			} else if (!isCollectionBill) {
				//换货单分别查询退货和换出产品
				if (bill.getBillType().equals("SaleBackChange")) {
					// Exchange bills load returned rows (1) and exchanged-out rows (2) separately.
					// For other types backptypes stays null.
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

			getResultSetIndexList(b, 112);

			// A copied order is a new bill, so it gets a fresh bill code instead of the stored
			// billcode.
			if (update.getParcelableArrayList("ordercopy") != null) {
				addBillCode();
			} else {
				PrintBillNumId = update.getString("billcode");
			}

			System.out.println("BillCode:" + PrintBillNumId);

		} else {

			addBillCode();

			// The config values must be exactly "true". A box is checked only if its section is
			// also visible.
			boolean isImmediateCount = "true".equals(userconfig.get(UserConfig.Billing_KEY[21], "false"));
			boolean isImmediatePrice = "true".equals(userconfig.get(UserConfig.Billing_KEY[22], "false"));
			jishikucun_2.setChecked(isImmediateCount && jishikucun.getVisibility() == View.VISIBLE);
			CbxPriceTrackOnline.setChecked(isImmediatePrice && PriceTrackOnline.getVisibility() == View.VISIBLE);
		}

		unit_spinner.setEnabled(false);

		//单号
		parameterBiaotou.put(biaotous[0], billnumberid);
	}

	/**
	 * 拼单据流水号
	 */
	private void addBillCode() {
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
		// The count is filtered by the sdf5-formatted date, while the printed code below embeds
		// the sdf3 format. Branch users also count only bills of their own branch.
		String sql = "select count(*) from Woolinte_BillNumberID where BillDate = ? and LoginId = ? and BillType = ?" + (isFenzhi ? " and stypeid_ = ?" : "");
		String[] args = isFenzhi
				? new String[] { String.valueOf(nowdate), String.valueOf(loginid), String.valueOf(billtype), String.valueOf(Functional.getFenzhi()[0]) }
				: new String[] { String.valueOf(nowdate), String.valueOf(loginid), String.valueOf(billtype) };
		Cursor cursor = SDatabase.getAPPDataDB().rawQuery(sql, args);

		String number = "";
		while (cursor.moveToNext()) {

			// This local shadows the field index, so the field is never changed here. count(*)
			// always returns one row, so number is always set. For example, 4 earlier bills give
			// "005", 42 give "043" and 120 give "121".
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


		String chinaInitial = Pinyin.getPinYinHeadChar(loginname).toUpperCase();
		nowdate = Functional.sdf3.format(new Date());

		// The result looks like type prefix, pinyin initials of the login name, date and sequence,
		// for example XSD-<initials>-<date>-005.
		PrintBillNumId = btype + "-" + chinaInitial + "-" + nowdate + "-" + number;
	}

}
