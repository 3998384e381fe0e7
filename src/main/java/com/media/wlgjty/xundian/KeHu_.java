/*
 * Shows the customer stored in the application object and lets the user call the customer, open
 * the customer's position on a map or open the history screen. It also uploads a typed
 * communication note. init fills a request Bundle once with login and customer fields. sendup adds
 * the note and calls the "MyCustomerCommunicate" web service on a worker thread, which reports
 * back to the handler by message code. On the success code the handler saves the same note to a
 * local table on another thread and closes the screen.
 */
package com.media.wlgjty.xundian;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.media.wlgjty.entity.KeHu;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.Date;
import java.util.List;

/**
 * 客户
 */
public class KeHu_ extends LogicActivity {
    /**
     * Receives the upload result codes; it is built in init, so init must run before any upload.
     */
    private MyHandler handler;
    private String loginid;
    /**
     * Request parameters shared by every upload, built once in init; sendup overwrites only the
     * Content key, so a second send replaces the earlier note.
     */
    private Bundle sendbundle;
    /**
     * Customer shared through MyApplication and read once in init, so it must already be set
     * before this screen opens.
     */
    private KeHu kehu;

    private EditText beizhu;

    private TextView customername;
    private TextView customertel;
    private TextView customeradd;

    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginid is read here before init because init copies it into sendbundle.
        Functional.dealSlidingDraw(this, R.layout.kuhuzanshi);
        mTitle = "我的客户";
        loginid = Functional.getUser(this).getELoginID();
        init();

    }

    private void init() {
        sendbundle = new Bundle();
        pd = new ProgressDialog(this);
        kehu = ((MyApplication) getApplication()).kehu;
        sendbundle.putString("LoginID", loginid);
        sendbundle.putString("CustomName", kehu.getCustomName());
        sendbundle.putString("tel", kehu.getTel());
        sendbundle.putString("CodeWord", "WltWord");
        beizhu = (EditText) findViewById(R.id.goutongjiyao);
        customername = (TextView) findViewById(R.id.customername);
        customeradd = (TextView) findViewById(R.id.customeradd);
        customertel = (TextView) findViewById(R.id.customertel);
        customername.setText(kehu.getCustomName());
        customeradd.setText(kehu.getAddress());
        customertel.setText(kehu.getTel());

        MyClick myclick = new MyClick();

        customeradd.setOnClickListener(myclick);
        customertel.setOnClickListener(myclick);

        findViewById(R.id.history).setOnClickListener(myclick);
        findViewById(R.id.poi_finish).setOnClickListener(myclick);
        findViewById(R.id.poi_sendup).setOnClickListener(myclick);

        handler = new MyHandler(this, false) {
            @Override
            public void handleMessage(Message msg) {
                Log.e("消息", "这里是调试");
                // Every message closes the progress dialog first, so a failure or cancel code also
                // ends the state shown by sendup.
                if (pd != null) pd.dismiss();
                super.handleMessage(msg);
                switch (msg.what) {
                    case 13:
                        break;

                    case 14:
                        Functional.SHOWTOAST(KeHu_.this, "取消提交！");
                        break;
                    case 180:
                        Functional.SHOWTOAST(KeHu_.this, "提交失败！");
                        break;
                    // On success the note is stored locally on a background thread and the screen
                    // closes at once; the insert thread still reads beizhu after finish.
                    case 181:
                        Functional.SHOWTOAST(KeHu_.this, "提交成功！");
                        new Thread() {
                            @Override
                            public void run() {
                                inserthehu();
                            }
                        }.start();
                        KeHu_.this.finish();
                        break;
                    case -3:
                        break;
                    default:
                        break;
                }
            }
        };
    }

    class MyClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history:
                    Intent intent2 = new Intent(KeHu_.this, History.class);
                    startActivity(intent2);
                    break;
                case R.id.customertel:
                    // Builds a tel: URI from the number displayed and asks the system to place the
                    // call.
                    Intent intent_tel = new Intent("android.intent.action.CALL", Uri.parse("tel:" + customertel.getText().toString())); // 启动手机的拨号程序
                    KeHu_.this.startActivity(intent_tel);
                    break;
                case R.id.customeradd:
                    Intent intent = new Intent(KeHu_.this, Map_CurCustomer.class);
                    // Latitude and longitude are kept as strings, and Double.parseDouble throws if
                    // either is not numeric; for example "30.5" gives 30.5 but "" fails.
                    intent.putExtra("la", Double.parseDouble(kehu.getLatitude()));
                    intent.putExtra("lo", Double.parseDouble(kehu.getLongitude()));
                    KeHu_.this.startActivity(intent);
                    break;

                case R.id.poi_finish: {
                    KeHu_.this.finish();
                    break;
                }
                case R.id.poi_sendup: {
                    // Only an empty note is refused, so a note made of spaces is uploaded.
                    if (beizhu.getText().toString().length() == 0) {
                        Toast.makeText(KeHu_.this, "请输入沟通记录", 1000).show();

                        break;
                    }
                    sendup(beizhu.getText().toString());
                    break;
                }
            }
        }
    }

    private void sendup(String content) {
        pd.setMessage("正在上传地址……");
        pd.show();
        sendbundle.putString("Content", content);
        new Thread() {
            @Override
            public void run() {
                // The first list element picks the code: "true" gives 181, "false" gives 180 and
                // anything else gives -3. A null list makes this thread send nothing itself.
                List list = WebServce.SELECT(handler, "MyCustomerCommunicate", sendbundle);
                if (list != null) {
                    Object res = list.get(0);
                    if ("true".equals(res)) {
                        handler.sendEmptyMessage(181);
                    } else if ("false".equals(res)) {
                        handler.sendEmptyMessage(180);
                    } else {
                        handler.sendEmptyMessage(-3);
                    }
                }
            }
        }.start();
    }

    /**
     * Writes one row to Woolinte_MyCustomerCommunicate with the upload's login, customer and note
     * plus the current time formatted by Functional.sdf8, then closes the database.
     */
    private void inserthehu() {
        SQLiteDatabase database = SDatabase.getDatabase();
        ContentValues values = new ContentValues();
        values.put("LoginID", loginid);
        values.put("CustomName", kehu.getCustomName());
        values.put("tel", kehu.getTel());
        values.put("Content", beizhu.getText().toString());
        values.put("Date", Functional.sdf8.format(new Date()));
        database.insert("Woolinte_MyCustomerCommunicate", null, values);
        database.close();
    }
}
