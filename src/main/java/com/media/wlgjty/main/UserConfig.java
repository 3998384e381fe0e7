/*
 * Loads a user's billing defaults, list filters, print width and scanner options into the widgets
 * of a settings screen, then saves each change as soon as it is made. init reads the
 * "limit_sysdata", "dayinxitong" and "userconfig" preference stores and the login, and fills every
 * widget. Only after that does setevent attach the change listeners, so restoring a value is not
 * saved straight back. Most handlers write a value twice: locally through
 * Functional.setUserConfig, and under named columns through BillSelect.UpdateUserConfig or
 * SaveUserConfigForSysdata, keyed by the login id and name. The employee, customer, supplier,
 * department, warehouse and account pickers open SalesSelect, and the static SalesNew.TABLENAME,
 * set before each launch, tells getResultSetIndexList which field the returned name and id belong
 * to.
 */
package com.media.wlgjty.main;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.BluetoothSettings;
import com.media.wlgjty.dayin.Dayin;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 用户配置
 */
public class UserConfig extends LogicActivity {
    // sharedPreferences里面的引用key值
    public static final String[] KEY = {"isautogettongzhi", "autogettongzhitime", "dayincount", "drive_scheme",
            "shortcut_menu", "lanya_saomiao", "isautogetshenhe", "banma_print", "cachetshow"};
    // 单据界面默认值的引用key值
    public static final String[] Billing_KEY = {"etypename", "etypeid", "btypename", "btypeid",
            "suppliername", "supplierid", "chukuname", "chukuid",
            "rukuname", "rukuid", "isBigUnit", "default_price",
            "transition_price_by_unit", "isxiala", "btype_price", "count_price",
            "barcode_lastnum", "atypeid", "atypename", "bill_sign",
            "bill_count", "immediate_count", "immediate_price", "goods_batch", "pricetype",
            "virtual_stock", "defdeptID", "defdeptName", "sameHint", "keep_select"};
    public static final String[] Name = {"jingshouren", "kehu", "gongyingshang", "chukucangk", "rukucangk", "account"};
    // sharedPreferences里面的引用key值，list界面数据
    public static final String[] LIST_KEY = {"standard", "type", "begintime", "endtime"};
    // 单据当前选择的父类key
    public static final String[] CK = {"DANW", "JIAGE", "PRICEINDEX", "PRICETEXT"};
    /**
     * Snapshot of all entries in the "limit_sysdata" preference file, taken once in init. Only
     * whether the keys BillBeforeSign and GNumberPDate are present is checked, never their values.
     */
    private Map<String, ?> limit_sysdata;
    private CheckBox Bigdanwei;
    private CheckBox btype_price;
    private CheckBox danjia;
    private CheckBox count_price;
    private CheckBox guige;
    private CheckBox xinghao;
    private CheckBox billBeforeSign;
    private CheckBox bill_count;
    private CheckBox immediate_count;
    private CheckBox virtual_stock;
    private CheckBox keep_select;
    private CheckBox sameHint;
    private CheckBox immediate_price;
    private CheckBox goods_batch;
    private Spinner dayinSpinner;
    private EditText jingshourened;
    private EditText kehued;
    private EditText gongyingsed;
    private EditText edtdept;
    private EditText chukucangked;
    private EditText rukucangked;
    private EditText accounted;
    private EditText last_num;
    private EditText liekuan;
    private Spinner liepeizhi;
    private RadioGroup gendergroup;
    private RadioButton andr;
    private RadioButton androidios;
    private Button jingshourenxuan;
    private Button kehuxuan;
    private Button gongyingsxuan;
    private Button chukucangkxuan;
    private Button rukucangkxuan;
    private Button accountxuan;
    private Spinner priceSpinner;
    private String loginid;
    private String loginname;
    private Map<String, ?> limit;
    private TextView beginTimeView;
    private TextView endTimeView;
    /**
     * Print width read from KEY[2] in setdayin. It is used only to choose the spinner's starting
     * position; later choices are saved directly from dayinListcount.
     */
    private Integer dayincount;
    /**
     * dayinListsize and dayinListcount are parallel lists. The label at position i names the Dayin
     * width constant at position i, so the spinner shows labels but the handler saves constants.
     */
    private ArrayList<String> dayinListsize = new ArrayList<String>();
    private ArrayList<Integer> dayinListcount = new ArrayList<Integer>();
    /**
     * Loaded once in init and never reloaded by this class, so it holds the values as they were
     * when the screen opened. Handlers write through Functional.setUserConfig instead of into this
     * map.
     */
    private MyHashMap<String, String> userconfig;
    private CheckBox banma_print;
    private CheckBox cachetshow;
    /**
     * pricedata, al and arylPrice are filled in one loop, so one index names the same price type
     * in all three. al holds the names shown by priceSpinner, arylPrice holds the PriceTypeID
     * values, and a spinner position indexes both.
     */
    private ArrayList<Map<String, String>> pricedata;
    private ArrayList<String> al;
    private ArrayList<String> arylPrice;

