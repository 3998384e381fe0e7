package com.media.wlgjty.yewuludan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.saomiao.CameraTestActivity;
import com.media.wlgjty.xinxi.DanweiAdd;
import com.media.wlgjty.xundian.AtyDistributeList;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Map;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {
	private CheckBox zengpin, huizong;
	private EditText kaidan_date, jiaohuo_date_edit, price_edit, kType,
			kType2, EdtDistPrice, eType, dType;

	private CheckBox selectPrice;
	private Spinner unit_spinner;
	private Spinner price_spinner;
	private EditText jine, shuliang, zhekou, comment2, fukuanzhanghu,
			shoukuan_zhanghu;
	private TextView Btnaddptype, Edtaddptype;
	private LinearLayout PtypeBackView;
	private View dayin, dibu;
	private EditText btypename;
	private TextView btypetext;
	private Button BtnDistribute, BtypeAddBtn;
	private LinearLayout jishikucun;
	private CheckBox jishikucun_2;
	private Button VipCardBtn;

	private LinearLayout PriceTrackOnline;

	private CheckBox CbxPriceTrackOnline, ChxBackSum;
	private Button historyReportBut, serial_go;
	private ImageButton serial_sao;

	private Map<String, ?> limit;
	private BillType bill;
	private String billnumberid;
	private boolean IsBackPType = false;
	private Ptype ptype;
	private EditText serial_text;
	private LinearLayout ptypeView, serial, jiagegenzong, is_serial;
	private CheckBox jiagegenzong_2;

	private CheckBox serial_checkbox;
	private TextView show_checkbox;
	private RelativeLayout checkboxs;
	private ImageButton show_checkbox_but;
	private String BTypeID;

	private boolean isSub;

	/**
	 * isSignShow starts true, so the leave prompt is allowed until the sign DB says otherwise.
	 */
	private boolean isSignBills, isSignShow = true; // 是否会签
	private Bundle billbefsign;

	private boolean isGoodsBatch, isSaleBill, isSerialAdd;

	private View shoukuan_view_button, biaotou;
	private Button showbiaotou;
	private TableLayout biaotou_table;
	private RelativeLayout biaotou_hide;
	private View biaoti;

	/**
	 * Static, so it is shared by every instance and is overwritten by each picker launch.
	 */
	public static String TABLENAME;
	private ContentValues parameterBiaotou;

	public static ArrayList<Ptype> ptypesdata;

	private void setOnClick() {
		if (bill.getBillType().indexOf("Sale") != -1
				|| "Buy".equals(bill.getBillType())
				|| "BuyOrder".equals(bill.getBillType())) {
			dayin.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String SALE_MODE = (String) Functional.getUserConfig(
							MyActivity.getContext()).get(
							PrintConfig.Print_KEY[0], "0");
					// "0" is also the fallback when the print config has no entry, so an unset
					// config prints directly with no chooser.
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
													DialogInterface paramDialogInterface,
													int paramInt) {
												// Indices follow the order of strs: 0 is the first
												// entry, 1 the second.
												switch (paramInt) {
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
			// These bill types have no print button.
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
		// Redraws the line list with the flag cleared; the return-sum box below redraws it with
		// the flag set.
		huizong.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton paramCompoundButton,
					boolean paramBoolean) {
				IsBackPType = false;
				setBillList(billnumberid);
			}
		});
		ChxBackSum
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(
							CompoundButton paramCompoundButton,
							boolean paramBoolean) {
						IsBackPType = true;
						setBillList(billnumberid);
					}
				});

		// Submit is wired only for a bill not yet submitted, or when the user holds
		// "RepeatSubmit". Otherwise the button has no listener at all.
		if (!isSub || limit.get("RepeatSubmit") != null) {
			findViewById(R.id.tijiao).setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					remotePrint();
				}
			});
		}

		// getBillOfPrintCount() is evaluated once, when listeners are wired, so this listener
		// keeps that count even if the bill is printed later. The other pickers read the count
		// again on every click.
		kaidan_date.setOnClickListener(new MyOnClickListener(SalesNew.this,
				kaidan_date, getBillOfPrintCount(), limit));
		eType.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				int PrintNum = getBillOfPrintCount();
				// Edit gate shared by every picker: a printed bill is blocked unless the limit map
				// holds "SubmitEndUpdate", and a submitted bill is blocked unless it holds the
				// modify key checked next.
				if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
					Functional.SHOWTOAST(SalesNew.this, "本单已打印：" + PrintNum
							+ "次,用户无打印后继续修改权限!");
				} else if (isSub && limit.get("SubmitBillModify ") == null) {
					Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
				} else {
					// TABLENAME is static and is set just before launching SalesSelect. Each
					// picker uses its own request code (114 here, 115 stock, 121 department, 113
					// unit, 116 second stock, 117 and 143 account).
					SalesNew.TABLENAME = "Employee";
					startActivityForResult(SalesSelect.class, 114);
				}
			}
		});
		kType.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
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
			public void onClick(View paramView) {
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
		// The unit picker is wired only when visible, and for sign bills only when the type
		// contains "Buy".
		if (Functional.isViewVISIBLE(btypename)
				&& (!(isSignBills) || bill.getBillType().contains("Buy"))) {
			btypename.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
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
				public void onClick(View paramView) {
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
		// Gift mode forces price and amount to 0 and discount to 1, and locks those fields.
		// Unchecking unlocks them but leaves the zeros; the earlier values are not restored.
		if (Functional.isViewVISIBLE(zengpin)) {
			zengpin.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton paramCompoundButton,
						boolean paramBoolean) {
					shuliang.requestFocus();
					// Unchecking selectPrice here can fire its own listener, which moves focus to
					// price_edit and copies the price into EdtDistPrice. The zeroing below runs
					// afterwards, so both fields still end up at "0".
					selectPrice.setChecked(false);
					selectPrice.setEnabled(!paramBoolean);
					price_edit.setEnabled(!paramBoolean);
					zhekou.setEnabled(!paramBoolean);
					jine.setEnabled(!paramBoolean);
					EdtDistPrice.setEnabled(!paramBoolean);
					EdtDistPrice.setText("0");
					price_edit.setText("0");
					zhekou.setText("1");
					jine.setText("0");
					price_spinner.setVisibility(View.GONE);
					price_edit.setVisibility(View.VISIBLE);
					if (paramBoolean) {
						comment2.setText("赠品");
					} else {
						comment2.setText("");
					}
				}
			});
		}

		if (Functional.isViewVISIBLE(shoukuan_view_button)) {
			shoukuan_zhanghu.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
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

		// For cash bills the account depends on the version. The first version fixes the account
		// text and writes a fixed ID and name into the header values; the second lets the user
		// pick one.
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

		// setJiageJine() is wired only when a price field or price spinner is shown.
		if (Functional.isViewVISIBLE_OR(price_edit, price_spinner)) {
			setJiageJine();
		}
		// Same condition as submit: saving a draft after submission needs "RepeatSubmit".
		if (!isSub || limit.get("RepeatSubmit") != null) {
			findViewById(R.id.savechaodan).setOnClickListener(
					new OnClickListener() {
						public void onClick(View paramView) {
							if (SaveChaodan(false)) {
								Functional.SHOWTOAST(SalesNew.this, "保存成功");
								billbefsign = Functional.openSignDB();
								// A missing "isshow" entry counts the same as "0", so the leave
								// prompt shows by default.
								isSignShow = billbefsign.get("isshow") == null
										|| billbefsign.get("isshow").equals(
												"0");
								if ((isSignBills)
										&& !bill.getBillType().contains("Buy")
										&& isSignShow) {// 离开提示
									SignLeaveDialog();
								} else {
									// The activity is restarted with the same bill type, so the
									// user gets an empty bill after a successful save.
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
								CompoundButton paramCompoundButton,
								boolean paramBoolean) {
							// In price-list mode the spinner replaces the text field, and the
							// amount is recomputed from quantity, selected price and discount via
							// Functional.CHENG.
							if (paramBoolean) {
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
								price_edit.requestFocus();
								price_edit.setVisibility(View.VISIBLE);
								price_spinner.setVisibility(View.GONE);
								price_edit.setText(price_edit.getText());
								EdtDistPrice.setText(price_edit.getText());
							}
						}
					});
		}
		// IsBackPType must be set before add_ptype() runs. These two buttons use false and the two
		// below use true.
		Btnaddptype.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				IsBackPType = false;
				add_ptype();
			}
		});
		findViewById(R.id.ImgButaddptype).setOnClickListener(
				new OnClickListener() {
					public void onClick(View paramView) {
						IsBackPType = false;
						add_ptype();
					}
				});
		Edtaddptype.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				IsBackPType = true;
				add_ptype();
			}
		});
		findViewById(R.id.btn_addptype).setOnClickListener(
				new OnClickListener() {
					public void onClick(View paramView) {
						IsBackPType = true;
						add_ptype();
					}
				});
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
		// Unlike the arrow button, tapping the label toggles the panel without the print/submit
		// edit gate.
		show_checkbox.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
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
		showbiaotou.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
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
					public void onClick(View paramView) {
						// getCurrentFocus() returns null when nothing has focus. The catch absorbs
						// that, and the visibility changes above have already been applied by
						// then.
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
					public void onClick(View paramView) {
						// With no lines in either list, the screen closes without going through
						// billfinish().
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

		serial_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// A stock must be chosen before serials can be added.
				if (Functional.isTVEmpty2(kType)) {
					Functional.SHOWTOAST(SalesNew.this, "请选择出库仓库");
				} else {
					// Only a completely empty field is rejected; whitespace is not trimmed.
					if (!serial_text.getText().toString().isEmpty()) {
						for (int i = 0; i < 2; i++) {
							if (ptypesdata != null) {
								for (int j = 0; j < ptypesdata.size(); j++) {
									// Rejects a serial already recorded on any line in the static
									// ptypesdata list. That list is shared by all instances and
									// may be null.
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
			public void onClick(View paramView) {
				startActivityForResult(CameraTestActivity.class, 47);
			}
		});
		serial_checkbox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The serial panel opens only when checked and isSerialAdd is false. Any
						// other change hides it, and for a sale bill with batch goods the box is
						// forced off, because serial and batch cannot be entered together.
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
				// Requires the header value at biaotous[7]. The error text reuses the label with
				// ASCII and full-width colons and spaces removed.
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
				// In sign mode the add-unit screen is started without a result. Otherwise it
				// shares request code 113 with the btypename picker.
				if (isSignBills) {
					startActivity(DanweiAdd.class);
				} else {
					startActivityForResult(DanweiAdd.class, 113);
				}
			}
		});
		// Each optional row is linked to its checkbox only when that row is visible.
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
		BtnDistribute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// BTypeID must already be non-null here; only the empty string counts as no
				// customer chosen.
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
				// 66 is KeyEvent.KEYCODE_ENTER. Returning false lets the key continue to default
				// handling.
				if (keyCode == 66 || keyCode == 13) {
					// price_edit is made focusable only when the fixed price list is not in use.
					if (!selectPrice.isChecked()) {
						price_edit.setFocusable(true);
					}

				}
				return false;
			}
		});
	}
}
