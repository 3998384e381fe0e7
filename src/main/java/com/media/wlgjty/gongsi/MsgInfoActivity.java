/*
 * Shows one push message's ID, title, content and arrival time, read from the launching Intent's
 * extras, and closes when the arrow is tapped; onResume and onPause report the screen's visibility
 * to XGPushManager.
 */
package com.media.wlgjty.gongsi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGPushManager;

/**
 *信鸽推送消息明细展示页面 
 */
public class MsgInfoActivity extends MyActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msginfo);
		getSupportActionBar().hide();
		findViewById(R.id.rl_title).setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
		//获得向activity释放的bundle
		Bundle xgnotification = getIntent().getExtras();
		
		//消息号
		TextView title_id = (TextView) findViewById(R.id.title_id);
		// Bundle.getLong returns 0 when "msg_id" is absent, so the label then reads "ID:0".
		title_id.setText("ID:"+xgnotification.getLong("msg_id"));
		//消息标题
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(xgnotification.getString("title"));
		//消息内容
		TextView contentView = (TextView) findViewById(R.id.content);
		contentView.setText(xgnotification.getString("content"));
		//到达时间
		TextView updateTimeView = (TextView) findViewById(R.id.update_time);
		updateTimeView.setText("到达时间："+xgnotification.getString("update_time"));
		
		findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the onActivityStoped call in onPause so the push library sees each visible
	    // period.
	    XGPushManager.onActivityStarted(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    XGPushManager.onActivityStoped(this);
	}
}
