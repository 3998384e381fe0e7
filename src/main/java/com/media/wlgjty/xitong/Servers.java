/*
 * Lets the user pick an account set, keep a list of web-service addresses for it, test one, and
 * replace the local database with a package downloaded from the server. The account-set names are
 * the keys of the "zhangtao" preferences file. The chosen name goes into the static fwqkey, which
 * also names the preferences file holding that set's addresses ("host:port" mapped to a full
 * service URL). Clicks start background threads, and those threads report back through integer
 * codes sent to the handler built in setValues. The flags stop, END and CANCEL coordinate a
 * running download with its cancel and confirm dialogs.
 */
package com.media.wlgjty.xitong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.ZhangtaoPZActivity;
import com.media.wlgjty.xundian.Offline_signin;
import com.media.wlgjty.xundian.Piliangshangchuan;
import com.media.wlgjty.xundian.XundianBillSelect;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.Sales;
import com.media.wulianguanjia.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Servers extends LogicActivity {
	
	
     
	/**
	 * Spinner adapter over zts; it is rebuilt in both init and onResume.
	 */
	ArrayAdapter adapter;
	/**
	 * Entry names ("host:port") from the current fwqkey preferences file, paired by index with
	 * fuwuqipath.
	 */
	private String[] fuwuqidata;
	/**
	 * Full service URLs from the same preferences file, paired by index with fuwuqidata.
	 */
	private String[] fuwuqipath;
	/**
	 * Colour-mode markers for setNum: selected[0] means no row is highlighted, and selected[1]
	 * means highlight the clicked row.
	 */
	private int[] selected = {0,1};
	
	private TextView path_server;
	private TextView port_server;
	private TextView now_server;
	private View connect_test;
	private View load_server;
	private View save_change;
	private TextView username;
	protected ViewGroup servers_view;
	private ViewGroup head;
	private SharedPreferences collect_path;
	private String httppath; 
	/**
	 * Name of the selected account set, which is also the name of the preferences file listing its
	 * server addresses; it is static, so other screens read it too.
	 */
	public static String fwqkey = "";
	private Handler handler;
	private ProgressDialog pd;
	private String testpath;
	private String testname;
	private String serverPath;
	private View btnztpz;
	private TextView txtztname;
	private TextView text3,text2;
	private ProgressBar progressBar;
	private LinearLayout xiazai;
	String[] zts;
	private Spinner ztspinner;
	/**
	 * Server package time shown as the title of the upgrade dialog; update_time overwrites it from
	 * a background thread.
	 */
	private String dbtime="尚未加载出来";
	private AlertDialog alert;
	private AlertDialog updateDialog;
	SharedPreferences ztdate;
	private Thread t1;
	/**
	 * When true, the download threads started in Allupdate skip creating a Download; every
	 * terminal handler message resets it to false.
	 */
	volatile boolean stop = false;
	private FileOperate fg = new FileOperate();
	/**
	 * Set once the cancel-confirm dialog has been shown, so that message 23 first closes that
	 * dialog before asking to replace the database.
	 */
	private boolean CANCEL = false;
	private String islogin = "";
	/**
	 * False only while a fresh upgrade started from the "全新升级" button is running; each failure,
	 * cancel or finish message sets it back to true.
	 */
	private boolean END = true;
	private TextView updata_date;
	String zt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order of these calls matters: init finds the views, setListView fills the address
		// rows using them, setValues swaps in the real message handler, and setEvent wires the
		// buttons.
		super.onCreate(savedInstanceState);
		init();
		setListView();
		setValues();
		setEvent();
	}
	
	@Override
	public void onResume()
	{
		// Reloads the account-set names so that sets added in ZhangtaoPZActivity appear when the
		// user comes back. setztUI then runs after the adapter has been replaced.
		ztdate = getSharedPreferences("zhangtao", MODE_PRIVATE);
		Set<String> fwqjh = ztdate.getAll().keySet();
		zts=new String[fwqjh.size()];
		zts=fwqjh.toArray(zts);
		adapter = new TestArrayAdapter(this, zts);
		ztspinner.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		super.onResume();
        setztUI();
		
	}

	/**
	 * Binds views and reads the incoming "isLogin" extra. It derives the current "host:port" from
	 * WebServce.address, or closes the screen when no address is set.
	 */
	private void init() {
		// A plain handler, so the field is not null if getNewVersion's thread replies before
		// setValues installs the real one.
		handler = new Handler() ;
	    getNewVersion();

	   
		// A non-null extra means the screen was opened from login, where the action bar is hidden
		// and the account set stays selectable.
		islogin = this.getIntent().getStringExtra("isLogin");
		if(islogin!=null)
		{
			if(getSupportActionBar().isShowing()){
				getSupportActionBar().hide();
				// lock the drawer closed
				NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(1);
			}
			
		}
		mTitle = "系统配置";
		Functional.dealSlidingDraw(this,
				R.layout.server);
		
		 ztspinner = (Spinner) findViewById(R.id.ztspinner);
		 ztdate = getSharedPreferences("zhangtao",
							MODE_PRIVATE);
		 Set<String> fwqjh = ztdate.getAll().keySet();
			zts=new String[fwqjh.size()];
			zts=fwqjh.toArray(zts);
			adapter = new TestArrayAdapter(this, zts);
			ztspinner.setAdapter(adapter);
			ztspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Switching account set changes which preferences file the address list comes
					// from. Clearing the fields stops an address of the old set from being saved
					// into the new one.
					fwqkey = zts[arg2];

					MainActivity.maindatadb=fwqkey;
					now_server.setText("");
					setListView();
					path_server.setText("");
					port_server.setText("");
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});
			
		
		path_server = (TextView) findViewById(R.id.server_path);
		port_server = (TextView) findViewById(R.id.server_port);
		now_server = (TextView) findViewById(R.id.now_path);
		connect_test = findViewById(R.id.connect_test);
		load_server = findViewById(R.id.download);
		save_change = findViewById(R.id.save_change);
		username=(TextView)findViewById(R.id.username);
		servers_view=(ViewGroup) findViewById(R.id.serversView);
		head=(ViewGroup) findViewById(R.id.listView1);
		btnztpz=findViewById(R.id.btnztpz);
		txtztname=(TextView)findViewById(R.id.txtztname);
		text2=(TextView)findViewById(R.id.textView2);
		text3= (TextView)findViewById(R.id.textView3);
		progressBar=(ProgressBar)findViewById(R.id.progressBar5);
		xiazai = (LinearLayout) findViewById(R.id.xiazai);
		
		
		if (WebServce.address == null) {
			Functional.SHOWTOAST(this, "操作有误，请重新登录！");
			this.finish();
		} else {
			if (WebServce.address.contains("http://") && WebServce.address.contains("/AndroidWebSevice.asmx")) {
				serverPath = WebServce.address.substring(7, WebServce.address.lastIndexOf("/"));
			} 
			this.getSharedPreferences("user", MODE_PRIVATE).getString("fullname", "");
			head.setBackgroundColor(Color.rgb(115, 227, 255));
			head.getChildAt(3).setVisibility(View.GONE);
			testpath = serverPath;
			// testname and httppath start as the currently selected server, so a save or upgrade
			// without clicking a row uses it.
			testname = Functional.getSelectFWQ(Servers.this).get("name");
			httppath = WebServce.address;
			now_server.setText(serverPath);
		}
	}

