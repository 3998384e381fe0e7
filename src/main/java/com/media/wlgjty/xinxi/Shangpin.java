/*
 * An Android screen that browses product records level by level, filters them by a chosen column,
 * and finds products by scanned barcode. Each browse or search builds an SQL string with setSQL,
 * passes it to BillSelect.FINDPTYPEBYSQL, stores the result in mptypelist and sets a new
 * PtypeListViewAdapter, which reads mptypelist whenever the list draws. Tapping a row whose sonnum
 * is "0", or resolving a barcode, opens CommodityDetailsActivity with the same seven extras. The
 * spinner keeps the chosen filter column in row, which the search button then uses.
 */
package com.media.wlgjty.xinxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.PtypeList;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.saomiao.CameraTestActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

public class Shangpin extends LogicActivity {
    private Spinner spigltj;
    private EditText etgltj;
    private Button btngltj;
    private ListView mlistView;
    private ImageButton btnsaomiao;
    private Ptype ptype;//条码扫描查找商品用的本地数据库
    /**
     * Column name or "all" from guolvlist, set only by the spinner listener; while it is null,
     * setSQL takes the browse-by-parent branch instead of searching.
     */
    private String row;
    /**
     * Written only by the up-level handler.
     */
    private String sql;
    //用来存放查询条件
    private String[][] guolvlist;
    /**
     * Rows currently shown; the adapter reads this field directly, so each reassignment is
     * followed by setAdapter to redraw.
     */
    private List<PtypeList> mptypelist;
    private String loginid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inits must run first, because initdata uses mlistView, which inits looks up.
        inits();
        initdata();
    }
