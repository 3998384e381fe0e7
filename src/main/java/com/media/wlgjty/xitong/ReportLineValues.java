/*
 * Shows a spinner of report names read from the app database and, when one is picked, loads that
 * report's rows. select_namedata fills two parallel lists of names and ids, so the spinner
 * position picks the matching id, which select_line uses to query reports_line and return its rows
 * as a map of parallel lists.
 */
package com.media.wlgjty.xitong;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportLineValues extends Activity{

	
	
	private Spinner reportname_spinner;
	private ViewGroup listview_reportvalues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.reportlinevalues);
		reportname_spinner = (Spinner) findViewById(R.id.reportname_spinner);
		// Final so the listener below can read it; its name and id lists share one order, index
		// for index.
		final Map<String,Object> nameData = select_namedata();
		ArrayAdapter< String> reportnames_dapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, (List<String>)nameData.get("name"));
		reportname_spinner.setAdapter(reportnames_dapter);
		reportname_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// arg2 is the selected position, valid as an index into the id list because both
				// lists were filled from the same rows.
				int lineid = ((List<Integer>)nameData.get("id")).get(arg2);
				 select_line(lineid);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
	
		
	
	}
	
	
	/*--------------查询报表名称及序号----------------*/

	private Map<String, Object> select_namedata() {
		List<String> ReportLineNameList = new ArrayList<String>();
		List<Integer> ReportLineIDList = new ArrayList<Integer>();
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = null;
		db = SDatabase.getAPPDataDB();
		String sql = "select ChineseName,id from reports_name";
		// Columns come back in select order, 0 the name and 1 the id; an empty table leaves the
		// spinner empty.
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ReportLineNameList.add(cursor.getString(0));
			ReportLineIDList.add(cursor.getInt(1));
		}
		cursor.close();
		db.close();
		map.put("name", ReportLineNameList);
		map.put("id", ReportLineIDList);
		return map;
	}
	
	/**
	 * Collects each reports_line row with the given id into three parallel lists keyed name,
	 * values and id; the cursor and database are closed before returning.
	 */
	private Map<String, Object> select_line(int id) {
		List<String> ReportLineNameList = new ArrayList<String>();
		List<Integer> ReportLineValuesList = new ArrayList<Integer>();
		List<Integer> ReportLineIDList = new ArrayList<Integer>();
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = null;
		db = SDatabase.getAPPDataDB();
		String sql = "select Cname, line_values,id from reports_line where id="+id;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			ReportLineNameList.add(cursor.getString(0));
			ReportLineValuesList.add(cursor.getInt(1));
			ReportLineIDList.add(cursor.getInt(2));
		}
		cursor.close();
		db.close();
		map.put("name", ReportLineNameList);
		map.put("values", ReportLineValuesList);
		map.put("id", ReportLineIDList);
		return map;
	}
	
}
