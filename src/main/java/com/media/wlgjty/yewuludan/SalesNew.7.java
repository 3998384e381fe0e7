package com.media.wlgjty.yewuludan;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.PromoCondition;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetLocationCity;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 销售开单
 */
public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener{
	private boolean IsBackPType = false;
	private boolean isNextUp = false;
	private boolean IsSaomiao = false;	//是否是扫描进来的货品
	public static ArrayList<Ptype> ptypesdata;// 销售品名数据
	public static ArrayList<Ptype> PTypeBackList;// 退货品名数据
	private ContentValues parameterBiaotou;//单据父表数据
	private ProgressDialog pd;//提交单据加载圈
	private boolean isSale = true;//是否是销售
	
	private BillType bill;

	private View biaotou,biaoti,dibu;
	
	private LinearLayout ptypeView;
	private LinearLayout PtypeBackView;
	private TableRow shoukuanAddView;
	private TextView Btnaddptype;
	private EditText btypename;
	private EditText eType;
	private EditText kType;
	private EditText kType2;
	private EditText dType;
	private EditText fukuanzhanghu;
	private EditText shoukuan_zhanghu;
	private EditText shoukuan_jine;
	private TextView EdtBackQty;//销售退货数量
	private TextView EdtBackTotal;//销售退货金额
	private TextView EdtDifferQty;//销售差额数量
	private TextView EdtDifferTotal;//销售差额金额
	private TextView zongshu;
	private TextView zonge;
	
	private String[] shoukuans;	//绑定货汇款账户的id与名称
	private Double SumQty,SumTotal,SumBackQty,SumBackTotal;//销售总价,数量；销售退货总价数量；

	private LinearLayout mid_biaotou;
	private LinearLayout mid_PTypeBack;

	private String BTypeID;

	private String jiage_btype;//客户默认价格
	private boolean isCollectionBill;
	private String moren_price;//列表默认显示价格

	private String area;//客户地址
	private Bundle addbundle;
	private Ptype ptype;
	private MyHashMap<String, String> userconfig;
	private GeoCoder mSearch = null;

	/**
	 * Background query for the customer's receivable. It posts message 35 with the first row's
	 * ARTotal to the handler, and posts nothing when the report is empty or null.
	 */
	public class FindYingshou extends Thread
	{
		private String btypeid;
		public FindYingshou(String btypeid)
		{
			this.btypeid=btypeid;
		}
		@Override
		public void run() 
		{
			Bundle b=new Bundle();
			// With branch mode on, the query is limited to the first branch ID from
			// Functional.getFenzhi().
			if (Functional.getIsFenzhi()) {
				b.putString("STypeID_", Functional.getFenzhi()[0]);
			}

			b.putString("BTypeID_", btypeid);
			b.putString("CountNub", "1");
			b.putString("CodeWord","WltWord");
			b.putString("UserId", user.getELoginID());
			System.out.println("bundle:"+b);
			List<Map<String, String>> data=WebServce.SELECT("GetBTypeAPTotalReport",b);
			if(data!=null&&data.size()>0)
			{
				Message msg=new Message();
				msg.what=35;
				msg.obj=data.get(0).get("ARTotal");
				handler.sendMessage(msg);
			}
		}
	}
	/**
	 * 开单获得货品对象的返回值
	 */
	@Override
	public void getResultSetIndexList(Bundle b,int requestCode) 
	{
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
				// With no isGiftCheck flag, the selection first goes through promotion handling. A
				// null result drops the whole selection.
				if(isGiftCheck == null){
					b = GetPromotionPTypeList(b);
					if(b == null)
						return;
				}

				SelectPTypeList(b);
				break;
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
				// One picked item with no count and no price opens the single-item editor instead
				// of adding a row. This step reads counts and prices at index 0, so both lists
				// must be present.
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
					// The batch must be appended before the loop, because the row index below is
					// measured from the end of the list.
					pd1.addAll(al1);
							double zs=0,ze=0;
							for(i=0;i<al1.size();i++)
							{
								Ptype ptype = al1.get(i);
								PromoCondition Condition = new PromoCondition();
								if(b.getString("saomiao")==null)
								{
									if(count_s1.get(i)!=null&&price_s1.get(i)!=null)
									{
										BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);
										ptype.setUnitname((String) ptype.getUnitnames().get(0));//设置ptype单位
									}
									ptype.setCount(count_s1.get(i));
									ptype.setPrice(price_s1.get(i));
								}
								else
								{
									BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);
									ptype.setCount("1");
								}
								// Position of the i-th new item in the whole list. Example: 3 rows
								// already there and 2 added gives size 5, so the indices are 3 and
								// 4. On an empty list this is just i.
								pv1.addView(setBackPtype(ptype, pd1, pv1,al1.size(),pd1.size()!=al1.size()?pd1.size()-al1.size()+i:i));
								String iszengpin=Functional.SETNULL(ptype.getDetailType());
								// The row just added is the last child, so its number is set at
								// getChildCount()-1.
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
				
				jiage_btype = b.getString("pricetype");//客户默认价格
				
				//客户绑定货汇款账户后的返回值判断
				if(shoukuanAddView.getVisibility()==View.VISIBLE&&typeid!=null)
				{
					new FindYingshou(typeid).start();
				}
				
				//客户地址被修改之后，需要重新进行修改编辑后的定位和地理编码
				area  = b.getString("area");
				// A null area leaves the saved coordinates as they are. An empty area clears strla
				// and strlo. Any other area is geocoded, and the result arrives through this
				// activity's listener.
				if(area!=null)
				{
					if(area.length()!=0)
					{
						mSearch = GeoCoder.newInstance();
				        mSearch.setOnGetGeoCodeResultListener(this);
				        String str = new GetLocationCity().getcity(area);//根据详细地址获取省份+城市
						// When no province and city can be taken from the address, the full
						// address is used as the city as well.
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
				// Moves focus to the amount field and toggles the soft keyboard so the amount can
				// be typed at once.
				shoukuan_jine.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
				break;
			case 118://窗口单品继续添加调用
				IsBackPType = false;
				biaotou.setVisibility(View.GONE);
				dibu.setVisibility(View.GONE);
				biaoti.setVisibility(View.VISIBLE);
				ArrayList<Ptype> pd_atype=ptypesdata;
				Ptype p = b.getParcelable("ptype");
				isNextUp=true;
				// Opens the single-item editor for one more sales item, with isNextUp set so it
				// counts as a follow-on add.
				biaotimx(pd_atype, p,pd_atype.size()-1,1,true);
				break;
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
		
		
		// Same single-item shortcut as for returns, but promotion data is applied before the
		// editor opens.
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
				pd.addAll(al);
				double zs=0,ze=0;
				for(int i=0;i<al.size();i++)
				{
					Ptype ptype = al.get(i);
					if(b.getString("saomiao")==null)
					{
						System.out.println("count_s:"+count_s.get(i));
						System.out.println("price_s:"+price_s.get(i));
						
						// Units and the default price are looked up only when both a count and a
						// price were supplied. The supplied values then replace the count and
						// price either way.
						if(count_s.get(i)!=null&&price_s.get(i)!=null){
							PromoCondition Condition = new PromoCondition();
							Condition = SetCondition(ptype);
							BillSelect.getUnitPriceByPtype(ptype,isSale,Condition);//获取ptype默认单位default_unit，unitid_list，unitnames_list,setSale_price
							System.out.println("Unitnames:"+(ptype.getUnitnames().size() > 0 ? (String) ptype.getUnitnames().get(0) : ""));
							// An item with no unit names gets an empty unit name rather than
							// failing on get(0).
							if(ptype.getUnitnames().size() > 0){
								ptype.setUnitname((String) ptype.getUnitnames().get(0));//设置ptype单位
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
						// A scanned item always enters with a count of 1. Its price comes from the
						// default price for the configured price type and the item's unit.
						ptype.setCount("1");
						System.out.println("扫描商品单位ID："+ptype.getUnitid());
						//扫描进来的商品按配置的价格类型取默认售价
						String PriceTypeID = userconfig.get(UserConfig.CK[3]);
						Double DefPrice = 0.00;
				        Double defSalePrice =BillSelect.GetPTypeDefPrice(ptype.getTypeid(), ptype.getUnitid(), PriceTypeID);//根据货品、单位和价格类型获取默认售价
					        
				        ptype.setPrice(""+defSalePrice);
					}
					//送赠货品显示
					ptype = GetPromotionData(ptype);

					// Same end-of-list index as for returns: the batch is already appended to pd.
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
						// For scanned goods, the total is the one already on screen plus this
						// item, so earlier rows stay counted.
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
		// Only a sale-return-exchange bill shows a difference, which is sales minus returns. Both
		// sums are Double objects and must already be set, because unboxing a null one throws.
		if(bill.getBillType().equals("SaleBackChange"))
		{
			EdtDifferQty.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(SumQty-SumBackQty).toString())));
			EdtDifferTotal.setText(Functional.deleteDouble0(new StringBuffer(new StringBuilder().append(SumTotal-SumBackTotal).toString())));
		}
		
	}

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
		// The items are appended before the loop so the row indices below line up with pd.
		pd.addAll(PTypeList);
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
			// On a collection bill the amount adds each price as it is, with no count and no
			// discount applied.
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
		// An item with no units keeps whatever price the field already shows. unitIndex must be a
		// valid index into the unit list.
		if(ptype.getUnits().size()==0)
        	return;
	    ArrayList<Ptype.Unit.Price> pl=((Ptype.Unit) ptype.getUnits().get(unitIndex)).getPrices();
		for(int i=0;i<pl.size();i++)
		{
			// The first price whose name equals the list's default price type wins. When none
			// matches, the field is left unchanged.
			if(moren_price.equals(pl.get(i).getFullname()))
			{
				price.setText(pl.get(i).getPrice());
				return;
			}
		}
	}
    
}
