/*
 * Shows the communication history of one customer as a timeline. The customer comes from the
 * application-wide `kehu` field, and the rows are read from Woolinte_MyCustomerCommunicate,
 * filtered by the logged-in user's ID and the customer's phone and name. `selectgoutong` fills
 * `list2` first. `getData` and `getName` then turn it into two parallel lists, content and date,
 * which `TimelineAdapter` receives.
 */
package com.media.wlgjty.xundian;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import com.media.wlgjty.entity.KeHu;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.TimelineAdapter;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class History extends LogicActivity {
	
	private ListView goutonglistview;
	private KeHu kehu;
	/**
	 * Matching records in cursor order. Only `selectgoutong` fills this list, and both `getData`
	 * and `getName` read it by index.
	 */
	private List<KeHu> list2;
	private TimelineAdapter timelineAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_lishigoutong);
		mTitle="沟通记录";
		init();
	}

	private void init() {
		// This must run before `selectgoutong`, because the query binds this customer's tel and
		// name.
		kehu = ((MyApplication)getApplication()).kehu;
		/*
		 * 提取历史沟通行为信息
		 */
		selectgoutong();
		/*
		 * 定义时间轴
		 */
		goutonglistview=(ListView) findViewById(R.id.goutonglistview);
		/*
		 * 不显示分割线
		 */
		goutonglistview.setDividerHeight(0);
		// Both lists are built from `list2` in the same order, so entry i of each belongs to the
		// same record. Every map uses the single key "title" for content and for date alike.
		timelineAdapter = new TimelineAdapter(this, this.getData(), this.getName());
		goutonglistview.setAdapter(timelineAdapter);
	}
	
	/*
	 * 对时间轴进行赋值
	 */
	private List<Map<String, String>> getData() {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list2.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", list2.get(i).getContent());
			data.add(map);
		}

		return data;
	}

	private List<Map<String, String>> getName() {
		List<Map<String, String>> datename = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list2.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", list2.get(i).getDate());
			datename.add(map);
		}
		return datename;
	}

	/*
	 * 获取客户沟通历史信息
	 */
	private void selectgoutong() {
		SQLiteDatabase db = SDatabase.getDatabase();
		String sql = "select LoginID,CustomName,tel,Content,Date from Woolinte_MyCustomerCommunicate where LoginID =? and tel = ? and CustomName = ?";
		// Each argument goes through `String.valueOf`, so a null tel or name is bound as the
		// four-letter text "null" rather than as SQL NULL.
		Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(Functional.getUser(this).getELoginID()), String.valueOf(kehu.getTel()), String.valueOf(kehu.getCustomName())});
		System.out.println("---------------------"+cursor.getCount()+"  "+Functional.getUser(this).getELoginID());
		list2 = new ArrayList<KeHu>();
		while(cursor.moveToNext()){
			// This local variable shadows the field, so the `kehu` field keeps the customer that
			// was searched for.
			KeHu kehu=new KeHu();
			kehu.setLoginID(cursor.getString(0));
			kehu.setCustomName(cursor.getString(1));
			kehu.setTel(cursor.getString(2));
			kehu.setContent(cursor.getString(3));
			kehu.setDate(cursor.getString(4));
			list2.add(kehu);
		}
		cursor.close();
		db.close();
	}
	
}