/**
 * Outside the login flow, the account set is fixed. The spinner is moved to the entry equal to
 * MainActivity.maindatadb, then hidden along with the config button, and the name is shown as
 * plain text instead.
 */
private void setztUI()
{
	if(islogin==null) {
		for(int i=0;i<zts.length;i++)
		{
   System.out.println("第"+i+"个帐套:"+zts[i]);
   if(zts[i].equals(MainActivity.maindatadb)){
             // Moving the selection here fires onItemSelected, which resets fwqkey and rebuilds
             // the address list for that set.
             ztspinner.setSelection(i, true);
             break;
            }
		}
		btnztpz.setVisibility(View.GONE);
		ztspinner.setEnabled(false);
		ztspinner.setVisibility(View.GONE);
		txtztname.setVisibility(View.VISIBLE);
		txtztname.setText(MainActivity.maindatadb);
		
	}
}
	



	
	/**
	 * The handler runs on the UI thread and turns codes from worker threads and Download into UI
	 * changes. Every message first dismisses the progress dialog, and the time of arrival
	 * (HH:mm:ss) is stamped into the test-result text.
	 */
	private void setValues() {
		pd = new ProgressDialog(this);
		handler = new MyHandler(this){
			@Override
			public void handleMessage(Message msg) {
				if(pd!=null){
					pd.dismiss();
				}
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				String s = sdf.format(d);
				
				switch (msg.what) {
				case -99:
					now_server.setText(testpath + "\n" + s+ "测试成功,版本错误!后台版本为：["+PubGlobals.GetVersion+"]");
					Functional.SHOWTOAST(Servers.this, "版本错误!后台版本为：["+PubGlobals.GetVersion +"]");
					break;
				// Codes -3, -1, 21, 24 and 180 end a download attempt, so each one resets stop and
				// END to allow a new try.
				case -3:
					xiazai.setVisibility(View.GONE);
					Functional.SHOWTOAST(Servers.this, "下载失败，请检查网络连接或本机内存！");
					stop = false;
					END = true;
					break;
				case -1:
					Functional.SHOWTOAST(Servers.this, "连接失败！请检查服务器地址和网络连接！");
					stop = false;
					END = true;
					break;
				case 21:
					xiazai.setVisibility(View.GONE);
					Functional.SHOWTOAST(Servers.this, "最近未生成数据包，请全新升级！");
					stop = false;
					END = true;
					break;

				// Progress tick from Download. It is ignored once the user has cancelled, so a
				// late tick cannot reopen the progress bar.
				case 22:
					if(pd!=null)
					{
						pd.cancel();
					}
					if(Download.status!=Download.CANCELLED){
						if(xiazai.getVisibility()!=View.VISIBLE){
							xiazai.setVisibility(View.VISIBLE);
						}
						int index = Download.RESULT;
							DecimalFormat df = new DecimalFormat("0.00"); 
							// Converts the byte count to megabytes, e.g. 5242880 / 1024 / 1024 =
							// 5.00 with the "0.00" pattern.
							double x=(double)Download.size/(double)1024/(double)1024;
						
							String result=df.format(x);
							text3.setText("下载进度");
							progressBar.setProgress(index);
							text2.setText(index + "%/" + result + "MB");
					}
					break;
				// Download finished. The user must confirm before the live database is
				// overwritten; declining deletes both the downloaded .db and .zip files from the
				// SD card.
				case 23:
					if(CANCEL){
						alert.cancel();
					}
					android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(
							Servers.this);
					builder1.setMessage("升级后，原先数据库将会被覆盖！");
					builder1.setTitle("提示");
					builder1.setCancelable(false);
					builder1.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								pd = new ProgressDialog(Servers.this);
								pd.setMessage("正在替换数据，请稍后...");
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.show();
									// downsuccess closes the open databases and moves the file in
									// the background, so the spinner dialog is shown first.
									downsuccess();
							}
					});
					builder1.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									xiazai.setVisibility(View.GONE);
									fg.delFile(Functional.getSDCARD()
											+ "/Woolinte.db");
									fg.delFile(Functional.getSDCARD()
											+ "/Woolinte.zip");
								}
							});
					builder1.create().show();
					stop = false;
					END = true;
					break;
				case 24:
					Functional.SHOWTOAST(Servers.this, "下载文件为0KB，请检测后重新下载");
					stop = false;
					END = true;
					break;
				case 26:
					now_server.setText(testpath + "\n" + s + "测试服务器失败");
					break;
				case 27:
					now_server.setText(testpath + "\n" + s + "测试服务器成功");
					break;
					case 180:
						Functional.SHOWTOAST(Servers.this, "服务器生成数据失败，请重新尝试！");
						stop = false;
						END = true;
	
					if(pd!=null)
					{
						pd.cancel();
					}
					break;
				// Server has started building the package. Its cancel button asks for confirmation
				// only while an upgrade is marked as running (END false).
				case 181:
					pd = new ProgressDialog(Servers.this);
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setTitle("下载提示框");
					pd.setMessage("服务器正在生成数据，所需时间与服务器性能和数据大小有关，请稍候...");
					pd.setButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(!END){
								dialog();
							}
						}
					});
					pd.setIndeterminate(false);
					pd.setCancelable(true);
					pd.show();
					break;
				default:
					break;

				}
			}
		};	
	}
	

	private void setListView()
	{
		
		collect_path = getSharedPreferences(fwqkey,Context.MODE_PRIVATE + Context.MODE_APPEND);
		Set<String> fwqjh = collect_path.getAll().keySet();
		Collection<String> fwqpathjh = (Collection<String>) collect_path.getAll().values();
		
		fuwuqidata=new String[fwqjh.size()];
		fuwuqipath=new String[fwqpathjh.size()];
		fuwuqidata=fwqjh.toArray(fuwuqidata);
		fuwuqipath=fwqpathjh.toArray(fuwuqipath);
		
		// Old rows are dropped first because this runs again after every add, edit, delete or
		// account-set switch.
		servers_view.removeAllViews();
		for (int i = 0 ; i < fwqjh.size() ; i++){
			//inflater view
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.servers_list, null);
			
			final String pathname = fuwuqidata[i];
			// Captured so the click handler knows which row to highlight.
			final Integer j = i;
			final String pathall = fuwuqipath[i];
			final String path = pathall.substring(7, pathall.lastIndexOf(":"));
			final String port= pathall.substring(pathall.lastIndexOf(":")+1,pathall.lastIndexOf("/"));
			//set values
			((TextView)vg.findViewById(R.id.serversname)).setText(fwqkey);
			((TextView)vg.findViewById(R.id.serverspath)).setText(path);
			((TextView)vg.findViewById(R.id.serversport)).setText(port);
			
			
			vg.findViewById(R.id.serversdel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					new AlertDialog.Builder(Servers.this).setMessage("确认删除?").setTitle("提示框").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removes the entry by its name key and then re-reads the file, so the
							// list and the collect_path snapshot match the stored data again.
							SharedPreferences.Editor editor =getSharedPreferences(fwqkey, Context.MODE_PRIVATE).edit();
							editor.remove(pathname);
							editor.commit();
							setListView();
							Functional.SHOWTOAST(Servers.this, "删除成功");
							
						}
					}).setNegativeButton("取消", null).show();
				
					
				}
			});
			vg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					path_server.setText(path);
					port_server.setText(port);

					// Selecting a row makes it the target of test, save-edit and download. It also
					// points WebServce.address at it right away.
					testpath = path+":"+port;
					now_server.setText(testpath);
					httppath = pathall;
					testname = pathname;
					WebServce.address = httppath;//选择时地址互换
					final Map<String,Integer> numselect = new HashMap<String,Integer>();
					numselect.put("position", j);
					numselect.put("selected", selected[1]);
					setNum(servers_view.getChildCount(),servers_view,numselect);
					
				}
			});
			
			//add View
			servers_view.addView(vg);
		}
		Map<String,Integer> numMap = new HashMap<String,Integer>();
		numMap.put("position", null);
		numMap.put("selected", selected[0]);
		// After a rebuild no row is highlighted; position null takes the plain alternating
		// colours.
		setNum(servers_view.getChildCount(), servers_view, numMap);
		
	}
	private void setEvent() {
		findViewById(R.id.btnztpz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Servers.this, ZhangtaoPZActivity.class));
			}
		});
		save_change.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				savePath(false);//保存编辑框
			}
		});
		findViewById(R.id.save_new).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				savePath(true);
			}
		});
		connect_test.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				testPath();	
			}
		});
		load_server.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				down_load();
			}
		});
	}
	
	/**
	 * Colours the first num children. The row at select's position is dark only when the mode is
	 * selected[1]; other rows alternate, with even indexes left without a background and odd ones
	 * light cyan.
	 */
	private void setNum(int num,ViewGroup viewGroup,Map<String, Integer> select){
		for(int i=0;i<num;i++){
			Integer selectnum =select.get("position");
			if(selectnum!=null&&selectnum.intValue() == i && select.get("selected").intValue()== selected[1]){
				  viewGroup.getChildAt(i).setBackgroundColor(Color.rgb(106,120,146));
			  }else if(i%2==0){
				  viewGroup.getChildAt(i).setBackgroundDrawable(null);
			  }else{
				  viewGroup.getChildAt(i).setBackgroundColor(Color.rgb(224,244,244));
			  }
		}
	}
	
	private void savePath(boolean isnew){
		final String name = path_server.getText().toString().trim()+":"+port_server.getText().toString().trim();
		httppath = "http://"+path_server.getText().toString().trim()+":"+port_server.getText().toString().trim()+"/AndroidWebSevice.asmx";
		// URL of the selected entry, compared below to see whether the edit changed anything.
		final String httpTestPath = "http://"+testpath+"/AndroidWebSevice.asmx";
		
		if(name.length() == 0){
			Functional.SHOWTOAST(Servers.this, "名称不能为空！");
		}else if(path_server.getText().toString().length() == 0){
			Functional.SHOWTOAST(Servers.this, "地址不能为空！");
		}else if(port_server.getText().toString().length() == 0){
			Functional.SHOWTOAST(Servers.this, "服务器端口不能为空！");
		}
		else if(isnew){
			// Duplicates are refused both by name and by URL, so two entries can never point to
			// the same address.
			if(collect_path.contains(name)  ){
				Functional.SHOWTOAST(Servers.this, "名称已存在！");
			}else if(collect_path.getAll().values().contains(httppath)){
				Functional.SHOWTOAST(Servers.this, "地址已存在！");
			}
			else{
				Functional.setFWQ(Servers.this, name, httppath,fwqkey);
				Functional.SHOWTOAST(Servers.this, "添加成功");
				testname = name;
				setListView();
			}
		}else{
			SharedPreferences.Editor editor = getSharedPreferences(fwqkey, Context.MODE_PRIVATE).edit();
			// The edit is written only when the name or URL differs from the selected row. The old
			// key is removed and the new one put in the same commit, so a renamed entry does not
			// remain twice.
			if(!name.equals(testname)||!httppath.equals(httpTestPath)){
				editor.remove(testname);
				editor.putString(name, httppath);
				editor.commit();
				Functional.SHOWTOAST(Servers.this, "编辑成功");
				// The edited entry becomes the selection, so a second edit replaces it rather than
				// the previous name.
				testname = name;
				setListView();
			}
		}
	}
	
	/**
	 * Expects testpath as "host:port". The split keeps the colon in Duankou, e.g. "demo.com:80"
	 * gives YuMing "demo.com" and Duankou ":80".
	 */
	private void testPath() 
	{		 
		final String zanfang = testpath;
		final String YuMing= testpath.substring(0, testpath.lastIndexOf(":"));
		final String Duankou= testpath.substring(testpath.lastIndexOf(":"));
		pd.setMessage("正在连接");
		pd.show(); 
        new Thread()  {
			@Override
			public void run() {
				Pattern p = Pattern.compile(".*[a-zA-Z]+.*");
				Matcher m = p.matcher(YuMing);
				String hostpath = zanfang;
				if(m.matches()){
				    try {
						InetAddress x = InetAddress.getByName(YuMing);
						String ip = x.getHostAddress();
						hostpath= ip+Duankou;
					
					} catch (UnknownHostException e) {
						e.printStackTrace();
					}
					
				}
				// The test goes to address2, so WebServce.address, the saved selection, is left as
				// it is.
				WebServce.address2 = "http://" + hostpath
						+ "/AndroidWebSevice.asmx";
				System.out.println("WebServce.address2:"+WebServce.address2);
				
				Bundle m2 = new Bundle();
				m2.putString("aa","abc");
				@SuppressWarnings("rawtypes")
				List l =  WebServce.SELECT(handler,"text", m2, 10000);
				if(l==null)
				{
					handler.sendEmptyMessage(26);
				}else{
					handler.sendEmptyMessage(27);
				}
			}
		}.start();
	}
	
	private void down_load() {
		new AlertDialog.Builder(this)
				.setTitle("下载方式")
				.setPositiveButton("确定", null)
				.setItems(new String[] { "整包下载更新", "差异性下载数据" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Option 0 starts the server-time query before showing the upgrade
								// dialog. Option 1 needs the newest app version and may refresh
								// the SType table before opening DifDownload; any exception
								// becomes a hint to do a full download first.
								switch (which) {
								case 0:
									update_time();
									dialog.dismiss();
									Allupdate();
									break;
								case 1:
									try{
										if(!Functional.isNewest()){
											Functional.SHOWTOAST(Servers.this, "非最新版本，不支持此功能");
										}
										else{
							
											if(Functional.getIsFenzhi()){
												downstypetable();
											}
											startActivity(DifDownload.class);
										}
									}catch(Exception e){
										Functional.SHOWTOAST(Servers.this, "差异化下载失败，请先全新下载！");
									}
									break;
									
								}
							}
						}).show();
	}
	/**
	 * Confirmation for stopping an upgrade. Confirming sets Download.status to CANCELLED and
	 * resets the flags; declining shows the progress dialog again.
	 */
	protected void dialog() {
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
		builder2.setTitle("提示").setMessage("正在升级数据库，确定停止吗?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Download.status = Download.CANCELLED;
						xiazai.setVisibility(View.GONE);
						Functional.SHOWTOAST(Servers.this, "已取消升级！");
						stop = false;
						END = true;
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if(pd!=null){
							pd.show();
						}
					}
				});
		CANCEL = true;
		alert = builder2.create();
		alert.show();
	}
	/**
	 * Background version query. The newest version code goes into PubGlobals.NewVersion; an empty
	 * or null reply sends -1, which shows the connection-failure toast.
	 */
	private void getNewVersion() {
		new Thread(){
			@Override
			public void run() {
				Bundle b = new Bundle();
				b.putString("VersionType", "wulianguanjia");
				b.putString("CodeWord","WltWord");
				List<Map<String,String>> listdata= BillSelect.XINBANBENTEST(b);
				if(listdata==null||listdata.isEmpty()){
					handler.sendEmptyMessage(-1);
				}else{
					String xinvercode = listdata.get(0).get("VersionNew");
					PubGlobals.NewVersion = xinvercode;
				}
				
			}
			
		}.start();;
	
	}
	/**
	 * Queries "GetDBtime" on the selected server (httppath) by pointing WebServce.address at it
	 * for the call and restoring it afterwards. A "Success" value shorter than 5 characters is
	 * shown as not yet updated.
	 */
	private void update_time()
	{
		new Thread(){
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString("Version", "1");
				bundle.putString("CodeWord", "WltWord");
				String address=WebServce.address;
				WebServce.address=httppath;
				@SuppressWarnings("unchecked")
				List<Map<String,Object>> lm=(List<Map<String, Object>>) WebServce.SELECT("GetDBtime", bundle);
				if(lm==null){
					dbtime="无法获取，请检查网络连接";
				}else{
					
					if(lm.get(0).get("Success").toString().length()<5)
					{
					  dbtime="数据尚未被更新";
					}else{
					   dbtime=(String) lm.get(0).get("Success");
					}
				}
				WebServce.address=address;
				// updateDialog is set by Allupdate in the same click handler on the UI thread.
				// This runnable is queued behind that handler, so the dialog exists by the time it
				// runs.
				Servers.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateDialog.setTitle("服务端数据包最近更新时间：\n"+dbtime);
					}
				});

			}
		}.start();
	}
	/**
	 * Three-button upgrade dialog: download the existing package (Download mode 0), rebuild fresh
	 * (mode 1), or go upload bills. Both download buttons first send the user to upload any
	 * pending photos, bills or offline sign-ins, because the replaced database would lose them.
	 */
	private void Allupdate() {
		AlertDialog.Builder builder3 = new AlertDialog.Builder(Servers.this);
		builder3.setMessage("注意升级数据库后原先的数据将会被覆盖，请您先上传您的单据后再升级！");
		builder3.setTitle("服务端数据包最近更新时间：\n"+dbtime);
		builder3.setPositiveButton("下载现有数据包", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(ifEXISTS("Woolinte_UpLoadImage")&&XundianBillSelect.FINDINDEXALL().size()!=0){
					Functional.SHOWTOAST(Servers.this,"你有照片未提交,先进行提交");
					startActivity(new Intent(Servers.this,
							Piliangshangchuan.class));
				}else{
					
					try {
						// Unsent bills stop the upgrade; a failing query is only logged and lets
						// the checks go on.
						if(BillSelect.FINDALL("All").size() != 0){
							Functional.SHOWTOAST(Servers.this,"你有单据未提交,先进行提交");
							startActivity(new Intent(Servers.this,
									Sales.class).putExtra("bill",BillType.BillAll));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(ifEXISTS("UnLineData")&&Offline_signin.bundlelist.size()!=0){
						Functional.SHOWTOAST(Servers.this,"你有离线签到未提交,先进行提交");
						startActivity(new Intent(Servers.this,
								Offline_signin.class));
					}else{
						
						// Stores the chosen server as the selected one before the worker thread
						// resolves its address.
						selectfwq();
						Thread t1= new Thread( new  Runnable() {	
							public void run() {
								WebServce.address=Functional.getIpAdr(WebServce.address);

								if(!stop){
										new Download(handler,0);
								}
							}
							});
						t1.start();
					}	
				}
				
			}
		});
		builder3.setNeutralButton("全新升级", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if(ifEXISTS("Woolinte_UpLoadImage")&&XundianBillSelect.FINDINDEXALL().size()!=0){
					Functional.SHOWTOAST(Servers.this,"你有照片未提交,先进行提交");
					startActivity(new Intent(Servers.this,
							Piliangshangchuan.class));
				}else{
					
					try {
						if(BillSelect.FINDALL("All").size() != 0){
							Functional.SHOWTOAST(Servers.this,"你有单据未提交,先进行提交");
							startActivity(new Intent(Servers.this,
									Sales.class).putExtra("bill",BillType.BillAll));
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(ifEXISTS("UnLineData")&&Offline_signin.bundlelist.size()!=0){
						Functional.SHOWTOAST(Servers.this,"你有离线签到未提交,先进行提交");
						startActivity(new Intent(Servers.this,
								Offline_signin.class));
					}else if(!END){
						Functional.SHOWTOAST(Servers.this, "升级正在进行...");
					}else {
						selectfwq();
						END = false;
						Functional.SHOWTOAST(Servers.this, "正在检测网络...");
						Thread t1= new Thread( new  Runnable() {	
							public void run() {
								WebServce.address=Functional.getIpAdr(WebServce.address);
								if(!stop){
									new Download(handler,1);
								}	
							}
						});
						t1.start();
					}
				}

			}
		});
		builder3.setNegativeButton("去上传单据", new android.content.DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Servers.this, Sales.class).putExtra("bill",BillType.BillAll));

			}
		});
		updateDialog = builder3.create();
		updateDialog.show();

	}
	
	/**
	 * Saves testname and httppath in "selectedfwq" and makes httppath the active service address.
	 */
	private void selectfwq() {//选择后台服务器的事件
		SharedPreferences.Editor e = getSharedPreferences("selectedfwq", Context.MODE_PRIVATE).edit();
		e.putString("name", testname);
		e.putString("address", httppath);
		e.commit();
		WebServce.address = httppath;//选择时地址互换
	}

	/**
	 * Replaces the account set's database file with the downloaded one. Both open database handles
	 * are closed first, so the file is not in use during the delete and move.
	 */
	private void downsuccess() {  
		if(SDatabase.databasemain!=null){
			SDatabase.databasemain.close();
		}
		if(SDatabase.databaseapp!=null){
			SDatabase.databaseapp.close();
		}
		
		new Thread(){
			@Override
			public void run(){
		
	
		fg.delFile(Functional.getSDCARD()+ "/Woolinte.zip");
		// The database file is named after fwqkey, so only the current account set's database is
		// replaced.
		fg.delFile(VersionsParameters.getVersions().getDbPath() + "/" + fwqkey);
		
		fg.moveFile(
				Functional.getSDCARD() + "/Woolinte.db",
				VersionsParameters.getVersions().getDbPath() + "/"+fwqkey);
		
		

		SharedPreferences.Editor editor = getSharedPreferences(
				"userconfig", Context.MODE_PRIVATE).edit();
		// Clears stored user settings, records the update time under serverPath in "UpdataDate",
		// and sets the first-run flag, so the app sets itself up again on the new data.
		editor.clear();
		editor.commit();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm");
		String date = sDateFormat
				.format(new java.util.Date());
		SharedPreferences.Editor editor2 = getSharedPreferences(
				"UpdataDate", Context.MODE_PRIVATE).edit();
		editor2.putString(serverPath, date);
		editor2.commit();

		Functional.cancelTime(Servers.this);
		SharedPreferences.Editor editor11 = getSharedPreferences("FIRSTINIT", Context.MODE_PRIVATE).edit();
		editor11.putBoolean("ISFIRST", true);
		editor11.commit();
		IndexActivity.isclose=true;
		
		// Drops the cached function list for the first sliding-drawer title, so it is rebuilt from
		// the new database.
		if (SlidingDrawInfo.getMainfuctions().get(SlidingDrawInfo.getTitlesCHName()[0]) != null) {
			SlidingDrawInfo.getMainfuctions().get(SlidingDrawInfo.getTitlesCHName()[0]).clear();
		}
		BillSelect.hasIsSerialColum = false;
		// Dialog and toast work must run on the UI thread; the screen closes once the swap is
		// done.
		Servers.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(pd!=null){
					pd.dismiss();
				}
				Functional.SHOWTOAST(Servers.this, "数据库升级成功！");
				Servers.this.finish(); 
			}
		});
	}
		}.start();

	}

	/**
	 * Replaces every row of the local SType table with the server's rows from
	 * "UpdateWltCYDatabase". Each map key becomes a column name and each value is stored as its
	 * string. A null reply leaves the table untouched and sends -1.
	 */
	private void downstypetable(){
		new Thread(){
			@Override
			public void run(){
				WebServce.address=Functional.getIpAdr(WebServce.address);
				Bundle bundle = new Bundle();
				bundle.putString("TypeId", "");
				bundle.putString("Table", "SType");
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> lm = (List<Map<String, Object>>) WebServce.SELECT(
						"UpdateWltCYDatabase", bundle);
				if (lm != null) {
					String sql = "DELETE from SType ";
					SDatabase.getDatabase().execSQL(sql);
					int i = lm.size();
					// One ContentValues is reused for every row, and each put overwrites the
					// previous row's value for that key.
					ContentValues parameterBiao = new ContentValues();
					for(int j = 0; j < i; j++) {
						Map<String, Object> map = lm.get(j);
						Set<String> key = map.keySet();
						for (Iterator<String> it = key.iterator(); it.hasNext();) {
							String k = it.next();
							parameterBiao.put(k, map.get(k).toString());
						}
						SDatabase.databasemain.insert("SType", null,
								parameterBiao);
						
					}
					SDatabase.closeMainDB(null);
				}else {
					handler.sendEmptyMessage(-1);
				}
		}
	}.start();
	}
	/**
	 * Reports whether a table of that name exists in the main database: any returned row means
	 * true. An exception is logged and gives false.
	 */
	private boolean ifEXISTS(String table){
		boolean ifex=false;
		String sql="select tbl_name from sqlite_master where tbl_name = ?";

			try {
				Cursor cur =  SDatabase
						.getDatabase().rawQuery(sql, new String[] { table });
				// 遍历
				while (cur.moveToNext()) {
					if(cur.getString(0).equals("")){
						ifex=true;
					}else{
						ifex=true;
						
					}
				}
				SDatabase.closeMainDB(cur);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					return false;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
	return ifex;
	}
}
