/*
 * Shows a customer's sale detail rows as a checkable table and returns the goods behind the rows
 * the user ticks. onCreate runs init, then setCS (request Bundle, dialogs, handler), then
 * queryReports, which fetches page 1 on a worker thread; jiazai fetches later pages. Worker
 * threads post results to the MyHandler by message code, and each message clears the table before
 * showReports rebuilds it from last_listViewData. On confirm, the ticked rows are matched against
 * the local goods table and returned through setResult as a Ptype list plus equal-length lists of
 * empty counts and prices.
 */
package com.media.wlgjty.yewuludan;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.xinxi.YewucaogaoList;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryReportsSale extends LogicActivity {

    /**
     * Latest page fetched by jiazai; case 48 of the handler reads this field rather than msg.obj.
     */
    private List<Map<String, String>> reportList;
    private MyHandler handler;
    /**
     * Request parameters shared by queryReports and every jiazai call; only CountNub changes
     * between pages.
     */
    private Bundle bundle;

    private TableLayout last_body;
    /**
     * Page requested by queryReports; nothing in this class changes it, so the first request
     * always asks for page 1.
     */
    private int last_page = 1;
    /**
     * Every row currently shown, in table order, so child i of last_body always renders element i.
     */
    private List<Map<String, String>> last_listViewData = new ArrayList<Map<String, String>>();
    protected ViewGroup last_head;
    /**
     * Rows ticked when the confirm button was pressed, refilled on every press.
     */
    private List<Map<String, String>> true_listViewData = new ArrayList<Map<String, String>>();
    private int[] selected = new int[]{0, 1};// 0为默认未选中，1为选中
    private ProgressDialog progressDialog;
    private int page = 1;// 加载更多页面数（第 1 页由 queryReports 取得）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_history_sale);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setCS must run before queryReports, because the query thread uses the bundle, handler
        // and progressDialog that setCS creates, and historyReport set in init.
        init();
        setCS();
        setEvent();
        queryReports();
    }

    /**
     * historyReport comes from the "BTypeID_" extra; when it is null, no customer or date range is
     * added to the request.
     */
    private void init() {
        last_body = (TableLayout) findViewById(R.id.reports_last_body);
        last_head = (ViewGroup) findViewById(R.id.reports_last_head);
        historyReport = getIntent().getStringExtra("BTypeID_");
        // No rows exist yet, so this hides the history_check view found in the static layout, not
        // one in a row.
        findViewById(R.id.history_check).setVisibility(View.INVISIBLE);
        last_head.setBackgroundColor(Color.rgb(115, 227, 255));
        ptypeList = new ArrayList<Ptype>();
        pd = new ProgressDialog(this);
        pd.setTitle("请稍等");
        pd.setMessage("正在努力的加载数据");
    }

    /**
     * The empty IDs mean "no filter" until queryReports fills in the customer and date range.
     */
    private void setCS() {
        bundle = new Bundle();
        bundle.putString("PTypeID_", "");// 商品编号
        bundle.putString("BTypeID_", "");// 客户编号
        bundle.putString("ATypeID_", "");// 业务员
        bundle.putString("KTypeID_", "");
        bundle.putString("CodeWord", "WltWord");
        bundle.putString("UserId", Functional.getUser(this).getELoginID());
        Functional.setFenzhiBundle(bundle);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等……");
        progressDialog.setMessage("正在努力加载数据中");

        // Message codes: -1 lookup failed, 0 no rows, -3 no local goods matched, 48 a later page,
        // 181 a complete short first page, 180 nothing ticked.
        handler = new MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
                // Clearing first lets showReports rebuild every row from last_listViewData without
                // duplicating existing ones.
                last_body.removeAllViews();
                switch (msg.what) {
                    // Without a customer ID the screen stays open after a failed lookup.
                    case -1:
                        if (historyReport != null) {
                            finish();
                        }
                        break;
                    case 0:
                        Functional.SHOWTOAST(HistoryReportsSale.this, "当前客户一个月内无销售记录!");
                        finish();
                        break;
                    case -3:
                        Functional.SHOWTOAST(HistoryReportsSale.this, "当前数据包有误，请重新升级！");
                        finish();
                        break;
                    // On failure the rows already loaded are redrawn. A full page of 20 triggers
                    // the next jiazai, so pages keep loading one after another until a page comes
                    // back short or null.
                    case 48:
                        if (reportList == null) {
                            Functional.SHOWTOAST(HistoryReportsSale.this, "加载失败");
                            showReports();
                            break;
                        }
                        last_listViewData.addAll(reportList);
                        if (reportList.size() < 20) {
                            Functional.SHOWTOAST(HistoryReportsSale.this, "数据全部加载完成，已没有更多数据！");
                        } else if (reportList.size() == 20) {
                            new Thread() {
                                @Override
                                public void run() {
                                    jiazai();
                                }
                            }.start();
                        }
                        showReports();
                        break;
                    case 181:
                        // Replaces the list with the first page; this code is sent only when that
                        // page had fewer than 18 rows.
                        last_listViewData = (List<Map<String, String>>) msg.obj;
                        showReports();
                        break;
                    case 180:
                        Functional.SHOWTOAST(HistoryReportsSale.this, "请选择商品！");
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Passing a null position to setNum leaves every row in plain stripes, because no row matches
     * a null position.
     */
    private void showReports() {
        if (!last_listViewData.isEmpty()) {
            for (int i = 0; i < last_listViewData.size(); i++) {
                last_body.addView(showSales(last_listViewData.get(i), i));
            }
            Map<String, Integer> numMap = new HashMap<String, Integer>();
            numMap.put("position", null);
            numMap.put("selected", selected[0]);
            setNum(last_body.getChildCount(), last_body, numMap);
        } else {
            Functional.SHOWTOAST(this, "暂无数据！");
        }

    }

    private void setEvent() {
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pd.show();
                new Thread() {
                    @Override
                    public void run() {
                        true_listViewData.clear();
                        int num = 0;
                        CheckBox cb;
                        List<String> counts = new ArrayList<String>();
                        List<String> prices = new ArrayList<String>();

                        // Rows were added in list order, so child index i maps to
                        // last_listViewData index i.
                        for (int i = 0; i < last_body.getChildCount(); i++) {
                            cb = (CheckBox) last_body.getChildAt(i)
                                    .findViewById(
                                            R.id.history_check);
                            if (cb.isChecked()) {
                                num += 1;
                                true_listViewData.add(last_listViewData.get(i));
                                // One empty count and price per ticked row keeps both lists the
                                // same length as the number of ticked rows.
                                counts.add("");
                                prices.add("");
                            }
                        }

                        HistoryCopy();

                        pd.dismiss();
                        // If nothing is ticked, the screen closes with "select goods". If ticked
                        // rows matched no local goods, ptypeList is empty and the -3 message
                        // closes it.
                        if (num == 0) {
                            handler.sendEmptyMessage(180);
                        } else {
                            if (ptypeList == null || ptypeList.size() == 0) {
                                handler.sendEmptyMessage(-3);
                            } else {
                                setResult(
                                        RESULT_OK,
                                        getIntent()
                                                .putExtra("ptypes", ptypeList)
                                                .putExtra("counts", (ArrayList) counts)
                                                .putExtra("prices", (ArrayList) prices));
                                finish();
                            }
                        }
                    }
                }.start();
            }
        });

    }

    /**
     * 查询报表
     */
    private void queryReports() {
        // Runs the page-1 request off the UI thread; results come back only through handler
        // messages.
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                int page = last_page;
                if (historyReport != null) {// 历史单调用
                    String begintime = Functional.getUserConfig(HistoryReportsSale.this)
                            .get(UserConfig.LIST_KEY[2]);
                    String endtime = Functional.getUserConfig(HistoryReportsSale.this)
                            .get(UserConfig.LIST_KEY[3]);
                    // Uses the dates saved in the user config when both are present. Otherwise it
                    // uses Functional.getMonthTime() up to today.
                    if (begintime != null && endtime != null) {
                        bundle.putString("BeginDate", begintime);
                        bundle.putString("EndDate", endtime);
                    } else {
                        bundle.putString("BeginDate", Functional.getMonthTime());
                        bundle.putString("EndDate",
                                Functional.sdf5.format(new Date()));
                    }
                    bundle.putString("BTypeID_", historyReport);
                    bundle.putString("PTypeID_", "");// 商品ID为空，显示时间段内所有商品
                }
                bundle.putString("CountNub", page + "");
                System.out.println("bundlehistoru:" + bundle);
                // Null sends -1 and an empty list sends 0. Under 18 rows, the page goes out at
                // once as 181. With 18 or more, the page stays in last_listViewData and jiazai
                // runs on this same thread; its 48 message then appends page 2 and draws both.
                last_listViewData = WebServce.SELECT(handler, "GetSaleDetailReport", bundle);
                if (last_listViewData == null) {
                    handler.sendEmptyMessage(-1);
                } else if (last_listViewData.size() == 0) {
                    handler.sendEmptyMessage(0);
                } else if (last_listViewData.size() < 18) {
                    filterBillDates(last_listViewData.size(), last_listViewData);
                    Message msg = new Message();
                    msg.what = 181;
                    msg.obj = last_listViewData;
                    handler.sendMessage(msg);
                } else {
                    filterBillDates(last_listViewData.size(), last_listViewData);
                    jiazai();
                }
            }
        }.start();
    }

    /**
     * Runs on a worker thread, either at the end of queryReports or from the thread started by
     * handler case 48.
     */
    public void jiazai() {
        // page is advanced before it is sent, so successive calls request pages 2, 3 and so on.
        bundle.putString("CountNub", ++page + "");
        // A null result is still posted; handler case 48 treats it as a load failure.
        reportList = BillSelect.GetSaleDetailReport(bundle);
        if (reportList != null)
            filterBillDates(last_listViewData.size(), reportList);
        Message msg = new Message();
        msg.what = 48;
        msg.obj = reportList;
        handler.sendMessage(msg);
    }

    /**
     * Edits the maps in place, so the caller's list holds the trimmed dates. Only a BillDate
     * exactly 17 characters long is cut to its first 10; null and other lengths stay unchanged.
     */
    private void filterBillDates(int sum, List<Map<String, String>> list) {
        sum += 1;
        Map<String, String> map;
        Object BillDate;
        for (int i = 0; i < list.size(); i++) {
            map = list.get(i);
            BillDate = map.get("BillDate");
            if (BillDate != null && BillDate.toString().length() == 17) {
                // 只保留日期部分
                map.put("BillDate", BillDate.toString().substring(0, 10));
            }
        }
    }

    /**
     * The row map also stores the tick state, so rows rebuilt after each handler message come back
     * with the same boxes ticked.
     */
    private ViewGroup showSales(final Map<String, String> map, final int position) {
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(
                R.layout.reports_history_item, null);
        final CheckBox cb = (CheckBox) viewGroup
                .findViewById(R.id.history_check);
        // Only the string "true" ticks the box; a missing key leaves it unticked.
        cb.setChecked("true".equals(map.get("isChecked")));// 设置选中状态

        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
                // Stores "true" or "false" so that the next rebuild restores the box.
                map.put("isChecked", cb.isChecked() + "");
                Map<String, Integer> numselect = new HashMap<String, Integer>();
                numselect.put("position", position);
                numselect.put("selected", cb.isChecked()?selected[1]:selected[0]);

                // Repaints every row, so only the row just ticked gets the dark highlight; rows
                // ticked earlier fall back to stripes.
                setNum(last_body.getChildCount(), last_body, numselect);
            }
        });

        ((TextView) viewGroup.findViewById(R.id.num)).setText(position + 1 + "");
        ((TextView) viewGroup.findViewById(R.id.billdate)).setText((map
                .get("BillDate")));
        ((TextView) viewGroup.findViewById(R.id.ptypecode)).setText((map
                .get("PTypeCode")));
        ((TextView) viewGroup.findViewById(R.id.ptypename)).setText((map
                .get("PTypeName")));
        ((TextView) viewGroup.findViewById(R.id.qty)).setText((map.get("Qty")));
        ((TextView) viewGroup.findViewById(R.id.unit)).setText((map
                .get("Unit")));
        ((TextView) viewGroup.findViewById(R.id.price)).setText((map
                .get("Price")));
        return viewGroup;
    }

    /**
     * A row gets the dark colour only when it is at the given position and its "selected" value
     * equals 1. Otherwise even rows have no background and odd rows are light blue. Example:
     * ticking row 3 makes it dark, rows 0 and 2 plain, and row 1 light blue. Unticking row 3 gives
     * it the light blue stripe.
     */
    private void setNum(int num, ViewGroup viewGroup, Map<String, Integer> select) {
        int i = 0;
        Integer selectnum;
        for (i = 0; i < num; i++) {
            selectnum = select.get("position");
            // The Integer from the map is unboxed, so this compares numbers, not references.
            if (selectnum != null && selectnum == i && select.get("selected") == selected[1]) {
                viewGroup.getChildAt(i).setBackgroundColor(Color.rgb(106, 120, 146));
            } else if (i % 2 == 0) {
                viewGroup.getChildAt(i).setBackgroundDrawable(null);
            } else {
                viewGroup.getChildAt(i).setBackgroundColor(Color.rgb(206, 220, 246));
            }
        }

    }

    /**
     * Filled with empty bill fields by HistoryCopy; nothing here reads it back.
     */
    private Bundle billbundle = new Bundle();
    /**
     * Starts as an empty list in init and is replaced by HistoryCopy when any row is ticked.
     */
    private ArrayList<Ptype> ptypeList;
    private ProgressDialog pd;
    private String historyReport;

    /**
     * The goods list is rebuilt only when rows are ticked. With none ticked, the keys from index
     * 11 of orderBillCopy onward are blanked in billbundle instead.
     */
    private void HistoryCopy(){
        String[] historyBillCopy = YewucaogaoList.orderBillCopy;
        billbundle.putString(historyBillCopy[0], "");
        if(true_listViewData.size()!=0){
            ptypeList = orderCopyTbody(true_listViewData);
        }else{
            for(int i = 11;i<historyBillCopy.length;i++){
                billbundle.putString(historyBillCopy[i], "");
            }
        }
        billbundle.putString("payatypename", "");
        billbundle.putString("payatypeid", "");
        billbundle.putString("state", "0");
        billbundle.putString("IsSerial", "0");
    }

    /**
     * Each ticked row may yield zero, one or several Ptype objects, one per matching goods record.
     * The returned list can therefore differ in length from the counts and prices lists.
     */
    public ArrayList<Ptype> orderCopyTbody(List<Map<String,String>> listdata){
        ArrayList<Ptype> list = new ArrayList<Ptype>();
        for(int i = 0; i < listdata.size(); i++){
            String psql = "select p.usercode usercode,p.fullname fullname,p.typeid_ typeid,p.sonnum sonnum,p.parid parid,p.leveal leveal,p.unit1 unit1,p.standard standard,g.q qty,"
                    +"p.barcode barcode,p.type type,p.area area,p.coloridlist colors,p.sizeidlist sizes "
                    +"from (select *,ifnull(wr.RState,'0') RState from ptype p LEFT JOIN Wlt_PRight wr on p.typeid_=wr.RightID and wr.Etypeid='') p left join (select sum(qty) q,PTypeID_ "
                    +"from GoodsStocks GROUP BY PTypeID_ ) g on p.typeid_=g.ptypeid_ where TypeID_ = ? and FullName = ?";
            // A missing map value becomes the text "null" here, which is then matched literally.
            String[] args = new String[]{
                    String.valueOf(listdata.get(i).get("PTypeID_")),
                    String.valueOf(listdata.get(i).get("PTypeName"))};
            Cursor cursor = SDatabase.getDatabase().rawQuery(psql, args);
            // Stock is the sum of qty across all GoodsStocks rows for that goods ID. The left join
            // leaves it null when the goods has no stock rows.
            while(cursor.moveToNext()){
                // Only columns 0 to 11 (usercode through area) reach the constructor; colors and
                // sizes are selected but not passed.
                Ptype p = new Ptype(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11));
                list.add(p);
            }
            // The cursor is closed after each row's query, before the next one is opened.
            SDatabase.closeMainDB(cursor);
        }
        return list;
    }

}
