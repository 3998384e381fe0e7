package com.media.wlgjty.yewuludan;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;
import java.util.ArrayList;
import java.util.Map;

/**
 * Bill entry screen that builds one table row per product line, with a main list and a separate
 * return list (PTypeBackList), each with its own summary checkbox and quantity and amount totals.
 */
public class SalesNew extends MyActivity implements
        OnGetGeoCoderResultListener {
    public static ArrayList<Ptype> PTypeBackList;
    private static boolean isSameMove;
    public static ArrayList<Ptype> ptypesdata;
    private static boolean isCusStockQty = false;
    private LinearLayout mid_biaotou, mid_PTypeBack;
    private EditText btypename;
    private View biaotou, biaoti, dibu;
    private TextView btypetext, Btnaddptype;
    private CheckBox huizong, ChxBackSum, jishikucun_2, CbxPriceTrackOnline;
    private ContentValues parameterBiaotou;
    private TextView zongshu, zonge, EdtBackQty, EdtBackTotal;
    private String isYuanchengPrint,
            jine_p;
    private boolean isCollectionBill;
    private boolean IsBackPType = false;
    private boolean isNextUp = false;
    private boolean IsSaomiao = false;
    private boolean isSub;
    private Map<String, ?> limit;

    /**
     * Asks for confirmation before printing. When the bill is not yet submitted and the
     * SubmitBeforePrint limit is present, printing is offered only together with a submit. Either
     * way, submitbill runs only if SaveChaodan(true) succeeds.
     */
    private void YuanchengDayin() {
        if (!isSub && limit.get("SubmitBeforePrint") != null) {
            new AlertDialog.Builder(SalesNew.this).setTitle("提示！")
                    .setMessage("请先提交单据，再进行打印！")
                    .setPositiveButton("提交并打印", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            // Set before saving so that submitbill can read which print mode was
                            // chosen.
                            isYuanchengPrint = PrintConfig.Submit_Print[2];
                            if (SaveChaodan(true)) {
                                submitbill();
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        } else {
            new AlertDialog.Builder(SalesNew.this).setTitle("确认！")
                    .setMessage("确定打印单据吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            isYuanchengPrint = PrintConfig.Submit_Print[1];
                            if (SaveChaodan(true)) {
                                submitbill();
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Builds a main-list row for ptype at position index, shows its price, quantity, discount and
     * amount, and wires the delete and edit handlers. The row may open itself for editing before
     * it is returned.
     */
    private ViewGroup setPtype(final Ptype ptype,
                                      final ArrayList<Ptype> pdlist, final ViewGroup pvtable,
                                      final int alindex, final int index) {

        final ViewGroup tr = (ViewGroup) getLayoutInflater().inflate(
                R.layout.list_tablerow, null);
        final TextView pname = ((TextView) tr.findViewById(R.id.p_name));
        pname.setText(ptype.getFullname());
        final TextView code = ((TextView) tr.findViewById(R.id.p_code));

        final TextView price = ((TextView) tr.findViewById(R.id.p_price));
        final TextView count = ((TextView) tr.findViewById(R.id.p_count));
        final TextView zhekou = ((TextView) tr.findViewById(R.id.p_zhekou));
        final TextView jine = ((TextView) tr.findViewById(R.id.p_jine));
        final TextView comment = ((TextView) tr.findViewById(R.id.p_comment));

        if (isCollectionBill) {
            price.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
        } else {
            // Same-move and customer-stock bills hide the amount and show the remark instead.
            if (isSameMove || isCusStockQty) {
                jine.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
            } else {
                price.setText("单价 " + Functional
                        .SETNULL(ptype.getPrice()));
                comment.setVisibility(View.GONE);
            }
        }
        // A missing discount is stored back as "1", so the amount below and the amount subtracted
        // on delete both use a factor of 1. A discount of "1" or "1.00" shows no label. For
        // example, "0.8" gives 8折 and "0.85" gives 85折.
        if (ptype.getZhekou() == null)
            ptype.setZhekou("1");
        else if (!"1".equals(ptype.getZhekou()) && !"1.00".equals(ptype.getZhekou())) {
            // a three-character discount such as "0.8" is shown in tenths, otherwise in hundredths
            if (ptype.getZhekou().length() == 3)
                zhekou.setText(Functional
                        .SETDOUBLE(Functional.CHENG(ptype.getZhekou(), 10))
                        + "折");
            else
                zhekou.setText(Functional.SETDOUBLE(Functional.CHENG(
                        ptype.getZhekou(), 100))
                        + "折");
        }
        code.setText(ptype.getUsercode());
        // The unit name is added in parentheses only when it is non-empty.
        count.setText("数量 "
                + Functional.SETNULL(ptype.getCount())
                + ((ptype.getUnitname() == null || ptype.getUnitname()
                .isEmpty()) ? "" : "(" + ptype.getUnitname() + ")"));
        // Collection bills use the price alone as the amount. Other bills use count × price ×
        // discount, and delete subtracts the same value.
        if (isCollectionBill) {
            // This field is overwritten for every row built, so afterwards it holds the amount of
            // the last row.
            jine_p = Functional.SETPRICE(ptype.getPrice());
            jine.setText("金额 " + jine_p);
        } else {
            jine_p = Functional
                    .CHENG(ptype.getCount(), ptype.getPrice(),
                            ptype.getZhekou()) + "";
            jine.setText("金额 " + jine_p);
        }

        final ArrayList<Ptype> ptypesdata = SalesNew.ptypesdata;
        // These capture the main list's summary controls, so the handlers below always update the
        // main totals and never the return totals.
        final CheckBox ChxGetSum = huizong;
        final TextView SumQty = zongshu;
        final TextView SumTotal = zonge;
        tr.findViewById(R.id.p_delete).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // The confirm handler reads this shared flag when the dialog is confirmed,
                        // not when it is opened. It picks which section background to reset once
                        // the list is empty.
                        IsBackPType = false;
                        if (ChxGetSum.isChecked()) {
                            Functional
                                    .SHOWTOAST(
                                            SalesNew.this,
                                            "汇总模式下不能进行编辑");
                            return;
                        }
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                SalesNew.this);
                        ab.setTitle("确认！");
                        ab.setMessage("确定删除 " + pname.getText() + " 吗？");
                        ab.setNegativeButton("取消", null);
                        ab.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The delete button's grandparent is the row, so i is the
                                        // row's position in pvtable. This only holds while pvtable
                                        // children and pdlist entries stay in the same order.
                                        int i = pvtable
                                                .indexOfChild((View) v
                                                        .getParent()
                                                        .getParent());
                                        String jin_e;
                                        if (isCollectionBill)
                                            jin_e = Functional.SETPRICE(ptype.getPrice());
                                        else
                                            jin_e = Functional.CHENG(ptype.getCount(), ptype
                                                    .getPrice(), ptype.getZhekou()) + "";
                                        // The totals are reduced before the row is removed, using
                                        // the same amount formula that the row displays.
                                        SumTotal.setText(Functional.JIAN(
                                                SumTotal.getText(), jin_e)
                                                + "");
                                        SumQty.setText(Functional.JIAN(SumQty
                                                        .getText(),
                                                Functional.SETNULL(ptype
                                                        .getCount()))
                                                + "");
                                        pvtable.removeViewAt(i);
                                        pdlist.remove(i);

                                        // When the last line is deleted, the section background
                                        // and the add-button label go back to their empty state.
                                        if (pdlist.size() == 0) {
                                            if (IsBackPType)
                                                mid_PTypeBack
                                                        .setBackgroundResource(R.anim.black_04);
                                            else
                                                mid_biaotou
                                                        .setBackgroundResource(R.anim.black_04);
                                            Btnaddptype.setText("添加商品");
                                        }
                                        // Called after the removal, with the removed position and
                                        // the new size.
                                        setNum(pvtable, i, pdlist.size(), "");
                                    }
                                });
                        ab.show();
                    }
                });
        tr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                // The checks run in this order: the after-print permission, then the after-submit
                // permission, then summary mode, then the stock or customer preconditions. Each
                // failing check shows a toast and leaves the row closed.
                int PrintNum = getBillOfPrintCount();
                if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已打印："
                            + PrintNum + "次,用户无打印后继续修改权限!");
                    return;
                }
                if (isSub && limit.get("SubmitBillModify ") == null) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
                    return;
                }
                IsBackPType = false;
                if (ChxGetSum.isChecked()) {
                    Functional
                            .SHOWTOAST(
                                    SalesNew.this,
                                    "汇总模式下不能进行编辑");
                    return;
                }
                // Live stock takes precedence, and only one of the two preconditions is checked.
                // The warehouse comes from biaotous[11] for return rows and from biaotous[9]
                // otherwise. Since the flag was just set to false here, main rows always use
                // biaotous[9].
                if (jishikucun_2.isChecked()) {
                    String cangkuid;
                    if (IsBackPType)
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[11]);
                    else
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[9]);
                    if (cangkuid == null || cangkuid.isEmpty()) {
                        if (isSameMove) {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择出库仓库");
                        } else {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择仓库");
                        }
                        return;
                    }
                } else if (CbxPriceTrackOnline.isChecked()) {
                    String btypeid = parameterBiaotou
                            .getAsString(biaotous[7]);
                    if (btypeid == null || btypeid.isEmpty()) {
                        // The toast reuses the on-screen label with half- and full-width colons
                        // and spaces removed, so a label "X：" yields "请选择X".
                        String btypename = btypetext.getText().toString()
                                .replace(":", "").replace("：", "")
                                .replace(" ", "");
                        Functional.SHOWTOAST(
                                SalesNew.this, "请选择"
                                        + btypename);
                        return;
                    }
                }
                int i = pvtable.indexOfChild(paramView);
                biaotou.setVisibility(View.GONE);
                dibu.setVisibility(View.GONE);
                biaoti.setVisibility(View.VISIBLE);
                isNextUp = false;
                // The row is opened by its original index, not by its current position in pvtable.
                biaotimx(pdlist, ptype, index, 2, true);
            }
        });
        System.out.println("当前行数:" + index + "总行数:" + pdlist.size());
        // The first row opens automatically, as does the row at pdlist.size() - alindex. For
        // example, with 5 lines and alindex 1, index 4 (the last row) opens. This is skipped while
        // isNextUp or IsSaomiao is set. performClick runs the full click handler, so its
        // permission checks and toasts apply here too.
        if ((index == 0 || pdlist.size() - alindex == index) && !isNextUp
                && !IsSaomiao)
            tr.performClick();

        return tr;
    }

    /**
     * Same as setPtype, but for the return list: it uses the return summary checkbox and totals,
     * and sets IsBackPType to true on delete and edit.
     */
    private ViewGroup setBackPtype(final Ptype ptype,
                                          final ArrayList<Ptype> pdlist, final ViewGroup pvtable,
                                          final int alindex, final int index) {
        final ViewGroup tr = (ViewGroup) getLayoutInflater().inflate(
                R.layout.list_tablerow, null);
        final TextView pname = ((TextView) tr.findViewById(R.id.p_name));
        pname.setText(ptype.getFullname());
        final TextView code = ((TextView) tr.findViewById(R.id.p_code));

        final TextView price = ((TextView) tr.findViewById(R.id.p_price));
        final TextView count = ((TextView) tr.findViewById(R.id.p_count));
        final TextView zhekou = ((TextView) tr.findViewById(R.id.p_zhekou));
        final TextView jine = ((TextView) tr.findViewById(R.id.p_jine));
        final TextView comment = ((TextView) tr.findViewById(R.id.p_comment));
        if (isCollectionBill) {
            price.setVisibility(View.GONE);
            count.setVisibility(View.GONE);
            comment.setVisibility(View.VISIBLE);
            comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
        } else {
            // Unlike main rows, return rows hide the amount only for same-move bills, not for
            // customer-stock bills.
            if (isSameMove) {
                jine.setVisibility(View.GONE);
                comment.setVisibility(View.VISIBLE);
                comment.setText("备注  " + Functional.SETNULL(ptype.getComment()));
            } else {
                price.setText("单价 " + Functional
                        .SETNULL(ptype.getPrice()));
                comment.setVisibility(View.GONE);
            }
        }
        if (ptype.getZhekou() == null)
            ptype.setZhekou("1");
        else if (!"1".equals(ptype.getZhekou()) && !"1.00".equals(ptype.getZhekou())) {
            // a three-character discount such as "0.8" is shown in tenths, otherwise in hundredths
            if (ptype.getZhekou().length() == 3)
                zhekou.setText(Functional
                        .SETDOUBLE(Functional.CHENG(ptype.getZhekou(), 10))
                        + "折");
            else
                zhekou.setText(Functional.SETDOUBLE(Functional.CHENG(
                        ptype.getZhekou(), 100))
                        + "折");
        }
        code.setText(ptype.getUsercode());
        count.setText("数量 "
                + Functional.SETNULL(ptype.getCount())
                + ((ptype.getUnitname() == null || ptype.getUnitname()
                .isEmpty()) ? "" : "(" + ptype.getUnitname() + ")"));
        if (isCollectionBill) {
            jine_p = Functional.SETPRICE(ptype.getPrice());
            jine.setText("金额 " + jine_p);
        } else {
            jine_p = Functional
                    .CHENG(ptype.getCount(), ptype.getPrice(),
                            ptype.getZhekou()) + "";
            jine.setText("金额 " + jine_p);
        }

        final ArrayList<Ptype> backList = PTypeBackList;
        // These capture the return list's summary controls, so this row's delete updates the
        // return totals.
        final CheckBox ChxGetSum = ChxBackSum;
        final TextView SumQty = EdtBackQty;
        final TextView SumTotal = EdtBackTotal;
        tr.findViewById(R.id.p_delete).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // Set before the dialog opens. The confirm handler reads it later to reset
                        // the return section background when the list becomes empty.
                        IsBackPType = true;
                        if (ChxGetSum.isChecked()) {
                            Functional
                                    .SHOWTOAST(
                                            SalesNew.this,
                                            "汇总模式下不能进行编辑");
                            return;
                        }
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                SalesNew.this);
                        ab.setTitle("确认！");
                        ab.setMessage("确定删除 " + pname.getText() + " 吗？");
                        ab.setNegativeButton("取消", null);
                        ab.setPositiveButton("删除",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The row's position comes from the delete button's
                                        // grandparent and must match the same position in pdlist.
                                        int i = pvtable
                                                .indexOfChild((View) v
                                                        .getParent()
                                                        .getParent());
                                        String jin_e;
                                        if (isCollectionBill)
                                            jin_e = Functional.SETPRICE(ptype.getPrice());
                                        else
                                            jin_e = Functional.CHENG(ptype.getCount(), ptype
                                                    .getPrice(), ptype.getZhekou()) + "";
                                        SumTotal.setText(Functional.JIAN(
                                                SumTotal.getText(), jin_e)
                                                + "");
                                        SumQty.setText(Functional.JIAN(SumQty
                                                        .getText(),
                                                Functional.SETNULL(ptype
                                                        .getCount()))
                                                + "");
                                        pvtable.removeViewAt(i);
                                        pdlist.remove(i);
                                        SalesNew.ptypesdata.remove(i);
                                        if (pdlist.size() == 0) {
                                            if (IsBackPType)
                                                mid_PTypeBack
                                                        .setBackgroundResource(R.anim.black_04);
                                            else
                                                mid_biaotou
                                                        .setBackgroundResource(R.anim.black_04);
                                            Btnaddptype.setText("添加商品");
                                        }
                                        setNum(pvtable, i, pdlist.size(), "");
                                    }
                                });
                        ab.show();
                    }
                });
        tr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                int PrintNum = getBillOfPrintCount();
                if (limit.get("SubmitEndUpdate") == null && PrintNum > 0) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已打印："
                            + PrintNum + "次,用户无打印后继续修改权限!");
                    return;
                }
                if (isSub && limit.get("SubmitBillModify ") == null) {
                    Functional.SHOWTOAST(SalesNew.this, "本单已提交，您无继续修改的权限!");
                    return;
                }
                // Set before the precondition checks, so with live stock on, return rows look up
                // the warehouse in biaotous[11].
                IsBackPType = true;
                if (ChxGetSum.isChecked()) {
                    Functional
                            .SHOWTOAST(
                                    SalesNew.this,
                                    "汇总模式下不能进行编辑");
                    return;
                }
                if (jishikucun_2.isChecked()) {
                    String cangkuid;
                    if (IsBackPType)
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[11]);
                    else
                        cangkuid = parameterBiaotou
                                .getAsString(biaotous[9]);
                    if (cangkuid == null || cangkuid.isEmpty()) {
                        if (isSameMove) {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择出库仓库");
                        } else {
                            Functional.SHOWTOAST(
                                    SalesNew.this, "请选择仓库");
                        }
                        return;
                    }
                } else if (CbxPriceTrackOnline.isChecked()) {
                    String btypeid = parameterBiaotou
                            .getAsString(biaotous[7]);
                    if (btypeid == null || btypeid.isEmpty()) {
                        String btypename = btypetext.getText().toString()
                                .replace(":", "").replace("：", "")
                                .replace(" ", "");
                        Functional.SHOWTOAST(
                                SalesNew.this, "请选择"
                                        + btypename);
                        return;
                    }
                }
                int i = pvtable.indexOfChild(paramView);
                biaotou.setVisibility(View.GONE);
                dibu.setVisibility(View.GONE);
                biaoti.setVisibility(View.VISIBLE);
                isNextUp = false;
                biaotimx(pdlist, ptype, index, 2, true);
            }
        });
        System.out.println("当前行数:" + index + "总行数:" + pdlist.size());
        // Same auto-open rule as for main rows: the first row, or the row at pdlist.size() -
        // alindex, unless isNextUp or IsSaomiao is set.
        if ((index == 0 || pdlist.size() - alindex == index) && !isNextUp
                && !IsSaomiao)
            tr.performClick();

        return tr;
    }

}
