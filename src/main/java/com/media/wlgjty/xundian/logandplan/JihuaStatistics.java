/*
 * Queries the server for schedule records filtered by a date range and, optionally, an employee
 * and a customer, and shows them in a three-tab layout: query form, overview list and details. The
 * code is fixed to 1, so the plan method is used and the plan-date column and row are hidden.
 * onCreate chooses the web method, then init creates the handler and detail fields, setDibu wires
 * the tabs, setLogin wires the form and setAll builds the list. The param bundle is shared across
 * queries: the pickers add IDs, the clear buttons remove them, and the Select thread fills the
 * blanks and the dates. Select fills alldata and posts 181 or 180. The handler then clears the
 * details and switches tabs, and tapping a row fills the details tab.
 */
package com.media.wlgjty.xundian.logandplan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.SelectType;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程统计
 */
public class JihuaStatistics extends LogicActivity {
    private EditText opdate;// 日期
    private EditText enddate;// 日期
    private EditText etype;// 操作人
    private EditText btype;// 客户名称
    /**
     * This is fixed to 1 in onCreate. It chooses the web method and whether the plan-date column
     * and row are hidden.
     */
    private int code;
    /**
     * This web method name is passed to WebServce.SELECT by the Select thread.
     */
    private String methodName;
    private MySimpleAdapter msa;// adapter
    /**
     * These are indices of columns to hide. They apply to the header children in setAll and are
     * also passed to the adapter.
     */
    private ArrayList<Integer> gone = new ArrayList<Integer>();
    /**
     * The tab buttons and their panels share one order: 0 is the query form, 1 the overview list
     * and 2 the details. The handler and setDetails switch tabs by clicking buttons at these
     * indices.
     */
    private View[] buttons = new View[3];
    private View[] buttonViews = new View[3];
    /**
     * The Select thread clears and refills this list, which backs the overview adapter.
     */
    private ArrayList<Map<String, String>> alldata = new ArrayList<Map<String, String>>();

