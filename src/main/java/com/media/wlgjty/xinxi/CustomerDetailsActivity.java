/*
 * Builds the customer details screen on the shared details layout. Each label and extra-key pair
 * becomes one text row whose value comes from the Intent extra of that key, and the back button
 * finishes the screen. The static row builder is also called by the product details screen with
 * its own pairs.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;

/**
 * 单位详情（单位查询点末级单位时打开）：Danwei 放进 Intent 的编号、名称、地址、电话……应收、应付、合计。
 */
public class CustomerDetailsActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxi_details);
		getSupportActionBar().setTitle("单位详情");
		showDetails(this, new String[][] { { "编号", "bianhao" }, { "名称", "mingcheng" },
				{ "地址", "dizhi" }, { "电话", "dianhua" }, { "传真", "chuanzhen" },
				{ "联系人", "lianxiren" }, { "手机", "shouji" }, { "邮箱", "youxiang" },
				{ "备注", "beizhu" }, { "开户行", "kaihuhang" }, { "账号", "zhanghao" },
				{ "税号", "shuihao" }, { "应收", "yingshou" }, { "应付", "yingfu" },
				{ "合计", "hefu" } });
	}

	/** 详情页的一行一项：“名称：值”（值取 Intent 的 extra），返回键关闭 */
	static void showDetails(final Activity a, String[][] rows) {
		ViewGroup body = (ViewGroup) a.findViewById(R.id.details_body);
		// Rows are appended in array order, so the caller's array order is the order on screen.
		for (String[] row : rows) {
			String value = a.getIntent().getStringExtra(row[1]);
			TextView tv = new TextView(a);
			tv.setPadding(16, 12, 16, 12);
			tv.setTextSize(16);
			// A missing extra leaves the value empty rather than printing "null"; for example,
			// with no dianhua extra the row reads 电话： and nothing more.
			tv.setText(row[0] + "：" + (value == null ? "" : value));
			body.addView(tv);
		}
		// Wired once per call, so each screen that uses the builder gets a back button that closes
		// that screen itself.
		a.findViewById(R.id.details_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				a.finish();
			}
		});
	}
}
