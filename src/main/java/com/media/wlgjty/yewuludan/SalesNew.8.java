package com.media.wlgjty.yewuludan;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.GoodsBatch;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {

	/** 开单商品列表 */
	public static ArrayList<Ptype> ptypesdata;

	/** 换货单的退货商品 */
	public static ArrayList<Ptype> PTypeBackList = null;

	private static boolean isSameMove = false; // 是否纯单品走货
	private static boolean isCusStockQty = false; // 是否单据显示客户库存量

	private BillType bill = null;
	private Woolinte_User user = null;
	private String loginid = null;
	private MyHandler handler = null;
	private String billSaveTime = "";
	private ArrayList<String> billnumberids = new ArrayList<String>();
	private String shoukuans[] = null;
	/** 是否成功打印后才提交单据 */
	private boolean isSucBeforePrint = false;


	private LinearLayout fukuan;
	private TextView zongshu;
	private TextView zonge;
	private TextView fukuanjine;


	private View shoukuan_view_button;

	private CheckBox serial_checkbox;

	private CheckBox jiagegenzong_2;
	private ContentValues parameterBiaotou, parameterChaodan;

	private boolean isGoodsBatch;

	private boolean isCollectionBill;

	private boolean isSaleBill;

	//单据底部 优惠金额输入
	private EditText preMoneyView;
	private String youhui_jine;

	
	// 打印
	private String isYuanchengPrint;
	private Bundle update;

	//退货商品显示层
	private TextView EdtBackQty;
	private TextView EdtBackTotal;
	
	// 单据流水编号
	private String PrintBillNumId;
	/** 明细行序号 */
	int index = 1;
	
	private Map<String, ?> limit;

	private ProgressDialog pd;

	private boolean isSub;
	private Spinner price_spinner;

	private EditText shoukuan_zhanghu;

	private EditText shoukuan_jine;

	private EditText shoukuandan_price;

	private EditText comment;

	private EditText kaidan_date;

	private EditText jiaohuo_date_edit;

	private TableRow department;

	private Ptype ptype;

	private String billnumberid;

	private Boolean isPrivateStock = null;

	
	

	/**
	 * Writes the header and then every detail row to local storage. Returns false, with nothing
	 * written, when the bill is incomplete or the user lacks the permission to modify it.
	 */
	public boolean SaveChaodan(boolean IsPrint) {

		if (!isFullBill()) {
			return false;// bill信息不齐全，不允许提交订单
		}

		//取单据打印次数、权限值【修改权限（保存单据后还能进行单据修改，提交前修改）】
		int PrintNum = getBillOfPrintCount();

		// Saving again is refused only outside printing: with IsPrint true, a bill that was
		// already printed or submitted can still be re-saved, so the print path is never blocked
		// here.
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
			// Re-submission gives the stored bill index a fresh UUID and keeps the old id in
			// billnumberids, so its list entry is deleted below and the header is written under
			// the new id.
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
			Functional.setTextViewDouble(shoukuandan_price);
			String sp = shoukuan_jine.getText().toString();
			parameterBiaotou.put(biaotous[19], shoukuans[0]);
			parameterBiaotou.put(biaotous[20], shoukuans[1]);
			parameterBiaotou.put(biaotous[21], sp);
		}

		// When both panels are visible, the payment amount overwrites the receipt amount just
		// stored in the same header field.
		if (Functional.isViewVISIBLE(fukuan)) {
			String fkjine = fukuanjine.getText().toString();
			parameterBiaotou.put(biaotous[21], fkjine);
		}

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

		parameterBiaotou.put(biaotous[28], PrintBillNumId);// 单据流水编号

		// A missing scanned order code is stored as an empty string.
		parameterBiaotou.put(biaotous[29], update.getString("orderCode") == null ? "" : update.getString("orderCode"));// 扫码关联订单编号

		youhui_jine = preMoneyView.getText().toString();
				
		// An empty discount field is stored as "0".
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

		for (int i = 0; i < billnumberids.size(); i++) {
		  SDatabase.getDatabase().delete("Woolinte_BillIndex_List", "billnumberid = ?", new String[] {billnumberids.get(i)});
          SDatabase.closeMainDB(null);
		}

		// This is a separate list, so appending the returned items of an exchange bill leaves
		// ptypesdata unchanged.
		ArrayList<Ptype> ptypesdata_list = new ArrayList<Ptype>();

		ptypesdata_list.addAll(ptypesdata);

		//如果是换货单
		if(bill.getBillType().equals("SaleBackChange") ){
	        // An exchange bill with no returned items only shows a toast; saving goes on and still
	        // returns true.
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
		// Returns 0 when the bill has no index row yet; if several rows match, the last one read
		// wins.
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

	private void saveChaodan(Ptype ptype) {
		parameterChaodan.put(biaotis[0], billnumberid);
		// Bill单据序号
		parameterChaodan.put(biaotis[1], index + "");
		Log.e("tag", index + "测试明细行");
		index++;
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
			parameterChaodan.put(biaotis[30], ptype.getChuruhuo());
		}else{
			parameterChaodan.put(biaotis[30], "");	
		}

		// Collection bills always store quantity 1 and leave the unit columns unset.
		if (isCollectionBill){
			parameterChaodan.put(biaotis[10], "1");// 数量

		}else{
			parameterChaodan.put(biaotis[10], ptype.getCount());// 产品数量

			// The unit comes from the item's unit list at getIndexUnit; a blank unit number is
			// looked up from the unit id and type id.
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


		/** 设置了私有库存时，同时保存私有库存数据 */
		if (isPrivateStock != null) {
			System.out.println("表单：：" + parameterChaodan);
			SqliteOper.saveGoodsStocks(parameterBiaotou, parameterChaodan, isPrivateStock);
		}

		// 保存明细行
		Submit.SUBMITCHAODAN(parameterChaodan);
		// Clearing is required because the next row may not set every column, for example the unit
		// fields on collection bills.
		parameterChaodan.clear();
	}


	/** 提交 */
	private void submitbill() {
		
		// 已提交的单据，无重复提交权限且非远程打印时不再提交
		if (isSub && (limit.get("RepeatSubmit") == null) && !isYuanchengPrint.equals(PrintConfig.Submit_Print[1])) {
			Functional.SHOWTOAST(SalesNew.this, "该单据已提交");

		} else {// 新单据提交或重提
			pd.setMessage("正在提交到服务器……");
			pd.show();

			// Submission runs off the UI thread; the result comes back through handler.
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
		String s;
		if (price_spinner.getSelectedItem() == null) {
			s = "0";
		} else {

			String price = price_spinner.getSelectedItem().toString();
			// Spinner items look like "Retail:12.5", and the text after the first colon is
			// returned ("12.5"). No selection or no colon gives "0".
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
		if (isFullBill()) {
			Bundle dayin_bundle = new Bundle();

			ArrayList<String> biaotou_list = new ArrayList<String>();
			ViewGroup content = (ViewGroup) findViewById(R.id.biaotou_show);

			dayin_bundle.putString("BillNumberID", billnumberid);

			for (int i = 0; i < content.getChildCount(); i++) {

				ViewGroup vg = (ViewGroup) content.getChildAt(i);

				TextView tv = null;
				// The department, receipt-add and stock rows are left off the ticket. Each other
				// row's first two children are read as label and value, and only visible ones (0
				// is View.VISIBLE) are printed.
				if ((vg != department) && (vg != findViewById(R.id.shoukuanadd_)) && (vg != findViewById(R.id.TbrowStock2))) {

					for (int j = 0; j < 2; j++) {

						tv = (TextView) vg.getChildAt(j);

						if (tv.getVisibility() == 0) {
							if (j == 0)
								biaotou_list.add(tv.getText().toString().replace(" ", "") + ":");
							else
								biaotou_list.add(tv.getText().toString().replace(" ", ""));
						}

					}

					// Rows after the comment row are not printed.
					if (tv == comment)
						break;
				}

			}

			// 添加单据编号在显示表头中
			biaotou_list.add("单据编号:" + PrintBillNumId + "\n\r");

			dayin_bundle.putStringArrayList("biaotou", biaotou_list);
			dayin_bundle.putParcelable("bill", bill);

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
		ArrayList<String> PrintBiaoTi = new ArrayList<String>();
		for (int i = 0; i < PrintPtypeList.size(); i++) {
			Ptype m = (Ptype) PrintPtypeList.get(i);
			
			PrintBiaoTi.add(BillSelect.findTiaomaByPtypeidUnitid(m.getParid(), m.getUnitid()));
			// The printer reads a fixed number of entries per item: 5 in this layout (barcode
			// lookup, name, barcode, spec, quantity with unit), and 7 in the other (barcode
			// lookup, name with barcode, spec, quantity, price, discount, subtotal or gift
			// marker).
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
				// A null detail type is written back onto the item as "0". A non-numeric value
				// makes Integer.valueOf throw.
				if(m.getDetailType() == null){
					m.setDetailType("0");
				}
				// Detail type 0 prints the line total from Functional.CHENG of count, price and
				// discount; any other type prints the gift marker instead of a price.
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

	private void dialogXiaoPiao() {

		// 保存单据主表控件信息
		if (!SaveChaodan(true)) {
			return;
		}

		// Without the SubmitBeforePrint permission, or once the bill is submitted, the ticket
		// prints at once; otherwise the user must submit first, using print mode Submit_Print[0].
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

	
	
}
