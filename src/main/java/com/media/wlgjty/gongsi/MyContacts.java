/*
 * Lists employees from the local database that have Sonnum=0 and a non-empty tel, showing each
 * name with its first phone number. Tapping a row opens a dialog of all that employee's numbers
 * and dials the one chosen. onStart reloads the list each time the screen becomes visible. The
 * adapter built in onCreate reads from that same list.
 */
package com.media.wlgjty.gongsi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnItemClickListener;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 通讯录界面
 */
public class MyContacts extends LogicActivity{
	
	private ArrayList<Map<String, String>> data=new ArrayList<Map<String,String>>();
	
	private MySimpleAdapter msa;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.gongsi_contacts);
        mTitle = "通讯录";
        restoreActionBar();		
        ListView listView = (ListView) findViewById(R.id.body);		
        msa = new MySimpleAdapter(
				this, data, 
				R.layout.gongsi_contacts_list, 
				new String[]{"fullname","firtel"}, 
				new int[]{R.id.name,R.id.phone});
		listView.setAdapter(msa);
		//点击联系人弹出拨号对话框
		listView.setOnItemClickListener(new MyOnItemClickListener(msa) {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				super.onItemClick(parent, view, position, id);
				
				// The row passed in is the one MyOnItemClickListener's adapter reports as current
				// after the base click handling.
				new CallPhone(MyContacts.this,adapter.getCurr()).show();
			}
		});
	}
    
	@Override
	protected void onStart() {
		super.onStart();
		// tel holds one or more numbers separated by commas.
		String sql="SELECT typeid_,FullName,tel FROM Employee where Sonnum=0 and tel!=''";
		Cursor cursor=SDatabase.getDatabase().rawQuery(sql, null);
		// Cleared before refilling so returning to the screen does not duplicate rows.
		data.clear();
		while(cursor.moveToNext()) {
			Map<String, String> m=new HashMap<String, String>();
			m.put("typeid", cursor.getString(0));
			m.put("fullname", cursor.getString(1));
			m.put("tel", cursor.getString(2));
			// Only the first number is displayed: "123,456" shows as "123".
			m.put("firtel", cursor.getString(2).split(",")[0]);
			data.add(m);
		}
		SDatabase.closeMainDB(cursor);
		msa.setSelected(-1);
	}
	
	class CallPhone extends AlertDialog.Builder{
		public CallPhone(Context context,Map<String, ?> item) {
			super(context);
			// Split the same way as in onStart, so each stored number becomes one dialog item.
			final String[] tels=((String) item.get("tel")).split(",");
			setTitle("确定拨打["+item.get("fullname")+"]的电话吗？");
			setItems(tels, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// on Android needs the CALL_PHONE permission.
					Intent phoneIntent = new Intent("android.intent.action.CALL", 
							Uri.parse("tel:" + tels[which])); 
					startActivity(phoneIntent);
				}
			});
			setNegativeButton("取消", null);
		}

	}
}
