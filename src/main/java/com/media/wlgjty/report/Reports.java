package com.media.wlgjty.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.main.UserConfig;

import java.util.Map;

/**
 * 数据报表：extra "code" 0 商品销售、1 客户销售、2 职员销售、3 库存状况。
 * 汇总列表按类别逐级下钻，末级进入明细；SalesNew 传入 BTypeID_、PTypeID_ 时直接查该客户该商品的
 * 销售明细（历史价格）。筛选、分页、合计都在 ATypeReports 里，这里只定各报表的方法、主键和列。
 */
public class Reports extends ATypeReports {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (code == 3) {
			// 仓库分布的一行：打开该商品在这个仓库的库存明细
			last_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Object item = parent.getItemAtPosition(position);
					if (!(item instanceof Map)) {
						return;
					}
					Map<?, ?> row = (Map<?, ?>) item;
					Bundle extras = new Bundle();
					extras.putString("code", "PTypeStock");
					extras.putString("PTypeID_", b.getString("PTypeID_"));
					extras.putString("KTypeID_", (String) row.get("KTypeID_"));
					extras.putString("KTypeName", (String) row.get("FullName"));
					startActivity(new Intent(Reports.this, StockMXReports.class).putExtras(extras));
				}
			});
		}
	}

	@Override
	protected void setReportUI() {
		String name;
		switch (code) {
		case 0:
			mTitle = "商品销售";
			name = "商品名称";
			first_report_name = "GetPTypeSaleReport";
			main_key = "PTypeID_";
			// 商品销售也可看本机单据（NativeReports）
			isNativeReport();
			break;
		case 1:
			mTitle = "客户销售";
			name = "单位名称";
			first_report_name = "GetBTypeSaleReport";
			main_key = "BTypeID_";
			break;
		case 2:
			mTitle = "职员销售";
			name = "职员名称";
			first_report_name = "GetETypeSaleReport";
			main_key = "ETypeID_";
			break;
		case 3:
			mTitle = "库存状况";
			name = "商品名称";
			first_report_name = "GetStockReport";
			main_key = "PTypeID_";
			break;
		default:
			return;
		}
		first_title.setText(mTitle);
		((TextView) first_head.getChildAt(11)).setText(name);
		// 汇总列：行号、数量、单位、单价、名称、金额（客户、职员没有单位和单价）
		int[] hide = code == 1 || code == 2 ? new int[] { 1, 3, 4, 5, 6, 7, 8, 9, 10, 13, 14, 15 }
				: new int[] { 1, 3, 4, 5, 8, 9, 10, 13, 14, 15 };
		for (int i : hide) {
			first_gone.add(i);
		}
		// 规格、型号按用户配置显示
		for (int i = 0; i < 2; i++) {
			if (code == 1 || code == 2 || "false".equals(Functional.getUserConfig(this).get(
					UserConfig.LIST_KEY[i], "false"))) {
				first_gone.add(16 + i);
			}
		}
		if (code == 3) {
			// 明细是该商品的仓库分布
			last_report_name = "GetStockAreaReport";
			last_title.setText("仓库分布");
			((TextView) last_head.getChildAt(8)).setText("仓库名称");
			hide = new int[] { 1, 2, 3, 4, 6, 7, 9, 10, 11, 12, 13, 14 };
		} else {
			last_report_name = "GetSaleDetailReport";
			last_title.setText(mTitle + "明细");
			((TextView) last_head.getChildAt(8)).setText("商品名称");
			hide = new int[] { 10, 11, 12, 13 };
			// 本地库存只在库存报表里
			StockNativeReport.setVisibility(View.GONE);
		}
		for (int i : hide) {
			last_gone.add(i);
		}
	}
}
