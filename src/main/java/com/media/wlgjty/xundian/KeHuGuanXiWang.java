/*
 * Shows the logged-in user's customers from Woolinte_MyCustomerNetwork and lets the user search
 * them by name. Tapping a customer stores it in the application's `kehu` field and opens `KeHu_`.
 * The 周边 button fills `zbtlist` from Woolinte_IndustryType and shows the types in a dialog.
 * Picking one stores the type name and ID in the application. If a location fix and a network
 * connection exist, it then opens `PoiShow` with the current latitude and longitude. Both adapters
 * read the shared `list` and `zbtlist` directly, so those lists must be refilled before the
 * adapters are notified.
 */
package com.media.wlgjty.xundian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.media.wlgjty.entity.KeHu;
import com.media.wlgjty.entity.ZhouBianType;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.ViewHolder;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

public class KeHuGuanXiWang extends LogicActivity {

    private ListView kehulist;
    private MyAdapter adapter;
    private Button btn_finish, btn_ser, btn_poi;
    /**
     * Only `xinxilist` adds to this list, and it appends. Whoever reloads it must clear it first.
     */
    private List<KeHu> list = new ArrayList<KeHu>();
    private Button select;
    private EditText etv;
    private List<ZhouBianType> zbtlist = new ArrayList<ZhouBianType>();
    private Dialog dg_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functional.dealSlidingDraw(KeHuGuanXiWang.this, R.layout.kehu_list);
        mTitle = "我的客户网";
        // Location lookup starts at creation, so `GetAddress.currentAddress` may already hold a
        // fix when the user later picks a type.
        GetAddress.getAddress().start(
                KeHuGuanXiWang.this, null, null, null, true, true);
        init();
        // An empty search text loads every customer of the logged-in user.
        xinxilist("");

