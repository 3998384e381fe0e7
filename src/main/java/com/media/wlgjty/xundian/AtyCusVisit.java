/*
 * Shows one visit plan passed in through the starting Intent and lets the user switch between a
 * plan-detail list, a visited-customer list, a not-visited-customer list and a map screen. The
 * detail list is read from BillSelect by BillID and drawn directly on the UI thread. The visited
 * and not-visited lists are fetched on a worker thread, stored in shared fields, and handed back
 * to the UI thread through the Handler by message code. onCreate runs init before SetData because
 * SetData draws into views that init looks up. GetAddress is started in onCreate and stopped in
 * onDestroy, and the map button reads the city from it.
 */
package com.media.wlgjty.xundian;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyListView;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyCusVisit extends LogicActivity {

    private TableRow tbvisitname;
    /**
     * Each query in GetWebServceReport creates a new dialog, and the handler dismisses it on every
     * message code.
     */
    private ProgressDialog progressDialog;

    private EditText edtBillDate;
    private EditText edtvisitname;
    private EditText edtempname;
    private EditText edtcomment;
    private MyListView LstvCusvisit;
    private MyListView Lstvalready;
    private MyListView LstvNot;
    private View viewcontent;
    private View viewlist;
    private View viewalready;
    private View viewnot;
    private View showmap;
    private ViewGroup viewGroupdetail;
    private ViewGroup viewGroupAlready;
    private ViewGroup viewGroupnot;
    /**
     * Rows for the plan-detail panel, replaced on every queryList call with what GetCusVisitdetail
     * returns for BillID.
     */
    private List<Map<String, String>> CusvisitList;
    /**
     * Written by the worker thread in GetWebServceReport and read by the handler on the UI thread
     * only after message 181 arrives.
     */
    private List<Map<String, String>> AlreadyList;
    private List<Map<String, String>> NotvisitList;
    private Handler handler;
    private String BillID;
    private String ETypeID;
    private String BillDate;
    private Bundle Getbundle;
    /**
     * The buttons set this before each query, and GetWebServceReport copies it into a final local
     * so that a later click cannot change which list a running thread fills.
     */
    private Boolean Already = false;

    /**
     * Parallel lists that are filled in step, so index i in each of the three describes the same
     * customer; they are rebuilt on each map click.
     */
    private ArrayList<String> addlist = new ArrayList<String>();
    private ArrayList<String> tellist = new ArrayList<String>();
    private ArrayList<String> namelist = new ArrayList<String>();

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在使用SDK各组间之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        Functional.dealSlidingDraw(this, R.layout.cusvisit_main);
        mTitle = "计划查看";

        // The order matters: init finds the views and builds the handler, SetData fills them and
        // draws the detail list, and only then are the buttons wired.
        init();
        SetData();
        setEvent();

        // The map button later reads currentAddress from this shared GetAddress instance, and
        // onDestroy stops it.
        GetAddress.getAddress().start(AtyCusVisit.this, null, null, null,
                true, false);
    }

    private void init() {
        BillID = "";
        intent = getIntent();
        BillID = intent.getStringExtra("BillID");

        viewcontent = findViewById(R.id.cusvisitcontent);
        viewlist = findViewById(R.id.cusvisitdetail);
        viewalready = findViewById(R.id.cusvisitalready);
        viewnot = findViewById(R.id.cusvisitenot);

        // The screen opens on the detail panel, matching what SetData draws right away.
        viewcontent.setVisibility(View.GONE);
        viewlist.setVisibility(View.VISIBLE);
        viewalready.setVisibility(View.GONE);
        viewnot.setVisibility(View.GONE);

        viewGroupdetail = (ViewGroup) this.findViewById(R.id.detailbody);
        viewGroupAlready = (ViewGroup) this.findViewById(R.id.Alreadybody);
        viewGroupnot = (ViewGroup) this.findViewById(R.id.Notbody);

        tbvisitname = (TableRow) this.findViewById(R.id.tbvisitname);
        edtvisitname = (EditText) this.findViewById(R.id.edtvisitname);
        edtBillDate = (EditText) this.findViewById(R.id.edtBillDate);
        edtcomment = (EditText) this.findViewById(R.id.edtComment);
        edtempname = (EditText) this.findViewById(R.id.edtempname);

        LstvCusvisit = (MyListView) this.findViewById(R.id.lstvcusvisit);
        Lstvalready = (MyListView) this.findViewById(R.id.lstvcusvisitalready);
        LstvNot = (MyListView) this.findViewById(R.id.lstvcusvisitnot);

        // The handler is built on the UI thread in onCreate, so handleMessage runs there and may
        // touch views. The worker sends -1 for a null result, 180 for an empty result, and 181
        // with arg1 set to 1 or 0 when there is data.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // The dialog is dismissed before the switch, so it closes whatever code arrives.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                System.out.println("msg.what:" + msg.what);
                switch (msg.what) {
                    case -1: // 服务器连接失败
                        Functional.SHOWTOAST(AtyCusVisit.this,
                                "连接失败");
                        break;
                    case 180: // 无数据
                        Functional.SHOWTOAST(AtyCusVisit.this,
                                "无已拜访客户数据！");
                        break;
                    case 181:
                        // arg1 carries the Already value captured when the query started, so it
                        // tells which of the two lists the worker thread just filled.
                        if (msg.arg1 == 1) {
                            if (AlreadyList.size() > 0) {
                                queryAlreadyList();
                                Functional.SHOWTOAST(AtyCusVisit.this, "数据查询成功！");
                            } else {
                                Functional
                                        .SHOWTOAST(AtyCusVisit.this, "没有数据！");
                            }
                        } else {
                            if (NotvisitList.size() > 0) {
                                queryNotList();
                                Functional.SHOWTOAST(AtyCusVisit.this, "数据查询成功！");
                            } else {
                                Functional
                                        .SHOWTOAST(AtyCusVisit.this, "没有数据！");
                            }
                        }
                        break;
                }

            }
        };
    }

    private void SetData() {
        edtvisitname.setText(intent.getStringExtra("VisitName"));
        edtempname.setText(intent.getStringExtra("EmpName"));
        edtBillDate.setText(intent.getStringExtra("BillDate"));

        edtcomment.setText(intent.getStringExtra("Comment"));
        // ETypeID and BillDate are kept in fields because GetWebServceReport puts them into the
        // query bundle.
        ETypeID = intent.getStringExtra("ETypeID");
        BillDate = intent.getStringExtra("BillDate");

        this.queryList();
    }

    private void setEvent() {
        findViewById(R.id.btncusvisitdetail).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewcontent.setVisibility(View.GONE);
                        viewlist.setVisibility(View.VISIBLE);
                        viewalready.setVisibility(View.GONE);
                        viewnot.setVisibility(View.GONE);

                        // Each click on the detail button fetches and redraws the detail list
                        // again.
                        queryList();
                    }
                });

        findViewById(R.id.btnalready).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewcontent.setVisibility(View.GONE);
                        viewlist.setVisibility(View.GONE);
                        viewalready.setVisibility(View.VISIBLE);
                        viewnot.setVisibility(View.GONE);

                        // Already must be set before the call, because GetWebServceReport reads it
                        // to choose ZT and the target list.
                        Already = true;
                        GetWebServceReport();
                    }
                });

        findViewById(R.id.btnnotcusvisit).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewcontent.setVisibility(View.GONE);
                        viewlist.setVisibility(View.GONE);
                        viewalready.setVisibility(View.GONE);
                        viewnot.setVisibility(View.VISIBLE);

                        Already = false;
                        GetWebServceReport();
                    }
                });

        findViewById(R.id.btshowmap).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The city comes from the last address GetAddress recorded and is passed
                        // on to ShowMap.
                        String city = GetAddress.getAddress().currentAddress
                                .getCity();
                        startmap(city);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // The location lookup is stopped before the activity is torn down.
        GetAddress.stopAddress();
        super.onDestroy();
    }

    private void startmap(String city) {
        // The not-visited customers for this bill are fetched on the UI thread before the worker
        // starts, and the worker only reshapes them into intent extras.
        final List<Map<String, String>> MapList = BillSelect
                .GetCusVisitNot(BillID);
        System.out.println("hello" + MapList);
        new Thread() {
            public void run() {
                Intent intent = new Intent(AtyCusVisit.this, ShowMap.class);
                // The lock lets one map thread at a time clear and refill the three shared lists,
                // so two quick clicks cannot interleave their writes.
                synchronized (addlist) {

                // When the lookup returns null, ShowMap is still started, but with no lists and no
                // city extra.
                if (MapList != null) {
                    addlist.clear();
                    tellist.clear();
                    namelist.clear();
                    for (int i = 0; i < MapList.size(); i++) {
                        // Rows with an empty address are skipped. For example, 5 customers with 2
                        // blank addresses give 3 entries in each of the three lists.
                        if (!MapList.get(i).get("address").equals("")) {
                            addlist.add(MapList.get(i).get("address"));
                            tellist.add(MapList.get(i).get("Tel"));
                            namelist.add(MapList.get(i).get("CusName"));
                        }
                    }
                    intent.putStringArrayListExtra("addlist", addlist);
                    intent.putStringArrayListExtra("tellist", tellist);
                    intent.putStringArrayListExtra("namelist", namelist);
                    intent.putExtra("city", city);
                    System.out.println("但前城市信息：：：" + city);
                }

                startActivity(intent);
                }
                super.run();
            }
        }.start();
    }

    // 添加内容
    private void queryList() {
        // 把数据放在列表中CusvisitList
        Map<String, String> OneMap;

        // Each row is expected to carry the keys CusName, address, Tel and Comment, which the loop
        // below reads.
        CusvisitList = BillSelect.GetCusVisitdetail(BillID);

        System.out.println("CusvisitList:" + CusvisitList);

        // Old rows are cleared first so that pressing the detail button again does not append a
        // duplicate set.
        viewGroupdetail.removeAllViews();

        int j = 0;

        for (int i = 0; i < CusvisitList.size(); i++) {
            OneMap = CusvisitList.get(i);
            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.cusvisit_detail_data, null);

            TextView txtnum = (TextView) vg.findViewById(R.id.txtnum);
            // Row numbers shown to the user start at 1, while i starts at 0.
            txtnum.setText((i + 1) + ".");
            TextView txtcusname = (TextView) vg.findViewById(R.id.txtcusname);
            txtcusname.setText(OneMap.get("CusName"));
            TextView txtaddress = (TextView) vg.findViewById(R.id.txtaddress);
            txtaddress.setText("    地址:" + OneMap.get("address"));
            TextView txttel = (TextView) vg.findViewById(R.id.txttel);
            txttel.setText("    电话:" + OneMap.get("Tel"));
            txttel.setTextColor(getResources().getColor(R.color.brown));
            TextView txtcomment = (TextView) vg.findViewById(R.id.txtcomment);
            txtcomment.setText("备注:" + OneMap.get("Comment"));
            txtcomment.setTextColor(getResources().getColor(R.color.brown));

            viewGroupdetail.addView(vg);
            // Passing the index of the child just added makes ViewsetNum colour only that new row
            // instead of repainting the whole list.
            ViewsetNum(viewGroupdetail, viewGroupdetail.getChildCount() - 1);
            j++;
        }
    }

    // 查询已拜访或未拜访的客户数据
    private void GetWebServceReport() {
        Getbundle = new Bundle();
        // The bundle carries ETypeID, Date, ZT and CountNub to GetWebCusVisit.
        Getbundle.putString("ETypeID", ETypeID);
        Getbundle.putString("Date", BillDate);
        if (Already == true) {
            // ZT is "1" when visited customers are requested and "0" when not-visited ones are.
            Getbundle.putString("ZT", "1");
        } else {
            Getbundle.putString("ZT", "0");
        }
        Getbundle.putString("CountNub", "1");

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等！");
        progressDialog.setMessage("正在查询数据！");
        progressDialog.show();

        // Both values are captured as finals so the thread works with the request as it stood at
        // click time.
        final boolean already = Already;
        final Bundle bundle = Getbundle;
        new Thread() {
            public void run() {

                List<Map<String, String>> ml = BillSelect
                        .GetWebCusVisit(bundle);
                // Null is treated as a connection failure (code -1) and an empty list as no data
                // (code 180), so message 181 is sent only when at least one row came back.
                if (ml == null) {// 服务器连接失败
                    handler.sendEmptyMessage(-1);
                } else if (ml.size() != 0) {
                    System.out.println("List:" + ml);

                    List<Map<String, String>> MList = new ArrayList<Map<String, String>>();
                    for (int i = 0; i < ml.size(); i++) {

                        Map<String, String> oneMap = ml.get(i);

                        Map<String, String> NewMap = new HashMap<String, String>();

                        // Xu is a 1-based sequence number. Num and BTypeID both hold the customer
                        // ID, and the server keys BtypeName and Address are renamed to CusName and
                        // address so these rows match the keys the drawing code reads.
                        NewMap.put("Xu", "" + (i + 1));// 序号
                        NewMap.put("Num", oneMap.get("BTypeID").toString());// 客户ID号
                        NewMap.put("BTypeID", oneMap.get("BTypeID").toString());// 客户ID号
                        NewMap.put("CusName", oneMap.get("BtypeName").toString());// 客户名称
                        NewMap.put("address", oneMap.get("Address").toString());// 拜访地址
                        NewMap.put("Tel", oneMap.get("Tel").toString());// 电话
                        NewMap.put("Comment", oneMap.get("Comment").toString());// 备注

                        MList.add(NewMap);
                    }
                    // The copied rows go to the list that matches the Already value captured when
                    // the query started, and the handler reads that value from arg1 to pick which
                    // list to draw.
                    if (already) {
                        // The list is assigned before the message is sent, so the handler sees the
                        // filled list when it runs.
                        AlreadyList = MList;
                        handler.obtainMessage(181, 1, 0).sendToTarget();
                    } else {
                        NotvisitList = MList;
                        handler.obtainMessage(181, 0, 0).sendToTarget();
                    }
                } else {
                    handler.sendEmptyMessage(180);
                }
            }
        }.start();
    }

    /**
     * Draws AlreadyList into the visited panel with the same row layout and numbering as
     * queryList.
     */
    private void queryAlreadyList() {
        // 把数据放在列表中AlreadyList
        Map<String, String> OneMap;
        System.out.println("AlreadyList:" + AlreadyList);

        // The panel is cleared first because each click on the visited button runs a fresh query
        // and redraw.
        viewGroupAlready.removeAllViews();

        int j = 0;

        for (int i = 0; i < AlreadyList.size(); i++) {
            OneMap = AlreadyList.get(i);
            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.cusvisit_detail_data, null);

            TextView txtnum = (TextView) vg.findViewById(R.id.txtnum);
            txtnum.setText((i + 1) + ".");
            TextView txtcusname = (TextView) vg.findViewById(R.id.txtcusname);
            txtcusname.setText(OneMap.get("CusName"));
            TextView txtaddress = (TextView) vg.findViewById(R.id.txtaddress);
            txtaddress.setText("    地址:" + OneMap.get("address"));
            TextView txttel = (TextView) vg.findViewById(R.id.txttel);
            txttel.setText("    电话:" + OneMap.get("Tel"));
            txttel.setTextColor(getResources().getColor(R.color.brown));
            TextView txtcomment = (TextView) vg.findViewById(R.id.txtcomment);
            txtcomment.setText("备注:" + OneMap.get("Comment"));
            txtcomment.setTextColor(getResources().getColor(R.color.brown));

            viewGroupAlready.addView(vg);
            ViewsetNum(viewGroupAlready, viewGroupAlready.getChildCount() - 1);
            j++;
        }
    }

    /**
     * Draws NotvisitList into the not-visited panel in the same way, called only from the handler
     * after a 181 message with arg1 equal to 0.
     */
    private void queryNotList() {
        // 把数据放在列表中NotvisitList
        Map<String, String> OneMap;

        viewGroupnot.removeAllViews();

        int j = 0;

        for (int i = 0; i < NotvisitList.size(); i++) {
            OneMap = NotvisitList.get(i);
            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.cusvisit_detail_data, null);

            TextView txtnum = (TextView) vg.findViewById(R.id.txtnum);
            txtnum.setText((i + 1) + ".");
            TextView txtcusname = (TextView) vg.findViewById(R.id.txtcusname);
            txtcusname.setText(OneMap.get("CusName"));
            TextView txtaddress = (TextView) vg.findViewById(R.id.txtaddress);
            txtaddress.setText("    地址:" + OneMap.get("address"));
            TextView txttel = (TextView) vg.findViewById(R.id.txttel);
            txttel.setText("    电话:" + OneMap.get("Tel"));
            txttel.setTextColor(getResources().getColor(R.color.brown));
            TextView txtcomment = (TextView) vg.findViewById(R.id.txtcomment);
            txtcomment.setText("备注:" + OneMap.get("Comment"));
            txtcomment.setTextColor(getResources().getColor(R.color.brown));

            viewGroupnot.addView(vg);
            ViewsetNum(viewGroupnot, viewGroupnot.getChildCount() - 1);
            j++;
        }
    }

    /**
     * Colours the rows from index through the last child, giving even positions a light blue
     * background and odd positions white. For example, row 0 is blue, row 1 is white and row 2 is
     * blue; since callers pass the last index, each call colours exactly one row.
     */
    private void ViewsetNum(ViewGroup viewGroup, int index) {
        for (int i = index; i < viewGroup.getChildCount(); i++) {

            View parent = viewGroup.getChildAt(i);
            if (i % 2 == 0) {
                parent.setBackgroundColor(Color.rgb(224, 244, 255));
            } else {
                parent.setBackgroundResource(R.color.white);
            }
        }
    }
}
