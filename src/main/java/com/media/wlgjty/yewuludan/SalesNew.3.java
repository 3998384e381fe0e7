package com.media.wlgjty.yewuludan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wulianguanjia.R;
import java.util.Map;

/**
 * <销售单录入>
 * <实现销售单录入功能>
 */
public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener {
    private CheckBox selectPrice;
    private TableRow shoukuanAddView;
    private Button VipCardBtn;
    private Button BtypeAddBtn;
    private TextView Btnaddptype;
    private Button BtnDistribute;
    private Map<String, ?> limit;
    private String moren_price;
    private CheckBox zengpin;// 是否赠品
    private EditText jiaohuo_date_edit;
    private EditText kucun;
    private EditText shoukuandan_price;
    private BillType bill;
    private boolean isSaleBill;
    private EditText jine;
    private EditText zhekou;
    private EditText tiaoma;
    private LinearLayout is_serial;
    private TextView btypetext;
    private EditText dType;
    private EditText kType;
    private EditText kType2;
    private EditText btypename;
    private EditText shuliang;
    private CheckBox huizong;
    private EditText standard;
    private LinearLayout PriceTrackOnline;
    private LinearLayout fukuan;
    private LinearLayout jishikucun;
    private LinearLayout jiagegenzong;
    private LinearLayout jine_gone;
    private RelativeLayout checkboxs;
    private LinearLayout youhuiViewLine;
    private Spinner unit_spinner;
    private EditText price_edit;
    private View shoukuan_view_button;
    private TableRow department;

    private TextView TxtSumQty;//数量句柄
    private TextView TxtBackSumQty;//退货数量句柄
    private static boolean isSameMove = false;


    private static boolean isCusStockQty = false;

    private boolean isZengpin = false;
    private boolean isZhekou = true;
    private boolean isCollectionBill;
    private Boolean isPrivateStock = null;
    private boolean isSale = true;
    private boolean isSerialAdd;

    /**
     * Sets each field's visibility, labels and mode flags from the bill type, permissions and
     * version. limit, bill and all view fields must already be set. bill.getBillType() must not be
     * null: several checks call equals or indexOf on it.
     */
    private void setUI() {
        // A missing "InsertCustomer" entry counts as no permission. For sale-type and receipt
        // bills, the block near the end can make this button visible again when isBtypeAdd()
        // holds.
        if (limit.get("InsertCustomer") == null || !Functional.isBtypeAdd()) {// 无新增往来单位权限时隐藏加号
            BtypeAddBtn.setVisibility(View.GONE);
        }
        // Money-only bills hide every goods-line input and show the receipt amount field instead.
        // isPrivateStock stays null on this path.
        if (isCollectionBill) {
            findViewById(R.id.chukucang).setVisibility(View.GONE);
            shoukuandan_price.setVisibility(View.VISIBLE);
            jine_gone.setVisibility(View.VISIBLE);
            Functional.getSideView(shoukuandan_price, -1).setVisibility(View.VISIBLE);

            Functional.setVisibilities(View.GONE, -1, kType, tiaoma, unit_spinner,
                    kucun, shuliang, price_edit, zhekou, jine, standard);

            findViewById(R.id.tiaom).setVisibility(View.GONE);
            findViewById(R.id.shuliang_gone).setVisibility(View.GONE);
            findViewById(R.id.guige_gone).setVisibility(View.GONE);
            findViewById(R.id.about_jine).setVisibility(View.GONE);
            findViewById(R.id.danwei_gone).setVisibility(View.GONE);
            findViewById(R.id.mid_biaotou1).setVisibility(View.GONE);
            findViewById(R.id.add_ptype_tiaoma_ll).setVisibility(View.GONE);
            checkboxs.setVisibility(View.GONE);
            jishikucun.setVisibility(View.GONE);
            PriceTrackOnline.setVisibility(View.GONE);
            jiagegenzong.setVisibility(View.GONE);
            huizong.setVisibility(View.GONE);
            findViewById(R.id.huizongtext).setVisibility(View.GONE);
            selectPrice.setVisibility(View.GONE);
            zengpin.setVisibility(View.GONE);
            is_serial.setVisibility(View.GONE);
            findViewById(R.id.shu_gone).setVisibility(View.GONE);

            // Each string is compared constant-first, so a null bill type skips these three
            // checks.
            if ("CashBill".equals(bill.getBillType())) {
                findViewById(R.id.kehu_).setVisibility(View.GONE);
                btypetext.setVisibility(View.GONE);
                btypename.setVisibility(View.GONE);
                fukuan.setVisibility(View.VISIBLE);
            }
            if ("MoneyBill".equals(bill.getBillType())) {
                shoukuan_view_button.setVisibility(View.VISIBLE);
                findViewById(R.id.kehu_).setVisibility(View.VISIBLE);
                btypetext.setText("  费用单位");
                btypename.setHint(getResources().getString(R.string.dj_costbtype));
            }
            if ("PayBill".equals(bill.getBillType())) {
                findViewById(R.id.kehu_).setVisibility(View.VISIBLE);
                btypetext.setText("  供  应  商");
                btypename.setHint(getResources().getString(R.string.dj_gongyingshang));
            }

            findViewById(R.id.chandixinghao).setVisibility(View.GONE);
            findViewById(R.id.showPic_button).setVisibility(View.GONE);
        } else {
            // isSameMove is static, so its value is shared by every instance of this screen.
            if (isSameMove) {
                // OtherOutBill keeps its counterpart field and shows no destination warehouse.
                // Price, discount and amount are hidden for every same-move bill.
                if (!bill.getBillType().equals("OtherOutBill")) {// 非其他出库单时隐藏往来单位，显示入库仓库
                    findViewById(R.id.kehu_).setVisibility(View.GONE);
                    btypetext.setVisibility(View.GONE);
                    btypename.setVisibility(View.GONE);
                    checkboxs.setVisibility(View.GONE);
                    findViewById(R.id.rukucang).setVisibility(View.VISIBLE);
                    kType2.setVisibility(View.VISIBLE);
                    Functional.getSideView(kType2, -1).setVisibility(View.VISIBLE);

                }
                Functional.setVisibilities(View.GONE, -1, price_edit, zhekou, jine);
                selectPrice.setVisibility(View.GONE);
                findViewById(R.id.about_jine).setVisibility(View.GONE);
                findViewById(R.id.isZengpin).setVisibility(View.GONE);
            }
            // The order matters. AllowGive turns gifts on first, and the next check turns them off
            // again for any type whose name does not contain "Sale".
            if (limit.get("AllowGive") != null) {
                isZengpin = true;
            }
            // This is a substring test, so SaleBack, SaleOrder and SaleBackChange count as sale
            // types here.
            if (bill.getBillType().indexOf("Sale") == -1) {// 查找没有销售的
                isZengpin = false;
                PriceTrackOnline.setVisibility(View.GONE);
                jiagegenzong.setVisibility(View.GONE);
            }
            if (!Functional.equalses(Functional.getVer(),
                    VersionsParameters.UnSupported_Version)) {
                if (isSaleBill || "SaleBack".equals(bill.getBillType())) {// 如果是销售单、销售退货单
                    shoukuan_view_button.setVisibility(View.VISIBLE);
                }
            }
            if (!Functional.equalses(Functional.getVer(),
                    VersionsParameters.UnSupported_Version)
                    && (isSaleBill)// 销售单则可以添加优惠条
                    ) {
                youhuiViewLine.setVisibility(View.VISIBLE);
            }
            // This must stay after the checks above. It hides the receipt button they may have
            // just shown.
            if (Functional.equalses(Functional.getVer(),
                    VersionsParameters.Not_Zhekou_Banben)) {
                shoukuan_view_button.setVisibility(View.GONE);
                if ("订单类".equals(bill.getTypeName())) {
                    isZhekou = false;
                }
            }

            if ("进货类".equals(bill.getTypeName())// 如果是进货类
                    || "BuyOrder".equals(bill.getBillType())// 如果是采购订单
                    ) {
                btypetext.setText("  供  应  商");
                btypename.setHint(getResources().getString(R.string.dj_gongyingshang));

                // This shows price tracking again for purchase bills after the non-sale check
                // above hid it.
                jiagegenzong.setVisibility(View.VISIBLE);
                if (Functional.equalses(Functional.getVer(),// 若为价格追踪版本则显示出来
                        VersionsParameters.buypricetrack)) {
                    PriceTrackOnline.setVisibility(View.VISIBLE);
                }
            }

            boolean checkInKu = "In".equals(bill.getInOutType()) || "BuyOrder".equals(bill.getBillType());
            // A non-short-circuit AND. An exchange bill never gets the inbound-warehouse label,
            // even if its InOutType is "In".
            checkInKu = checkInKu & !(bill.getBillType().equals("SaleBackChange"));// 换货单不显示入库仓库

            // In this branch isPrivateStock is always set to true or false, never left null.
            if (checkInKu) {// 如果是入库类
                kType.setHint(getResources().getString(R.string.dj_rukucangku));
                Functional.getSideTextView(kType, -1).setText("   入库仓库");
                isPrivateStock = true;
            } else {
                isPrivateStock = false;
            }

            // Stock counts come after the inbound block, so these labels replace the
            // inbound-warehouse wording.
            if (("StockCheck").equals(bill.getBillType())) {// 如果是盘点
                Functional.setVisibilities(View.GONE, -1, dType);
                findViewById(R.id.rukucang).setVisibility(View.GONE);
                kType.setHint("仓    库");
                Functional.getSideTextView(kType, -1).setText("  仓         库");
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
                kType2.setVisibility(View.GONE);
            }
            // A customer-stock bill has no price inputs, so the default price becomes the retail
            // price. isCusStockQty is static and is only ever set to true here.
            if (("CusStockQty").equals(bill.getBillType())) {// 如果是客户库存单
                Functional.setVisibilities(View.GONE, -1, dType);
                findViewById(R.id.rukucang).setVisibility(View.GONE);
                findViewById(R.id.chukucang).setVisibility(View.GONE);
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
                kType2.setVisibility(View.GONE);
                Functional.setVisibilities(View.GONE, -1, price_edit, zhekou, jine);
                selectPrice.setVisibility(View.GONE);
                findViewById(R.id.mid_biaotou1).setVisibility(View.GONE);
                findViewById(R.id.isZengpin).setVisibility(View.GONE);
                findViewById(R.id.about_jine).setVisibility(View.GONE);
                findViewById(R.id.txtzongjine).setVisibility(View.GONE);
                findViewById(R.id.zongjine).setVisibility(View.GONE);
                moren_price = "零售价";
                isCusStockQty = true;
            }
            if ("Buy".equals(bill.getBillType()) || "BuyBack".equals(bill.getBillType())// 如果是采购单、采购退货单或采购订单
                    || "BuyOrder".equals(bill.getBillType())) {
                selectPrice.setVisibility(View.VISIBLE);
                // isSale is false only for Buy, BuyBack and BuyOrder.
                isSale = false;
            }
            if ("订单类".equals(bill.getTypeName())// 如果是订单类
                    ) {
                findViewById(R.id.jiaohuodate).setVisibility(View.VISIBLE);
                jiaohuo_date_edit.setVisibility(View.VISIBLE);
                Functional.getSideView(jiaohuo_date_edit, -1).setVisibility(View.VISIBLE);
                department.setVisibility(View.GONE);
                is_serial.setVisibility(View.GONE);
            }
            if (Functional.NoSupportSerial()) {// 不支持序列号
                is_serial.setVisibility(View.GONE);
            }
            // Only Buy and SaleBack allow adding serial numbers. Other types may still show the
            // serial field.
            isSerialAdd = "Buy".equals(bill.getBillType()) || "SaleBack".equals(bill.getBillType());// 如果是采购或者销售退货可以添加序列号
            // This must run after every serial and price-tracking change above, because it reads
            // their final visibility.
            if ((is_serial.getVisibility()) == View.GONE
                    && (jiagegenzong.getVisibility()) == View.GONE
                    ) {// 如果序列号和价格追踪都隐藏则把内层线条隐藏
                findViewById(R.id.line2_).setVisibility(View.GONE);
            }
        }

        // This applies to both branches. "CollectionBill" is matched by type string, not by the
        // isCollectionBill flag.
        if ("Sale".equals(bill.getBillType()) || "SaleBack".equals(bill.getBillType())// 如果是销售单、销货退货单
                || "SaleOrder".equals(bill.getBillType()) || "CollectionBill".equals(bill.getBillType())) {// 或者订货单或者收款单
            shoukuanAddView.setVisibility(View.VISIBLE);
            if (Functional.isVIP()) {// 若支持会员，则显示会员卡按钮
                VipCardBtn.setVisibility(View.VISIBLE);
            }
            if (Functional.isBtypeAdd()) {
                BtypeAddBtn.setVisibility(View.VISIBLE);
            }
        }
        if ("Sale".equals(bill.getBillType()) || "SaleOrder".equals(bill.getBillType())) {// 如果是销售单或者订货单
            BtnDistribute.setVisibility(View.VISIBLE);
        }
        // This runs after the NoSupportSerial check, so an exchange bill always shows the serial
        // field.
        if (bill.getBillType().equals("SaleBackChange")) {

            findViewById(R.id.mid_PTypeBack).setVisibility(View.VISIBLE);
            findViewById(R.id.LnearBack).setVisibility(View.VISIBLE);
            findViewById(R.id.LnearDiffer).setVisibility(View.VISIBLE);
            findViewById(R.id.TbrowStock2).setVisibility(View.VISIBLE);
            Btnaddptype.setText("销售商品");
            TxtSumQty.setText("销售数");
            TxtBackSumQty.setText("退货数");
            is_serial.setVisibility(View.VISIBLE);

        }
    }
}
