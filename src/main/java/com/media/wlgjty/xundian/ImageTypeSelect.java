/*
 * Lets the user pick a photo type from woolinte_imagetype. The chosen row's columns go back to the
 * caller as string extras with `RESULT_OK`. An action on the launching intent overwrites the
 * static `SalesNew.TABLENAME`, and `init` copies it into `table`, so the action must be applied
 * before `init` runs. When only one type exists, the screen returns it at once, unless the table
 * is "SType".
 */
package com.media.wlgjty.xundian;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageTypeSelect extends LogicActivity{

    private  ListView listView;
    private String action;
    /**
     * Column indexes handed to `MySimpleAdapter`. Index 3 is added for every table except "btype".
     */
    private ArrayList<Integer> gone = new ArrayList<Integer>();
    private String sql;
    private String table;
    private List<Map<String, String>> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functional.dealSlidingDraw(this, R.layout.xundian_selecttype);
        action = getIntent().getAction();
        if(action!=null){
            SalesNew.TABLENAME = action;
        }
        init();
        setEvent();
        sql = "select typeusercode,typename,typelid from woolinte_imagetype";
        list = XundianBillSelect.FINDLISTBYSQL(sql);
        /** 添加一个判断 如果list.size()==1 返回到上一个activity */
        if (list.size() == 1) {
            // This comparison is case-sensitive, while the "btype" check in `init` ignores case.
            // With one row and table "SType", the list is still shown for a manual pick.
            if (!"SType".equals(table)) {
                setBundle(list.get(0),0);
            }
        }
        // This still runs after an automatic `setBundle`, because `finish()` does not end
        // `onCreate`.
        setListView(list);
    }

    private void init() {
        listView = (ListView) findViewById(R.id.listView5);
        table = SalesNew.TABLENAME;
        // `equalsIgnoreCase` means "BType" or "BTYPE" also leave `gone` empty.
        if (!"btype".equalsIgnoreCase(table)) {
            gone.add(3);
        }
    }

    private void setEvent() {
        ((TextView)findViewById(R.id.textView18)).setText("【照片类型】");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                setBundle(list.get(position), position);
            }
        });
        findViewById(R.id.button29).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setBundle(Map<String,String> m,int position){
        Bundle bundle = new Bundle();
        // Every key of the row map is copied as a string extra. The result intent is the launching
        // intent with these extras added.
        for(String s : m.keySet())  bundle.putString(s,m.get(s));
        setResult(Activity.RESULT_OK,getIntent().putExtras(bundle));
        finish();
    }

    public void setListView(List<Map<String, String>> list) {
        MySimpleAdapter listItemAdapter = new MySimpleAdapter(this, list,// 数据源
                R.layout.list_items,// ListItem的XML实现
                new String[]{"hang", "usercode", "fullname", "area"},// 动态数组项目和与之相对应的ID
                new int[]{ R.id.hang,R.id.usercode, R.id.fullname,R.id.area},gone);
        listView.setAdapter(listItemAdapter);
    }
}
