/*
 * Shows the schedule records stored in the local database and lets the user add, view, upload or
 * delete the selected one. The mode is fixed to 1 in onCreate, so the plan table and its
 * eleven-column query are used. onCreate picks the table and query, wires four buttons to one
 * listener class told apart by a code, and builds an adapter over the shared data list. onStart
 * reloads that list from the query each time it runs, and the delete and upload-success paths call
 * it directly to refresh. An upload runs on a worker thread through SavePlan.submit, which answers
 * with handler message 181 or 180. The worker stores the row key in the nub field so that the
 * handler can mark that row as submitted.
 */
package com.media.wlgjty.xundian.logandplan;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnItemClickListener;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 日程
 */
public class JihuaMain extends LogicActivity {
    /**
     * The listeners read the current row from this adapter through getCurr, and onStart resets its
     * selection to -1.
     */
    private MySimpleAdapter msa;// adapter
    /**
     * This is fixed to 1 in onCreate. It selects the table, the number of query columns read in
     * onStart, and the "code" value passed to JihuaBody and SavePlan.
     */
    private int jihuaorrichen;// 0：日程日志，1：日程计划
    /**
     * onStart clears and refills this list in place, so the adapter keeps the same list object.
     */
    private ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
    private String table;// 要读取或上传的表
    private String sql;// 查询语句
    /**
     * These are final fields with constant initializers, so they are compile-time constants and
     * can serve as case labels in JHOnClickListener.onClick.
     */
    private final int add = 1;// 添加/修改
    private final int find = 2;// 详情
    private final int sub = 3;// 上传

    private final int del = 4;// 删除
    private ProgressDialog pd;// 进度条
    /**
     * The worker thread sets this before SavePlan.submit, and the handler reads it on message 181
     * to find which row to mark as submitted.
     */
    private String nub;// 标识
    private MyHandler handler;// 异步对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 处理滑动菜单
        Functional.dealSlidingDraw(this, R.layout.jihua_main);
        // 区分是哪种界面
        jihuaorrichen = 1;
        if (jihuaorrichen == -1) {
            Functional.SHOWTOAST(this, "错误，请重试");
        } else {
            // The mode 0 query returns twelve columns, ending with PlanTime, and mode 1 returns
            // eleven. onStart reads column 11 only when the mode is 0.
            switch (jihuaorrichen) {
                case 0:// 日程日志
                    table = "Woolinte_Daily";// 对应的表，增+改+删+查，都要用到
                    sql = "SELECT nub,EmployeeID,EmployeeName,DepartmentID,DepartmentName,Theme,time,Content,CustomerID,CustomerName,obligate,PlanTime FROM Woolinte_Daily";
                    break;
                case 1:// 日程计划
                    table = "Woolinte_Plan";
                    sql = "SELECT nub,EmployeeID,EmployeeName,DepartmentID,DepartmentName,Theme,time,Content,CustomerID,CustomerName,obligate FROM Woolinte_Plan";
                    break;
                default:
                    break;
            }
            mTitle = "我的日程";// 设置标题
            findViewById(R.id.add).setOnClickListener(new JHOnClickListener(add, jihuaorrichen));// 添加/修改事件监听器
            findViewById(R.id.find).setOnClickListener(new JHOnClickListener(find, jihuaorrichen));// 详情
            findViewById(R.id.sub).setOnClickListener(new JHOnClickListener(sub, jihuaorrichen));// 上传
            findViewById(R.id.del).setOnClickListener(new JHOnClickListener(del, jihuaorrichen));// 删除
            ListView listView = (ListView) findViewById(R.id.body);
            // onStart fills key[4] from Theme and key[5] from time, so each list row shows the
            // theme, the time and the derived submitted/not-submitted text.
            msa = new MySimpleAdapter(this, data, R.layout.jihua_main_list, new String[]{JihuaBody.key[4], JihuaBody.key[5], "state"}, new int[]{R.id.title, R.id.time, R.id.state});
            listView.setAdapter(msa);// 初始化adapter
            listView.setOnItemClickListener(new MyOnItemClickListener(msa));// 设置item点击事件监听器，实现点谁显示谁在前面
            pd = new ProgressDialog(this);
            pd.setTitle("请稍等");
            pd.setMessage("正在提交");
            // The progress dialog is dismissed on any message. On 181 the local row is marked
            // submitted and the list is reloaded. On 180 only a toast is shown.
            handler = new MyHandler(this, false) {
                @Override
                public void handleMessage(Message msg) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 181:
                            Functional.SHOWTOAST(context, "提交成功");
                            ContentValues c = new ContentValues();
                            c.put("obligate", "1");
                            // Setting obligate to "1" makes onStart show 已提交 and makes the upload
                            // button refuse this row afterwards.
                            SDatabase.getDatabase().update(table, c, "nub=?", new String[]{nub});
                            // Calling onStart directly reloads the list so the new state shows at
                            // once, without waiting for the activity lifecycle.
                            onStart();
                            break;
                        case 180:
                            Functional.SHOWTOAST(context, "提交失败");
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);// 从数据库提取数据并显示在表格中
        data.clear();
        while (cursor.moveToNext()) {
            Map<String, String> m = new HashMap<String, String>();
            // The cursor columns are mapped by position: 0 (nub) goes to key[11], 1–9 go to
            // key[0]–key[5] and key[7]–key[9], and 10 (obligate) goes to key[12]. key[6] is filled
            // only in mode 0, from PlanTime in column 11.
            m.put(JihuaBody.key[11], cursor.getString(0));
            m.put(JihuaBody.key[0], cursor.getString(1));
            m.put(JihuaBody.key[1], cursor.getString(2));
            m.put(JihuaBody.key[2], cursor.getString(3));
            m.put(JihuaBody.key[3], cursor.getString(4));
            m.put(JihuaBody.key[4], cursor.getString(5));
            m.put(JihuaBody.key[5], cursor.getString(6));
            m.put(JihuaBody.key[7], cursor.getString(7));
            m.put(JihuaBody.key[8], cursor.getString(8));
            m.put(JihuaBody.key[9], cursor.getString(9));
            m.put(JihuaBody.key[12], cursor.getString(10));
            // Only the exact string "1" counts as submitted. Any other obligate value, including
            // null, shows 未提交.
            if ("1".equals(cursor.getString(10))) {
                m.put("state", "已提交");
            } else {
                m.put("state", "未提交");
            }
            if (jihuaorrichen == 0) {
                m.put(JihuaBody.key[6], cursor.getString(11));
            }
            data.add(m);
        }
        SDatabase.closeMainDB(cursor);
        // After a reload no row is current, so find, upload and delete show 请选择 until a row is
        // selected again.
        msa.setSelected(-1);// 初始化首先没有选项
    }

