/*
 * Shows three company lists (recommended products, promotions and notices) in one ListView, whose
 * adapter and header columns change with the selected tab. onCreate builds the views and a
 * handler, starts a background fetch of all three web methods, then selects a tab. The fetch hands
 * its rows to the handler, which refills the lists behind the three adapters in place and starts
 * an image thread. That thread downloads the product images registered by getView and posts each
 * bitmap back to the handler. Notice read states and the newest notice time are kept in the
 * "tongzhi" shared preferences, and tapping a row opens GongsiDetails with that row's text or
 * image path.
 */
package com.media.wlgjty.gongsi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.functional.BitmapMemoryCache;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.ImageUtil;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 显示推荐品、促销信息、通知信息的界面
 * */
public class Gongsi extends LogicActivity
{
	/**
	 * The three tab buttons; check() gives the selected one its highlighted drawable and the other
	 * two their second drawable.
	 */
	private View tuijian;
	private View cuxiao;
	private View tongzhi;
	/**
	 * Opens MessageManager; check() makes it visible only on the notices tab.
	 */
	private View btnadd;
	/**
	 * Column header above the list; check() hides the children whose indices are in the selected
	 * tab's array.
	 */
	private ViewGroup head;

	/**
	 * Child indices hidden for each tab, both in the header and in every list row, so header and
	 * rows show the same columns; for example the recommended tab shows columns 0, 3 and 4 of the
	 * first six.
	 */
	private final Integer[] tuijianGo =
	{ 1, 2, 5 };
	private final Integer[] cuxiaoGo =
	{ 0, 1, 4, 5, 6 };
	private final Integer[] tongzhiGo =
	{ 0, 2, 4 };

	private ArrayList<HashMap<String, Object>> tuijiandata = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> cuxiaodata = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> tongzhidata = new ArrayList<HashMap<String, Object>>();

	private ListView showlist;

	/**
	 * Maps each web method name to the list behind its adapter. The handler refills these lists in
	 * place with what findAll fetched, so the adapters pick up new rows on notifyDataSetChanged
	 * without being rebuilt.
	 */
	private HashMap<String, ArrayList<HashMap<String, Object>>> all = new HashMap<String, ArrayList<HashMap<String, Object>>>();

	private MyAdapter tuijianadapter;
	private MyAdapter cuxiaoadapter;
	private MyAdapter tongzhiadapter;

	private MyHandler handler;
	private ProgressDialog pd;

	private String imagesAdd;
	/**
	 * Cleared by the back key; the image thread checks it before each download.
	 */
	private boolean isImageThread;
	private Thread imageThread;
	// getView adds to it on the UI thread while the image thread walks its keys
	private ConcurrentHashMap<String, ImageView> imageviewData = new ConcurrentHashMap<String, ImageView>();
	/**
	 * Decoded bitmaps keyed by file path, used by getBitmap for list rows.
	 */
	BitmapMemoryCache cache;

