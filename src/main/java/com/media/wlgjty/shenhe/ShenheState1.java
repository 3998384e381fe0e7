/*
 * Screen where the user types a comment and approves or rejects a bill by sending the extras from
 * ShenheSale to the GetReview web call. It adds the stored user typeid as OperatorId and fills
 * BillIndexType for versions other than Newest_CAIMAO. On success it returns result 10, so
 * ShenheSale closes too.
 */
package com.media.wlgjty.shenhe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.List;

public class ShenheState1 extends LogicActivity {
	private EditText shenheState;
	private Bundle bundle3 = new Bundle();
	private String usertypeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenhe_state);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		shenheState = (EditText) findViewById(R.id.editText1);

		// 获取用户类型ID
		SharedPreferences status = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		usertypeid = status.getString("typeid", null);

		bundle3 = this.getIntent().getExtras();
		// OperatorId is replaced by the typeid saved in the user preferences, and is null if none
		// was saved.
		bundle3.putString("OperatorId", usertypeid);
		if (!Functional.equalses(Functional.getVer(), VersionsParameters.Newest_CAIMAO)) {
			// A BillTypeName of 销售订单 or 进货订单 gives index type 0; any other name gives 2.
			if (bundle3.get("BillTypeName").equals("销售订单") || bundle3.get("BillTypeName").equals("进货订单")) {
				bundle3.putString("BillIndexType", "0");
			} else {
				bundle3.putString("BillIndexType", "2");
			}
		}

		// strReturnBillCode is "?" only for 进货订单 and empty otherwise.
		bundle3.putString("strReturnBillCode", bundle3.get("BillTypeName").equals("进货订单") ? "?" : "");

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bundle3.putString("AudExplain", shenheState.getText().toString());
				// AudStat 1 sends approval; the second button makes the same call with 0.
				bundle3.putString("AudStat", "1");
				System.out.println("bundle33:" + String.valueOf(bundle3));
				List l = WebServce.SELECT("GetReview", bundle3);
				// A null list or one whose text is [FAI] counts as failure, and the screen stays
				// open for another try.
				if (l == null || l.toString().equals("[FAI]")) {
					Functional.SHOWTOAST(ShenheState1.this, "审核失败，请重审！");
				} else {
					Functional.SHOWTOAST(ShenheState1.this, "审核成功！");
					setResult(10);
					finish();
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				bundle3.putString("AudExplain", shenheState.getText().toString());
				bundle3.putString("AudStat", "0");
				List l = WebServce.SELECT("GetReview", bundle3);
				if (l == null || l.toString().equals("[FAI]")) {
					Functional.SHOWTOAST(ShenheState1.this, "审核失败，请重审！");
				} else {
					Functional.SHOWTOAST(ShenheState1.this, "审核成功！");
					setResult(10);
					finish();
				}

			}
		});
	}

}
