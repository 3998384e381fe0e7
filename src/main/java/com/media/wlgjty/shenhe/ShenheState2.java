/*
 * Screen for reverse approval. It adds the stored user typeid as OperatorId and the typed comment
 * to the extras from ShenheSale, then sends them to the GetAudit web call. On success it returns
 * result 10 so ShenheSale closes as well; the second button only closes.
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
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.List;

public class ShenheState2 extends LogicActivity {
	private EditText shenheState;
	private Bundle bundle3 = new Bundle();
	private String usertypeid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenhe_state1);
		ActionBar  actionBar =getSupportActionBar();
        actionBar.hide();
		shenheState=(EditText) findViewById(R.id.editText1);
		
		// 获取用户类型ID
		SharedPreferences status = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		usertypeid = status.getString("typeid", null);
		
		bundle3 = this.getIntent().getExtras();
		bundle3.putString("OperatorId", usertypeid);
		
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				bundle3.putString("AudExplain",shenheState.getText().toString());
				System.out.println("bundle反审核:" + String.valueOf(bundle3));
				// A null result or the text [FAI] means the call failed; the screen stays open
				// with an error toast.
				List l = WebServce.SELECT("GetAudit", bundle3);
				if(l==null||l.toString().equals("[FAI]")){
					Functional.SHOWTOAST(ShenheState2.this, "反审核失败，请重审！");
				}else{
					Functional.SHOWTOAST(ShenheState2.this, "反审核成功！");
					setResult(10);
					finish();
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}

}
