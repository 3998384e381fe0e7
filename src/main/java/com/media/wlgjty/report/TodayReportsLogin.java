/*
 * Collects a date range and one filter choice, then opens TodayReports with them. onCreate loads
 * the layout, init finds the two date fields and three checkboxes, and setEvent wires them.
 * setEvent defaults both dates to today, keeps the checkboxes mutually exclusive and makes the
 * find button pass a state code and the dates under the keys TodayReports reads.
 */
package com.media.wlgjty.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wulianguanjia.R;

import java.util.Date;

public class TodayReportsLogin extends LogicActivity {

	private EditText beginDate_edit, endDate_edit;
	private CheckBox yesSub, noSub, OnlineCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取未捕获的异常
        SendUncaughtException.getInstance().init(this);
        Thread.setDefaultUncaughtExceptionHandler(SendUncaughtException
                .getInstance());
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		setContentView(R.layout.reports_lotoday);
		mTitle = "日报表";
		init();
		setEvent();

	}

	private void init() {

		beginDate_edit = (EditText) findViewById(R.id.date_op);
		endDate_edit = (EditText) findViewById(R.id.date_end);

		yesSub = (CheckBox) findViewById(R.id.show_0);
		noSub = (CheckBox) findViewById(R.id.show_1);
		OnlineCheck = (CheckBox) findViewById(R.id.online_Check);

	}

	private void setEvent() {
		// Both fields get the same formatted date, so the default range covers only today.
		String date = Functional.sdf5.format(new Date());

		beginDate_edit.setText(date);
		// Tapping a date field hands that field to MyOnClickListener.
		beginDate_edit.setOnClickListener(new MyOnClickListener(TodayReportsLogin.this, beginDate_edit));

		endDate_edit.setText(date);
		endDate_edit.setOnClickListener(new MyOnClickListener(TodayReportsLogin.this, endDate_edit));

		// Checking any box clears the other two, but unchecking does nothing. All three can
		// therefore be clear, which the find button maps to state "2".
		yesSub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && noSub.isChecked()) {
					noSub.setChecked(false);
				}
				if (isChecked && OnlineCheck.isChecked()) {
					OnlineCheck.setChecked(false);
				}
			}
		});

		noSub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && yesSub.isChecked()) {
					yesSub.setChecked(false);
				}
				if (isChecked && OnlineCheck.isChecked()) {
					OnlineCheck.setChecked(false);
				}
			}
		});

		OnlineCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (yesSub.isChecked())
						yesSub.setChecked(false);
					if (noSub.isChecked())
						noSub.setChecked(false);
				}
			}
		});

		findViewById(R.id.find_report).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The checks run in this order, so the codes are "0" for yesSub, "1" for noSub,
				// "3" for OnlineCheck and "2" when none is checked.
				String state;
				if (yesSub.isChecked()) {
					state = "0";
				} else if (noSub.isChecked()) {
					state = "1";
				} else if(OnlineCheck.isChecked()){
					state = "3";
				} else {
					state = "2";
				}

				Bundle bundle = new Bundle();
				bundle.putString("startdate", beginDate_edit.getText()
						.toString());
				bundle.putString("enddate", endDate_edit.getText().toString());
				bundle.putString("state", state);
				startActivity(new Intent(TodayReportsLogin.this,
						TodayReports.class).putExtras(bundle));
			}
		});

	}
}