public void initdata() {
    // The top level is loaded by parent id; the quotes are part of the argument because setSQL
    // pastes parID into the query unchanged.
    mptypelist = BillSelect.FINDPTYPEBYSQL(setSQL("'00000'", null));
    final PtypeListViewAdapter padapter = new PtypeListViewAdapter();
    mlistView.setAdapter(padapter);
    mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                long l) {
            // A sonnum of "0" is treated as a product and opens its details; any other value is
            // treated as a group whose children replace the list.
            if(mptypelist.get(i).getSonnum().equals("0")) {
                Intent intent = new Intent(Shangpin.this, CommodityDetailsActivity.class);
                // These extra keys match the ones setValues sends, so the detail screen gets the
                // same data from a list tap and from a barcode scan.
                intent.putExtra("ptypeid", mptypelist.get(i).getTypeid_());
                intent.putExtra("tiaoma", mptypelist.get(i).getBarcode());
                intent.putExtra("bianhao", mptypelist.get(i).getUsercode());
                intent.putExtra("mingcheng", mptypelist.get(i).getFullname());
                intent.putExtra("guige", mptypelist.get(i).getStandard());
                intent.putExtra("xinghao", mptypelist.get(i).getType());
                intent.putExtra("chandi", mptypelist.get(i).getArea());
                startActivity(intent);
            }else{
                // The child's typeid_ is wrapped in quotes to form the SQL literal for the p.parid
                // comparison.
                mptypelist=BillSelect.FINDPTYPEBYSQL(setSQL("'"+mptypelist.get(i).getTypeid_()+"'", null));
                mlistView.setAdapter(new PtypeListViewAdapter());
            }
        }
    });
}
    /**
     * 拼接商品查询语句
     */
    public String setSQL(String parID,String row){
        // The left join adds each product's stock total, summed over goodsstocks rows; products
        // with no stock rows still appear, with a null qty.
        String sql = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal,p.unit1,p.standard,g.qty,p.barcode,p.type,p.area from ptype p left join (select ptypeid_,sum(qty) qty from goodsstocks group by ptypeid_) g on p.typeid_=g.ptypeid_ where ";
        String whereLastSql;
        // With row null the query lists the rows under parID, a quoted literal or subquery
        // inserted raw; with row set it searches every row whose sonnum is '0', and parID is
        // ignored.
        if(row==null){
            whereLastSql=" p.parid="+parID;
        }else{
            whereLastSql=" p.sonnum='0' ";
        }
        sql+=whereLastSql;
        if(row!=null){
            // Doubling single quotes keeps the typed text inside the SQL string literal, so O'Neil
            // becomes O''Neil.
            String val = etgltj.getText().toString().trim().replaceAll("'", "''");
            // "all" matches the text against seven columns, including area, which the spinner does
            // not offer on its own.
            if("all".equals(row)){
                sql+=" and ( namepy like '%"+val
                        +"%' or fullname like '%"+val
                        +"%' or barcode like '%"+val
                        +"%' or standard like '%"+val
                        +"%' or type like '%"+val
                        +"%' or area like '%"+val
                        +"%' or usercode like '%"+val
                        +"%' )";
            }else{
                // row is used as a column name, one of the values taken from guolvlist.
                sql+=" and "+row+" like '%"+val+"%'";
            }
        }
        sql+=" order by p.rowindex";
        Log.e("tag","冰魄"+sql);
        return sql;
    }

    /**
     * 初始化
     */
    private void inits(){
        setContentView(R.layout.act_salesselect);
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // Login id passed with every barcode and product-id lookup.
        loginid= Functional.getUser(this).getELoginID();
        btnsaomiao= (ImageButton) findViewById(R.id.btnsaomiao);
        btnsaomiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 12 is the one onActivityResult treats as a scanner result.
                startActivityForResult(CameraTestActivity.class, 12);
            }
        });
        spigltj= (Spinner)findViewById(R.id.spigltj);
        guolvlist=new String[][]{
                //{row,"显示文字"},......
                {"all","全局"},{"namepy","拼音"},
                {"fullname","名称"},
                {"barcode","条码"},
                {"standard","规格"},
                {"type","型号"},
                {"usercode","编码"},
        };
        // Needs both guolvlist and spigltj, which are set just above.
        setGuolv();
        spigltj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Typed text is cleared whenever the filter column changes.
                etgltj.setText("");
                //过滤查询条件
                row=guolvlist[i][0];
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        etgltj= (EditText) findViewById(R.id.etgltj);
        //查询的点击事件
        btngltj= (Button) findViewById(R.id.btngltj);
        btngltj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search uses a null parID, so results come from every level and include only rows
                // with sonnum '0'.
                mptypelist=BillSelect.FINDPTYPEBYSQL(setSQL(null,row));
                mlistView.setAdapter(new PtypeListViewAdapter());
            }
        });
        mlistView= (ListView) findViewById(R.id.list_ptype);
        findViewById(R.id.shangji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Going up uses the first row's parid. For example, if the list shows the children
                // of X (parid='X'), the subquery returns X's own parid P, and listing parid=P
                // shows X and its siblings. An empty list or level "1" shows the "already at top"
                // toast.
                if (mptypelist.size() != 0 && !"1".equals(mptypelist.get(0).getLeveal())){
                        String pa="(select parid from ptype where typeid_='"+mptypelist.get(0).getParid()+"')";
                        sql=setSQL(pa,null);
                        mptypelist=BillSelect.FINDPTYPEBYSQL(sql);
                        mlistView.setAdapter(new PtypeListViewAdapter());
                }else{
                        Functional.SHOWTOAST(Shangpin.this, "已是最上级");
                }
            }
        });
    }

    /**
     * 商品params数据的过滤
     */
    public void setGuolv(){
        // The labels are copied in order, so the spinner position equals the guolvlist index.
        String[] guolvdata=new String[guolvlist.length];
        for(int t=0;t<guolvlist.length;t++){
            guolvdata[t]=guolvlist[t][1];
        }
        ArrayAdapter<String> adapter = new TestArrayAdapter(Shangpin.this, guolvdata);
        spigltj.setAdapter(adapter);
    }


    /**
     * 商品详情
     * @param b
     */
    private void setValues(Bundle b){
        // Expects a Bundle whose "ptype" entry is a Ptype, and builds the same detail extras as a
        // list tap.
        ptype=b.getParcelable("ptype");
        Intent intent = new Intent(this, CommodityDetailsActivity.class);
        intent.putExtra("ptypeid",ptype.getTypeid());
        intent.putExtra("tiaoma",ptype.getBarcode());
        intent.putExtra("bianhao",ptype.getUsercode());
        intent.putExtra("mingcheng",ptype.getFullname());
        intent.putExtra("guige",ptype.getStandard());
        intent.putExtra("xinghao",ptype.getType());
        intent.putExtra("chandi",ptype.getArea());
        startActivity(intent);
    }
    /**
     * 从其它Activity中返回的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选取商品
        if(requestCode==0){
            // Request 0 is acted on only with RESULT_OK, and its extras must carry "ptype".
            if(resultCode==RESULT_OK){
                setValues(data.getExtras());
            }
        }else if(requestCode==12&&data!=null){
            // The scanner result is used whenever data comes back; the result code is not checked.
            String tm=data.getStringExtra("Code");
            findPtypeByTiaoma(tm);
        }
    }

    /**
     * 根据条码查找商品信息
     * @param tm
     */
    public void findPtypeByTiaoma(String tm){
        // Whitespace and CR/LF are stripped from the scanned code. A null bundle means no match, a
        // bundle with "ptype" means exactly one match, and any other bundle holds parallel lists
        // for several matches.
        Bundle b = BillSelect.FINDPTYPEBYTIAOMA(null,tm.trim().replace("\n", "").replace("\r", ""),loginid);
        if(b==null){
            Functional.SHOWTOAST(this, "没有该条码的商品");
            return;
        }else if(b.getParcelable("ptype")!=null){   //有ptype代表一条，否则多条
            setValues(b);
        }else{
            // ptypeids, ptypenames and unitids are parallel, so the tapped index which selects the
            // same product in each.
            final ArrayList<String> ptypeids = b.getStringArrayList("ptypeids");
            String[] ptypenames = b.getStringArray("ptypenames");
            final ArrayList<String> unitids=b.getStringArrayList("unitids");
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setItems(ptypenames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen product is reloaded by id and unit; a null result shows the same
                    // "no product" toast.
                    Ptype pt = BillSelect.findPtypeById(ptypeids.get(which), null, unitids.get(which),loginid);
                    if(pt==null){
                        Functional.SHOWTOAST(Shangpin.this, "没有该条码的商品");
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("ptype",pt);
                        setValues(bundle);
                    }
                }
            });
            ab.show();
        }
    }
    /**
     * 商品List视图渲染
     */
    class PtypeListViewAdapter extends BaseAdapter{
        LayoutInflater li;
        public PtypeListViewAdapter(){
            // The adapter keeps no copy of the rows; every count and row is read from the outer
            // mptypelist at call time.
            li = LayoutInflater.from(Shangpin.this);
        }
        @Override
        public int getCount() {
            return mptypelist.size();//总共几个Item
        }
        @Override
        public Object getItem(int position) {
            return mptypelist.get(position);//获取第几行
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView through the ViewHolder stored in its tag, so findViewById runs
            // only when a row view is first inflated.
            ViewHolder holder = null;
            /*
             * 1.判断convertView
             *   复用前提:ViewHolder + Tag
             * 2.设置数据
             */
            if (convertView == null) {
                //1.创建ViewHolder持有者
                holder = new ViewHolder();
                //2.根据布局文件生成view对象
                convertView = li.inflate(R.layout.item_ptype, null);
                //3.初始化ViewHolder
                holder.ptypecode = (TextView) convertView.findViewById(R.id.ptypecode);
                holder.ptypename = (TextView) convertView.findViewById(R.id.ptypename);
                holder.ptypestandard = (TextView) convertView.findViewById(R.id.ptypestandard);
                holder.ptypemodel = (TextView) convertView.findViewById(R.id.ptypemodel);
                //4.设置tag
                convertView.setTag(holder);
            } else {
                //取出 ViewHolder
                holder = (ViewHolder) convertView.getTag();
            }
            //设置数据
            holder.ptypecode.setText(mptypelist.get(position).getUsercode());
            holder.ptypename.setText(mptypelist.get(position).getFullname());
            // Both branches set visibility because recycled views keep the state of the row they
            // last showed; group rows hide the spec and model fields and their labels.
            if(!mptypelist.get(position).getSonnum().equals("0")){
                convertView.findViewById(R.id.xh).setVisibility(View.GONE);//文字
                convertView.findViewById(R.id.gg).setVisibility(View.GONE);//文字
                convertView.findViewById(R.id.ptypestandard).setVisibility(View.GONE);//规格
                convertView.findViewById(R.id.ptypemodel).setVisibility(View.GONE);//型号
            }else{
                convertView.findViewById(R.id.gg).setVisibility(View.VISIBLE);//文字
                convertView.findViewById(R.id.xh).setVisibility(View.VISIBLE);//文字
                convertView.findViewById(R.id.ptypestandard).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.ptypemodel).setVisibility(View.VISIBLE);
            }
            // The text is set even when the fields are hidden, so a recycled view never shows
            // stale values once it is made visible again.
            holder.ptypestandard.setText(mptypelist.get(position).getStandard());
            holder.ptypemodel.setText(mptypelist.get(position).getType());
            return convertView;
        }
        //优化ListView
        public final class ViewHolder {
            public TextView ptypecode;//商品编号
            public TextView ptypename;//商品名称
            public TextView ptypestandard;//商品规格
            public TextView ptypemodel; //商品型号

        }
    }
}
