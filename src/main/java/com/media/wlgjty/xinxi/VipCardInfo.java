/*
 * Looks up member card records by card number, holder or phone and shows the card type, deleted
 * flag, points, total and comment. Each query button checks only its own field, then GetVipCard
 * sends all three field texts on a background thread and posts a result code to handler.
 * handleMessage dismisses the progress dialog and then clears the form, shows one record, opens a
 * choice dialog when there are several, or reports a connection failure. vip_map holds the record
 * being shown, and vipcardList with vipcardsts passes multiple results from the worker thread to
 * showVipDialog.
 */
package com.media.wlgjty.xinxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipCardInfo extends LogicActivity {
	private EditText VipCardIDV, VipCardNameV, VipCardTelV;
	private Button VipCardId_SelB, VipCardPer_SelB, VipCardTel_SelB,
			VipCardId_DelB, VipCardPer_DelB, VipCardTel_DelB;
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * Labels built by the worker thread at the same indexes as vipcardList, so the dialog's chosen
	 * index picks the matching map.
	 */
	private String[] vipcardsts;
	private List<Map<String, String>> vipcardList;
	private TextView VipCardTypeV, vipcardDeletedV, vipcard_JFV, vipcard_TotalV,
			vipcard_CommentV;
	private Map<String, String> vip_map;
	private String vipcardid, vipcardname, vipcardtel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(VipCardInfo.this, R.layout.vip_card_info);
		init();
		setUI();
	}

	private void init() {
		mTitle = "会员卡积分查询";
		VipCardIDV = (EditText) findViewById(R.id.vipcard_id);
		VipCardNameV = (EditText) findViewById(R.id.vipcard_per);
		VipCardTelV = (EditText) findViewById(R.id.vipcard_tel);
		VipCardTypeV = (TextView) findViewById(R.id.vipcard_type);
		vipcardDeletedV = (TextView) findViewById(R.id.vipcard_deleted);
		vipcard_JFV = (TextView) findViewById(R.id.vipcard_jf);
		vipcard_TotalV = (TextView) findViewById(R.id.vipcard_total);
		vipcard_CommentV = (TextView) findViewById(R.id.vipcard_comment);
		VipCardId_SelB = (Button) findViewById(R.id.vipcard_id_sel);
		VipCardId_DelB = (Button) findViewById(R.id.vipcard_id_del);
		VipCardPer_SelB = (Button) findViewById(R.id.vipcard_per_sel);
		VipCardPer_DelB = (Button) findViewById(R.id.vipcard_per_del);
		VipCardTel_SelB = (Button) findViewById(R.id.vipcard_tel_sel);
		VipCardTel_DelB = (Button) findViewById(R.id.vipcard_tel_del);
		vip_map = new HashMap<String, String>();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// Created on the UI thread in onCreate, so handleMessage runs there; worker results reach
		// the views only through this handler.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every code, including unknown ones, so the dialog shown in GetVipCard
				// is always closed.
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {
				case 180:// 无此会员卡号
					// An empty result also wipes the search fields, not just the result views.
					cleanVipCard();
					Functional.SHOWTOAST(VipCardInfo.this, "无此会员卡");
					break;
				case 32:// 有多条记录
					showVipDialog();
					break;
				case 181:// 有一条记录
					showView();
					break;
				case -3:// 网络断开
					Functional.SHOWTOAST(VipCardInfo.this, "网络连接失败，请重试！");
					break;
				default:
					break;
				}

			}

		};

	}

	private void setUI() {
		// 卡号查询事件
		VipCardId_SelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// GetVipCard sends all three fields, so text left in the name or phone field is
				// also part of this query.
				if (VipCardIDV.getText().toString().isEmpty()) {
					Functional.SHOWTOAST(VipCardInfo.this, "请输入卡号");
				} else {
					GetVipCard();
				}

			}
		});
		// Unlike the name and phone clear buttons, this one clears the whole form including
		// results.
		VipCardId_DelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cleanVipCard();
			}
		});
		// 持卡人查询事件
		VipCardPer_SelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (VipCardNameV.getText().toString().isEmpty()) {
					Functional.SHOWTOAST(VipCardInfo.this, "请输入持卡人");
				} else {
					GetVipCard();
				}
			}
		});
		VipCardPer_DelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VipCardNameV.setText("");
			}
		});
		// 电话查询事件
		VipCardTel_SelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (VipCardTelV.getText().toString().isEmpty()) {
					Functional.SHOWTOAST(VipCardInfo.this, "请输入电话");
				} else {
					GetVipCard();
				}
			}
		});
		VipCardTel_DelB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VipCardTelV.setText("");
			}
		});
	}

	/**
	 * 清空视图
	 */
	private void cleanVipCard() {
		VipCardIDV.setText("");
		VipCardTelV.setText("");
		VipCardNameV.setText("");
		VipCardTypeV.setText("");
		vipcardDeletedV.setText("");
		vipcard_JFV.setText("");
		vipcard_TotalV.setText("");
		vipcard_CommentV.setText("");
	}

	private void showView() {
		VipCardIDV.setText(vip_map.get("VipCardCode"));
		VipCardNameV.setText(vip_map.get("BName"));
		VipCardTypeV.setText(vip_map.get("TypeName"));
		vipcardDeletedV.setText(vip_map.get("Deleted"));
		vipcard_JFV.setText(vip_map.get("LjJf"));
		vipcard_TotalV.setText(vip_map.get("LjTotal"));
		vipcard_CommentV.setText(vip_map.get("Comment"));
	}

	/**
	 * 得到维普卡详情
	 */
	private void GetVipCard() {
		vipcardid = VipCardIDV.getText().toString();
		vipcardname = VipCardNameV.getText().toString();
		vipcardtel = VipCardTelV.getText().toString();
		// The request carries all three inputs plus a fixed CodeWord value.
		final Bundle vipIdBun = new Bundle();
		vipIdBun.putString("VipCardCode", vipcardid);
		vipIdBun.putString("VipCardName", vipcardname);
		vipIdBun.putString("VipCardPhone", vipcardtel);
		vipIdBun.putString("CodeWord", "WltWord");
		// Shown before the thread starts; handleMessage dismisses it.
		pd.show();
		new Thread() {
			@Override
			public void run() {
				vipcardList = BillSelect.GetVipCard(vipIdBun);
				Message msg = new Message();
				// null maps to -3, zero rows to 180, one row to 181, and more to 32. For example,
				// three rows give a three-entry vipcardsts, each "卡号：" + code + two spaces +
				// holder name.
				if (vipcardList != null) {
					if (vipcardList.size() == 0) {
						msg.what = 180;
					} else if (vipcardList.size() == 1) {
						// Set before sendMessage, so showView reads this record when code 181 is
						// handled.
						vip_map = vipcardList.get(0);
						msg.what = 181;
					} else {
						vipcardsts = new String[vipcardList.size()];
						for (int i = 0; i < vipcardList.size(); i++) {
							Map<String, String> cardMap = vipcardList.get(i);
							String VipCardCode = cardMap.get("VipCardCode");
							String BName = cardMap.get("BName");
							vipcardsts[i] = "卡号：" + VipCardCode + "  " + BName;
						}
						msg.what = 32;
					}
				} else {
					msg.what = -3;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示会员卡选择列表
	 */
	private void showVipDialog() {
		// Index 0 is only preselected; nothing is displayed until a row is tapped. Closing the
		// dialog without a choice leaves the form unchanged.
		new AlertDialog.Builder(VipCardInfo.this)
				.setSingleChoiceItems(vipcardsts, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// which indexes vipcardList because the labels were built in the
								// same order.
								vip_map = vipcardList.get(which);
								showView();
							}
						}).create().show();
	}
}
