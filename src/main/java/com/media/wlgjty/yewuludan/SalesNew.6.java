package com.media.wlgjty.yewuludan;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.QMListArrayAdapter;
import com.media.wlgjty.main.UserConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {
	private Button serial_go;
	private Spinner price_spinner;
	private EditText price_edit;
	public static ArrayList<Ptype> ptypesdata;
	public static ArrayList<Ptype> PTypeBackList;
	private EditText zhekou;
	private EditText jine;
	private EditText shuliang;
	private EditText EdtDistPrice;
	private EditText tiaoma;
	private EditText add_ptype_tiaoma;
	private EditText serial_text;
	private CheckBox huizong;
	private ContentValues  parameterBiaotou;
	private BillType bill;
	private String loginid;
	private CheckBox ChxBackSum;
	private CheckBox selectPrice;
	private String jiage_btype;
	private MediaPlayer tiaoma_suc;
	private MediaPlayer tiaoma_fail;
	private boolean IsBackPType = false;
	private String isYuanchengPrint;
	private MyHashMap<String, String > userconfig;
	private void remotePrint() {
		 new AlertDialog.Builder(this).setTitle("确认！").setMessage("确定提交吗").setPositiveButton("确定",
		 new DialogInterface.OnClickListener() {		
			@Override	
			public void onClick(DialogInterface dialog, int which) {	
				// Remote printing is chosen only when both Print_KEY[0] and Print_KEY[1] are "1";
				// a missing setting counts as "0".
				if ((Functional.getUserConfig(MyActivity.getContext())
						.get(PrintConfig.Print_KEY[0], "0"))	
						.equals("1") && (Functional.getUserConfig(	
								MyActivity.getContext()).get(PrintConfig.Print_KEY[1],	
								"0")).equals("1")) {
					isYuanchengPrint = PrintConfig.Submit_Print[2];		
				} else {	
					isYuanchengPrint = PrintConfig.Submit_Print[0];		
				}		
				// The bill is submitted only after SaveChaodan(true) succeeds.
				if (SaveChaodan(true)) {		
					submitbill();		
				}		
			}	
		 }).setNegativeButton("取消", null).show();
	}
	private boolean GetPromoPrice = false;
	private boolean GetPriceTrack = false;
	/**
	 * 数量、单价、折扣、金额设置监听器
	 */
	private void setJiageJine() {
			shuliang.addTextChangedListener(new JiageJine(true, false));
			price_edit.addTextChangedListener(new JiageJine(true, false));
			zhekou.addTextChangedListener(new JiageJine(true, false));
			jine.addTextChangedListener(new JiageJine(false, false));
			EdtDistPrice.addTextChangedListener(new JiageJine(true,true));
			
			price_spinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
						       DecimalFormat df = new DecimalFormat( "0.00");
						       //优惠价格
								EdtDistPrice.setText(df.format(Functional.CHENG(getSelectedPrice(),zhekou.getText())));
							price_edit.requestFocus();

							// Amount = quantity × selected price × discount.
							jine.setText(Functional.deleteDouble0(new StringBuffer(Functional.CHENG(
									shuliang.getText(), getSelectedPrice(), zhekou.getText())
									+ "")));
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapterview) {
						}

					});
	}

	@SuppressWarnings("unchecked")
	public void setBillList(String billnumberid) {
		IsBackPType = false;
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
				// If either the unit name or the price is null, both are set to "" on the original
				// rows so the equals() checks below do not throw. Barcode and full name get no
				// such guard.
				if (PTypeList.get(i).getUnitname() == null
						|| PTypeList.get(i).getPrice() == null) {
					PTypeList.get(i).setUnitname("");
					PTypeList.get(i).setPrice("");
					
				}
				// The rows are cloned so that merging counts and clearing comments leaves the live
				// list untouched.
				ptypesdata3.add((Ptype) PTypeList.get(i).clone());
				
			}
			for (int i = 0; i < ptypesdata3.size() - 1; i++) {
				com.media.wlgjty.entity.Ptype mapi = ((com.media.wlgjty.entity.Ptype) ptypesdata3
						.get(i));
				// j advances only when no merge happens, because remove(j) shifts the next row
				// into slot j and that row must still be compared with row i.
				for (int j = (i + 1); j < ptypesdata3.size();) {
					com.media.wlgjty.entity.Ptype mapj = ((com.media.wlgjty.entity.Ptype) ptypesdata3
							.get(j));
					if (mapi.getBarcode().equals(mapj.getBarcode())
							&& mapi.getFullname().equals(mapj.getFullname())
							&& mapi.getUnitname().equals(mapj.getUnitname())
							&& mapi.getPrice().equals(mapj.getPrice())) {
						// Counts are added; a sum that prints as "5.0" is stored as "5".
						String qy = Functional.JIA(mapi.getCount(),
								mapj.getCount()) + "";
						if (qy.endsWith(".0")) {
							qy = qy.substring(0, qy.length() - 2);
						}
						mapi.setCount(qy);
						// The merged row keeps no comment, since the rows folded into it may have
						// had different ones.
						ptypesdata3.get(i).setComment("");
						ptypesdata3.remove(j);
					} else {
						j++;
					}
				}
			}
			
		} else {
			// Without summing, the live list itself is passed on rather than a copy.
			ptypesdata3 = PTypeList;
		}
		RefreshBiaoti(ptypesdata3,null,2);
		
	}

	/**
	 * 设置商品选择后的当前价格
	 * 
	 * @param isSelectPrice
	 *            是否按照价格添加商品
	 * @param ptype
	 */
	public void setPrice(boolean isSelectPrice, com.media.wlgjty.entity.Ptype ptype) {
		Ptype pt = null;
		
			pt = (Ptype) ptype;
		
		Ptype.Unit unit = ((Ptype.Unit) pt.getUnits().get(
				pt.getIndexUnit()));
		if (isSelectPrice) {
			System.out.println(" unit.getPriceValues():" + unit.getPriceValues());

			ArrayList<String> priceValues = new ArrayList<String>();
			// Retail bills list only prices whose label starts with "零:"; other bill types list
			// every price of the unit.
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
				
				String PriceTypeID = userconfig.get(UserConfig.CK[3]);
			// The search stops at the first null price value, or at once when no default price
			// type is configured.
			if(	unit.getPriceValues().get(i)==null ||PriceTypeID==null) 
				break;
				System.out.println("价格类型:"+unit.getPrices().get(i).getPricetype());

				System.out.println("价格:"+unit.getPriceValues().get(i).toString());
				
				// The configured default price type is preselected only while GetPromoPrice is
				// false.
				if (unit.getPrices().get(i).getPricetype().toString().equals(PriceTypeID) && !GetPromoPrice) {
					
					price_spinner.setSelection(i, true);
					break;
					
				}
			}
			System.out.println("laielelle:"+ptype.getPrice());
		}
		
		// A price already on the item is written to price_edit directly. Otherwise, when the
		// Billing_KEY[14] setting is "true", the price type in jiage_btype is selected and
		// selectPrice is ticked.
		if(pt.getPrice()!=null)
		{
			price_edit.setText(pt.getPrice());
		}
		else {
			if(isSelectPrice && jiage_btype != null && !GetPriceTrack && "true".equals(userconfig.get(UserConfig.Billing_KEY[14])))
			{
				ArrayList<Ptype.Unit.Price> al = unit.getPrices();
				for(int i=0;i<al.size();i++)
				{
					if (jiage_btype.equals(al.get(i).getPricetype()))
					{
						selectPrice.setChecked(true);
						price_spinner.setSelection(i,true);
						
						break;
					}
				}	
			}
			
		}
	
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 12 and 47 are checked before resultCode, so a returned code is used even when the
		// result is not RESULT_OK.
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
				serial_go.performClick();
			}
		}
		else if (resultCode == RESULT_OK) {
			getResultSetIndexList(data.getExtras(), requestCode);

			
		}
		
		else if (requestCode == 31) {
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
		
		b = BillSelect.FINDPTYPEBYTIAOMA(parameterBiaotou.getAsString(biaotous[9]), barcode, loginid);
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		
		boolean isSound = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		// A null bundle means no product, a "ptype" entry means exactly one match, and anything
		// else is a list of candidates to choose from.
		if (b == null) {
			// Sounds play only in normal ringer mode and only if the player exists.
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
				// The single match is rewrapped as a one-item "ptypes" list with request code 110,
				// so it takes the same path as a picked result.
				b.clear();
				b.putParcelableArrayList("ptypes", al);
				b.putString("saomiao", "tiaoma");
				getResultSetIndexList(b, 110);
			} else {

				final ArrayList<String> ptypeids = b
						.getStringArrayList("ptypeids");
				final String[] ptypenames = b.getStringArray("ptypenames");
				final ArrayList<String> unitids = b.getStringArrayList("unitids");
				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setItems(ptypenames, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ptypeids, ptypenames and unitids are parallel; which indexes all three.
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
}
