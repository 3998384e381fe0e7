/*
 * Shows push messages in a three-page pager of notice, bill and approval fragments, with a row of
 * equal-width text tabs above it. The tab highlight is tracked through lastIndex, which the
 * page-scroll listener and the tab click handler both use: the current tab turns white and the one
 * before turns black. The clear button deletes all stored messages through NotificationService and
 * restarts the activity so the pages rebuild empty. When the application holds no login name, the
 * screen also launches MainActivity.
 */
package com.media.wlgjty.gongsi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 信鸽推送消息总界面，使用三页滑动展示推送消息
 */
public class NotificationActivity extends LogicActivity {
	ViewPager vp;
	List<Fragment> fragments = new ArrayList<Fragment>();
	List<String> titles = new ArrayList<String>();
	LinearLayout title;
	/**
	 * Starts at 0 to match tab 0, which is pre-coloured white when the tabs are built.
	 */
	int lastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notificationfragment_main);
		getSupportActionBar().hide();
		// 消息清空
		findViewById(R.id.btnqk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(NotificationActivity.this)
				.setTitle("提示")
				.setMessage("确定清除所有消息?")
				.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 全删除键
						NotificationService.getInstance(NotificationActivity.this).deleteAll();
						// The screen is finished and then started again so every page reloads from
						// the now empty store.
						finish();
						startActivity(new Intent(NotificationActivity.this,NotificationActivity.class));
						Functional.SHOWTOAST(NotificationActivity.this, "消息已全部清除完毕");
					}
				}).setNegativeButton("取消", null).create().show();
			}
			
		});
		// 返回界面
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//判断登陆状态，未登录则跳转到主界面
		if (((MyApplication)getApplication()).name== null) {
			finish();
			Intent intent=new Intent(this,MainActivity.class);
			startActivity(intent);
		}

		// Fragment order must match titles order, because tab i moves the pager to page i.
		fragments.add(new NotificationFragmentLeft());
		fragments.add(new BillsNotification());
		fragments.add(new NotificationFragmentRight());
		titles.add("通知消息");
		titles.add("单据消息");
		titles.add("审批消息");

		title = (LinearLayout) findViewById(R.id.title);
		vp = (ViewPager) findViewById(R.id.viewpager);

		// 顶部标题栏，每页一个等宽的标题
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(titles.get(i));
			if (i == 0) {
				tv.setTextColor(Color.WHITE);
			}
			// Each tab takes an equal share of the screen width at a fixed 80 px height; on a 1080
			// px wide display each of the three tabs is 360 px.
			tv.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager()
					.getDefaultDisplay().getWidth()/ titles.size(), 80));
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			tv.setOnClickListener(new MyClick(i));
			title.addView(tv, i);
		}
		vp.setAdapter(new MyAdapter(getSupportFragmentManager()));
		
		//在三页面间滑动置顶上的textview颜色跟着变化
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
			}
			// During a drag, position is the leftmost visible page, so the highlight moves only
			// once the next page is fully in view.
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				((TextView) title.getChildAt(position))
						.setTextColor(Color.WHITE);
				// Only the previous tab is reset, so at most one tab stays white.
				if (position != lastIndex) {
					((TextView) title.getChildAt(lastIndex))
							.setTextColor(Color.BLACK);
				}
				lastIndex = position;
			}
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	class MyAdapter extends FragmentPagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Always returns the same instances held in fragments rather than building new ones.
			return fragments.get(position);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	class MyClick implements View.OnClickListener {
		int index = 0;
		public MyClick(int index) {
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// The click updates the colours at once instead of waiting for the scroll callbacks,
			// and both paths record the new index in lastIndex.
			vp.setCurrentItem(index);
			
			((TextView) title.getChildAt(index)).setTextColor(Color.WHITE);
			if (index != lastIndex) {
				((TextView) title.getChildAt(lastIndex)).setTextColor(Color.BLACK);
			}
			lastIndex = index;
		}
	}


}