    /**
     * 添加/修改/详情/上传/删除 的事件监听器
     */
    class JHOnClickListener implements View.OnClickListener {
        int code;
        /**
         * This copy of the mode is sent to JihuaBody as the "code" extra.
         */
        int jihuaorrichen;

        JHOnClickListener(int c, int jr) {
            code = c;
            jihuaorrichen = jr;
        }

        @Override
        public void onClick(View v) {
            // This is null when nothing is selected. The add case ignores it, and every other case
            // checks it first.
            Map<String, String> m = (Map<String, String>) msa.getCurr();
            switch (code) {
                case add:
                    // Only the mode is passed here, with no row fields, so JihuaBody opens without
                    // an existing record.
                    startActivity(new Intent(JihuaMain.this, JihuaBody.class).putExtra("code", jihuaorrichen));
                    break;
                case find:
                    if (m == null) {
                        Functional.SHOWTOAST(JihuaMain.this, "请选择");
                    } else {
                        Bundle b = new Bundle();
                        // Every field of the row except the display-only "state" text becomes an
                        // extra, so JihuaBody receives the full record, including its nub.
                        for (String s : m.keySet()) {
                            if (!"state".equals(s))
                                b.putString(s, m.get(s));
                        }
                        b.putInt("code", jihuaorrichen);
                        startActivity(new Intent(JihuaMain.this, JihuaBody.class).putExtras(b));
                    }
                    break;
                case sub://上传
                    if (m == null) {
                        Functional.SHOWTOAST(JihuaMain.this, "请选择");
                    } else {
                        // key[12] holds obligate, and "1" blocks a second upload of the same row.
                        if ("1".equals(m.get(JihuaBody.key[12]))) {
                            Functional.SHOWTOAST(JihuaMain.this, "该记录已提交");
                        } else {
                            new AlertDialog.Builder(JihuaMain.this).setTitle("确认！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is shown before the thread starts and is
                                    // dismissed by the handler when the first message arrives.
                                    pd.show();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // The selection is read again when the thread runs.
                                            // All of its keys, including "state", are copied into
                                            // the request along with the mode and key[10].
                                            Map<String, String> m = (Map<String, String>) msa.getCurr();
                                            nub = m.get(JihuaBody.key[11]);
                                            Bundle param = new Bundle();
                                            for (String s : m.keySet()) {
                                                param.putString(s, m.get(s));
                                            }
                                            param.putInt("code", jihuaorrichen);
                                            param.putString(JihuaBody.key[10], "CODE_WORD_PLACEHOLDER");
                                            // submit makes the network call on this worker thread
                                            // and reports back only through the handler.
                                            SavePlan.submit(handler, param);
                                        }
                                    }.start();
                                }
                            }).setNegativeButton("取消", null).setMessage("确定提交吗？").show();
                        }
                    }
                    break;
                case del:// 删除
                    if (m == null) {
                        Functional.SHOWTOAST(JihuaMain.this, "请选择");
                    } else {
                        // The key is captured as a final local for the dialog callback. This local
                        // shadows the field, so deleting never changes the nub that a pending
                        // upload relies on.
                        final String nub = m.get(JihuaBody.key[11]);
                        new AlertDialog.Builder(JihuaMain.this).setTitle("警告！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the local row is removed. The database is closed and the
                                // list is reloaded afterwards.
                                SDatabase.getDatabase().delete(table, "nub=?", new String[]{nub});
                                SDatabase.closeMainDB(null);
                                onStart();
                            }
                        }).setNegativeButton("取消", null).setMessage("确定删除吗？").show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
