package com.media.wlgjty.yewuludan;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.GoodsBatch;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener
{
	public static ArrayList<Ptype> PTypeBackList;
	public static ArrayList<Ptype> ptypesdata;
	public static String TABLENAME;// 记录操作路径
	private EditText serial_text;
	private LinearLayout serial;
	private BillType bill;
	private ContentValues parameterBiaotou;
	private LinearLayout ptypeView;
	private Ptype ptype;
	private CheckBox huizong;//汇总模式
	private CheckBox CbxPriceTrackOnline;
	private TextView fukuanjine;
	private TextView zongshu;
	private TextView zonge;

	private EditText shuliang;
	private EditText kucun;
	private View batchscview;

	private List<Map<String, String>> goodsbatchList;
	private ViewGroup goodsbatch_View;
	private ArrayList<GoodsBatch> goodsbatch_list;

	private boolean isGoodsBatch;
	private static boolean isSameMove;//判断是否是调拨单
	private boolean isCollectionBill;// 是否是收款单
	private EditText btypename;
	private TextView btypetext;
	private boolean isSub;//是否已提交
	private Map<String, ?> limit;
	private boolean isSaleBill;//是否是销售单据
	private CheckBox jishikucun_2;// 实时库存

	private ProgressDialog pd;
	private MyHandler handler;
	private MediaPlayer tiaoma_suc;//扫码成功提示音
	private MediaPlayer tiaoma_fail;//扫码失败提示音
	private String loginid;

	/**
	 * @Title: add_ptype
	 * @Description: 增加商品类型
	 * @param
	 * @return void
	 * @throws
	 */
	private void add_ptype()
	{
		if(huizong.isChecked())
		{
			Functional.SHOWTOAST(SalesNew.this, "汇总模式下不能添加商品！");
		}
		else
		{
			//判断策略：打印次数>0  && 打印后禁止修改
			int PrintNum = getBillOfPrintCount();
			// The print-count rule is checked before the submitted rule, so a printed bill gets
			// the print message first.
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
						// Colons (ASCII and full-width) and spaces are removed from the label so
						// it reads cleanly inside the prompt.
						String cusname=btypetext.getText().toString().replace(":", "").replace("：", "").replace(" ", "");
						Functional.SHOWTOAST(this, "请选择"+cusname);
						return ;
					}
				}
				TABLENAME = "PType";
				System.out.println("商品增加类型：" + IsBackPType);
				// The back-goods mode picks the in-warehouse and request code 111. Otherwise the
				// out-warehouse and code 110 are used, so results come back to the matching list.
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

	private boolean IsBackPType = false;

	/**
	 * @Title： serial
	 * @Description: 序列号
	 * void
	 * @throws
	 */
	private void serial()
	{
		Bundle b = new Bundle();
		// The serial lookup is limited to the out-warehouse in biaotous[9].
		b.putString("KtypeId", (String)parameterBiaotou.get(biaotous[9]));
		b.putString("Serial", serial_text.getText().toString());
		List<Map<String, Object>> persons = null;
		persons = WebServce.SELECT("GetSerial", b);
		if (persons == null)
		{
			// A null result means the lookup failed (-1), and an empty result means the serial was
			// not found (25).
			handler.sendEmptyMessage(-1);
			tiaoma_fail.start();
		}
		else if (persons.size() == 0)
		{
			handler.sendEmptyMessage(25);
			tiaoma_fail.start();
		}
		else
		{
			tiaoma_suc.start();
			serial_text.setText("");
			String ktypeid = (String) persons.get(0).get("KTypeID_");
			String ptypeid = (String) persons.get(0).get("PTypeID_");
			String serial = (String) persons.get(0).get("Serial");
			b = BillSelect.findByPtype(ktypeid, ptypeid, loginid, serial);
			if(b == null)
			{
				Functional.SHOWTOAST(SalesNew.this, "扫描有误,请检查物联管家对接版本");
				return ;
			}
			else if (b.getParcelable("ptype") != null)
			{
				boolean ismore = false;
				Ptype mp = (Ptype) b.getParcelable("ptype");
				// The serial is attached before merging. If an existing row matches, that row gets
				// the serial and its count rises by 1, and mp is not used.
				mp.seriallist.add(serial);
				for (int i = 0; i < ptypesdata.size(); i++)
				{
					Ptype mapi = ptypesdata.get(i);
					if(mapi.getUnitid()!=null && mp.getUnitid()!=null)
					{
						// Rows merge only when both type id and unit id are equal.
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
					ArrayList<Ptype> list_p = new ArrayList<Ptype>();
					list_p.add(mp);
					// The bundle is reused as a one-item result marked as a serial scan and
					// handled as if it came from request 110.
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

	private Double SumQty;//售货数量合计
	private Double SumTotal;//售货金额合计

	private Double SumBackQty;//退货数量合计
	private Double SumBackTotal;//退货金额合计

	private LinearLayout PtypeBackView;
	private TextView EdtBackQty;
	private TextView EdtBackTotal;
	/**
	 * @Description： 添加商品后刷新表头列表，使商品栏显示
	 * void
	 * @throws
	 */
	private void RefreshBiaoti(ArrayList<Ptype> ptypelist, Ptype p_ptype, int num)
	{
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

		// The list view is rebuilt from scratch each time, so the totals always cover the whole
		// list.
		PTypeListView.removeAllViews();
		LinearLayout pView = PTypeListView;
		// Mode 1 appends p_ptype before rendering. Other modes render the list as given.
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
			// Numbering is applied to the row just added, which is the last child.
			setNum(PTypeListView, PTypeListView.getChildCount() - 1, ptypelist.size(), iszengpin);
			if(isCollectionBill)// 收款单
			{
				// Collection bills total the prices only and leave the quantity total untouched.
				qty = Functional.JIA(qty, pType.getPrice());// 实收
			}
			else
			{
				count = Functional.JIA(count, pType.getCount());// 总数量
				// The line amount is count × price × discount, for example 2 × 10 × 0.9 = 18.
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
		// This runs after the sale or back totals have been updated.
		SetSaleBackDiffer();

		if("CashBill".equals(bill.getBillType())|| "MoneyBill".equals(bill.getBillType()))// 若为费用单，则从总金额中复制过来
		{
			// The payment field is copied from the sale total even when the back list was
			// refreshed.
			fukuanjine.setText(zonge.getText().toString());
		}
	}

	//显示批次
	private void showBatchView(final Ptype ptype)
	{
		pd.show();
		final Bundle goodsNumberB = new Bundle();
		String cangkuid=parameterBiaotou.getAsString(biaotous[9]);
		String ptypeid=ptype.getTypeid();
		goodsNumberB.putString("PTypeid", ptypeid);
		goodsNumberB.putString("KTypeid", cangkuid);
		goodsNumberB.putString("CodeWord", "WltWord");
		// The batch lookup runs off the UI thread and reports through the handler: 33 means
		// batches were loaded, 34 means the product has none, and -1 means the call failed.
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
						// The list is replaced on every lookup, so the dialog always shows the
						// latest server batches.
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
							if(enddate.contains("-"))
								enddate = enddate.replace("-", "");
							// Any cost price containing ".0" is cut at the decimal point, so
							// "12.0" becomes "12".
							if(costPrice.contains(".0"))
								costPrice = costPrice.substring(0, costPrice.indexOf("."));
							String goodsqty ="";

							for (int j = 0; j < ptype.GoodsBatch_update.size(); j++)
							{
								GoodsBatch gs_update = ptype.GoodsBatch_update.get(j);
								// A saved entry is matched to a server batch only when batch
								// number, cost price, end date and produce date are all equal. The
								// normalising above keeps the server values in the same form as
								// the saved ones.
								if(gs_update.getGoodsNumber().equals(goodsnumber)&&
										gs_update.getBatchCostPrice().equals(costPrice)&&
										gs_update.getBatchEndDate().equals(enddate)&&
										gs_update.getBatchProduceDate().equals(factoryDate))
								{
									//将输入的值赋给输入值
									goodsqty= gs_update.getBatchQty();
									// Both totals start from the quantities already saved for this
									// product, so batchsum must be seeded here before the dialog's
									// watchers adjust it.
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

	}

	private double batchzong;//批次表格 合计
	private double batchsum;//临时合计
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
					public void onClick(DialogInterface paramDialogInterface, int paramInt)
					{
						// This local total shadows the field. It is rebuilt only from rows with
						// text, so a row cleared to empty is dropped from GoodsBatch_update.
						double batchzong =0;
						ptype.GoodsBatch_update.clear();
						for (int i = 0; i < goodsbatch_View.getChildCount(); i++)
						{
							EditText qtytext = (EditText)((TableRow)goodsbatch_View.getChildAt(i)).findViewById(R.id.qty_text);
							String batchqty  = qtytext.getText().toString();
							if(!batchqty.isEmpty()){
								// Row i maps to goodsbatch_list entry i because the rows were
								// added in list order.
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
				// The width is 300 density-scaled units plus 42 pixels, and the height wraps the
				// content.
				alertDialog.getWindow().setLayout((int)(getDensity(this)*300)+42, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public TableRow getgoodsbatch(GoodsBatch cs, final Ptype ptype, final TextView zong_goodsqty, int i)
	{
		TableRow tableRow = (TableRow)getLayoutInflater().inflate(R.layout.goodsbatch_count_list,null);
		TextView patch_text = (TextView)tableRow.findViewById(R.id.patch_text);
		patch_text.setText(cs.getGoodsNumber());
		TextView enddate_text = (TextView)tableRow.findViewById(R.id.enddate_text);
		enddate_text.setText(cs.getBatchEndDate());
		TextView count_text = (TextView)tableRow.findViewById(R.id.count_text);
		String batchcount = cs.getBatchCount();
		// Trailing ".0000" is dropped for display, so "8.0000" shows as "8".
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
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
			{}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
			{
				// The old text is subtracted here and the new text is added in afterTextChanged,
				// so batchsum follows every edit without re-adding all rows. For example, changing
				// a row from 3 to 5 subtracts 3 and then adds 5, a net change of +2.
				batchsum = batchsum - Functional.SetDouble(paramCharSequence);
			}

			@Override
			public void afterTextChanged(Editable paramEditable)
			{
				batchsum = batchsum + Functional.SetDouble(paramEditable);
				DecimalFormat df = new DecimalFormat("#.####");
				zong_goodsqty.setText(df.format(batchsum)+"");
			}
		});
		return tableRow;

	}

}
