/*
 * Lists the bill types waiting for audit in a grid and opens the audit list for the one tapped. An
 * edition label is derived once from the version string. The grid adapter and the total audit
 * count both use it, and it is also used to translate a generic bill type id into the edition's
 * own id. A tap resolves the cell's label to a type id, remaps it through GetBanbenBillTypeID, and
 * starts Shenhecaogao1 with a bundle of query parameters.
 */
package com.media.wlgjty.shenhe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandlerCamera;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

/**
 * @说明：审核单据类型主类。
 */
public class Shenhe extends LogicActivity {

    private ProgressDialog progressDialog;
    private MyHandlerCamera handler;
    private GridView gv_audit;
    AuditMainAdapter gvadpater;
    private String billtypename;
    private String billtypeid;
    private Bundle bundle;
    /**
     * Edition label: 分销, 辉煌 or 财贸 depending on the version prefix, and null for any other prefix.
     */
    String banben;
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Functional.getVer() must return at least two characters; the first two are compared
        // case-insensitively, so "er..." also selects 分销.
        if (Functional.getVer().substring(0, 2).equalsIgnoreCase("ER")) {
            banben = "分销";
        }
        else if (Functional.getVer().substring(0, 2).equalsIgnoreCase("HH")) {
            banben = "辉煌";
        }
        else if (Functional.getVer().substring(0, 2).equalsIgnoreCase("CM")) {
            banben = "财贸";
        }

        Functional.dealSlidingDraw(this, R.layout.audit_main);
        mTitle = "审核中心";
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取审核单据");
        progressDialog.show();

        // After the base handling, any message closes the loading dialog shown above.
        handler = new MyHandlerCamera(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (Shenhe.this.progressDialog != null)
                    Shenhe.this.progressDialog.dismiss();
            }
        };

        gv_audit = (GridView)findViewById(R.id.gv_audit);

        gvadpater = new AuditMainAdapter(handler, this, "全部显示", banben);

        gv_audit.setAdapter(gvadpater);
        gv_audit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The type id is looked up from the label text shown in the tapped cell, so the
                // mapping depends on those display names.
                billtypename = ((TextView)view.findViewById(R.id.tv)).getText().toString();
                billtypeid = BillSelect.getAuditBillTypeId(billtypename);
                StartShen(billtypeid);
            }
        });
        // Counted on the main thread while the activity is created, for the current user's ETypeID
        // and the edition label, and stored in PubGlobals.AuditBillNum.
        PubGlobals.AuditBillNum = BillSelect.getAllAuditBillNum(this, Functional.getUser(this)
                .getETypeID_(), banben);
    }

    private void StartShen(String BillTypeID) {
//产生单个审核单据 然后通过ID ---》名称 ---》banben的不同 ---》找到匹配的单据
        bundle = new Bundle();
        // Uses the same keys and the same wide date range as the push path in ListFragment, so
        // both routes describe a query the same way.
        bundle.putString("OperatorId", Functional.getUser(this).getETypeID_());
        bundle.putString("StartDate", "2000-01-01");
        bundle.putString("EndDate", "3000-01-01");
        // The generic id from the grid is translated into the current edition's id before it is
        // sent.
        bundle.putString("BillTypeID", GetBanbenBillTypeID(banben, BillTypeID));
        bundle.putString("BillCode", "");
        bundle.putString("Comment", "");
        bundle.putString("IfAudit", "0");
        bundle.putString("CountNub", "1");
        startActivity(new Intent(Shenhe.this, Shenhecaogao1.class).putExtras(bundle));
    }

    /**
     * 通过banben的不同 找到相匹配的单据
     */
    public static String GetBanbenBillTypeID(String banben, String BillTypeID) {
        /** 根据版本号的不同和单据ID返回适合当前版本号的ID */
        String BanbenBillTypeID;
        // Maps an edition and generic type id to the edition's own id; both arguments must be
        // non-null because equals is called on them. For example, ("分销", "8") gives "300", ("财贸",
        // "7") gives "150", and ("辉煌", "7") gives "7" unchanged.
        if (banben.equals("分销") && BillTypeID.equals("7")) {
            BanbenBillTypeID = "301";
        }
        else if (banben.equals("分销") && BillTypeID.equals("8")) {
            BanbenBillTypeID = "300";
        }
        else if (banben.equals("分销") && BillTypeID.equals("24")) {
            BanbenBillTypeID = "160";
        }
        else if (banben.equals("分销") && BillTypeID.equals("18")) {
            BanbenBillTypeID = "21";

        }
        else if (banben.equals("分销") && BillTypeID.equals("35")) {
            BanbenBillTypeID = "158";

        }
        else if (banben.equals("分销") && BillTypeID.equals("141")) {
            BanbenBillTypeID = "201";
        }
        else if (banben.equals("分销") && BillTypeID.equals("145")) {
            BanbenBillTypeID = "202";
        }
        else if (banben.equals("财贸") && BillTypeID.equals("7")) {
            BanbenBillTypeID = "150";
        }
        else if (banben.equals("财贸") && BillTypeID.equals("8")) {
            BanbenBillTypeID = "151";
        }
        else if (banben.equals("辉煌") && BillTypeID.equals("7")) {
            BanbenBillTypeID = "7";
        }
        else if (banben.equals("辉煌") && BillTypeID.equals("8")) {
            BanbenBillTypeID = "8";
        }
        else if (banben.equals("辉煌") && BillTypeID.equals("24")) {
            BanbenBillTypeID = "142";
        }
        else if (banben.equals("辉煌") && BillTypeID.equals("18")) {
            BanbenBillTypeID = "21";

        }
        else if (banben.equals("辉煌") && BillTypeID.equals("141")) {
            BanbenBillTypeID = "126";
        }
        else if (banben.equals("辉煌") && BillTypeID.equals("145")) {
            BanbenBillTypeID = "139";
        }
        else {
            // Any pair not listed above, such as ("财贸", "24"), returns the input id unchanged.
            BanbenBillTypeID = BillTypeID;
        }
        return BanbenBillTypeID;
    }
}
