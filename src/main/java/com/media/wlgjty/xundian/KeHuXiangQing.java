/*
 * Turns a map point, taken from the application's `poi` field, into a customer record. The form is
 * prefilled with the point's name and address and the chosen type. On submit, the phone number is
 * checked against the locally stored customers and for format. The form is then uploaded on a
 * worker thread through `WebServce.SELECT` with the "MyCustomerNetwork" bundle. The handler turns
 * the reply into toasts. On success, it stores the same record in Woolinte_MyCustomerNetwork on
 * another thread and closes the screen. `xinxilist` runs before any click, so the duplicate check
 * has data.
 */
package com.media.wlgjty.xundian;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.media.wlgjty.entity.KeHu;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class KeHuXiangQing extends Activity {

    private EditText cadd;
    private EditText cname;
    private TextView ctype;
    private EditText ctel;
    private EditText ccom;
    private EditText cperson;
    private Button cplus;
    private PoiInfo poi;
    private List<KeHu> list;
    private String loginid;
    private String loginname;
    private MyHandler handler;
    /**
     * `init` sets the fixed fields once, and each submit rewrites the form fields. The same bundle
     * is reused across clicks, so later values replace earlier ones.
     */
    private Bundle bd = new Bundle();
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guanxiwang);
        xinxilist();
        // The caller must set `poi` before this screen starts, because `init` reads `poi.name` and
        // `poi.location`.
        poi = ((MyApplication) getApplication()).poi;
        init();
    }

    private void init() {
        pd = new ProgressDialog(this);
        // 关联组件
        cname = (EditText) findViewById(R.id.cname);
        cadd = (EditText) findViewById(R.id.cadd);
        ctype = (TextView) findViewById(R.id.ctype);
        ccom = (EditText) findViewById(R.id.ccom);
        cperson = (EditText) findViewById(R.id.cperson);
        ctel = (EditText) findViewById(R.id.ctel);
        // 设置值
        cname.setText(poi.name);
        cadd.setText(poi.address);
        ctype.setText(((MyApplication) getApplication()).sertype);
        loginid = Functional.getUser(this).getELoginID();
        loginname = Functional.getUser(this).getELoginName();
        bd.putString("BillNumberID", "");
        bd.putString("LoginID", loginid);
        bd.putString("LoginName", loginname);
        bd.putString("CustomID", "");
        bd.putString("longitude", String.valueOf(poi.location.longitude));
        bd.putString("latitude", String.valueOf(poi.location.latitude));
        bd.putString("CodeWord", "WltWord");
        // Code 181 means the server replied "true", and 180 means "false". Code 14 shows the
        // cancel toast. Any other code, including the -3 this screen sends, gets no toast. The
        // progress dialog is dismissed for every message.
        handler = new MyHandler(this, false) {

            @Override
            public void handleMessage(Message msg) {
                Log.e("消息", "这里是调试");
                if (pd != null) pd.dismiss();
                super.handleMessage(msg);
                switch (msg.what) {
                    case 14:
                        Functional.SHOWTOAST(KeHuXiangQing.this, "取消提交！");
                        break;
                    case 180:
                        Functional.SHOWTOAST(KeHuXiangQing.this, "提交失败！");
                        break;
                    case 181:
                        Functional.SHOWTOAST(KeHuXiangQing.this, "提交成功！");
                        // The local insert runs off the main thread while the screen closes. It
                        // reads the EditText values at the moment it runs.
                        new Thread() {

                            @Override
                            public void run() {
                                inserthehu();
                            }
                        }.start();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The 提交 button (android:onClick): the checks and the upload run on each click.
     */
    public void myClickListener(View v) {
        // The listener is built and invoked at once with the clicked view, so each press runs the
        // checks and the upload a single time.
        new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bd.putString("tel", ctel.getText().toString());
                bd.putString("Comment", ccom.getText().toString());
                bd.putString("Person", cperson.getText().toString());
                bd.putString("TypeID",
                        ((MyApplication) getApplication()).poiid);
                bd.putString("CustomName", cname.getText().toString());
                bd.putString("address", cadd.getText().toString());
                System.out.println("bundle:" + bd);
                // An empty phone field stops here with a prompt. Otherwise the number is compared
                // with every row loaded by `xinxilist`, for all logins, and an exact match stops
                // the submit.
                if (ctel.getText().length() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTel()
                                .equals(ctel.getText().toString())) {
                            Toast.makeText(KeHuXiangQing.this, "手机号相同,请确认",
                                    1000).show();
                            return;
                        }
                    }
                    // The format check runs only after the duplicate check passes.
                    if(!Functional.isPhoneNumberValid(ctel.getText().toString())){
                        Toast.makeText(KeHuXiangQing.this, "手机号码有误", 1000).show();
                        return;
                    }
                    pd.setMessage("正在上传地址……");
                    pd.show();
                    // 网络操作
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            List<?> response = WebServce.SELECT(handler,
                                    "MyCustomerNetwork", bd);
                            // When the response is null, this thread sends no message.
                            if (response != null) {
                                // Only the first element is checked, as the text "true" or
                                // "false". Any other value sends -3, which falls to the default
                                // branch.
                                Object result = response.get(0);
                                if ("true".equals(result)) {
                                    handler.sendEmptyMessage(181);
                                } else if ("false".equals(result)) {
                                    handler.sendEmptyMessage(180);
                                } else{
                                    handler.sendEmptyMessage(-3);
                                }
                            }

                        }
                    };
                    thread.start();// 线程启动

                } else {
                    Toast.makeText(KeHuXiangQing.this, "请输入手机号码", 1000).show();
                }
            }
        }.onClick(v);
    }

    /**
     * This writes the same fields as the upload bundle. `Nub` is 0, `BillNumberID` and `CustomID`
     * are empty, and the coordinates are the point's values stored as text.
     */
    private void inserthehu() {
        SQLiteDatabase db = SDatabase.getDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Nub", 0);
        cv.put("BillNumberID", "");
        cv.put("LoginID", loginid);
        cv.put("LoginName", loginname);

        cv.put("CustomID", "");
        cv.put("CustomName", cname.getText().toString());
        cv.put("address", cadd.getText().toString());
        cv.put("longitude", String.valueOf(poi.location.longitude));
        cv.put("latitude", String.valueOf(poi.location.latitude));
        cv.put("tel", ctel.getText().toString());
        cv.put("Comment", ccom.getText().toString());
        cv.put("Person", cperson.getText().toString());
        cv.put("TypeID", ((MyApplication) getApplication()).poiid);

        db.insert("Woolinte_MyCustomerNetwork", null, cv);
        db.close();

    }

    /**
     * This loads every row, with no LoginID filter, into a new list that the phone-duplicate check
     * uses. Records inserted later are not added to it.
     */
    private void xinxilist() {
        SQLiteDatabase db = SDatabase.getDatabase();
        String sql = "select LoginName,CustomName,tel,address,Comment,Person,TypeID from Woolinte_MyCustomerNetwork";
        Cursor cursor = db.rawQuery(sql, null);
        System.out.println("---------------------" + cursor.getCount() + "  "
                + Functional.getUser(this).getELoginID());
        list = new ArrayList<KeHu>();
        while (cursor.moveToNext()) {
            KeHu k = new KeHu();
            k.setLoginName(cursor.getString(0));
            k.setCustomName(cursor.getString(1));
            k.setTel(cursor.getString(2));
            k.setAddress(cursor.getString(3));
            k.setComment(cursor.getString(4));
            k.setPerson(cursor.getString(5));
            k.setType(cursor.getString(6));
            list.add(k);
        }
        cursor.close();
        db.close();
    }
}