    private EditText details_etype;
    private EditText details_title;
    private EditText details_jihuadate;
    private EditText details_jihuatime;
    private EditText details_fabudate;
    private EditText details_fabutime;
    private EditText details_btype;
    private EditText details_body;
    private ProgressDialog pd;
    private MyHandler handler;
    /**
     * This request bundle is reused for every query. EmployeeID and CustomerID set by the pickers
     * stay in it until a clear button removes them.
     */
    private Bundle param = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functional.dealSlidingDraw(this, R.layout.tongji_jihua_main);
        mTitle = "日程统计";
        code = 1;
        switch (code) {
            case 0:
                methodName = "GetDaily";
                break;
            case 1:
                methodName = "GetPlan";
                // Index 2 is the third mapped column, all_data_jihua, so in plan mode the
                // plan-date column of the header and the list is hidden.
                gone.add(2);
                findViewById(R.id.details_jihuaLayout).setVisibility(View.GONE);// 删除一排
                break;
            default:
                // Returning here skips init and the setup calls, so no views are wired.
                Functional.SHOWTOAST(this, "错误，请重试！");
                return;
        }
        // init must run before setAll and setDibu create the adapter and tab buttons that the
        // handler uses. This holds because handler messages arrive only after a query started from
        // the form.
        init();
        setDibu();
        setLogin();
        setAll();
    }

    private void init() {
        // This CodeWord value goes into every query request.
        param.putString("CodeWord", "CODE_WORD_PLACEHOLDER");
        pd = new ProgressDialog(this);
        pd.setTitle("请稍等！");
        pd.setMessage("正在查询");
        // The progress dialog is dismissed on any message. Both results reset the selection and
        // clear the details. Message 181 then shows the overview tab, while 180 shows a toast.
        // Select posts 180 only for an empty result.
        handler = new MyHandler(this, false) {
            @Override
            public void handleMessage(Message msg) {
                if (pd != null) {
                    pd.dismiss();
                }
                super.handleMessage(msg);
                switch (msg.what) {
                    case 180:
                        msa.setSelected(-1);
                        clearDetails();
                        Functional.SHOWTOAST(context, "没有记录");
                        break;
                    case 181:
                        msa.setSelected(-1);
                        clearDetails();
                        buttons[1].performClick();
                        break;
                    default:
                        break;
                }
            }
        };

        details_etype = (EditText) findViewById(R.id.details_etype);
        details_title = (EditText) findViewById(R.id.details_title);
        details_jihuadate = (EditText) findViewById(R.id.details_jihuadate);
        details_jihuatime = (EditText) findViewById(R.id.details_jihuatime);
        details_fabudate = (EditText) findViewById(R.id.details_fabudate);
        details_fabutime = (EditText) findViewById(R.id.details_fabutime);
        details_btype = (EditText) findViewById(R.id.details_btype);
        details_body = (EditText) findViewById(R.id.details_body);
    }

    // 底部按钮
    private void setDibu() {
        buttons[0] = findViewById(R.id.loginb);
        buttons[1] = findViewById(R.id.allb);
        buttons[2] = findViewById(R.id.detailsb);

        buttonViews[0] = findViewById(R.id.login);
        buttonViews[1] = findViewById(R.id.all);
        buttonViews[2] = findViewById(R.id.details);

        // Each button gets a listener built over both arrays, so clicking tab i works with panel
        // i.
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setOnClickListener(new MyOnClickListener(buttonViews, buttons));
        }

        // Clicking tab 0 at startup opens the screen on the query form.
        buttons[0].performClick();
    }

    /**
     * 查询界面
     */
    private void setLogin() {
        opdate = (EditText) findViewById(R.id.opdate);// 日期
        enddate = (EditText) findViewById(R.id.enddate);// 日期
        etype = (EditText) findViewById(R.id.etype);// 操作人
        btype = (EditText) findViewById(R.id.btype);// 客户名称

        // Both dates default to today, so the first query covers a single day.
        opdate.setText(Functional.sdf5.format(new Date()));// 显示当前时间
        enddate.setText(Functional.sdf5.format(new Date()));// 显示当前时间

        opdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functional.GETDATE(JihuaStatistics.this, opdate);
            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functional.GETDATE(JihuaStatistics.this, enddate);
            }
        });
        findViewById(R.id.selectetype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 114 is matched in onActivityResult. The current text is passed as
                // the "guolv" filter.
                startActivityForResult(new Intent(JihuaStatistics.this, SelectType.class).putExtra("table", "Employee").putExtra("guolv", etype.getText().toString()), 114);
            }
        });
        findViewById(R.id.deleteetype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etype.setText("");
                // Once the ID is removed and the text is blank, Select sends an empty EmployeeID.
                param.remove("EmployeeID");
            }
        });
        findViewById(R.id.selectbtype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static field of SalesNew is set before SalesSelect opens, so the selection
                // list reads customers.
                SalesNew.TABLENAME = "BType";
                // Request code 113 is matched in onActivityResult, which stores the chosen
                // customer.
                startActivityForResult(new Intent(JihuaStatistics.this, SalesSelect.class).putExtra("guolv", btype.getText().toString()), 113);
            }
        });
        findViewById(R.id.deletebtype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btype.setText("");
                param.remove("CustomerID");
            }
        });

        // 查询
        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the query thread starts and is dismissed by the
                // handler.
                pd.show();
                new Select().start();
            }
        });
    }

    /**
     * 总览界面
     */
    private void setAll() {
        ViewGroup vg = (ViewGroup) findViewById(R.id.all_head);
        vg.setBackgroundResource(R.color.head_color);
        // Each index in gone hides the header child at that position, keeping the header in line
        // with the columns the adapter hides.
        for (int i = 0; i < gone.size(); i++) {
            vg.getChildAt(gone.get(i)).setVisibility(View.GONE);
        }
        ListView listView = (ListView) findViewById(R.id.all_list);
        // key[1] and key[4] are the keys JihuaMain fills from EmployeeName and Theme. The two date
        // keys are derived by Select.
        msa = new MySimpleAdapter(this, alldata, R.layout.tongji_jihua_all_list, new String[]{JihuaBody.key[1], JihuaBody.key[4], "all_data_jihua", "all_data_fabu"}, new int[]{R.id.all_etype, R.id.all_title, R.id.all_date_jihua, R.id.all_date_fabu}, gone);
        listView.setAdapter(msa);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's map is shown in the details tab.
                setDetails((Map<String, String>) parent.getItemAtPosition(position));
            }
        });
    }

    /**
     * 显示详情
     */
    private void setDetails(Map<String, String> m) {
        details_etype.setText(m.get(JihuaBody.key[1]));
        details_title.setText(m.get(JihuaBody.key[4]));
        details_fabudate.setText(m.get("all_data_fabu"));
        // The value under key[5] needs at least 16 characters. Characters 11–15 are taken, so
        // "yyyy-MM-dd HH:mm:ss" gives "HH:mm".
        details_fabutime.setText(m.get(JihuaBody.key[5]).substring(11, 16));
        details_btype.setText(m.get(JihuaBody.key[9]));
        details_body.setText(m.get(JihuaBody.key[7]));
        String datetime = m.get(JihuaBody.key[6]);
        // The plan date and time are optional. When the value is null or shorter than 16
        // characters, those two fields keep their previous text, which the handler clears on each
        // new query.
        if (datetime != null && datetime.length() >= 16) {
            details_jihuadate.setText(datetime.substring(0, 10));
            details_jihuatime.setText(datetime.substring(11, 16));
        }
        // This switches to the details tab after the fields are filled.
        buttons[2].performClick();
    }

    /**
     * 清除详情
     */
    private void clearDetails() {
        details_etype.setText("");
        details_title.setText("");
        details_fabudate.setText("");
        details_fabutime.setText("");
        details_btype.setText("");
        details_body.setText("");
        details_jihuadate.setText("");
        details_jihuatime.setText("");
    }

    /**
     * 从操作人列表选择，从客户名称列表选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String fullname;
        String typeid;
        // Only a confirmed pick changes anything. A cancelled pick leaves both the text and the
        // param bundle as they were.
        if (resultCode == RESULT_OK) {//返回了值
            fullname = data.getStringExtra("fullname");
            typeid = data.getStringExtra("typeid");
            switch (requestCode) {
                case 113:// 客户名称列表
                    btype.setText(fullname);
                    param.putString("CustomerID", typeid);
                    break;
                case 114:// 操作人列表
                    etype.setText(fullname);
                    param.putString("EmployeeID", typeid);
                    break;
                default:
                    break;
            }
        }
    }

    // 查询 线程
    class Select extends Thread {
        @Override
        public void run() {
            // A blank name field sends an empty ID, so the request always carries both keys.
            // Otherwise the ID from the last pick is kept.
            if (etype.getText().toString().trim().isEmpty()) {
                param.putString("EmployeeID", "");
            }
            if (btype.getText().toString().trim().isEmpty()) {
                param.putString("CustomerID", "");
            }
            param.putString("StartTime", opdate.getText().toString());// 时间
            param.putString("EndTime", enddate.getText().toString());// 时间
            System.out.println("param:" + methodName);
            // The network query blocks this worker thread. On a null result alldata is left
            // unchanged and this thread posts no message.
            List<HashMap<String, String>> lHashMaps = WebServce.SELECT(handler, methodName, param); // 查询
            if (lHashMaps != null) {
                alldata.clear();
                if (lHashMaps.size() != 0) {
                    for (int i = 0; i < lHashMaps.size(); i++) {
                        HashMap<String, String> hm = lHashMaps.get(i);
                        // The publish date is the first 10 characters of key[5], so "yyyy-MM-dd
                        // HH:mm" gives "yyyy-MM-dd". The value must be non-null and at least 10
                        // characters long.
                        hm.put("all_data_fabu", hm.get(JihuaBody.key[5]).substring(0, 10));
                        String data = hm.get(JihuaBody.key[6]);
                        // A row with no usable plan time gets no all_data_jihua entry.
                        if (data != null && data.length() >= 10) {
                            hm.put("all_data_jihua", data.substring(0, 10));
                        }
                    }
                    alldata.addAll(lHashMaps);
                    handler.sendEmptyMessage(181);
                } else {
                    // The list was already cleared above, so an empty result empties the overview.
                    handler.sendEmptyMessage(180);
                }
            }
        }
    }

}
