package com.media.wlgjty.yewuludan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.PromoCondition;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {

	public PromoCondition SetCondition(Ptype mPtype)
	{
		PromoCondition Condition = new PromoCondition();
		if(bill.getBillType().equals("Sale") || bill.getBillType().equals("Retail"))
		{
			
			// Promotion lookup needs header fields 7, 9 and 13 all filled. Only Sale and Retail
			// bills qualify, so every other bill type gets a condition with IsGet left unset.
			boolean IsGet = ((!parameterBiaotou.getAsString(biaotous[7]).isEmpty())&(!parameterBiaotou.getAsString(biaotous[9]).isEmpty()&(!parameterBiaotou.getAsString(biaotous[13]).isEmpty())));
			if(IsGet)
			{
				Condition.setIsGet(true);
				// Header index 7 feeds BTypeID, 13 feeds ETypeID and 9 feeds KTypeID; the index
				// order differs from the setter order.
				Condition.setBTypeID(parameterBiaotou.getAsString(biaotous[7]));
				Condition.setETypeID(parameterBiaotou.getAsString(biaotous[13]));
				Condition.setKTypeID(parameterBiaotou.getAsString(biaotous[9]));
				// mPtype may be null, as when building a condition for a whole list, and PTypeID
				// is then left unset.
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
		// Reset on every call, so the flag reflects only the latest product.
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
			mPtype.setDetailType("1");
			
		}
		boolean IsGet = Condition.getIsGet();
		boolean IsGift =mPtype.getParid().equals("Gift");
		// Gifts never receive a promotional price, and nothing is looked up unless the header
		// condition is complete.
		if(!IsGift & IsGet)
		{
			//满足获取促销价的条件时，商品没有单位则先取单位及价格
			if(mPtype.getUnitid() == null)
			{
				BillSelect.getUnitPriceByPtype(mPtype, isSale,Condition);
				ArrayList<String> unitnames = mPtype.getUnitnames();
				ArrayList<Ptype.Unit> Units = mPtype.getUnits();
				// With no units the product gets an empty unit id and name rather than null.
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
			// A promotional price of zero or less leaves the existing price untouched.
			if(PromoPrice > 0)
			{
				
				mPtype.setPrice(String.valueOf(PromoPrice));
				GetPromoPrice = true;
			}
		}
		
		
		// This is the same object that was passed in, modified in place.
		return OnePtype;
		
	}
	//查找商品列表的赠品，有赠品时打开赠品选择界面并返回null
	public Bundle GetPromotionPTypeList(Bundle b)
	{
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
				// An empty type id means no gift exists for that product.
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
			// A null return tells the caller that gifts were found and the gift picker was opened
			// with request code 110. Otherwise the input bundle itself is refilled and returned.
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
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='SubmitAutoSign'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";
		while (cur.moveToNext()) 
		{
			dt = cur.getString(cur
					.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur);
		// Only the exact value "是" enables auto-posting. With no matching row, or several rows
		// where the last wins, this falls back accordingly, and an empty table gives false.
		return "是".equals(dt);
	}
	
	private CheckBox serial_checkbox;
	
	// 查看序列号
	private class Builder_Xuliehao extends AlertDialog.Builder {

		private AlertDialog alertDialog;

		public Builder_Xuliehao(final Activity activity,final Ptype ptype,final ArrayList<Ptype> ptypes,final TextView count) {
			super(activity);
			// With serial tracking unticked the builder shows nothing.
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
									// Reaching 0 or -1 drops the product from the bill, restores
									// the header and footer, and closes the dialog.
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
				// Width is 200 dp plus 42 pixels; the add dialog uses 300 dp.
				alertDialog.getWindow().setLayout((int) (200 * MyActivity.getDensity(activity)) + 24 + 18, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}

	}

	// 补录序列号
	private class Builder_Xuliehao_Add extends AlertDialog .Builder {

		private AlertDialog alertDialog;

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
									// A serial is rejected if it already exists on this product or
									// on any product in the bill.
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
								// The first serial resets the count to 0 before the increment. The
								// count then equals the number of serials instead of adding to an
								// earlier quantity.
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
			seriallist
					.remove(Functional.getSideTextView(v, -1).getText()
							.toString());
			tl.removeView((View) v.getParent());
			// 减少该商品的数量
			String count_string = new StringBuilder(String.valueOf(Functional
					.SETINT(count.getText()) - 1)).toString();
			count.setText(count_string);

			ptype.setCount(count_string);
			// Same removal rule as the view-only dialog, but the title is not refreshed here.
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

		public void afterTextChanged(Editable s) {
			
			// Returns when the line is a gift, the amount field is hidden, or focus does not match
			// this watcher. A watcher with DistPrice true reacts only while the discounted-price
			// box is focused. Any other watcher reacts only while that box is not focused.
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
							// A discount outside 0 to 1 is rejected and reset to 1. Blank or
							// non-numeric text skips this check.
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
					if(DistPrice)//优惠价框
					{
						
						if(!price.equals("") && !EdtDistPrice.getText().toString().equals(""))//价格或优惠价为空时折扣设为1
						{
							// Discount is the discounted price divided by the unit price, so 8.50
							// over 10 shows "0.85".
							zhekou.setText(df.format(Functional.CHU(EdtDistPrice.getText(),price)));
						}else
						{
							zhekou.setText("1");
						}
					}else//单价框
					{
						EdtDistPrice.setText(df.format(Functional.CHENG(price , zhekou.getText())));
					}
							
					// Amount is quantity times price times discount, so 3 × 10 × 0.85 gives
					// "25.50".
					jine.setText(df.format(Functional.CHENG(shuliang.getText() ,price , zhekou.getText())));
				}
			}else
			{
				if (getCurrentFocus() == jine) 
				{
					// Typing an amount unticks the selected-price box, so the back-computed price
					// below is the one used.
					if (Functional.isViewVISIBLE(selectPrice)) {
						selectPrice.setChecked(false);
					}
					// Derives the unit price back from amount, discount and quantity. It is
					// written unrounded, unlike the two-decimal fields above.
					price_edit.setText(
							 new StringBuilder(String.valueOf(Functional.CHU
						(jine.getText(),zhekou.getText(), shuliang.getText()))).toString());
				}
			}

			
		}
	}
	
	
	private CheckBox zengpin;//赠品checkbox
	private EditText jine;
	private EditText zhekou;
	private CheckBox selectPrice;
	private EditText price_edit;
	private EditText shuliang;
	private EditText EdtDistPrice;//优惠价
	
	private Woolinte_User user;
	private BillType bill;
	private MyHandler handler;
	private ContentValues parameterBiaotou;
	private View biaotou;
	private View biaoti;
	
	private View dibu;
	private Ptype ptype;
	private boolean GetPromoPrice = false;
	private boolean isSale = true;

	
	public class FindYingshou extends Thread {

		private String btypeid;

		public FindYingshou(String btypeid) {
			this.btypeid = btypeid;
		}

		@Override
		public void run() {
			Bundle bundle = new Bundle();
			// A branch id is sent only when branch mode is on.
			if (Functional.getIsFenzhi()) {
				bundle.putString("STypeID_", Functional.getFenzhi()[0]);
			}

			bundle.putString("BTypeID_", btypeid);// 往来单位ID
			bundle.putString("CountNub", "1");
			bundle.putString("CodeWord", "WltWord");

			bundle.putString("UserId", user.getELoginID());

			
			System.out.println("bundle:"+bundle);
			List<Map<String, String>> list = WebServce.SELECT("GetBTypeAPTotalReport",bundle);
			// Nothing is posted when the service returns null or no rows. Otherwise message 35
			// carries ARTotal from the first row.
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = 35;
				msg.obj = list.get(0).get("ARTotal");
				handler.sendMessage(msg);
			}
		}
	}
	
	
	/**
	 * 广播接收者
	 */
	public class ReadBroadcast extends BroadcastReceiver 
	{  
		
		

		@Override
		public void onReceive(Context context, Intent intent) 
		{  
			String action = intent.getAction();  
			if(action.equals("evrovan.intent.action.usb.data"))
			{  
				String data = intent.getStringExtra("GetData");
				// Removes every whitespace character from the scanned data before lookup.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				String tiaomadest = p.matcher(data).replaceAll("");
				find_tiaoma(tiaomadest);
			}
		}  
	}
	
	// 扫码处理
	private class Tiaoma implements TextWatcher 
	{
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void afterTextChanged(Editable s) 
		{
			String d = s.toString();
			// The scanner ends each code with a newline, so a lookup runs only once the code is
			// complete. Every \n and \r is then stripped.
			if (d.endsWith("\n")) 
			{
				d = d.replace("\n", "").replace("\r", "");
				find_tiaoma(d);
			}
		}
	}

	
}
