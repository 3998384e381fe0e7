/*
 * Shows a product's barcode, number, name, spec, model and origin as label and value rows read
 * from this screen's Intent extras, through the customer details screen's row builder. The picture
 * button passes on the same ptypeid extra to ShowPricture.
 */
package com.media.wlgjty.xinxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;

/**
 * 商品详情（商品查询点末级商品或扫码找到商品时打开）：条码、编号、名称、规格、型号、产地；
 * “商品图片”按 ptypeid 打开 ShowPricture。
 */
public class CommodityDetailsActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinxi_details);
		getSupportActionBar().setTitle("商品详情");
		CustomerDetailsActivity.showDetails(this, new String[][] { { "条码", "tiaoma" },
				{ "编号", "bianhao" }, { "名称", "mingcheng" }, { "规格", "guige" },
				{ "型号", "xinghao" }, { "产地", "chandi" } });
		View picture = findViewById(R.id.details_picture);
		// The customer details screen uses the same layout but never touches this button, so only
		// this screen shows it.
		picture.setVisibility(View.VISIBLE);
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CommodityDetailsActivity.this, ShowPricture.class)
						.putExtra("ptypeid", getIntent().getStringExtra("ptypeid")));
			}
		});
	}
}