        kehulist = (ListView) findViewById(R.id.kehulist);
        adapter = new MyAdapter();
        kehulist.setAdapter(adapter);
        // This runs only after the first load. A search that finds nothing shows no toast.
        if (list.size() == 0) {
            Toast.makeText(KeHuGuanXiWang.this, "无数据", 1000).show();
        }
        kehulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((MyApplication) getApplication()).kehu = list.get(position);
                // The chosen customer is passed through the application field `kehu`, not as an
                // intent extra. Screens such as `History` read it from there.
                Intent intent = new Intent(KeHuGuanXiWang.this, KeHu_.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        // 关联
        btn_finish = (Button) findViewById(R.id.poiback);
        btn_ser = (Button) findViewById(R.id.select);
        btn_poi = (Button) findViewById(R.id.zoubian);
        select = (Button) findViewById(R.id.poiser);
        etv = (EditText) findViewById(R.id.etv);
        // 设置点击事件
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this clear, each search would append its results after the earlier ones.
                list.clear();
                /*
				 * 检索用户信息
				 */
                xinxilist(etv.getText().toString());
                adapter.notifyDataSetChanged();

            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_poi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click_ditu();

            }
        });
    }

    private void onlineselect() {
    }

    /**
     * Empty text selects every row for the user's LoginID. Otherwise CustomName is matched with
     * LIKE on the text wrapped in %. For example, "张" becomes "%张%" and matches any name
     * containing it. A % or _ typed by the user also acts as a wildcard. The rows are appended to
     * `list`.
     */
    private void xinxilist(String text) {
        SQLiteDatabase db = SDatabase.getDatabase();
        String sql="";
        String[] args;
        if (text.equals("")) {
            sql = "select LoginName,CustomName,tel,address,Comment,Person,TypeID,longitude,latitude from Woolinte_MyCustomerNetwork where LoginID =?";
            args = new String[]{String.valueOf(Functional.getUser(this).getELoginID())};
        }else {
            sql = "select LoginName,CustomName,tel,address,Comment,Person,TypeID,longitude,latitude from Woolinte_MyCustomerNetwork where LoginID =? and CustomName like ?";
            args = new String[]{String.valueOf(Functional.getUser(this).getELoginID()), "%" + text + "%"};
        }
        System.out.println("sql语句："+sql);
        Cursor cursor = db.rawQuery(sql, args);
        System.out.println("---------------------" + cursor.getCount() + "  "
                + Functional.getUser(this).getELoginID());
        while (cursor.moveToNext()) {
            KeHu k = new KeHu();
            k.setLoginName(cursor.getString(0));
            k.setCustomName(cursor.getString(1));
            k.setTel(cursor.getString(2));
            k.setAddress(cursor.getString(3));
            k.setComment(cursor.getString(4));
            k.setPerson(cursor.getString(5));
            k.setType(cursor.getString(6));
            k.setLongitude(cursor.getString(7));
            k.setLatitude((cursor.getString(8)));
            list.add(k);
        }
        cursor.close();
        db.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // This redraws from the list already in memory; the database is not queried again.
        adapter.notifyDataSetChanged();
    }

    /*
     * 周边
     */
    @SuppressWarnings("deprecation")
    private void click_ditu() {
        // The types are reloaded before the dialog's adapter is built, so rows and `zbtlist`
        // positions line up.
        selecttype();

        // This dialog consumes every key release and never passes it on to the default handling.
        dg_comment = new Dialog(KeHuGuanXiWang.this, R.style.CommentDialog2) {
            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return true;
            }

        };
        dg_comment.setContentView(R.layout.zoubianlist);
        ListView lv = (ListView) dg_comment.findViewById(R.id.zoubianlist);
        lv.setAdapter(new MyAdapter2());
        lv.setDivider(getContext().getResources().getDrawable(
                R.drawable.bc_title));
        lv.setDividerHeight(1);
        dg_comment.show();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ((MyApplication) getApplication()).poitype = ((TextView) view
                        .findViewById(R.id.tv_poitype))
                        .getText().toString();
                ((MyApplication) getApplication()).poiid = zbtlist
                        .get(position).getId();
                // The location is read when the user taps, not when the dialog opens. A null value
                // means no fix has arrived yet, and the dialog stays open after the toast.
                BDLocation bl = GetAddress.getAddress().currentAddress;
                if (bl != null) {
                    ConnectivityManager mng = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo net = mng.getActiveNetworkInfo();
                    // The app only moves on when there is both an active or connecting network and
                    // a location fix. Otherwise a toast is shown and the dialog stays open so the
                    // user can try again.
                    if (net != null && net.isConnectedOrConnecting()) {
                        Intent intent = new Intent(KeHuGuanXiWang.this,
                                PoiShow.class);
                        // The array holds latitude first and longitude second, under the key
                        // "strlalo".
                        double[] strlalo = {bl.getLatitude(),
                                bl.getLongitude()};
                        intent.putExtra("strlalo", strlalo);
                        startActivityForResult(intent, 1);
                        dg_comment.dismiss();
                    } else {
                        Toast.makeText(KeHuGuanXiWang.this, "请检查网络！", 1000).show();
                    }
                } else {
                    Toast.makeText(KeHuGuanXiWang.this, "请重试！", 1000).show();
                }
            }
        });
    }

    private void selecttype() {
        // Without this clear, reopening the dialog would list every type twice.
        zbtlist.clear();
        String sql = "select Nub,TypeName from Woolinte_IndustryType";
        SQLiteDatabase db = SDatabase.getDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ZhouBianType z = new ZhouBianType();
            z.setId(cursor.getString(0));
            z.setName(cursor.getString(1));
            zbtlist.add(z);
        }
        cursor.close();
        db.close();
    }

    /**
     * `getView` uses position i for row i, so the item-click code can take position i from
     * `zbtlist` and get the type whose name was shown.
     */
    class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {

            return zbtlist.size();
        }

        @Override
        public Object getItem(int position) {

            // This returns the position, not a `ZhouBianType`. Code that needs the type reads
            // `zbtlist` directly.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(KeHuGuanXiWang.this).inflate(
                        R.layout.zoubian_type, null);
            }

            TextView type = ViewHolder.get(convertView, R.id.tv_poitype);

            type.setText(zbtlist.get(position).getName());

            return convertView;

        }

    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {

            // This returns the position, not the customer. The click handler indexes `list`
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(KeHuGuanXiWang.this).inflate(
                        R.layout.kehu_list_adapter, null);
            }

            TextView num = ViewHolder.get(convertView, R.id.num);
            // The expression is evaluated left to right, so the integer addition happens first.
            // Position 0 shows "1", and position 9 shows "10".
            num.setText(position + 1 + "");

            TextView name = ViewHolder.get(convertView, R.id.kehumingcheng);
            name.setText(list.get(position).getCustomName());

            TextView tel = ViewHolder.get(convertView, R.id.tel);
            tel.setText(list.get(position).getTel());

            TextView dizhi = ViewHolder.get(convertView, R.id.dizhi);
            dizhi.setText(list.get(position).getAddress());

            return convertView;

        }

    }

}
