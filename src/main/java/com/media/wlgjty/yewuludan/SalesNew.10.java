package com.media.wlgjty.yewuludan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.PromoCondition;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.ListArrayAdapter;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.report.Reports;
import com.media.wlgjty.xinxi.ShowPricture;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Map;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {

	private static boolean isSameMove;
	private TextView Btnaddptype;
	private CheckBox CbxPriceTrackOnline;
	private View biaoti;
	private View biaotou;
	private EditText btypename;
	private TextView btypetext;
	private EditText chandi;
	private EditText comment2;
	private View dibu;
	private MyHandler handler;
	private Button historyButBT;
	private boolean isCollectionBill;
	private boolean isGoodsBatch;
	private EditText jine;
	private CheckBox jishikucun_2;
	private EditText kucun;
	private Map<String, ?> limit;
	private LinearLayout mid_biaotou;
	private String moren_price;
	private ContentValues parameterBiaotou;
	private ProgressDialog pd;
	private EditText price_edit;
	private EditText ptypecode;
	private EditText ptypename;
	private boolean qiehuan_unit;
	private boolean qiehuan_virtual;
	private Button savebiaotiCastBut;
	private CheckBox selectPrice;
	private CheckBox serial_checkbox;
	private EditText shoukuandan_price;
	private EditText shuliang;
	private EditText standard;
	private EditText tiaoma;
	private Spinner unit_spinner;
	private Bundle update;
	private MyHashMap<String, String> userconfig;
	private EditText xinghao;
	private CheckBox zengpin;
	private EditText zhekou;

	private BillType bill;
	private Ptype ptype;

	private boolean isSaleBill;
	private String qtys;

	private boolean keep_select;

	private boolean isSerialAdd;

	private boolean isZengpin = false;

	private boolean isZhekou = true;

	private boolean GetPromoPrice = false;

	private boolean GetPriceTrack = false;
	private String PriceType;

	private boolean isBackNextBtn = false;
	private boolean isNextUp = false;

	private boolean isSale = true;

	int index = 1;
	
	/**
	 * Renumbers rows from position index to the end; each row shows position + 1. The last row
	 * gets black_03_2 if its number is even and black_03 if odd, and other rows alternate by
	 * position. For example, with sum = 4, position 3 shows "4" and gets black_03_2, and position
	 * 2 shows "3" and gets black_02. A gift row ("1") gets a flat colour over any of these.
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

			if (("1").equals(iszengpin)) {
				parent.setBackgroundColor(Color.rgb(208, 215, 231));
			}
		}
	}

	/**
	 * Fills the detail editor for ptypelist entry iptype. num is passed through to RefreshBiaoti.
	 * GetPrice allows the online price fetch; back/next calls it again with num 2 and GetPrice
	 * true.
	 */
	private void biaotimx(final ArrayList<Ptype> ptypelist, final Ptype ptype, final int iptype,
			int num, Boolean GetPrice) {
		ptypecode.setText(ptype.getUsercode());
		ptypename.setText(ptype.getFullname());
		// Model and origin are filled only on a new bill, and never on a collection bill.
		if (update.isEmpty() && !isCollectionBill) {
			xinghao.setText(ptype.getType());
			chandi.setText(ptype.getArea());
		}
		comment2.setText(ptype.getComment() == null ? "" : ptype.getComment());// 备注

		// Collection bills edit only the amount and the comment, and save through their own
		// button.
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

			zengpin.setChecked(false);
			zengpin.setEnabled(isZengpin);

			selectPrice.setChecked(false);

			unit_spinner.setEnabled(true);

			/* 获取促销条件 */
			PromoCondition Condition = new PromoCondition();
			Condition = SetCondition(ptype);

			/* 获取单位价格 */
			BillSelect.getUnitPriceByPtype(ptype, isSale, Condition);

			final ArrayList<String> unitnames = ptype.getUnitnames();
			ArrayAdapter<String> unitadapter = new ListArrayAdapter(SalesNew.this, unitnames);
			unit_spinner.setAdapter(unitadapter);
			unit_spinner.setOnItemSelectedListener(ptype.new UnitOnItemSelectedListener(ptype){
				boolean isFirst = true;

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
						long p4) {
					super.onItemSelected(parent, view, position, p4);// 调用父方法

					// The first callback only runs the parent handler. Stock and price are
					// recalculated only when the unit changes later.
					if (isFirst) {
						isFirst = false;
					} else {
						String qty2;
						if (jishikucun_2.isChecked()) {
							qty2 = qtys;
						} else if (qiehuan_virtual) {
							qty2 = qtys;
						} else {
							qty2 = ptype.getQty();
						}
						// Stock is held in base units and divided by the unit rate; for example,
						// 24 with rate 12 shows 2.
						double double_kucun = Functional.CHU(qty2,
								ptype.getUnits().get(position).getUnitrate());
						kucun.setText(Functional.baoliu(double_kucun, 4));
						if (isSameMove) {
							SetPriceByMoren(ptype, position, price_edit);
						} else if (qiehuan_unit) {
							// Converts the price to the new unit through the old rate; for
							// example, 5 at rate 1 becomes 60 at rate 12. This must run before
							// setUnitrate below, or the new rate would be read twice.
							double double_price = Functional.CHENG(
									Functional.CHU(price_edit.getText(), ptype.getUnitrate()), ptype
											.getUnits().get(position).getUnitrate());
							price_edit.setText(Functional.baoliu(double_price, 4));
						} else {
							price_edit.setText("");
						}
						ptype.setUnitrate(ptype.getUnits().get(position).getUnitrate());
						ptype.setUnitid(ptype.getUnits().get(position).getUnitid());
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

			// Stock comes from the product, or from a background load that reports through
			// handler. qtys stays "0" until the load answers.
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

			// This local index hides the field of the same name.
			int index = unitnames.indexOf(ptype.getUnitname());
			if (index > -1) {
				unit_spinner.setSelection(index, true);
				if (ptype.getUnits().size() > 0) {
					ptype.setUnitrate(ptype.getUnits().get(index).getUnitrate());
				}
				price_edit.setText(ptype.getPrice());
				zhekou.setText(ptype.getZhekou());

				// The shown stock is converted into the preselected unit.
				kucun.setText(Functional.SETDOUBLE(Functional.CHU(kucun.getText(),
						ptype.getUnitrate())
						+ ""));
			} else {
				int unitindex = 0;// 单位位置
				// With this billing option, the last unit in the list is preselected.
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

				// Stock is divided only for units after the first; the first unit is shown as is.
				if (unitindex > 0) {
					System.out.println("基本单位库存数：" + kucun.getText());
					System.out.println("单位换算率:" + ptype.getUnitrate());
					kucun.setText(Functional.SETDOUBLE(Functional.CHU(kucun.getText(),
							ptype.getUnitrate())
							+ ""));
				}

				// The default price applies to bills whose type starts with "Sale" when a default
				// is set, or whenever isSameMove is set.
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
			// With no price yet and this option on, price selection is checked automatically for
			// this product.
			if (ptype.getPrice() == null && Functional.isViewVISIBLE(selectPrice)
					&& ("true").equals(userconfig.get(UserConfig.Billing_KEY[13]))) {
				this.ptype = ptype;
				selectPrice.setChecked(true);
			}

			// Purchase-type bills and BuyOrder read buy prices; every other bill reads sale
			// prices.
			if (("进货类").equals(bill.getTypeName()) || ("BuyOrder").equals(bill.getBillType())) {
				PriceType = "BuyPrice";
			} else {
				PriceType = "SalePrice";
			}

			// The online price is fetched only when tracking is on, the line is not a gift, no
			// promotion price applies, and the caller allows it.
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

			this.ptype = ptype;
			
			//检查是否需要输入批号信息
			if (isGoodsBatch && isSaleBill) {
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
					// Back/next saves without running submitBiaoti.
					if (isBackNextBtn || submitBiaoti(ptype)) {
						// The discount must lie between 0 and 1 inclusive; otherwise it is reset
						// to 1 and nothing is saved.
						if ((Functional.ObjectToDouble(zhekou.getText()) > 1)
								|| (Functional.ObjectToDouble(zhekou.getText()) < 0)) {
							Functional.SHOWTOAST(SalesNew.this, "折扣必须大于0,小于1");
							zhekou.setText("1");
							zhekou.requestFocus();
						} else {
							ptype.setOrderid(ptype.getOrderid());
							// Four removals at position 12 drop entries 12 to 15, leaving 12
							// entries.
							if (ptype.strings.size() == 16) {
								ptype.strings.remove(12);
								ptype.strings.remove(12);
								ptype.strings.remove(12);
								ptype.strings.remove(12);
							}
							// "1" marks the line as a gift.
							ptype.setDetailType(zengpin.isChecked() ? "1" : "0");
							ptype.setCount(shuliang.getText().toString());
							// With price selection checked, the chosen price replaces the typed
							// one.
							ptype.setPrice(selectPrice.isChecked() ? getSelectedPrice() : price_edit
									.getText().toString());
							ptype.setZhekou(zhekou.getText().toString());

							saveUnits();

							ptype.setComment(comment2.getText().toString());
							mid_biaotou.setBackgroundResource(R.anim.black_01);
							Btnaddptype.setText("继续添加");
							RefreshBiaoti(ptypelist, ptype, num);

							// Back/next keeps the editor open for the next product; otherwise the
							// editor closes, and keep_select opens product selection again.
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
							// Cleared here so that a normal save validates again.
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
					// History needs a selected partner. The label is stripped of colons and spaces
					// to name it in the prompt.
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
					// Saves the current line first, then loads the previous one. Position 0 has no
					// previous line, but it is still saved.
					isBackNextBtn = true;
					findViewById(R.id.savebiaoti).performClick();
					System.out.println("当前级数" + ":" + iptype);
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
					// There is a next line only when this is not the last position.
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

}
