/*
 * Captures photos for a customer bill, stores the bill as one head row plus one body row per photo
 * through Submit, and can then send it on through Submit.SUBMITBILL. onCreate runs init,
 * setVaules, setEvent and setAddress in that order: views and the message handler first, then
 * new-or-edit field values, then listeners, then the location lookup that the save and upload
 * threads poll. Each camera result is scaled to the preview area, watermarked, turned into a
 * string and appended to the static images list and to Bimp.tempSelectBitmap, which the grid
 * adapter shows. Save and upload run on worker threads that fill GPS and Address, write rows
 * through submitChaodan and report back through handler message codes; the upload path
 * reverse-geocodes a missing address before submitbill. The static bitmap, images and Bimp lists
 * outlive the activity, so the save, upload and back paths clear them before finish.
 */
package com.media.wlgjty.xundian;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.media.wlgjty.camera.util.Bimp;
import com.media.wlgjty.camera.util.ImageItem;
import com.media.wlgjty.entity.Image;
import com.media.wlgjty.entity.Woolinte_UpLoadImage_list;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandlerCamera;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the geocoder listener so that reverse-geocode results for a stored GPS string come
 * back to onGetReverseGeoCodeResult, which forwards them to the handler as message 3.
 */
public class Xundian extends LogicActivity implements
		OnGetGeoCoderResultListener {
	/**
	 * GeoCoder
	 */
	private GeoCoder mSearch = null;
	/**
	 * 单据ID的集合
	 */
	private ArrayList<String> billids = new ArrayList<String>();
	public static final int JINGPIN = 4;
	public static final int CHENLIE = 2;
	public static final int ONPHOTO = 6;
	/**
	 * limit 配置中的所有值
	 */
	private Map<String, ?> limit;
	/**
	 * 保存图片键
	 */
	private View save;
	/**
	 * 上传图片键
	 */
	private View shangchuan;
	/**
	 * 照片类型
	 */
	private EditText typeedit;
	/**
	 * 照片备注
	 */
	private EditText comment;
	/**
	 * 批量上传键
	 */
	private View piliangshangchuan;
	/**
	 * 容器
	 */
	private GridView noScrollgridview;
	/**
	 * 图片
	 */
	public static Bitmap bitmap = null;
	public static Bitmap bimap;
	private int code;
	/**
	 * 单据ID
	 */
	private String BillId;
	/**
	 * 单据ID
	 */
	private String BillId2;
	/**
	 * 图片类型ID
	 */
	private String ImageTypeID;
	/**
	 * 图片数据
	 */
	private String ImgIn;
	/**
	 * 图片类型名称
	 */
	private String ImageTypeName;
	/**
	 * 拍照时的时间
	 */
	private String times;
	/**
	 * 单据日期
	 */
	private String billdate;
	private String detailrowid;
	/**
	 * 手机IMEI
	 */
	private String DeviceID;
	/**
	 * 经纬度
	 */
	private String GPS;
	/**
	 * 默认的照片存储路径
	 */
	private String dir;
	/**
	 * 照片配置文件路径
	 */
	private String config;
	/**
	 * 操作员ID
	 */
	private String etypeid;
	/**
	 * 操作员名称
	 */
	private String etypename;
	/**
	 * 客户名称
	 */
	private EditText btypename;
	/**
	 * 地址
	 */
	private String Address;
	/**
	 * 备注
	 */
	private String Comments;
	/**
	 * true代表新建 false代表修改
	 */
	private boolean isNew;
	/**
	 * 删除标志
	 */
	private String deleted;
	/**
	 * 是否停用
	 */
	private String isstop;
	/**
	 * 单据状态
	 */
	private String zt;
	/**
	 * 是否提交数据
	 */
	private boolean isSub;
	/**
	 * 是否能够获取地址
	 */
	private boolean isGetAddress;
	/**
	 * 弹出窗口的布局
	 */
	private LinearLayout ll_popup;
	/**
	 * 页面根布局
	 */
	private View parentView;
	/**
	 * 照片
	 */
	private File filecache, dirPhoto;
	/**
	 * Shown before each worker thread starts and dismissed at the top of every handler message, so
	 * any reply from a thread or the geocoder closes it.
	 */
	private ProgressDialog pd;
	/**
	 * Reads Bimp.tempSelectBitmap directly, so every change to that list must be followed by
	 * notifyDataSetChanged on this adapter.
	 */
	private GridAdapter adapter;
	/**
	 * Measured size of the tupiansize view, refreshed on every pre-draw; both stay 0 until the
	 * first layout pass, and a photo that returns while either is 0 fails with arg1 147.
	 */
	private int width = 0;
	private int height = 0;
	Image image;
	/**
	 * 获得图片的集合
	 */
	public static List<Image> images = new ArrayList<Image>();
	/**
	 * 获得图片的集合
	 */
	public static List<String> imgins = new ArrayList<String>();
	/**
	 * 获得图片的集合
	 */
	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private List<Bundle> listIndexObject;
	private List<HashMap> photolist;
	/**
	 * 图片大小
	 */
	private View tupiansize;

	private PopupWindow pop = null;
	/**
	 * Compared with "xz" at every new-or-edit branch: the screen is in edit mode only when update
	 * is non-empty and this value is not "xz".
	 */
	private String isxz; // 判断是新增还是编辑
	private MyHashMap<String, String> userconfig;
	/**
	 * Head-row column values keyed by the biaotous names; the location polls put gps and Address
	 * here first, then submitChaodan fills the rest and hands it to Submit.SUBMITBIAOTOU.
	 */
	private ContentValues parameterBiaotou;
	/**
	 * Reused for every body row and cleared after each Submit.SAVECHAODAN call, so no column from
	 * one photo carries into the next.
	 */
	private ContentValues parameterChaodan;
	/**
	 * Either the starting intent's extras or an empty Bundle; an empty bundle means a new bill, a
	 * filled one supplies the lowercase column values for edit mode.
	 */
	private Bundle update;
	private Woolinte_User user;
	private Woolinte_UpLoadImage_list list;
	// 表头属性
	public static final String biaotous[] = { "billid", "btypeid", "billdate",
			"deviceid", "gps", "etypeid", "comment", "deleted", "isstop", "zt",
			"etypename", "btypename", "Address" };

	// 表体属性
	public static final String biaotis[] = { "billid", "detailrowid",
			"imagetypeid", "imgin", "times", "comment", "deleted", "isstop",
			"imagetypename" };
	public static final String key[] = { "EtypeID", "EtypeName", "DeviceID",
			"BtypeID", "BtypeName", "billdate", "ImgIn", "GPS", "Type", "PrIn",
			"Address", "CodeWord", "photoname", "issub", "ischeck", "Comment",
			"BillId", "deleted", "isstop", "detailrowid", "imagetypeid",
			"times" };

	private final int SUC = 1, FAI = 2, ERR = 3;

	/**
	 * The value of dir; the customer folder path and the photo file name are built by plain string
	 * concatenation onto it, so it must end with the slash added here.
	 */
	public static final String DISPLAYDIR = VersionsParameters.getVersions()
			.getWOOL()
			+ "/images_display/";

	public static final String DISPLAYCONFIG = DISPLAYDIR + "config.txt";

	public static final String RIVALCOMMODITIESDIR = VersionsParameters
			.getVersions().getWOOL()
			+ "/images_rivalcommodities/";

	public static final String RIVALCOMMODITIESCONFIG = RIVALCOMMODITIESDIR
			+ "config.txt";

	/**
	 * Customer id and name from the picker (request 11) or from the edited bill; the id goes into
	 * the head row and both go back to the caller when the back key is confirmed.
	 */
	private String btypeidf = "";
	private String btypenamef = "";
	/**
	 * Created in init as an anonymous subclass; worker threads and the geocoder post message codes
	 * to it so that every UI change and database follow-up runs on the main thread.
	 */
	private MyHandlerCamera handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before setVaules, because setVaules needs update, isxz, the edit fields
		// and the adapter that init creates; setAddress comes last and starts the location source
		// the save and upload threads poll.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xundian);

		init();
		// For example, extras holding a billid with "xz" set to "bz" give false (edit mode), while
		// no extras or "xz" equal to "xz" give true.
		setVaules(update.isEmpty() || isxz.equals("xz") ? true : false);
		setEvent();
		setAddress();
	}

	private void init() {
		// 获得SharedPreferences
		SharedPreferences spf = getSharedPreferences("limit", MODE_PRIVATE);
		limit = spf.getAll();

		// 获得用户配置
		userconfig = Functional.getUserConfig(this);

		// bitmap is static, so a value left by an earlier instance is dropped here before the
		// add-picture placeholder is loaded into it.
		if (bitmap != null && !bitmap.isRecycled()) {
			// 置为null
			bitmap = null;
		}
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_addpic_unfocused);

		// The layout is inflated again and set as content, replacing the one set in onCreate;
		// every findViewById below resolves against this parentView.
		parentView = getLayoutInflater().inflate(R.layout.xundian, null);
		setContentView(parentView);
		// 隐藏自带的actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

		// 判断当前是编辑还是新增
		try {
			// A missing extra yields null rather than an exception; "bz" is used only if reading
			// the extra throws.
			isxz = getIntent().getStringExtra("xz");
		} catch (Exception e1) {
			isxz = "bz";
		}
		// 表头 表体的值
		parameterBiaotou = new ContentValues();
		parameterChaodan = new ContentValues();
		// 获得当前用户
		user = Functional.getUser(this);

		// 获得跳转带过来的值
		update = getIntent().getExtras();
		// From here on update is never null, which lets the later isEmpty() tests run without a
		// null check.
		if (update == null) {
			update = new Bundle();
		}

		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		// Each message first dismisses pd and then branches on what: -3 and 15 are failures from
		// the worker threads, 145 and 181 end the screen after a finished save or upload, 146
		// reports a camera failure, and 155 and 3 carry the upload through its address lookup.
		handler = new MyHandlerCamera(this, false) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 撤销进度条
				if (pd != null) {
					pd.dismiss();
				}
				switch (msg.what) {
				// Sent by Savephoto when submitChaodan returns false.
				case -3:
					// 保存失败
					Functional.SHOWTOAST(context, "保存失败");
					break;
				// Sent when the location poll runs out of tries or gets an unusable fix, and when
				// reverse geocoding fails; the bill is not submitted on this path.
				case 15:
					// 获取地址失败
					Functional.SHOWTOAST(context, "获取地址失败，请返回后重试");
					break;
				case 180:
					// 上传失败
					Functional.SHOWTOAST(context, "上传失败！");
					break;
				// Upload finished: the same reset as a finished save, including Bimp.max back to 0
				// so the adapter's loading counter starts over next time.
				case 181:
					// 上传图片成功返回
					// 回收并且置为null
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					bitmap = null;
					// 并且清空选择信息
					btypename.setText("");
					typeedit.setText("");
					comment.setText("");
					images.clear();
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					adapter.notifyDataSetChanged();

					Functional.SHOWTOAST(context, "上传成功");
					finish();
					break;
				// Camera failure; arg1 picks the text: 147 when the preview size was still 0, 148
				// after an OutOfMemoryError while decoding, and any other code (1 for a decode
				// exception, 3 for a zoom exception) is shown as a number.
				case 146:
					switch (msg.arg1) {
					case 147:
						AlertDialog.Builder b = new AlertDialog.Builder(context)
								.setTitle("拍照失败,请设置")
								.setMessage(
										"在‘开发者选项’中，‘限制后台进程’设置成‘标准限制’,‘不保留活动’去掉勾选")
								.setPositiveButton("关闭", null);
						b.show();
						break;
					case 148:
						Functional.SHOWTOAST(context, "拍照失败，内存溢出，请尝试把拍照时缩小图片大小");
						break;
					default:
						Functional.SHOWTOAST(context, "拍照失败，请重试\n代码：" + msg.arg1);
						break;
					}
					break;
				// 本地保存完毕
				case 145:
					// 回收并且置为null
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					bitmap = null;
					// 并且清空选择信息
					btypename.setText("");
					typeedit.setText("");
					comment.setText("");
					// images and Bimp.tempSelectBitmap are static, and setVaules does not clear
					// them for a new bill, so without this the next opening of the screen would
					// show and save these photos again.
					images.clear();
					Bimp.tempSelectBitmap.clear();
					Bimp.max = 0;
					adapter.notifyDataSetChanged();

					Functional.SHOWTOAST(context, "保存成功");
					finish();
					break;
				// Reverse geocoding succeeded: the address is written to the saved head row and
				// only then is the bill submitted. In edit mode the row lives under BillId2,
				// because submitChaodan saved it under that fresh id.
				case 3:// 获取地址
					SQLiteDatabase db1 = SDatabase.getDatabase();

					String add1 = msg.getData().getString("add");
					if (!update.isEmpty() && !isxz.equals("xz")) {
						String sql = "update Woolinte_UpLoadImage set Address = ? where billid=?";
						db1.execSQL(sql, new Object[] { add1, String.valueOf(BillId2) });
					} else {
						String sql = "update Woolinte_UpLoadImage set Address = ? where billid=?";

						db1.execSQL(sql, new Object[] { add1, String.valueOf(BillId) });
					}

					db1.close();
					submitbill();
					break;
				// Runs after the upload thread has saved the rows: if the stored head row already
				// has an Address the bill is submitted at once, otherwise its gps string is
				// reverse-geocoded and submission waits for message 3. If no row is found, nothing
				// further happens.
				case 155:// 获取地址
					SQLiteDatabase db = SDatabase.getDatabase();
					if (!update.isEmpty() && !isxz.equals("xz")) {
						String sql = "select gps,Address from Woolinte_UpLoadImage where billid=?";

						Cursor cursor = SDatabase.getDatabase().rawQuery(sql,
								new String[] { String.valueOf(BillId2) });
						String address;
						String GPS3;
						if (cursor.moveToNext()) {
							address = cursor.getString(1);
							GPS3 = cursor.getString(0);
							if (address == null) {

								// 注册获取地址的监听
								mSearch = GeoCoder.newInstance();
								mSearch.setOnGetGeoCodeResultListener(Xundian.this);
								// The gps string has the form "longitude,latitude,radius" as built
								// by the location polls; for "116.40,39.90,35.0" the text between
								// the first and last comma gives 39.90 and the text before the
								// first comma gives 116.40, matching LatLng's
								// latitude-then-longitude order.
								mSearch.reverseGeoCode(new ReverseGeoCodeOption()
										.location(new LatLng(Double
												.parseDouble(GPS3.substring(
														GPS3.indexOf(",") + 1,
														GPS3.lastIndexOf(","))),
												Double.parseDouble(GPS3
														.substring(
																0,
																GPS3.indexOf(","))))));
							} else {
								submitbill();
							}
						}
						SDatabase.closeMainDB(cursor);
					} else {
						String sql = "select gps,Address from Woolinte_UpLoadImage where billid=?";
						Cursor cursor = SDatabase.getDatabase().rawQuery(sql,
								new String[] { String.valueOf(BillId) });
						String address2;
						String GPS4;
						if (cursor.moveToNext()) {
							address2 = cursor.getString(1);
							GPS4 = cursor.getString(0);
							if (address2 == null) {

								// 注册获取地址的监听
								mSearch = GeoCoder.newInstance();
								mSearch.setOnGetGeoCodeResultListener(Xundian.this);
								mSearch.reverseGeoCode(new ReverseGeoCodeOption()
										.location(new LatLng(Double
												.parseDouble(GPS4.substring(
														GPS4.indexOf(",") + 1,
														GPS4.lastIndexOf(","))),
												Double.parseDouble(GPS4
														.substring(
																0,
																GPS4.indexOf(","))))));
							} else {
								submitbill();
							}
						}
						SDatabase.closeMainDB(cursor);
					}
					db.close();
					break;

				}
			}
		};

		// The view whose measured size bounds how large each photo is kept and shown.
		tupiansize = findViewById(R.id.tupiansize);
		save = findViewById(R.id.savebendi);
		shangchuan = findViewById(R.id.shangchuan);
		btypename = (EditText) findViewById(R.id.pzbtypename);

		// 图片类型
		typeedit = (EditText) findViewById(R.id.typeedit);

		// Extras for the image type picker started with request code 154; its reply is read by
		// setSelectBundle from the "typeid" and "fullname" keys.
		Bundle bundle_baobiao = new Bundle();
		bundle_baobiao.putString("baobiao", "baobiao");
		// 点击选择图片类型
		typeedit.setOnClickListener(new MyOnClickListener(Xundian.this,
				ImageTypeSelect.class, 154, "Woolinte_ImageType",
				bundle_baobiao));
		// 备注
		comment = (EditText) findViewById(R.id.comment);

		// config is not read again in this class; dir is the base for the customer folder and
		// photo file paths built in onActivityResult.
		dir = DISPLAYDIR;
		config = DISPLAYCONFIG;
		mTitle = "照片管理";
		// 拍照输出的临时文件
		filecache = new File(Environment.getExternalStorageDirectory(),
				"image.jpg");

		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// update() starts the loading thread, which moves Bimp.max up to the current photo count
		// and asks for a grid refresh at each step.
		adapter = new GridAdapter(this);
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		// The cell at index tempSelectBitmap.size() is the add cell and starts the camera, but
		// only after a photo type is chosen, because each photo records the type id and name
		// current when it is taken. Any other cell opens GalleryActivity at that index.
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				if (position == Bimp.tempSelectBitmap.size()) {

					if (typeedit.getText().toString().equals("")) {
						Functional.SHOWTOAST(getApplicationContext(),
								"请先选择照片类型");
					} else {
						photo();
					}

				} else {
					// 查看图片
					Intent intent = new Intent(Xundian.this,
							GalleryActivity.class);
					intent.putExtra("position", "1");
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 设置默认值
	 * 
	 */
	public void setVaules(boolean isNew) {
		// In new mode each field gets a fresh default (random UUID bill id, today's date through
		// sdf5, the device IMEI, the logged-in user, state 未提交); in edit mode each comes from the
		// extras under the lowercase names used in biaotous.
		if (getIntent().getExtras() != null) {
			update = getIntent().getExtras();
		}
		// 新增设置默认值 修改从update中取出
		BillId = isNew ? UUID.randomUUID().toString() : update
				.getString("billid");
		billdate = isNew ? Functional.sdf5.format(new Date()) : update
				.getString("billdate");
		DeviceID = isNew ? GetImei.getimei(this) : update
				.getString("deviceid");
		etypeid = isNew ? user.getELoginID() : update.getString("etypeid");
		etypename = isNew ? user.getELoginName() : update
				.getString("etypename");
		btypeidf = isNew ? "" : update.getString("btypeid");
		btypenamef = isNew ? "" : update.getString("btypename");
		btypename.setText(isNew ? "" : update.getString("btypename"));
		GPS = isNew ? "" : update.getString("gps");
		Address = isNew ? "" : update.getString("Address");

		comment.setText(isNew ? "" : update.getString("comment"));
		deleted = isNew ? "0" : update.getString("deleted");
		isstop = isNew ? "0" : update.getString("isstop");
		// The value 已提交 blocks both the save and the upload buttons for this bill.
		zt = isNew ? "未提交" : update.getString("zt");

		// 照片类型
		typeedit.setText(isNew ? "" : "");

		// 修改的时候还应该把图片显示
		if (!update.isEmpty() && !isxz.equals("xz")) {
			// After FINDLIST runs for the edited bill id, each entry now in the static images list
			// is decoded from its ImgIn string and added to Bimp.tempSelectBitmap with its type
			// name, so the grid shows the saved photos.
			XundianBillSelect.FINDLIST(update.getString("billid"));

			for (int i = 0; i < images.size(); i++) {

				bitmap = Functional.getBitmap(images.get(i).getImgIn());

				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bitmap);
				takePhoto.setZplx(images.get(i).getImageTypeName());
				Bimp.tempSelectBitmap.add(takePhoto);

			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置控件监听
	 * 
	 */
	private void setEvent() {

		// 获取图片显示控件的高度
		tupiansize.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// Records the size on every pre-draw; returning true lets each frame draw
						// as normal.
						width = tupiansize.getMeasuredWidth();
						height = tupiansize.getMeasuredHeight();
						if (width != 0 && height != 0) {

						}
						return true;
					}
				});

		// SalesNew.TABLENAME is a static that is set to "BType" before SalesSelect starts; the
		// reply arrives in onActivityResult as request 11 and fills the customer fields.
		btypename.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到客户选择界面
				SalesNew.TABLENAME = "BType";
				startActivityForResult(new Intent(Xundian.this,
						SalesSelect.class), 11);
			}
		});

		// 保存本地数据库 点击事件
		save.setOnClickListener(new View.OnClickListener() {
			// Checks run in order: at least one grid photo, then a chosen customer, then a bill
			// state other than 已提交; only then does the Savephoto thread start.
			@Override
			public void onClick(View v) {
				// 判断照片是否为空
				if (Bimp.tempSelectBitmap.size() == 0) {
					Functional.SHOWTOAST(Xundian.this, "请先拍照");
				} else if (Functional.isTVEmpty2(btypename)) {
					Functional.SHOWTOAST(Xundian.this, "请选择客户");
				} else {
					if (zt.equals("已提交")) {
						Functional.SHOWTOAST(Xundian.this, "该单据已提交,不能保存和上传");
					} else {
						// pd is shown before the thread starts so that the handler's dismiss on
						// message 145 or -3 closes it.
						Thread savephoto = new Savephoto();
						pd.setMessage("正在保存");
						pd.show();
						savephoto.start();
					}

				}
			}
		});

		// 上传服务器 点击事件
		shangchuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upload needs at least one entry in the images list, a customer, a bill state
				// other than 已提交 and an available network, in that order.
				if (images.size() == 0) {
					Functional.SHOWTOAST(Xundian.this, "请先拍照");
				} else if (Functional.isTVEmpty2(btypename)) {
					Functional.SHOWTOAST(Xundian.this, "请选择客户");
				} else {
					Log.e("tag", "是否提交" + zt);
					if (zt.equals("已提交")) {
						Functional.SHOWTOAST(Xundian.this, "该单据已提交,不能保存和上传");
					} else {
						if (isNetworkConnected(Xundian.this)) {
							Thread shangchuan = new Shangchuan();
							pd.setMessage("正在上传");
							pd.show();
							shangchuan.start();
						} else {
							Toast.makeText(Xundian.this, "请检查网络", 1000).show();
						}

					}

				}
			}

		});

		// 返回按钮点击事件
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			// Same cleanup as a confirmed back key, except that no result is set and the static
			// bitmap is recycled before being dropped.
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b2 = new AlertDialog.Builder(Xundian.this)
						.setTitle("还没有进行保存或上传").setMessage("确认要返回吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 回收并且置为null
								if (bitmap != null) {
									bitmap.recycle();
									bitmap = null;
								}
								bitmap = null;
								// 并且清空选择信息
								btypename.setText("");
								typeedit.setText("");
								comment.setText("");
								images.clear();
								Bimp.tempSelectBitmap.clear();
								Bimp.max = 0;
								adapter.notifyDataSetChanged();
								finish();
							}
						}).setNegativeButton("取消", null);
				b2.show();
			}
		});

	}

	/**
	 * 获取gps地址
	 */
	private void setAddress() {
		// The flag is set true unconditionally, so both worker threads always poll for a location
		// before saving; GetAddress is stopped again in onDestroy.
		isGetAddress = true;

		// 获取位置
		if (isGetAddress) {
			GetAddress.getAddress().start(this, null, null, null, true, true);
		}
	}

	/**
	 * The camera writes its full-size picture to filecache; request code 13 brings control back to
	 * onActivityResult, which reads that file.
	 */
	public void photo() {

		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri u = Uri.fromFile(filecache);
		it.putExtra(MediaStore.EXTRA_OUTPUT, u);

		// 开始拍照
		startActivityForResult(it, 13);
	}

	/**
	 * Only request 154 (the image type picker) is acted on; every other code passed here is
	 * ignored.
	 */
	private void setSelectBundle(int requestCode, Bundle bundle) {
		switch (requestCode) {
		// 选择类型
		case 154:
			ImageTypeID = bundle.getString("typeid");
			ImageTypeName = bundle.getString("fullname");
			typeedit.setText(ImageTypeName);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A second way to set the photo type: request 50 with result code 1, reading the "TypelId"
		// and "Typename" extras.
		if (requestCode == 50 && resultCode == 1) {
			ImageTypeID = data.getStringExtra("TypelId");
			ImageTypeName = data.getStringExtra("Typename");
			typeedit.setText(ImageTypeName);
		}

		// Any result with extras is passed through setSelectBundle; only the type picker's (154)
		// sets ImageTypeID and ImageTypeName from "typeid" and "fullname".
		if (data != null && data.getExtras() != null) {
			setSelectBundle(requestCode, data.getExtras());
		}
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Customer picked: the name and id are kept for the head row and the back-key result,
			// and a folder path is built from a copy of the name.
			case 11:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String fullname = bundle.getString("fullname");
						btypename.setText(fullname);
						btypeidf = bundle.getString("typeid");
						btypenamef = fullname;

						// Characters not allowed in file names are swapped for letters, so
						// "Shop/1:2" becomes "ShopB1C2" before being appended to dir.
						if (fullname.contains("*")) {
							fullname = fullname.replace("*", "A");
						}
						if (fullname.contains("/")) {
							fullname = fullname.replace("/", "B");
						}
						if (fullname.contains(":")) {
							fullname = fullname.replace(":", "C");
						}
						if (fullname.contains("?")) {
							fullname = fullname.replace("?", "D");
						}
						if (fullname.contains("<")) {
							fullname = fullname.replace("<", "E");
						}
						if (fullname.contains(">")) {
							fullname = fullname.replace(">", "F");
						}
						if (fullname.contains("|")) {
							fullname = fullname.replace("|", "G");
						}

						dirPhoto = new File(dir + fullname);
					}
				}
				break;
			case 13:// 拍照

				if (resultCode == RESULT_OK) {

					// 获得照片时间
					times = Functional.sdf4.format(new Date());
					String files = dir + times + ".jpg";

					// The failure message is prepared up front; each failure below sets arg1,
					// sends it and breaks out of the switch, so no failed photo reaches the lists.
					Message msg = new Message();
					msg.what = 146;
					// 把图片大小告诉Bitmap方法，并进行压缩
					if (width != 0 && height != 0) {
						try {
							bitmap = Functional.JUSTBITMAP(filecache.toString(),
									width, height);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							msg.arg1 = 148;
							handler.sendMessage(msg);
							break;
						} catch (Exception e) {
							e.printStackTrace();
							msg.arg1 = 1;
							handler.sendMessage(msg);
							break;
						}
					} else {
						// 控件尺寸未知时提示拍照失败
						msg.arg1 = 147;
						handler.sendMessage(msg);
						break;
					}
					// 获得照片宽高
					int w = bitmap.getWidth();
					int h = bitmap.getHeight();

					// The smaller of the two ratios keeps the whole photo inside the view: a
					// 600x800 view and a 1200x1000 photo give 0.5 and 0.8, so 0.5 is passed to
					// ZOOMBITMAP, while a value of 1 or more leaves the bitmap unchanged.
					float f1 = width / (float) w;
					float f2 = height / (float) h;
					// 比较得到宽高较小的值
					float f = f1 < f2 ? f1 : f2;

					// 值小于1说明图片大，则进行图片的缩放
					if (f < 1) {
						// 对Bitmap进行压缩
						try {
							bitmap = Functional.ZOOMBITMAP(bitmap, f);
						} catch (Exception e) {
							e.printStackTrace();
							msg.arg1 = 3;
							handler.sendMessage(msg);
							break;
						}
					}

					// 给图片添加 人名和时间的水印
					Bitmap jingpin = Functional.watermarkBitmap(bitmap, null,
							etypename + times);

					Bitmap cc = jingpin;
					// The type name is read again from the text field at capture time and stored
					// with this photo, so later type changes do not relabel it.
					ImageTypeName = typeedit.getText().toString();
					// Bitmap转换为String

					ImgIn = Functional.BITMAPTOSTRING(cc);
					// The string form of the photo is what later gets saved as the body row's
					// imgin column.
					imgins.add(ImgIn);
					bitmaps.add(cc);

					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(cc);
					takePhoto.setZplx(ImageTypeName);
					// The grid item and the images entry are appended together, so in new mode
					// index i of both lists refers to the same photo.
					Bimp.tempSelectBitmap.add(takePhoto);

					// 在拍照成功，界面上显示图片的同时就把信息也保存了，但不是保存到数据库
					images.add(new Image(BillId, ImageTypeID, ImgIn, times,
							ImageTypeName));

				}
				break;
			default:
				break;

			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops the location lookup started by setAddress before the activity is torn down.
		GetAddress.stopAddress();
		super.onDestroy();
	}

	/**
	 * 判断必要信息是否完整
	 * 
	 */
	private boolean isFullBill() {
		// The customer is checked before the photos, and true is returned only when both pass;
		// each failure shows its own toast.
		boolean isfull = false;

		if (Functional.isTVEmpty2(btypename)) {
			String bn = btypename.getText().toString().replace(" ", "")
					.replace(":", "").replace("：", "");
			Functional.SHOWTOAST(this, "请选择" + bn);

		}
		// 判断照片是否有值
		else if (Bimp.tempSelectBitmap.size() == 0) {

			Functional.SHOWTOAST(this, "请先拍照");
		} else {

			isfull = true;
		}

		return isfull;
	}

	// 是否已经保存过表头表体的标志
	int issc = 0;
	// 保存本地数据库

	public boolean submitChaodan() {
		// Returns false only when isFullBill fails; otherwise it writes the head row and then the
		// body rows.
		boolean flag = false;
		// 判断表头是否为空
		if (isFullBill()) {
			// Set before writing, so any later save or upload in this instance skips writing rows
			// and goes straight to message 145 or 155.
			issc = 1;
			Log.i(
					"tag",
					"表头&&" + BillId + "&&" + btypeidf + "&&" + billdate + "&&"
							+ DeviceID + "GPS:" + GPS + "&&" + etypeid + "&&"
							+ Comments + "&&" + deleted + "&&" + isstop + "状态"
							+ zt + "经手人：" + etypename + " 客户 ："
							+ btypenamef + " 地址： " + Address);
			// 单据ID
			if (!update.isEmpty() && !isxz.equals("xz")) {
				// Editing stores the bill under a fresh id and deletes the rows under the old
				// BillId, so a saved edit replaces the old bill instead of updating it.
				BillId2 = UUID.randomUUID().toString();
				parameterBiaotou.put(biaotous[0], BillId2);
				XundianBillSelect.DELETE(BillId);
			} else {
				parameterBiaotou.put(biaotous[0], BillId);
			}
			// Column values are put by position in biaotous: 1 is btypeid, 2 billdate, 3 deviceid,
			// and so on up to 12 for Address.
			parameterBiaotou.put(biaotous[1], btypeidf);
			parameterBiaotou.put(biaotous[2], billdate);
			parameterBiaotou.put(biaotous[3], DeviceID);
			// GPS and Address are the fields set by the location poll in Savephoto or Shangchuan.
			// In edit mode these puts keep the bill's original values, as the poll does.
			parameterBiaotou.put(biaotous[4],
					!update.isEmpty() && !isxz.equals("xz") ? update
							.getString("gps") : GPS);
			parameterBiaotou.put(biaotous[5], etypeid);
			parameterBiaotou.put(biaotous[6], comment.getText().toString());
			parameterBiaotou.put(biaotous[7], deleted);
			parameterBiaotou.put(biaotous[8], isstop);
			parameterBiaotou.put(biaotous[9], zt);
			parameterBiaotou.put(biaotous[10], etypename);
			parameterBiaotou.put(biaotous[11], btypename.getText().toString());
			parameterBiaotou.put(biaotous[12],
					!update.isEmpty() && !isxz.equals("xz") ? update
							.getString("Address") : Address);
			// 存储表头
			Submit.SUBMITBIAOTOU(parameterBiaotou);

			// The head row is written before the body rows, and the result of saveChaodan becomes
			// the method's result.
			flag = saveChaodan();
		}
		return flag;
	}

	/**
	 * Writes one body row per entry in images, numbering detailrowid from 1: three photos give
	 * rows "1", "2" and "3". Always returns true.
	 */
	private boolean saveChaodan() {
		// 存储表体
		for (int i = 0; i < images.size(); i++) {
			Log.i("tag", "表体 " + "单据ID" + BillId + " " + "照片类型ID："
					+ images.get(i).getImageTypeID() + " 时间："
					+ images.get(i).getTimes() + " 照片类型名称："
					+ images.get(i).getImageTypeName());
			if (!update.isEmpty() && !isxz.equals("xz")) {
				// biaotous[0] and biaotis[0] are both "billid", so the body row uses the same bill
				// id as the head row written just before.
				parameterChaodan.put(biaotous[0], BillId2);
				XundianBillSelect.DELETE(BillId);
			} else {
				parameterChaodan.put(biaotous[0], BillId);
			}
			parameterChaodan.put(biaotis[1], String.valueOf((i + 1)));
			parameterChaodan.put(biaotis[2], images.get(i).getImageTypeID());
			parameterChaodan.put(biaotis[3], images.get(i).getImgIn());
			parameterChaodan.put(biaotis[4], images.get(i).getTimes());
			parameterChaodan.put(biaotis[8], images.get(i).getImageTypeName());

			Submit.SAVECHAODAN(parameterChaodan);
			parameterChaodan.clear();
		}
		return true;
	}

	// 提交到服务器
	private void submitbill() {
		// Called from the handler on the main thread after messages 3 or 155; pd is shown here and
		// the submit call runs on a new thread.
		pd.setMessage("正在提交到服务器……");
		pd.show();

		new Thread() {
			@Override
			public void run() {

				// 提交到服务器
				if (!update.isEmpty() && !isxz.equals("xz")) {
					// mSearch is passed as is; it is null unless the upload path had to
					// reverse-geocode an address.
					Submit.SUBMITBILL(mSearch, Xundian.this, handler, BillId2);
				} else {
					Submit.SUBMITBILL(mSearch, Xundian.this, handler, BillId);

				}
			}
		}.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag;

		// The back key only shows a confirmation; on confirm the chosen customer is returned to
		// the caller as "fullname" and "typeid", then the shared lists are cleared and the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder b2 = new AlertDialog.Builder(this)
					.setTitle("还没有进行保存或上传").setMessage("确认要返回吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// 表头信息
							Bundle btypebundle = new Bundle();
							btypebundle.putString("fullname", btypenamef);
							btypebundle.putString("typeid", btypeidf);

							setResult(RESULT_OK, getIntent().putExtras(btypebundle));
							// 置为null
							if (bitmap != null) {

								bitmap = null;
							}
							bitmap = null;
							// 并且清空选择信息
							btypename.setText("");
							typeedit.setText("");
							comment.setText("");
							images.clear();
							Bimp.tempSelectBitmap.clear();
							Bimp.max = 0;
							adapter.notifyDataSetChanged();
							finish();
						}
					}).setNegativeButton("取消", null);
			b2.show();
			flag = false;

		} else {
			// 继续向当前获得焦点的控件分发
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i++) {
			s.charAt(i);
		}
		return path;
	}

	// adapter部分
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private int selectedPosition = -1;// 选中的位置
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {

			return (Bimp.tempSelectBitmap.size() + 1);
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		/**
		 * GridView Item设置
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view keeps its ViewHolder in the tag, so findViewById runs only when a
			// cell is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.text = (TextView) convertView.findViewById(R.id.lxxx);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The last position has no photo and shows the add icon with an empty type label.
			if (position == Bimp.tempSelectBitmap.size()) {

				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.icon_addpic_unfocused));
				holder.text.setText("");

			} else {

				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
						.getBitmap());
				holder.text.setText(Bimp.tempSelectBitmap.get(position)
						.getZplx());
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public TextView text;
		}

		/**
		 * Message 1 refreshes the outer activity's adapter field.
		 */
		Handler handler = new Handler() {
			@SuppressLint("NewApi")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Moves Bimp.max up by one per pass until it equals the list size, sending a refresh
		 * message on each step and once more when they match; with max 0 and two photos that is
		 * three refreshes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						if (Bimp.max == Bimp.tempSelectBitmap.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							Bimp.max += 1;
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	Thread findListThread = new Thread() {
		@Override
		public void run() {
			XundianBillSelect.FINDLIST(BillId);

		}

	};

	/**
	 * Starts the loading pass again when the activity comes back to the front, for example after
	 * the gallery, so the grid reflects the current list.
	 */
	@Override
	protected void onRestart() {
		adapter.update();
		super.onRestart();
	}

	/**
	 * Polls the location source up to 20 times, sleeping 500 ms after each miss except the last,
	 * so about 9.5 seconds at most before message 15.
	 */
	private class Savephoto extends Thread {
		@Override
		public void run() {
			if (isGetAddress) {
				for (int i = 1; i <= 20; i++) {
					BDLocation currentAddress = GetAddress.getAddress().currentAddress;
					if (currentAddress != null) {
						// The GPS string has the form "longitude,latitude,radius"; the handler's
						// message 155 branch splits it on these commas.
						GPS = String.valueOf(currentAddress.getLongitude())
								+ "," + currentAddress.getLatitude() + ","
								+ currentAddress.getRadius();

						Address = currentAddress.getAddrStr();

						// A fix with an address ends the poll; in edit mode the head row keeps the
						// bill's original gps and Address instead.
						if (Address != null) {
							parameterBiaotou
									.put(biaotous[12],
											!update.isEmpty() && !isxz.equals("xz") ? update
													.getString("Address")
													: Address);
							parameterBiaotou.put(biaotous[4],
									!update.isEmpty() && !isxz.equals("xz") ? update
											.getString("gps") : GPS);
							break;
						} else if (Address == null
								&& (!(String.valueOf(
										currentAddress.getLongitude())
										.contains("E")) || !(String.valueOf(
										currentAddress.getLatitude()).contains(
										"E")))) {
							parameterBiaotou
									.put(biaotous[12],
											!update.isEmpty() && !isxz.equals("xz") ? update
													.getString("Address")
													: Address);
							parameterBiaotou.put(biaotous[4],
									!update.isEmpty() && !isxz.equals("xz") ? update
											.getString("gps") : GPS);
							break;
						} else if (Address == null
								&& (String.valueOf(currentAddress.getLongitude())
										.contains("E") || String.valueOf(
										currentAddress.getLatitude()).contains(
										"E"))) {
							handler.sendEmptyMessage(15);
							return;
						}
					} else {
						if (i == 20) {
							handler.sendEmptyMessage(15);
							return;
						} else {

							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}
			}
			// Rows are written only on the first save of this instance; after that the save
			// reports success at once.
			boolean a = false;

			if (issc == 0) {
				a = submitChaodan();
				if (a) {
					handler.sendEmptyMessage(145);
				} else {
					handler.sendEmptyMessage(-3);
				}
			} else {
				handler.sendEmptyMessage(145);
			}

		}
	}

	/**
	 * Same location poll as Savephoto; the difference here is that a fix with an address replaces
	 * the head row's Address only in new mode.
	 */
	private class Shangchuan extends Thread {
		@Override
		public void run() {

			if (isGetAddress) {
				for (int i = 1; i <= 20; i++) {
					BDLocation currentAddress = GetAddress.getAddress().currentAddress;
					if (currentAddress != null) {
						GPS = String.valueOf(currentAddress.getLongitude())
								+ "," + currentAddress.getLatitude() + ","
								+ currentAddress.getRadius();

						Address = currentAddress.getAddrStr();

						if (Address != null) {
							if (update.isEmpty() || isxz.equals("xz")) {
								parameterBiaotou.put(biaotous[12],
										!update.isEmpty() && !isxz.equals("xz") ? update
												.getString("Address")
												: Address);
							}
							parameterBiaotou.put(biaotous[4],
									!update.isEmpty() && !isxz.equals("xz") ? update
											.getString("gps") : GPS);
							break;
						} else if (Address == null
								&& (!(String.valueOf(
										currentAddress.getLongitude())
										.contains("E")) || !(String.valueOf(
										currentAddress.getLatitude()).contains(
										"E")))) {
							parameterBiaotou
									.put(biaotous[12],
											!update.isEmpty() && !isxz.equals("xz") ? update
													.getString("Address")
													: Address);
							parameterBiaotou.put(biaotous[4],
									!update.isEmpty() && !isxz.equals("xz") ? update
											.getString("gps") : GPS);
							break;
						} else if (Address == null
								&& (String.valueOf(currentAddress.getLongitude())
										.contains("E") || String.valueOf(
										currentAddress.getLatitude()).contains(
										"E"))) {
							handler.sendEmptyMessage(15);
							return;
						}
					} else {
						if (i == 20) {
							handler.sendEmptyMessage(15);
							return;
						} else {

							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			// On success, message 155 makes the handler check the stored address and then submit
			// the bill.
			boolean a = false;
			if (issc == 0) {
				a = submitChaodan();
				if (a) {
					handler.sendEmptyMessage(155);
				}
			} else {
				handler.sendEmptyMessage(155);
			}
		}
	}

	/**
	 * Weak references, so registering a listener does not keep it alive; entries whose listener
	 * has been collected are removed during unregister and onLowMemory.
	 */
	private ArrayList<WeakReference<OnLowMemoryListener>> mLowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();

	public interface OnLowMemoryListener {
		/** 当内存过低时回调的方法 */
		public void onLowMemoryReceived();
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			mLowMemoryListeners.add(new WeakReference<OnLowMemoryListener>(
					listener));
		}
	}

	/**
	 * Removes every entry for this listener together with any cleared references; the index moves
	 * on only when nothing was removed at it, so the entry shifted into that slot is checked next.
	 */
	public void unregisterOnLowMemoryListener(OnLowMemoryListener listener) {
		if (listener != null) {
			int i = 0;
			while (i < mLowMemoryListeners.size()) {
				final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
				if (l == null || l == listener) {
					mLowMemoryListeners.remove(i);
				} else { // 当集合中存在监听，并且并不是需要移除的监听时才循环

					i++;
				}
			}
		}
	}

	/**
	 * Notifies each live listener in registration order and drops cleared entries on the way.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		int i = 0;
		while (i < mLowMemoryListeners.size()) {
			final OnLowMemoryListener l = mLowMemoryListeners.get(i).get();
			if (l == null) {
				mLowMemoryListeners.remove(i);
			} else { // 当集合中存在监听时才循环

				l.onLowMemoryReceived();
				i++;
			}
		}
	}

	/**
	 * 判断系统的网络是否是连接状态
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when no active network is reported; otherwise
		// returns the active network's isAvailable().
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Only reverse geocoding is requested in this class, so forward results are ignored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	/**
	 * A successful address is packed under the key "add" into message 3, so the database update
	 * and the submission run on the handler's thread.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// On failure, the geocoder is destroyed and message 15 is sent, so the bill is not
		// submitted.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (mSearch != null)
				mSearch.destroy();
			handler.sendEmptyMessage(15);
		} else {
			Message ms = new Message();
			ms.what = 3;
			Bundle data = new Bundle();
			data.putString("add", result.getAddress());
			ms.setData(data);
			handler.sendMessage(ms);

		}
	}

}