	/**
	 * The same value goes to GongsiDetails in the "code" extra, which maps 1, 2 and 3 to these
	 * titles.
	 */
	public static final int TUIJIANCODE = 1;// 这三个常量标识当前显示哪个栏内容
	public static final int CUXIAOCODE = 2;
	public static final int TONGZHICODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.gongsi);
		init();
		setevent();
		// Shows the progress dialog and fetches on a new thread; the handler dismisses the dialog.
		load();
		// init already passed "code" to check() as an int, with TUIJIANCODE as default; the click
		// below selects the final tab.
		String type = getIntent().getStringExtra("code");
		// performClick runs the Check listener, so setevent() must run first. Any value other than
		// these two names, or none (ShortcutMenu's "信息"), opens the notices tab.
		if ("TUIJIANCODE".equals(type))
		{
			tuijian.performClick();
		} else if ("CUXIAOCODE".equals(type))
		{
			cuxiao.performClick();
		} else
		{
			tongzhi.performClick();
		}
	}

	private void init()
	{
		cache = new BitmapMemoryCache(this);
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等！");
		pd.setMessage("正在加载数据！");

		// Runs on the UI thread: message 2 carries an ImageView and its bitmap from the image
		// thread, and message 181 carries the lists from findAll. Every message dismisses the
		// progress dialog.
		handler = new MyHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				pd.dismiss();
				super.handleMessage(msg);
				switch (msg.what)
				{
				case 2:
					// objs[1] is null when decoding failed, which clears the view's image.
					Object[] objs = (Object[]) msg.obj;
					((ImageView) objs[0]).setImageBitmap((Bitmap) objs[1]);
					break;
				case 181:
					HashMap<String, ArrayList<HashMap<String, Object>>> lists = (HashMap<String, ArrayList<HashMap<String, Object>>>) msg.obj;
					// Only the keys findAll fetched are refilled, and the same list objects stay
					// inside the adapters.
					for (String key : lists.keySet())
					{
						all.get(key).clear();
						all.get(key).addAll(lists.get(key));
					}
					tuijianadapter.notifyDataSetChanged();
					cuxiaoadapter.notifyDataSetChanged();
					tongzhiadapter.notifyDataSetChanged();
					// The image thread starts only once the rows exist, so getView has begun
					// registering the ImageViews it will walk.
					imageThread.start();
					break;
				}

			}
		};

		btnadd = findViewById(R.id.btnAdd);

		tuijian = findViewById(R.id.tuijian);
		cuxiao = findViewById(R.id.chuxiao);
		tongzhi = findViewById(R.id.tongzhi);

		showlist = (ListView) findViewById(R.id.list);
		head = (ViewGroup) findViewById(R.id.head);

		// The keys are the web method names findAll calls, in HashMap order.
		all.clear();
		all.put("GetRecommended", tuijiandata);
		all.put("GetComPromotion", cuxiaodata);
		all.put("GetComNotice", tongzhidata);

		tuijianadapter = new MyAdapter(this, tuijiandata, tuijianGo,
				TUIJIANCODE);
		cuxiaoadapter = new MyAdapter(this, cuxiaodata, cuxiaoGo, CUXIAOCODE);
		tongzhiadapter = new MyAdapter(this, tongzhidata, tongzhiGo,
				TONGZHICODE);

		// Shows a tab before any data arrives; onCreate selects the final one after setevent().
		check(getIntent().getIntExtra("code", TUIJIANCODE));

		// Appends the last segment of the package name, so a package x.y.z gives
		// "/mnt/sdcard/cache/image/z".
		this.imagesAdd = "/mnt/sdcard/cache/image/"
				+ getPackageName().substring(
						getPackageName().lastIndexOf(".") + 1,
						getPackageName().length());

		this.isImageThread = true;
		// Started by the handler after message 181. It waits three seconds so visible rows can
		// register their ImageViews, then downloads each registered address and posts the bitmap
		// as message 2.
		imageThread = new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(3000);
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				}
				// Walks the concurrent map's keys while getView may still add to it, so rows bound
				// during the walk may or may not be seen.
				for (String ImagesAddress : imageviewData.keySet())
				{
					if (!isImageThread)
					{
						return;
					}
					// The URL is the service address cut before its last "/" plus the key, and the
					// file keeps only the key's last segment: a key "/img/p1.jpg" is saved as
					// imagesAdd + "/p1.jpg".
					boolean done = Functional
							.DOWNLOAD(
									WebServce.address.substring(0,
											WebServce.address.lastIndexOf("/"))
											+ ImagesAddress,
									imagesAdd
											+ ImagesAddress.substring(
													ImagesAddress
															.lastIndexOf("/"),
													ImagesAddress.length()));
					if (!done)
					{
						Log.i("消息", "下载图片失败了");
						// The first failed download ends the whole walk, and later images are not
						// tried.
						break;
					}

					ImageView imgv = imageviewData.get(ImagesAddress);

					String addres = imagesAdd
							+ ImagesAddress.substring(
									ImagesAddress.lastIndexOf("/"),
									ImagesAddress.length());
					// 显示图片
					Bitmap bitmap = getBitmap(addres);
					Object[] objs =
					{ imageviewData.get(ImagesAddress), bitmap };
					Message msg = new Message();
					msg.obj = objs;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		};
	}

	/**
	 * Returns the cached bitmap for the path, or else decodes the file through ImageUtil; only a
	 * non-null result is cached, so a missing file is tried again on the next call.
	 */
	private Bitmap getBitmap(String imagePath)
	{
		// 从Cache试试能否获取Bitmap
		Bitmap bitmap = cache.getBitmapFromCache(imagePath);
		if (bitmap == null)
		{
			bitmap = ImageUtil.revitionImageSize(imagePath, 128);
			if (bitmap != null)// 如果不为null则存入缓存
			{
				cache.addBitmapToCache(imagePath, bitmap);
			}
		}
		return bitmap;
	}

	private void setevent()
	{
		tuijian.setOnClickListener(new Check(TUIJIANCODE));
		cuxiao.setOnClickListener(new Check(CUXIAOCODE));
		tongzhi.setOnClickListener(new Check(TONGZHICODE));
	}

	private void load()
	{
		pd.show();
		new Thread()
		{
			public void run()
			{
				findAll();
			}
		}.start();
	}

	/**
	 * Runs off the UI thread. It calls each web method in all with the same CodeWord parameter,
	 * copies the rows, and for notices records the latest Time that parses.
	 */
	private void findAll()
	{
		List datas = null;
		Bundle params = new Bundle();
		params.putString("CodeWord", "WltWord");
		// Starts at the epoch, so when no notice time parses, the stored endtime is the formatted
		// epoch.
		Date endtime = new Date(0);
		// The rows are gathered here and handed to the handler in message 181, which refills the
		// adapters' lists on the UI thread. A null result aborts the loop and nothing is shown.
		HashMap<String, ArrayList<HashMap<String, Object>>> lists = new HashMap<String, ArrayList<HashMap<String, Object>>>();
		for (String key : all.keySet())
		{
			if ((datas = WebServce.SELECT(handler, key, params)) == null)
			{
				return;
			}
			ArrayList<HashMap<String, Object>> datap = new ArrayList<HashMap<String, Object>>(datas);
			lists.put(key, datap);
			if ("GetComNotice".equals(key))
			{
				for (HashMap<String, Object> item : datap)
				{
					Date datet;
					try
					{
						// A row whose Time fails to parse is left out of the maximum but still
						// listed.
						datet = Functional.sdf4.parse("" + item.get("Time"));
						if (datet.getTime() > endtime.getTime())
						{
							endtime = datet;
						}
					} catch (ParseException e)
					{
						e.printStackTrace();
					}

				}
			}
		}
		// LoadTongzhi compares freshly polled notices against this stored newest time.
		SharedPreferences.Editor ed = getSharedPreferences("tongzhi", Context.MODE_APPEND)
				.edit();
		ed.putString("endtime", Functional.sdf4.format(endtime));
		ed.commit();
		handler.obtainMessage(181, lists).sendToTarget();
	}

	/**
	 * Click listener that selects its tab through check().
	 */
	class Check implements View.OnClickListener
	{
		private int code;

		public Check(int code)
		{
			this.code = code;
		}

		@Override
		public void onClick(View v)
		{
			check(code);
		}
	}

	/**
	 * Switches the list to one tab. It sets the three backgrounds, the add button, the adapter and
	 * mTitle, refreshes the action bar, then lays out the header. An unknown code leaves gone null
	 * and the header unchanged.
	 */
	public void check(int code)
	{
		List<Integer> gone = null;
		switch (code)
		{
		case TUIJIANCODE:
			this.tuijian.setBackgroundResource(R.drawable.tuijian);
			this.cuxiao.setBackgroundResource(R.drawable.chuxiao2);
			this.tongzhi.setBackgroundResource(R.drawable.tongzhi2);
			btnadd.setVisibility(View.GONE);
			this.showlist.setAdapter(this.tuijianadapter);

			mTitle = "推荐品";
			gone = Arrays.asList(tuijianGo);
			break;
		case CUXIAOCODE:
			this.tuijian.setBackgroundResource(R.drawable.tuijian2);
			this.cuxiao.setBackgroundResource(R.drawable.chuxiao);
			this.tongzhi.setBackgroundResource(R.drawable.tongzhi2);
			this.showlist.setAdapter(this.cuxiaoadapter);
			mTitle = "促销信息";
			btnadd.setVisibility(View.GONE);
			gone = Arrays.asList(cuxiaoGo);
			break;
		case TONGZHICODE:
			this.tuijian.setBackgroundResource(R.drawable.tuijian2);
			this.cuxiao.setBackgroundResource(R.drawable.chuxiao2);
			this.tongzhi.setBackgroundResource(R.drawable.tongzhi);

			btnadd.setVisibility(View.VISIBLE);
			btnadd.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent i = new Intent(Gongsi.this, MessageManager.class);
					startActivity(i);
				}
			});

			this.showlist.setAdapter(this.tongzhiadapter);

			mTitle = "通知信息";
			gone = Arrays.asList(tongzhiGo);
			break;
		}
		// Runs after the switch has set mTitle for the selected tab.
		this.restoreActionBar();
		if (gone != null)
		{
			// Promotions show header children 2 and 3, labelled title and date; the other two tabs
			// both show child 3, labelled title.
			if (code == CUXIAOCODE)
			{
				((TextView) (head.getChildAt(2))).setText("标题");
				((TextView) (head.getChildAt(3))).setText("活动日期");
			} else
			{
				((TextView) (head.getChildAt(3))).setText("标题");
			}
			// For notices, indices 0, 2 and 4 are hidden, so children 1, 3 and 5 and any beyond
			// stay visible.
			for (int i = 0; i < head.getChildCount(); i++)
			{
				if (gone.indexOf(i) == -1)
				{
					head.getChildAt(i).setVisibility(View.VISIBLE);
				} else
				{
					head.getChildAt(i).setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Binds one tab's rows. The list is shared with all and refilled by the handler, gones hides
	 * the same columns as the header, and code picks which row fields are shown.
	 */
	class MyAdapter extends BaseAdapter
	{
		private ArrayList<HashMap<String, Object>> data;
		private LayoutInflater layoutInflater;
		private int code;
		private Integer[] gones;

		// 传入上下文和列表数据
		public MyAdapter(Context context, ArrayList<HashMap<String, Object>> al,
				Integer[] gones, int code)
		{
			this.layoutInflater = LayoutInflater.from(context);
			this.data = al;
			this.gones = gones;
			this.code = code;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{

			// Only a new row is inflated and has its columns hidden; every row, recycled or new, is
			// bound to its position and gets its click listener below.
			if (convertView == null)
			{
				convertView = layoutInflater.inflate(R.layout.gongsi_list, null);
				convertView.setBackgroundResource(R.drawable.gongsigonggao);

				List<Integer> gonelist = Arrays.asList(gones);
				// Each row layout is treated as having at least six direct children, with indices
				// matching the header's.
				for (int i = 0; i < 6; i++)
				{
					View vv = ((ViewGroup) convertView).getChildAt(i);
					if (gonelist.indexOf(i) == -1)
					{
						vv.setVisibility(View.VISIBLE);
					} else
					{
						vv.setVisibility(View.GONE);

					}
				}
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.photo);
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView mess2 = (TextView) convertView.findViewById(R.id.mess2);
			TextView mess = (TextView) convertView.findViewById(R.id.mess);
			TextView price = (TextView) convertView.findViewById(R.id.price);
			TextView state = (TextView) convertView.findViewById(R.id.state);
			TextView caozuo = (TextView) convertView.findViewById(R.id.caozuo);

			switch (code)
			{
			case TUIJIANCODE:
				// Registers this row's image view for the image thread, keyed by the address with
				// backslashes turned into slashes, as the download URL needs.
				imageviewData.put((data.get(position).get("ImagesAddress")
						+ "").replace("\\", "/"), img);

				String ImagesAddress = data.get(position).get("ImagesAddress")
						+ "";
				// The file the image thread saves it to, as MyOnc names it.
				String addres = imagesAdd + "/"
						+ ImagesAddress.substring(
								ImagesAddress.lastIndexOf("\\") + 1,
								ImagesAddress.length());
				// 显示图片
				Bitmap bitmap = getBitmap(addres);
				// Shows the local file if an earlier run downloaded it; otherwise the image stays
				// empty until message 2 arrives.
				img.setImageBitmap(bitmap);

				mess.setText(data.get(position).get("FullName") + "");
				price.setText(data.get(position).get("Price") + "");
				caozuo.setText("[查]");
				break;
			case CUXIAOCODE:
				mess2.setText(data.get(position).get("ContentTitle") + "");
				mess.setText(data.get(position).get("ContentTime") + "");
				break;
			case TONGZHICODE:
				// A longer time keeps only its first 10 characters.
				String ti = data.get(position).get("Time") + "";
				if (ti.length() > 10)
				{
					ti = ti.substring(0, 10);
				}
				time.setText(ti);
				mess.setText(data.get(position).get("NoticeTitle") + "");
				// Read state is looked up by the notice's full Time string, so notices sharing a
				// Time share one state.
				String st = getReader(data.get(position).get("Time"));
				state.setText(st);
				if ("已读".equals(st))
				{
					state.setTextColor(Color.RED);
				} else
				{
					state.setTextColor(Color.BLACK);
				}
				caozuo.setText("[查]");
				break;
			}
			// A new listener on every bind, so a recycled row opens its current position.
			convertView.setOnClickListener(new MyOnc(position));
			return convertView;
		}

		/**
		 * Opens GongsiDetails for one row with the code, the title, and either the local image
		 * path or the content text; a notice click also marks that notice read.
		 */
		class MyOnc implements View.OnClickListener
		{

			int index;

			public MyOnc(int position)
			{
				index = position;
			}

			@Override
			public void onClick(View view)
			{
				Bundle bundle = new Bundle();
				bundle.putInt("code", code);
				switch (code)
				{
				case TUIJIANCODE:
					bundle.putString("title",
							data.get(index).get("FullName") + "");
					String ImagesAddress = "" + data.get(index).get("ImagesAddress");
					// The same local path getView decodes, which GongsiDetails loads again for its
					// larger view.
					bundle.putString("photo", imagesAdd
							+ "/"
							+ ImagesAddress.substring(
									ImagesAddress.lastIndexOf("\\") + 1,
									ImagesAddress.length()));
					break;
				case CUXIAOCODE:
					bundle.putString("title",
							data.get(index).get("ContentTitle") + "");
					bundle.putString("mess", data.get(index).get("Content")
							+ "");
					break;
				case TONGZHICODE:
					bundle.putString("title",
							data.get(index).get("NoticeTitle") + "");
					bundle.putString("mess", data.get(index).get("Content")
							+ "");
					// Marks the notice read under its Time before the details open.
					setReader(data.get(index).get("Time"));
					// The click does not rebind the row, so its state text (child 5) is
					// updated here directly.
					TextView t = (TextView) ((ViewGroup) view)
							.getChildAt(5);
					t.setText("已读");
					t.setTextColor(Color.RED);
					break;
				}
				startActivity(new Intent(Gongsi.this, GongsiDetails.class)
						.putExtras(bundle));
			}
		}
	}

	/**
	 * Stores "已读" with the Time as the key, in the same "tongzhi" file that holds endtime.
	 */
	private void setReader(Object time)
	{
		SharedPreferences.Editor ed = getSharedPreferences("tongzhi", Context.MODE_APPEND)
				.edit();
		ed.putString(time + "", "已读");
		ed.commit();
	}

	/**
	 * Returns "未读" for any Time never marked.
	 */
	private String getReader(Object time)
	{
		SharedPreferences per = getSharedPreferences("tongzhi",
				Context.MODE_APPEND);
		return per.getString(time + "", "未读");
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back stops the image thread before its next download; a download already in progress
		// still finishes and posts.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			isImageThread=false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
