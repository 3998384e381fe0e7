/*
 * Shows the line items of one bill under audit in a list. The query parameters come from one of
 * two places: a tapped push notification, whose JSON payload is used to look up the bill header
 * and build a parameter bundle, or the hosting activity's intent extras. onCreate builds the view
 * and that bundle. init then sets up a handler on the creating thread, and setEvent fetches the
 * item rows on a worker thread. The handler turns the result into either a toast or a new
 * MyAdapter over listdata, and the adapter reads the bill type name from the same bundle to decide
 * which columns each row shows.
 */
package com.media.wlgjty.shenhe;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListFragment extends Fragment {
    private EditText bType;
    private EditText nowstate;
    private EditText shenheBe;
    private EditText shenhemodel;
    private TableRow shenhemoshi;
    private TableRow r1;
    private TableRow r2;
    private TableRow r3;
    private TableRow r4;
    private TableRow r5;
    private TableRow r6;
    private TableRow fukuanzh;
    private TableRow r7;
    private TableLayout biaotimingxi;
    private LinearLayout resultmodel;
    private EditText billcode;
    private EditText billdate;
    private EditText titlecomment;
    private EditText totalmoney;
    private EditText paymoneycount;
    private EditText salesman;
    private EditText Edtcomment;
    private String quanxian;
    private String Totalmoney;
    private ListView listview;
    private String shenheState;
    private MyAdapter myAdapter;
    private MySimpleAdapter listItemAdapter;

    /**
     * Inflated once in onCreate and returned by every onCreateView call, so it outlives any single
     * container.
     */
    View view;
    String customContent;
    // 网络请求
    private Handler handler;
    /**
     * Holds the bill header rows on the push path, then is replaced by the worker thread with the
     * item rows that MyAdapter displays; the main thread reads it only after the handler message
     * arrives.
     */
    private List<Map<String, String>> listdata;
    private List<Map<String, String>> listdata1;
    private ProgressDialog pd;

    private Bundle bundle1;
    private Bundle bundle2 = new Bundle();
    /**
     * Parameters for the item query, and also the source of BillTypeName for the adapter, so it
     * must be non-null before init runs.
     */
    private Bundle bundle3;
    Map<String, String> map;

    private ViewGroup head;

    private ArrayList<Integer> gone = new ArrayList<Integer>();

    private Button button1;
    private Button button3;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The viewpager is passed only as the layout parent with attachToRoot false, so the view
        // is not attached here and onCreateView can hand out the same instance.
        view = getActivity().getLayoutInflater().inflate(R.layout.second,
                (ViewGroup)getActivity().findViewById(R.id.viewpager), false);
        //弹出框点击过来的
        XGPushClickedResult click = XGPushManager.onActivityStarted(getActivity());
        // A non-null result means the activity was opened from a tapped push notification; its
        // custom content is parsed as a JSON object carrying BillCode, BillTypeID and OperatorId.
        if (click != null) {
            customContent = click.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                try {
                    JSONObject obj = JSONObject.parseObject(customContent);
                    String BillCode = obj.getString("BillCode");
                    String BillTypeID = obj.getString("BillTypeID");
                    String OperatorId = obj.getString("OperatorId");
                    bundle1 = new Bundle();
                    bundle1.putString("OperatorId", OperatorId);
                    // The 2000-01-01 to 3000-01-01 range lets the lookup match the bill by code
                    // and type whatever its date.
                    bundle1.putString("StartDate", "2000-01-01");
                    bundle1.putString("EndDate", "3000-01-01");
                    bundle1.putString("BillCode", BillCode);
                    bundle1.putString("BillTypeID", BillTypeID);
                    bundle1.putString("Comment", "");
                    bundle1.putString("IfAudit", "0");
                    bundle1.putString("CountNub", "1");
                    // Runs on the calling thread during onCreate, before any progress dialog
                    // exists.
                    listdata = BillSelect.FINDSHENHE1(bundle1);
                    bundle3 = new Bundle();
                    if (listdata != null) {
                        // The loop leaves map holding the last returned row, so when there are
                        // several matches only the last one feeds bundle3.
                        for (int i = 0; i < listdata.size(); i++) {
                            map = listdata.get(i);
                        }
                        // For example, BillType "301" gives IsBusiness "Woolorder" with
                        // BillIndexType "0", while "11" gives "Woolaudit" with "2".
                        if ("300".equals(map.get("BillType"))
                                || ("301".equals((map.get("BillType"))))) {
                            bundle3.putString("IsBusiness", "Woolorder");
                            bundle3.putString("BillIndexType", "0");
                        }
                        else {
                            bundle3.putString("IsBusiness", "Woolaudit");
                            bundle3.putString("BillIndexType", "2");
                        }
                        bundle3.putString("OperatorId", OperatorId);
                        Log.e("tag", "1");
                        bundle3.putString("BillTypeID", map.get("BillType"));
                        Log.e("tag", "2");
                        bundle3.putString("BillNumberID", map.get("BillNumberID"));
                        Log.e("tag", "3");
                        bundle3.putString("AudType", map.get("AudType"));
                        Log.e("tag", "4");
                        bundle3.putString("BillCode", map.get("BillCode"));
                        Log.e("tag", "5");
                        bundle3.putString("BillDate", map.get("BillDate"));
                        Log.e("tag", "6");
                        bundle3.putString("Efullname", map.get("Efullname"));
                        Log.e("tag", "7");
                        // Bfullname is taken from DealBTypeId, and further down Zhaiyao is stored
                        // as Comment and the row's Comment as Say.
                        bundle3.putString("Bfullname", map.get("DealBTypeId"));
                        Log.e("tag", "8");
                        bundle3.putString("IfAudit", "0");
                        Log.e("tag", "9");
                        bundle3.putString("Totalmoney", map.get("Totalmoney"));
                        Log.e("tag", "10");
                        bundle3.putString("BillTypeName", map.get("BillTypeName"));
                        Log.e("tag", "11");
                        bundle3.putString("Comment", map.get("Zhaiyao"));
                        Log.e("tag", "12");
                        bundle3.putString("Say", map.get("Comment"));
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure is only printed, which can leave bundle3 null;
                    // the check after this block covers that case.
                    e.printStackTrace();
                }
            }
        }
        else {
            // Without a push click the parameters come from the launching intent's extras, which
            // may be null.
            bundle3 = getActivity().getIntent().getExtras();
        }
        // setEvent writes into bundle3 and the adapter reads from it, so an empty bundle replaces
        // null here.
        if (bundle3 == null)
            bundle3 = new Bundle();
        init();
    }

    private void init() {

        listview = (ListView)view.findViewById(R.id.listview);

        // Created on the thread running onCreate, so handleMessage, and with it setListView, runs
        // there rather than on the worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the detached check so the dialog never stays up after a reply.
                if (pd != null)
                    pd.dismiss();
                // If the fragment was detached while the worker ran, there is no context for a
                // toast or adapter, so the reply is dropped.
                if (getActivity() == null)
                    return;

                // 51 is sent when the worker got null and 181 when rows are in listdata; other
                // codes are ignored.
                switch (msg.what) {
                    case 51: // 数据连接失败
                        Functional.SHOWTOAST(getActivity(), "连接失败，请检查网络后重试!");
                        break;
                    case 181: // 数据加载成功
                        setListView();
                        break;
                }
            }
        };
        listdata1 = BillSelect.FINDSHENHEYY(bundle3);

        setEvent();

    }

    private void setListView() {
        if (listdata == null) {
            Functional.SHOWTOAST(getActivity(), "连接失败，请检查网络后重试!");
            Log.e("tag", "出现在List");
            return;
        }
        else {
            if (listdata != null) {
                // Each row's BillTypeName is overwritten only when bundle2 holds BillTypeID 11,
                // 300, 36 or 158; otherwise the rows keep their own value.
                for (Map<String, String> m : listdata) {
                    if ("11".equals(bundle2.get("BillTypeID")))
                        m.put("BillTypeName", "销售单");
                    else if ("300".equals(bundle2.get("BillTypeID")))
                        m.put("BillTypeName", "销售订单");
                    else if ("36".equals(bundle2.get("BillTypeID")))
                        m.put("BillTypeName", "一般费用单");
                    else if ("158".equals(bundle2.get("BillTypeID")))
                        m.put("BillTypeName", "现金费用单");
                }
            }
            // The adapter reads listdata directly rather than a copy, so it shows whatever the
            // last fetch stored.
            myAdapter = new MyAdapter();
            listview.setAdapter(myAdapter);
        }
    }

    private void setEvent() {

        // Overwrites any CountNub that arrived with the intent or the push bundle.
        bundle3.putString("CountNub", "1");
        // Shown before the worker starts, and closed by the handler on either outcome or in
        // onDestroy.
        pd = new ProgressDialog(getActivity());
        pd.setTitle("请稍等");
        pd.setMessage("正在努力的加载数据");
        pd.show();

        new Thread() {
            public void run() {
                System.out.println("审核表身：" + bundle3);

                // Replaces listdata with the item rows for the bill that bundle3 describes; a null
                // result is reported as a connection failure.
                listdata = BillSelect.FINDYEWUCAOGAO3(bundle3);
                // 设置handle刷新

                if (listdata == null) {
                    handler.sendEmptyMessage(51);
                }
                else {
                    handler.sendEmptyMessage(181);
                }
            };
        }.start();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 视图已在onCreate中创建，先从旧父容器中移除
        ViewGroup vg = (ViewGroup)view.getParent();
        // The same view instance is returned on every call, and a view that still has a parent
        // cannot be attached again, so it is removed from that parent first.
        if (vg != null)
            vg.removeView(view);

        return view;
    }

    @Override
    public void onDestroy() {
        // The load can still be running when the fragment goes away, and a dialog left showing
        // would outlive its window.
        if (pd != null)
            pd.dismiss();
        super.onDestroy();
    }

    /**
     * Backs the list with listdata, using the row position as both the item index and its id.
     */
    class MyAdapter extends BaseAdapter {

        LayoutInflater li = LayoutInflater.from(getActivity());


        public MyAdapter() {
        }

        public int getCount() {
            return listdata.size();
        }

        public Object getItem(int p) {
            return listdata.get(p);
        }

        public long getItemId(int p) {
            return p;
        }

        public View getView(final int postion, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated and their ten TextViews cached in a ViewHolder tag; recycled
            // rows reuse that holder and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = li.inflate(R.layout.audit_list, null);
                holder.ptypecode = (TextView)convertView.findViewById(R.id.ptypecode);
                holder.ptypename = (TextView)convertView.findViewById(R.id.ptypename);
                holder.unit = (TextView)convertView.findViewById(R.id.unit);
                holder.unitqty = (TextView)convertView.findViewById(R.id.unitqty);
                holder.price = (TextView)convertView.findViewById(R.id.price);
                holder.total = (TextView)convertView.findViewById(R.id.total);
                holder.discount = (TextView)convertView.findViewById(R.id.discount);
                holder.discountprice = (TextView)convertView.findViewById(R.id.discountprice);
                holder.discounttotal = (TextView)convertView.findViewById(R.id.discounttotal);
                holder.remark = (TextView)convertView.findViewById(R.id.remark);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder)convertView.getTag();
            }
            // String concatenation turns a missing key into the text "null", so for example a row
            // without Remark shows null rather than an empty field.
            holder.ptypecode.setText(listdata.get(postion).get("PTypeCode") + "");
            holder.ptypename.setText(listdata.get(postion).get("PTypeName") + "");
            holder.unit.setText(listdata.get((postion)).get("Unit") + "");
            holder.unitqty.setText(listdata.get((postion)).get("UnitQty") + "");
            holder.price.setText(listdata.get((postion)).get("Price") + "");
            holder.total.setText(listdata.get((postion)).get("Total") + "");
            holder.discount.setText(listdata.get((postion)).get("Discount") + "");
            holder.discountprice.setText(listdata.get((postion)).get("DiscountPrice") + "");
            holder.discounttotal.setText(listdata.get((postion)).get("DiscountTotal") + "");
            holder.remark.setText(listdata.get((postion)).get("Remark") + "");

            // Every row shares the same bill type name, so the hiding below is applied uniformly
            // and a recycled row never needs its columns shown again.
            String billtypename = bundle3.getString("BillTypeName");

            // When the name matches one of these money-only bill types, as checked by
            // Functional.equalses, the unit, quantity and price columns are hidden and the code
            // and name headers are relabelled for accounts.
            if (Functional.equalses(billtypename, "付款单", "现金费用单", "收款单", "一般费用单", "应收增加单", "待摊费用单",
                    "提现存现转账单", "其他收入单", "应付减少单", "应付增加单", "提现存现转现单")) {
                convertView.findViewById(R.id.l1).setVisibility(View.GONE);
                convertView.findViewById(R.id.l2).setVisibility(View.GONE);
                convertView.findViewById(R.id.l3).setVisibility(View.GONE);
                convertView.findViewById(R.id.l4).setVisibility(View.GONE);
                convertView.findViewById(R.id.price).setVisibility(View.GONE);
                ((TextView)convertView.findViewById(R.id.tvptypecode)).setText("科目编号");
                ((TextView)convertView.findViewById(R.id.tvptypename)).setText("科目全名");
            }
            return convertView;
        }

        /**
         * Caches the row's TextViews so that binding a recycled row needs no view lookups.
         */
        public final class ViewHolder {

            public TextView ptypecode;
            public TextView ptypename;
            public TextView unit;
            public TextView unitqty;
            public TextView price;
            public TextView total;
            public TextView discount;
            public TextView discountprice;
            public TextView discounttotal;
            public TextView remark;
        }
    }

}