    private ArrayAdapter<String> priceadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Functional.dealSlidingDraw(this, R.layout.userconfig);
        // The dialog is shown and dismissed within this one call, with init and setevent running
        // synchronously in between, so it covers only the time spent filling and wiring the
        // widgets.
        ProgressDialog pd = new ProgressDialog(UserConfig.this);
        pd.setMessage("请稍等...");
        pd.show();
        // init has to run before setevent. If setevent ran first, its listeners would fire on the
        // restoring setChecked calls and write each stored value straight back.
        init();
        setevent();
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Reads the system config, the saved radio choice, the user config and the login. It then
     * restores each widget from those values, builds the price-type list for the spinner, and last
     * calls the helpers that restore and wire the unit, customer-price, print-width and scanner
     * settings.
     */
    private void init() {
        mTitle = "用户配置";
        this.restoreActionBar();
        // 读取系统配置
        SharedPreferences sl = getSharedPreferences("limit_sysdata", MODE_PRIVATE);
        this.limit_sysdata = sl.getAll();

        Bigdanwei = (CheckBox) findViewById(R.id.Bigdanwei);
        danjia = (CheckBox) findViewById(R.id.danjia);
        btype_price = (CheckBox) findViewById(R.id.btype_price);
        dayinSpinner = (Spinner) findViewById(R.id.dayinspinner);
        guige = (CheckBox) findViewById(R.id.guige);
        xinghao = (CheckBox) findViewById(R.id.xinghao);
        count_price = (CheckBox) findViewById(R.id.count_price);
        billBeforeSign = (CheckBox) findViewById(R.id.bill_sign);
        bill_count = (CheckBox) findViewById(R.id.bill_count);
        immediate_count = (CheckBox) findViewById(R.id.immediate_count);
        virtual_stock = (CheckBox) findViewById(R.id.virtual_stock);
        keep_select = (CheckBox) findViewById(R.id.keep_select);
        sameHint = (CheckBox) findViewById(R.id.sameHint);
        immediate_price = (CheckBox) findViewById(R.id.immediate_price);
        goods_batch = (CheckBox) findViewById(R.id.goods_batch);
        jingshourened = (EditText) findViewById(R.id.jingshourened);
        kehued = (EditText) findViewById(R.id.kehued);
        gongyingsed = (EditText) findViewById(R.id.gongyingsed);
        edtdept = (EditText) findViewById(R.id.edtdept);
        chukucangked = (EditText) findViewById(R.id.chukucangked);
        rukucangked = (EditText) findViewById(R.id.rukucangked);
        accounted = (EditText) findViewById(R.id.accounted);
        jingshourenxuan = (Button) findViewById(R.id.jingshourenxuan);
        kehuxuan = (Button) findViewById(R.id.kehuxuan);
        gongyingsxuan = (Button) findViewById(R.id.gongyingsxuan);
        chukucangkxuan = (Button) findViewById(R.id.chukucangkxuan);
        rukucangkxuan = (Button) findViewById(R.id.rukucangkxuan);
        accountxuan = (Button) findViewById(R.id.accountxuan);
        priceSpinner = (Spinner) findViewById(R.id.pricespinner);
        last_num = (EditText) findViewById(R.id.last_num);
        // 单选按钮
        gendergroup = (RadioGroup) findViewById(R.id.gendergroup);
        andr = (RadioButton) findViewById(R.id.android);
        androidios = (RadioButton) findViewById(R.id.androidios);
        // 获得保存checkradio的系统
        SharedPreferences sharedPreferences = getSharedPreferences("dayinxitong", MODE_PRIVATE);
        // The stored int is a RadioButton view id, as written by radiogpchange, and is passed
        // straight to check. With nothing stored under "xitong", the android button is checked.
        int isandr = sharedPreferences.getInt("xitong", R.id.android);
        System.out.println("我选择的是：" + isandr);
        // 选中已选择的
        gendergroup.check(isandr);
        // The listener is attached after check so that restoring the saved choice does not save it
        // again.
        gendergroup.setOnCheckedChangeListener(radiogpchange);

        banma_print = (CheckBox) findViewById(R.id.banmaprint);
        cachetshow = (CheckBox) findViewById(R.id.cachetshow);

        userconfig = Functional.getUserConfig(UserConfig.this);

        beginTimeView = (EditText) findViewById(R.id.begintime);
        endTimeView = (EditText) findViewById(R.id.endtime);
        String strBegin = userconfig.get(LIST_KEY[2]);
        String strEnd = userconfig.get(LIST_KEY[3]);

        // The login id and name are kept in fields because nearly every handler passes them to
        // BillSelect together with its ContentValues.
        Woolinte_User user = Functional.getUser(UserConfig.this);
        loginid = user.getELoginID();
        loginname = user.getELoginName();

        // If either bound is missing or empty, both are reset together. The end becomes today
        // formatted by Functional.sdf5 and the begin becomes Functional.getMonthTime(). The pair
        // is saved locally under LIST_KEY[3] and LIST_KEY[2] and sent as timeend and timebegin, so
        // the list filter always starts from a complete range.
        if ((strBegin == null) || (strEnd == null) || strBegin.isEmpty() || strEnd.isEmpty()) {
            strEnd = Functional.sdf5.format(new Date());
            endTimeView.setText(strEnd);
            strBegin = Functional.getMonthTime();
            beginTimeView.setText(strBegin);
            Functional.setUserConfig(UserConfig.this, LIST_KEY[3], strEnd);
            Functional.setUserConfig(UserConfig.this, LIST_KEY[2], Functional.getMonthTime());
            ContentValues cv = new ContentValues();
            cv.put("timeend", strEnd);
            cv.put("timebegin", Functional.getMonthTime());

            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        } else {
            endTimeView.setText(strEnd);
            beginTimeView.setText(strBegin);
        }
        // Billing_KEY[16] (barcode_lastnum) is parsed and printed back, so a stored "007" shows as
        // "7". The stored text must be a decimal integer. The TextWatcher is added later in
        // setevent, so this setText does not save the value back.
        last_num.setText(Integer.parseInt(userconfig.get(Billing_KEY[16], "0")) + "");
        jingshourened.setText(userconfig.get(Billing_KEY[0], ""));
        kehued.setText(userconfig.get(Billing_KEY[2], ""));
        gongyingsed.setText(userconfig.get(Billing_KEY[4], ""));
        edtdept.setText(userconfig.get(Billing_KEY[27], ""));
        chukucangked.setText(userconfig.get(Billing_KEY[6], ""));
        rukucangked.setText(userconfig.get(Billing_KEY[8], ""));
        accounted.setText(userconfig.get(Billing_KEY[18], ""));
        // Each checkbox below is set only when the stored string is exactly "true". Any other
        // value leaves the box as the layout defines it.
        if ("true".equals(userconfig.get(Billing_KEY[10], "false"))) {
            Bigdanwei.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[13], "false"))) {
            danjia.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[15], "false"))) {
            count_price.setChecked(true);
        }
        if ("true".equals(userconfig.get(LIST_KEY[0], "false"))) {
            guige.setChecked(true);
        }
        if ("true".equals(userconfig.get(LIST_KEY[1], "false"))) {
            xinghao.setChecked(true);
        }
        // 不需要审核单据可以编辑 从系统配置里面获取
        if (limit_sysdata.get("BillBeforeSign") != null) {
            billBeforeSign.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[20], "false"))) {
            bill_count.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[21], "false"))) {
            immediate_count.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[25], "false"))) {
            virtual_stock.setChecked(true);
        }

        if ("true".equals(userconfig.get(Billing_KEY[29], "false"))) {
            keep_select.setChecked(true);
        }

        if ("true".equals(userconfig.get(Billing_KEY[28], "false"))) {
            sameHint.setChecked(true);
        }
        if ("true".equals(userconfig.get(Billing_KEY[22], "false"))) {
            immediate_price.setChecked(true);
        }
        if ("true".equals(userconfig.get(KEY[7], "false"))) {
            banma_print.setChecked(true);
        }
        if ("true".equals(userconfig.get(KEY[8], "false"))) {
            cachetshow.setChecked(true);
        }
        // goods_batch is checked only when the GNumberPDate key is present and
        // Functional.isBatch() returns true. Like billBeforeSign, it gets no listener in this
        // class.
        if ((limit_sysdata.get("GNumberPDate") != null) && Functional.isBatch()) {
            goods_batch.setChecked(true);
        }
        pricedata = BillSelect.GetPriceForUserCofing();
        al = new ArrayList<String>();
        arylPrice = new ArrayList<String>();
        // Each entry's "name" and "PriceTypeID" go to the same index in al and arylPrice. An empty
        // price list leaves the spinner with no items.
        for (int i = 0; i < pricedata.size(); i++) {
            Map<String, String> map = pricedata.get(i);
            al.add(map.get("name"));
            arylPrice.add(map.get("PriceTypeID"));
        }

        SharedPreferences preferences = getSharedPreferences("userconfig", MODE_PRIVATE);
        int pricenum = 0;
        // The price spinner handler writes PRICEINDEX as an int. If the stored value is a String,
        // getInt throws ClassCastException, and the catch reads the string and converts it with
        // Functional.SETINT instead.
        try {
            pricenum = preferences.getInt(CK[2], 0);
        } catch (Exception e) {
            // 旧版本可能以字符串保存
            pricenum = Functional.SETINT(preferences.getString(CK[2], "0"));
        }
        //创建一个ArrayAdapter对象
        priceadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, al);
        priceadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priceSpinner.setAdapter(priceadapter);
        // The saved position is applied before setevent attaches the spinner listener. It expects
        // the price list to still hold at least pricenum + 1 entries.
        priceSpinner.setSelection(pricenum);
        // Each helper restores one setting itself and attaches its own listener, so it must come
        // after userconfig has been loaded above.
        setQiehuan_unit();
        setBtype_price();
        setdayin();
        setDrive();
        setLanya_saomiao();
    }

    /**
     * 设置客户定价
     */
    private void setBtype_price() {

        // Restored before the listener is attached, so opening the screen does not save it.
        // Anything other than the exact string "true" leaves the box unchecked.
        btype_price.setChecked("true".equals(userconfig.get(Billing_KEY[14])));
        btype_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                // Customer pricing forces the price dropdown on. Checking saves isxiala as "true",
                // checks danjia (whose own listener then sends DefPriceDropdown through
                // SaveUserConfigForSysdata) and adds defaultpricedown to this update. Unchecking
                // sends only btypeprice as "false".
                Functional.setUserConfig(UserConfig.this, Billing_KEY[14], isChecked + "");
                ContentValues cv = new ContentValues();
                cv.put("btypeprice", isChecked + "");
                if (isChecked) {
                    Functional.setUserConfig(UserConfig.this, Billing_KEY[13], isChecked + "");
                    danjia.setChecked(isChecked);
                    cv.put("defaultpricedown", isChecked + "");
                }
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
    }

    /**
     * 设置打印纸宽度
     */
    private void setdayin() {

        // "32" is passed as the value to use when KEY[2] is not stored. The stored text must parse
        // as an int.
        dayincount = Integer.parseInt(userconfig.get(KEY[2], "32"));

        dayinListsize.add("58mm");
        dayinListsize.add("80mm");
        dayinListsize.add("114mm");

        dayinListcount.add(Dayin.PRINT58);
        dayinListcount.add(Dayin.PRINT80);
        dayinListcount.add(Dayin.PRINT114);

        ArrayAdapter<String> dayinListsizeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, dayinListsize);
        dayinListsizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dayinSpinner.setAdapter(dayinListsizeAdapter);
        // The stored width constant is looked up in dayinListcount to find its position, and that
        // position selects the matching label in the spinner.
        dayinSpinner.setSelection(dayinListcount.indexOf(dayincount));
        dayinSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // Saves the Dayin constant at the chosen position, not the "58mm"-style label.
                // This setting is kept only locally and is not sent to BillSelect.
                Functional.setUserConfig(UserConfig.this, KEY[2], dayinListcount.get(position) + "");

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Attaches the handlers for the price spinner, the two date fields, the checkboxes, the pick
     * and clear buttons, the bill-number reset and the barcode number field. It relies on init
     * having already filled these widgets and the price lists the spinner handler indexes.
     */
    private void setevent() {
        // 价格类型选择的处理
        priceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The position arg2 indexes pricedata, al and arylPrice alike. One commit stores
                // PRICETEXT (type id), PRICEINDEX (position as an int) and default_price (name)
                // locally. DefaultPrice goes through SaveUserConfigForSysdata, and object1 (the
                // position) and PriceTypeID are sent in two separate UpdateUserConfig calls.
                SharedPreferences.Editor editor = getSharedPreferences("userconfig", MODE_PRIVATE).edit();
                System.out.println("价格类型：" + arylPrice.get(arg2).toString());
                ContentValues ct = new ContentValues();
                Map<String, String> map = pricedata.get(arg2);
                ContentValues cv = new ContentValues();
                cv.put("DefaultPrice", map.get("name"));
                BillSelect.SaveUserConfigForSysdata(loginid, loginname, cv);
                editor.putString(CK[3], arylPrice.get(arg2));
                editor.putInt(CK[2], arg2);
                editor.putString(Billing_KEY[11], map.get("name"));
                editor.commit();
                priceadapter.notifyDataSetChanged();

                ContentValues cv1 = new ContentValues();
                cv1.put("object1", arg2);
                BillSelect.UpdateUserConfig(loginid, loginname, cv1);

                ContentValues cv2 = new ContentValues();
                cv2.put("PriceTypeID", arylPrice.get(arg2));
                BillSelect.UpdateUserConfig(loginid, loginname, cv2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        this.beginTimeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when the field holds exactly ten characters. The text is
                // read as a four-digit year at 0..3, a month at 5..6 and a day at 8..9, as in
                // "YYYY-MM-DD"; the characters at 4 and 7 are skipped.
                if (UserConfig.this.beginTimeView.length() != 10)
                    return;
                String t = UserConfig.this.beginTimeView.getText().toString();
                int y = Integer.parseInt(t.substring(0, 4));
                // One is subtracted because DatePickerDialog takes a zero-based month, so a text
                // month of 03 opens the picker at month 2.
                int m = Integer.parseInt(t.substring(5, 7)) - 1;
                int d = Integer.parseInt(t.substring(8, 10));
                new DatePickerDialog(UserConfig.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(
                                    DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                // The picker's month is still zero-based at this point and is
                                // passed to Functional.SETDATE as given. The text that results is
                                // saved under LIST_KEY[2] and sent as timebegin.
                                int[] ymd = {year, monthOfYear, dayOfMonth};
                                UserConfig.this.beginTimeView.setText(Functional.SETDATE(ymd));
                                Functional.setUserConfig(UserConfig.this, LIST_KEY[2],
                                        UserConfig.this.beginTimeView.getText().toString());
                                ContentValues cv = new ContentValues();
                                cv.put("timebegin", UserConfig.this.beginTimeView.getText().toString());
                                BillSelect.UpdateUserConfig(loginid, loginname, cv);
                            }
                        }
                        // 设置初始日期
                        , y, m, d).show();
            }
        });

        this.endTimeView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same ten-character parse as the begin field. The chosen end date is
                // saved under LIST_KEY[3] and sent as timeend, separately from the begin bound.
                if (UserConfig.this.endTimeView.length() != 10)
                    return;
                String t = UserConfig.this.endTimeView.getText().toString();
                int y = Integer.parseInt(t.substring(0, 4));
                int m = Integer.parseInt(t.substring(5, 7)) - 1;
                int d = Integer.parseInt(t.substring(8, 10));
                new DatePickerDialog(UserConfig.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(
                                    DatePicker view, int year, int monthOfYear,
                                    int dayOfMonth) {
                                int[] ymd = {year, monthOfYear, dayOfMonth};
                                UserConfig.this.endTimeView.setText(Functional.SETDATE(ymd));
                                Functional.setUserConfig(UserConfig.this, LIST_KEY[3],
                                        UserConfig.this.endTimeView.getText().toString());
                                ContentValues cv = new ContentValues();
                                cv.put("timeend", UserConfig.this.endTimeView.getText().toString());
                                BillSelect.UpdateUserConfig(loginid, loginname, cv);
                            }
                        }
                        // 设置初始日期
                        , y, m, d).show();
            }
        });
        // 大单位
        Bigdanwei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The big-unit default is saved locally under isBigUnit and sent as
                // defaultbigunit.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[10], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("defaultbigunit", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 条码打印
        banma_print.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Barcode printing and cachet display are saved only locally, under KEY[7] and
                // KEY[8], with no BillSelect call.
                Functional.setUserConfig(UserConfig.this, KEY[7], isChecked + "");
            }
        });
        cachetshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Functional.setUserConfig(UserConfig.this, KEY[8], isChecked + "");
            }
        });
        // 默认价格下拉
        danjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The dropdown flag goes through SaveUserConfigForSysdata as DefPriceDropdown,
                // while most other flags on this screen use UpdateUserConfig.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[13], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("DefPriceDropdown", arg1 + "");
                BillSelect.SaveUserConfigForSysdata(loginid, loginname, cv);
                // Unchecking the dropdown also unchecks customer pricing if it is on. That
                // setChecked(false) runs btype_price's listener, which saves Billing_KEY[14] as
                // "false" and sends btypeprice, and the next line writes the same "false" again.
                // Checking the dropdown leaves btype_price alone.
                if ((!arg1) && btype_price.isChecked()) {
                    btype_price.setChecked(false);
                    Functional.setUserConfig(UserConfig.this, Billing_KEY[14], arg1 + "");
                }
            }
        });
        // 规格
        guige.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The spec and model flags for the list screen are stored only locally, under
                // LIST_KEY[0] and LIST_KEY[1].
                Functional.setUserConfig(UserConfig.this, LIST_KEY[0], isChecked + "");
            }
        });
        // 型号
        xinghao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Functional.setUserConfig(UserConfig.this, LIST_KEY[1], isChecked + "");
            }
        });
        // 按计量价格录单
        count_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // count_price is stored only locally, while bill_count below is also sent as
                // defaultnum1.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[15], isChecked + "");
            }
        });
        // 按计量数量录单
        bill_count.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[20], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("defaultnum1", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 相同提示
        sameHint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Each of the next three flags is sent under its own column: sameHint as Object4,
                // virtual_stock as Object3 and keep_select as Object5.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[28], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("Object4", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 虚拟库存
        virtual_stock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[25], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("Object3", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 保留选择
        keep_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[29], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("Object5", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 是否立即计算单据件数
        immediate_count.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // The immediate-count and immediate-price flags are sent as gaincount and
                // gainprice.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[21], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("gaincount", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 立即调取价格
        immediate_price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[22], arg1 + "");
                ContentValues cv = new ContentValues();
                cv.put("gainprice", arg1 + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 经手人选择
        jingshourenxuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // SalesNew.TABLENAME is a shared static. It picks the list SalesSelect shows and,
                // when the result returns, which field getResultSetIndexList fills. Every picker
                // here uses request code 0, so this value is the only thing that tells the results
                // apart.
                SalesNew.TABLENAME = "Employee";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 经手人删除
        this.findViewById(R.id.jingshourenshan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing blanks both the name and the id locally and sends empty etypeid_ and
                // etypename, the same columns an employee pick writes.
                Functional.setUserConfig(UserConfig.this, Billing_KEY[0], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[1], "");
                UserConfig.this.jingshourened.setText("");
                ContentValues cv = new ContentValues();
                cv.put("etypeid_", "");
                cv.put("etypename", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });

        // 客户选择
        this.kehuxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SalesNew.TABLENAME = "BType";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 客户删除
        this.findViewById(R.id.kehushan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[2], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[3], "");
                UserConfig.this.kehued.setText("");
                ContentValues cv = new ContentValues();
                cv.put("btypeid_", "");
                cv.put("btypename", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);

            }
        });

        // 供应商选择
        this.gongyingsxuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "danwei" routes the result to the supplier field, which is saved under
                // suppliername/supplierid and sent as btypeid_2 and btypename2.
                SalesNew.TABLENAME = "danwei";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 供应商删除
        this.findViewById(R.id.gongyingsshan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[4], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[5], "");
                UserConfig.this.gongyingsed.setText("");
                ContentValues cv = new ContentValues();
                cv.put("btypeid_2", "");
                cv.put("btypename2", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);

            }
        });

        // 部门选择
        this.findViewById(R.id.btndept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SalesNew.TABLENAME = "Department";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 部门删除
        this.findViewById(R.id.btndeldept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[26], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[27], "");
                UserConfig.this.edtdept.setText("");
                ContentValues cv = new ContentValues();
                cv.put("defdeptID", "");
                cv.put("defdeptName", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });

        // 出库仓库选择
        this.chukucangkxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // "stock" and "STOCK" differ only in case. getResultSetIndexList compares them
                // with case-sensitive equals, so lower case fills the outbound warehouse and upper
                // case the inbound one.
                SalesNew.TABLENAME = "stock";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });
        // 出库仓库删除
        this.findViewById(R.id.chukucangkshan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[6], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[7], "");
                UserConfig.this.chukucangked.setText("");
                ContentValues cv = new ContentValues();
                cv.put("ktypeid_", "");
                cv.put("ktypename", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);

            }
        });
        // 入库仓库选择
        this.rukucangkxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SalesNew.TABLENAME = "STOCK";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 入库仓库删除
        this.findViewById(R.id.rukucangkshan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[8], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[9], "");
                UserConfig.this.rukucangked.setText("");
                ContentValues cv = new ContentValues();
                cv.put("ktypeid_2", "");
                cv.put("ktypename2", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });

        // 结算账户选择
        this.accountxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SalesNew.TABLENAME = "AType";
                Intent intent = new Intent(UserConfig.this, SalesSelect.class);
                startActivityForResult(intent, 0);
            }
        });

        // 结算账户删除
        this.findViewById(R.id.accountshan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[17], "");
                Functional.setUserConfig(UserConfig.this, Billing_KEY[18], "");
                UserConfig.this.accounted.setText("");
                ContentValues cv = new ContentValues();
                cv.put("payatypeid_", "");
                cv.put("payatypename", "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
        // 单据编号从0计数
        this.findViewById(R.id.billnumb_0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Asks for confirmation first. The negative button has no listener, so cancelling
                // changes nothing.
                new AlertDialog.Builder(UserConfig.this).setTitle("提醒！")
                        .setMessage("确定单据编号从0计数吗？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // Deletes every row of Woolinte_BillNumberID, since
                                            // the statement has no WHERE clause. The statement
                                            // runs on SDatabase.databaseapp, and the handle from
                                            // getAPPDataDB is closed afterwards. Any exception is
                                            // caught and dropped, so a failure shows no toast.
                                            String sql = "delete from Woolinte_BillNumberID ";
                                            // 加载到appdatabase
                                            SQLiteDatabase db = SDatabase.getAPPDataDB();
                                            SDatabase.databaseapp.execSQL(sql);
                                            db.close();
                                            Functional.SHOWTOAST(UserConfig.this, "操作成功！");
                                        } catch (Exception e) {
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });

        // 快捷菜单
        this.findViewById(R.id.kuaijie).setOnClickListener(new MyOnClickListener(this, ShortcutMenu.class));
        last_num.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            // Every edit saves barcode_lastnum from the number Functional.SETINT reads out of the
            // text. A result of zero or less is saved as "0", so 5 saves "5" and -2 saves "0".
            public void afterTextChanged(Editable s) {
                int ii = Functional.SETINT(s);
                if (ii <= 0) {
                    Functional.setUserConfig(UserConfig.this, Billing_KEY[16], "0");
                } else {
                    Functional.setUserConfig(UserConfig.this, Billing_KEY[16], ii + "");
                }
            }
        });

    }

    /**
     * 回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for RESULT_OK with a non-null Intent. A picker closed without a
        // choice leaves the fields and stored values unchanged.
        if ((resultCode == RESULT_OK) && (data != null)) {
            Bundle b = data.getExtras(); // 回传的Intent中的数据
            getResultSetIndexList(b);
        }
    }

    /**
     * 处理选择界面回传的结果
     *
     * @param b 回传的数据
     */
    public void getResultSetIndexList(Bundle b) {
        // fullname and typeid are read for every table, and the BType branch also reads pricetype.
        // The ifs are independent, but at most one matches because the TABLENAME values are
        // distinct strings.
        String name = b.getString("fullname"); // 回传的值
        String id = b.getString("typeid");
        if ("Employee".equals(SalesNew.TABLENAME)) {
            this.jingshourened.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[0], name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[1], id);
            ContentValues cv = new ContentValues();
            cv.put("etypeid_", id);
            cv.put("etypename", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("BType".equals(SalesNew.TABLENAME)) {
            String pricetype = b.getString("pricetype");
            this.kehued.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[2], name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[3], id);
            // The customer's price type is saved under Billing_KEY[24] (pricetype) and sent as
            // object2, together with the id and name.
            Functional.setUserConfig(UserConfig.this, Billing_KEY[24], pricetype);
            ContentValues cv = new ContentValues();
            cv.put("btypeid_", id);
            cv.put("btypename", name);
            cv.put("object2", pricetype);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("danwei".equals(SalesNew.TABLENAME)) {
            this.gongyingsed.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[4], name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[5], id);
            ContentValues cv = new ContentValues();
            cv.put("btypeid_2", id);
            cv.put("btypename2", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("Department".equals(SalesNew.TABLENAME)) {
            this.edtdept.setText(name);
            // In this branch the lower index holds the id: Billing_KEY[26] is defdeptID and [27]
            // is defdeptName, and the account branch likewise uses [17] atypeid and [18]
            // atypename. Employee, customer, supplier and both warehouses keep the name at the
            // even index and the id at the odd one.
            Functional.setUserConfig(UserConfig.this, Billing_KEY[26], id);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[27], name);
            ContentValues cv = new ContentValues();
            cv.put("defdeptID", id);
            cv.put("defdeptName", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("stock".equals(SalesNew.TABLENAME)) {
            this.chukucangked.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[6], name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[7], id);
            ContentValues cv = new ContentValues();
            cv.put("ktypeid_", id);
            cv.put("ktypename", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("STOCK".equals(SalesNew.TABLENAME)) {
            this.rukucangked.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[8], name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[9], id);
            ContentValues cv = new ContentValues();
            cv.put("ktypeid_2", id);
            cv.put("ktypename2", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
        if ("AType".equals(SalesNew.TABLENAME)) {
            this.accounted.setText(name);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[17], id);
            Functional.setUserConfig(UserConfig.this, Billing_KEY[18], name);
            ContentValues cv = new ContentValues();
            cv.put("payatypeid_", id);
            cv.put("payatypename", name);
            BillSelect.UpdateUserConfig(loginid, loginname, cv);
        }
    }

    private void setDrive() {

    }


    private void setLanya_saomiao() {
        // getDefaultAdapter returns null on a device without Bluetooth, and in that case the
        // scanner row is hidden.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        View saomiao = this.findViewById(R.id.saomiao);
        if (mBluetoothAdapter == null) {
            saomiao.setVisibility(View.GONE);
        } else {
            // The Bluetooth service is bound and the select and connect buttons are wired only
            // when the row is visible. A row that the layout leaves hidden gets no listeners.
            if (saomiao.getVisibility() == View.VISIBLE) {
                BluetoothConnect.BindService(UserConfig.this);
                this.findViewById(R.id.saomiao_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothSettings.SetScaner(UserConfig.this);
                    }
                });
                this.findViewById(R.id.saomiao_connect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BluetoothConnect.Connect();
                    }
                });

            }
        }

    }

    /**
     * 单位与件数转换
     */
    private void setQiehuan_unit() {
        CheckBox qiehuan_unit = (CheckBox) findViewById(R.id.qiehuan_unit);

        // Restored before its listener is attached. Each later change saves Billing_KEY[12] and
        // sends changeunitbyprice.
        qiehuan_unit.setChecked("true".equals(userconfig.get(Billing_KEY[12], "false")));
        qiehuan_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Functional.setUserConfig(UserConfig.this, Billing_KEY[12], isChecked + "");
                ContentValues cv = new ContentValues();
                cv.put("changeunitbyprice", isChecked + "");
                BillSelect.UpdateUserConfig(loginid, loginname, cv);
            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when onCreate calls init, which
     * attaches it. Each change commits the checked RadioButton's view id under "xitong" in
     * "dayinxitong", the same key init reads back.
     */
    private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SharedPreferences mySharedPreferences = getSharedPreferences("dayinxitong", MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt("xitong", checkedId);
            editor.commit();
        }
    };

}
