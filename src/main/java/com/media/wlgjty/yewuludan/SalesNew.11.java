package com.media.wlgjty.yewuludan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.evrovan.OnDataReceive;
import com.evrovan.bluetooth.BluetoothConnect;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Map;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener 
{

	private LinearLayout PtypeBackView;
	public static ArrayList<Ptype> PTypeBackList;
	public static ArrayList<Ptype> ptypesdata;
	private Map<String, ?> limit;
	private LinearLayout ptypeView;
	private MediaPlayer tiaoma_suc;
	private MediaPlayer tiaoma_fail;
	private EditText price_edit;

	private String barcode_lastnum;
	private TextView zongshu;
	private Double SumQty;
	private EditText tiaoma, add_ptype_tiaoma;

	private TextView btypetext;
	private boolean sameHint;
	private EditText serial_text;
	private Spinner price_spinner, unit_spinner;
	private int priceCount = 4;
	private boolean IsBackPType = false;

	/**
	 * Static fields, so the value is shared by every instance of this screen.
	 */
	private static boolean isCusStockQty = false;

	private Ptype ptype;
	private ContentValues parameterBiaotou;
	private View biaotou;
	private View dibu;
	private View biaoti;
	private EditText eType;
	private EditText kType;
	private EditText kType2;
	private EditText btypename;
	private EditText shoukuan_jine;
	private EditText shoukuan_zhanghu;
	private EditText kaidan_date;
	private EditText jiaohuo_date_edit;
	private EditText shoukuandan_price;
	private EditText zhekou;
	private static boolean isSameMove;
	private EditText shuliang;

	private boolean isCollectionBill;

	private BillType bill;

	
	private boolean isSub;


	private ProgressDialog pd;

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
			// A scanner ends each code with a newline, so a search runs only on complete codes.
			// Both \n and \r are removed before the lookup.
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

		ptype.setIndexUnit(unit_spinner.getSelectedItemPosition());
		// -1 means nothing is selected. Only the unit name is cleared; rate and number keep their
		// previous values.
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
	 * Collection bills check only the amount. Goods lines need a quantity, a price unless
	 * isCusStockQty, and a discount.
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
				// The zero test runs on the text after setTextViewDouble rewrites it, so it
				// matches only when that text is exactly "0".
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
					// A null selection means the price list offered nothing to pick.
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
				Functional.SHOWTOAST(this, "交货日期不能小于开单日期");
			}
			else 
			{
				// A zero amount is cleared so that no payment account is then demanded.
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
					// Per-line checks are skipped for collection, same-move and customer-stock
					// bills. A line with DetailType "0" may not have a price of "0".
					if (!isCollectionBill & !isSameMove & !isCusStockQty) 

					{
						// 判断单价、数量、折扣是否有内容
						for (int i = 0; i < ptypeView.getChildCount(); i++) 
						{
							Log.e("tag", "请输入单价" +ptypesdata.get(i).getDetailType());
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

					// Returned lines are checked only on SaleBackChange bills, and a count of "0"
					// is not rejected here.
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
	 * Truncates without rounding to priceCount decimals. With 4, "12.345678" becomes "12.3456";
	 * empty input becomes "0".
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
			// Back first closes the detail form and shows the header and footer again. After that
			// it leaves at once when both lists are empty, otherwise it asks before discarding.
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
					// A newline left in the field marks an earlier finished scan, so the field is
					// cleared first and the new code is not appended to it.
					if (tiaoma.getText().toString().indexOf("\n") != -1) 
					{
						tiaoma.setText("");
					}
					tiaoma.append(data);					
				}
			}
		});
	}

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
						// A missing key in limit means the user lacks that permission. A printed
						// bill can only be changed with "SubmitEndUpdate".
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
				// 66 is the Enter key. Only its release triggers the search button beside the
				// field, and only that event is consumed.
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
	 * Looks up the scanned code in the warehouse held at biaotous[9]. A code matching an existing
	 * row on both typeid and unit adds its quantity to that row; any other hit opens the selection
	 * list with request 110.
	 */
	private void find_tiaoma(String tiaoma) 
	{
		Bundle b = BillSelect.FINDPTYPEBYTIAOMA2(tiaoma,parameterBiaotou.getAsString(biaotous[9]));

		ArrayList<Ptype> alp = b.getParcelableArrayList("ptypes");
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isSound = false;
		// Beeps play only in normal ringer mode. MediaPlayer.create returns null when it fails,
		// hence the null checks.
		if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) 
		{
			isSound = true;
		}
		// The scan field is cleared even when the scan came from serial_text. The resulting text
		// change has no newline, so the watcher does not search again.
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
			// Row i of ptypesdata is matched with child i of ptypeView, so both must stay in the
			// same order and size.
			for (int i = 0; i < pd.size(); i++) {
				final Ptype ptype2 = pd.get(i);
				// 比较typeid
				if (ptype2.getTypeid().equals(ptype.getTypeid())) {
					// 是相同商品
					if (!sameHint && !sameHintShow) {
						sameHintShow = true;
						AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
						builder2.setTitle("提示!").setMessage("有相同编号商品")
								.setPositiveButton("确定", null);
						builder2.create().show();
					}
					// 判断选择的单位是否是相同的
					String uid = "";
					// When the existing row has no units, uid stays "", so it merges only with a
					// scan whose unitid equals "".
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
						// The row label is written below as "数量 " plus count plus an optional
						// "(unit)". Skipping the 3-character prefix and cutting at "(" leaves the
						// count, e.g. "数量 5(箱)" gives "5".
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

						// zongshu must hold plain numeric text, because Double.parseDouble throws
						// on anything else.
						SumQty = Double.parseDouble(zongshu.getText()
								.toString());
						zongshu.setText(String.valueOf(Functional.JIA(SumQty,
								ptype.getCount())));
						SetSaleBackDiffer();
						return;
					}
				}
			}
			b.putString("saomiao", tiaoma);
			getResultSetIndexList(b, 110);

		} else {
			if (isSound && tiaoma_fail != null) {
				tiaoma_fail.start();
			}
			Functional.SHOWTOAST(SalesNew.this, "无法找到该条码的商品");
		}
	}



}
