/*
 * Builds a sign-in report screen with four panels: query conditions, a list with one row per
 * person, a detail list for one person, and a map. The query button starts a background thread
 * that calls SetGuiji.getDatas and posts the grouped result to handler. The handler copies it into
 * allAddressDataM, rebuilds listviewAllData and switches to the all-people panel. Tapping a person
 * fills listviewDetailsData from the same map and switches to the details panel. Each map action
 * replaces addressButtons through showaddress and sends GetGuiji, so the handler switches to the
 * map panel and refreshes it.
 */
package com.media.wlgjty.guanli;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.main.SelectType;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/*
 * 签到报表
 */
public class GuanliMain extends LogicMapActivity
{
	/**
	 * Created in onCreate only when setMap succeeds; query results and map actions both pass
	 * through it, so lists, adapters and the map change on its thread.
	 */
	private MyHandler handler;
	/**
	 * Message codes: GETALLSUC is a query that kept rows, the literal 180 is a query that kept
	 * none, and GetGuiji asks to show addressButtons on the map.
	 */
	private final int GETALLSUC = 20;
	private final int GetGuiji = 3;

	/**
	 * Shown by FindAddress before a query and dismissed at the start of handleMessage for every
	 * message, GetGuiji ones included.
	 */
	private ProgressDialog pd;

	private TextView etype;
	private ListView listviewAll;
	private ListView listviewDetails;

	/**
	 * Replaced rather than appended to by each map action just before it sends GetGuiji;
	 * handleMessage reads whatever list was set last.
	 */
	private ArrayList<Button> addressButtons; // 地图Button集合

	/**
	 * 重写父类函数。初始化Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.mTitle = "签到报表";

		// When setMap returns false, nothing below runs: no handler, no panels and no listeners
		// are set up.
		if (setMap(R.layout.guanli_signin_main, false))
		{
			/**
			 * 初始化消息处理对象
			 */
			handler = new MyHandler(this, false)
			{
				@Override
				public void handleMessage(Message msg)
				{
					// pd is created later in setLogin, so it is null if a message arrives before
					// that step.
					if (pd != null)
					{
						pd.dismiss();
					}
					super.handleMessage(msg);
					// A query's result (GETALLSUC or 180) carries its map; the shown data and the
					// adapter change here on the handler's thread, never in the query thread.
					if (msg.what == GETALLSUC || msg.what == 180)
					{
						allAddressDataM.clear();
						allAddressDataM.putAll((HashMap<String, ArrayList<HashMap<String, String>>>) msg.obj);
						// ListView中显示的是本地已获取的数据
						SetGuiji.setAllDatas(allAddressDataM, listviewAllData);
						((SimpleAdapter) listviewAll.getAdapter()).notifyDataSetChanged();
					}
					switch (msg.what)
					{
					case GETALLSUC: // 查询结束
						Functional.SHOWTOAST(context, "加载成功");
						// Simulates a tap on the all-people button so that its listener changes
						// the panel.
						zhutibutton[1].performClick();
						break;
					case GetGuiji: // 获取地址
						zhutibutton[3].performClick();
						isGotoCurr = false;
						// With no buttons only a toast is shown and the map is not refreshed.
						if (addressButtons.size() == 0)
						{
							Functional.SHOWTOAST(context, "无地址");
						}
						else
						{
							refreshMap(addressButtons); // 刷新地图
							Button b = addressButtons.get(0);
							b.getLayoutParams();
						}
						break;
					case 180: // 无记录
						Functional.SHOWTOAST(context, "无记录");
						break;
					default:
						break;
					}
				}
			};
			// Order matters: setDibu fills zhuti and zhutibutton, which the handler and the list
			// listeners from setAll and setDetails click; setLogin creates pd.
			setDibu();
			setLogin();
			setAll();
			setDetails();
		}
	}

	/**
	 * 设置底部按钮效果，其实就是让底部按钮变得可操作
	 */
	View[] zhuti = new View[4];
	/**
	 * zhutibutton[i] is the button for panel zhuti[i]: 0 conditions, 1 all people, 2 details, 3
	 * map. Every listener gets both arrays.
	 */
	View[] zhutibutton = new View[4];

	private void setDibu()
	{
		zhuti[0] = this.findViewById(R.id.guanli_0);
		zhuti[1] = this.findViewById(R.id.guanli_1);
		zhuti[2] = this.findViewById(R.id.guanli_2);
		zhuti[3] = this.findViewById(R.id.guanli_3);

		zhutibutton[0] = this.findViewById(R.id.tiaojian);
		zhutibutton[1] = this.findViewById(R.id.quanbu);
		zhutibutton[2] = this.findViewById(R.id.xiangxi);
		zhutibutton[3] = this.findViewById(R.id.ditu);
		zhutibutton[0].setEnabled(false);
		for (int i = 0; i < zhuti.length; i++)
		{
			zhutibutton[i].setOnClickListener(new MyOnClickListener(zhuti, zhutibutton)
			{
				@Override
				public void onClick(View v)
				{
					super.onClick(v);
					// Only the map button starts location, and only when it is not already
					// running; choosing a person type stops it again.
					if (v == zhutibutton[3])
					{
						if (!mLocClient.isStarted())
						{
							mLocClient.start();
						}
					}
				}
			});
		}
	}

	/**
	 * 功能：初始化查询条件。当然简单说就是做了一些基本的操作，很多开始设置默认值
	 */
	// 保存所选择的人员类型的id
	private String etypeid = "";

	/**
	 * Start and end default to today at 00:00 and 23:59, so a query with no edits covers the whole
	 * current day; each field opens a picker on tap.
	 */
	private void setLogin()
	{
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		String date = Functional.sdf5.format(new Date());

		// 设置开始时间
		TextView opdate = (EditText) findViewById(R.id.opdate);
		opdate.setText(date);
		opdate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 调用时间选择器
				Functional.GETDATE(GuanliMain.this, (TextView) v); // 使用Activity作为Data初始化对象
			}
		});
		TextView optime = (EditText) findViewById(R.id.optime);
		optime.setText("00:00");
		optime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 使用Activity作为时间初始化对象
				Functional.GETTIME(GuanliMain.this, (TextView) v);
			}
		});

		// 设置结束时间
		TextView enddate = (EditText) findViewById(R.id.enddate);
		enddate.setText(date);
		enddate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Functional.GETDATE(GuanliMain.this, (TextView) v); // 使用Activity作为Data初始化对象
			}
		});
		TextView endtime = (EditText) findViewById(R.id.endtime);
		endtime.setText("23:59");
		endtime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Functional.GETTIME(GuanliMain.this, (TextView) v); // 使用Activity作为时间初始化对象
			}
		});

		/**
		 * 设置人员类型按钮点击事件, 重点关注startActivityForResult()函数以及对应的onActivityResult()函数
		 */
		etype = (TextView) findViewById(R.id.etype);

		// Request code 11 must match the check in onActivityResult; the current name is passed as
		// "guolv".
		findViewById(R.id.selectetype).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mLocClient.isStarted())
				{ // 停止定位
					mLocClient.stop();
				}
				startActivityForResult(new Intent(GuanliMain.this, SelectType.class).putExtra("table", "Woolinte_user")
						.putExtra("guolv", etype.getText().toString()), 11);
			}
		});
		findViewById(R.id.deleteetype).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clears both the id and the shown name; FindAddress also sends an empty id
				// whenever the name field is blank.
				etypeid = "";
				etype.setText("");
			}
		});
		// 查询所有相关签到地址信息
		findViewById(R.id.find).setOnClickListener(new FindAddress(opdate, optime, enddate, endtime));
	}

	/*
	 * 查询功能，在后台线程中向服务器查询签到地址信息
	 */
	private class FindAddress implements View.OnClickListener
	{
		private TextView opdate;
		private TextView optime;
		private TextView enddate;
		private TextView endtime;

		FindAddress(TextView opdate, TextView optime, TextView enddate, TextView endtime)
		{
			this.opdate = opdate;
			this.optime = optime;
			this.enddate = enddate;
			this.endtime = endtime;
		}

		@Override
		public void onClick(View v)
		{
			pd.setMessage("正在查询地址信息");
			pd.show();
			new Thread()
			{
				@Override
				public void run()
				{
					// Each bound joins the date text and the time text with one space, so by
					// default the start ends in " 00:00" and the end in " 23:59".
					String opdatetime = opdate.getText().toString() + " " + optime.getText().toString();
					String enddatetime = enddate.getText().toString() + " " + endtime.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putString(trackKeys[0], opdatetime);
					bundle.putString(trackKeys[1], enddatetime);
					if (etype.getText().toString().trim().length() == 0) // 如果没选择人员类型，默认用空字符串填充“人员类型”查询条件
					{
						etypeid = "";
					}
					bundle.putString(trackKeys[2], etypeid);
					bundle.putString(trackKeys[3], "WltWord");
					System.out.println("签到报表！！！" + bundle);

					// 后台调用服务器查询并将结果按人员id存入本地Map对象中
					HashMap<String, ArrayList<HashMap<String, String>>> found = new HashMap<String, ArrayList<HashMap<String, String>>>();
					// getDatas fills found in place and returns true only when WebServce.SELECT
					// returned a list.
					if (SetGuiji.getDatas(handler, bundle, found))
					{
						// getDatas returning true with an empty map means no row had both
						// coordinates, reported as 180. When it returns false this thread sends
						// nothing and the shown data stays.
						if (found.size() == 0)
						{
							handler.obtainMessage(180, found).sendToTarget();
						}
						else
						{
							handler.obtainMessage(GETALLSUC, found).sendToTarget(); // 给handler服务员发送消息
						}
					}
				}
			}.start();
		}
	}

	/**
	 * listviewAllData holds one row per person, listviewDetailsData one person's rows, and
	 * allAddressDataM maps a person id to their rows in server order. The lists are cleared and
	 * refilled in place because the adapters keep these same objects.
	 */
	ArrayList<HashMap<String, String>> listviewAllData = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> listviewDetailsData = new ArrayList<HashMap<String, String>>();
	HashMap<String, ArrayList<HashMap<String, String>>> allAddressDataM = new HashMap<String, ArrayList<HashMap<String, String>>>();

	private void setAll()
	{
		// 给ListView的抬头添加背景色和设置每个字段的名称
		ViewGroup vg = (ViewGroup) findViewById(R.id.guanli_signin_all_head);
		vg.setBackgroundColor(Color.rgb(115, 227, 255));
		((TextView) vg.getChildAt(vg.getChildCount() - 1)).setText("操作");

		// The count column shows trackValues[11] of the person's last row, which getDatas numbered
		// per person, so it equals their number of kept rows, e.g. 3 for three sign-ins.
		SimpleAdapter sa = new SimpleAdapter(this, listviewAllData, R.layout.guanli_signin_all_list,
		// 从listviewAllData中取出4列数据来显示
				new String[]
				{ trackValues[1], trackValues[12], trackValues[14], trackValues[11] }, new int[]
				{ R.id.etypename, R.id.date, R.id.btypename, R.id.count });
		listviewAll = (ListView) findViewById(R.id.guanli_main_all_body);
		listviewAll.setAdapter(sa);
		// 点击某人的记录，显示此人的详细签到信息
		listviewAll.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
				// Finds the person by trackValues[0], the id that getDatas grouped on; an unknown
				// id leaves the detail list empty.
				SetGuiji.setDetailsDatas(allAddressDataM, hm.get(trackValues[0]), listviewDetailsData);
				((SimpleAdapter) listviewDetails.getAdapter()).notifyDataSetChanged(); // 设置显示的详细信息ListView
																						// .getAdapter(),
																						// 刷新结果
				((TextView) findViewById(R.id.etype2)).setText(hm.get(trackValues[1]));
				// 点击“详细”按钮，显示该签到人的所有地址信息
				zhutibutton[2].performClick();
			}
		});
		// 在地图上显示所有人的全部签到地址
		findViewById(R.id.checkmap_all_details).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addressButtons = new ArrayList<Button>(); // Map显示的地址标识
				// HashMap key order is unspecified, so which person gets the first call with true
				// can change between queries.
				Set<String> keys = allAddressDataM.keySet();

				// True only for the first person's showaddress call and false for every later one.
				boolean is1 = true;
				for (String k : keys)
				{
					// 添加地址覆盖物标识
					addressButtons.addAll(showaddress(allAddressDataM.get(k), is1));
					if (is1)
					{
						is1 = false;
					}
				}
				handler.sendEmptyMessage(GetGuiji);
			}
		});
		// 查询所有相关签到地址信息
		findViewById(R.id.checkmap_all).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// One marker source per person: the last row of each person's list.
				addressButtons = showaddress(listviewAllData, true); // 地图上添加地址按钮（显示）
				handler.sendEmptyMessage(GetGuiji); // 跳转到地图（“轨迹”按钮）
			}
		});
	}

	private void setDetails()
	{
		ViewGroup vg = (ViewGroup) findViewById(R.id.guanli_signin_details_head);
		vg.setBackgroundColor(Color.rgb(115, 227, 255));
		((TextView) vg.getChildAt(vg.getChildCount() - 1)).setText("操作");

		SimpleAdapter sa = new SimpleAdapter(this, listviewDetailsData, R.layout.guanli_signin_details_list, new String[]
		{ trackValues[11], trackValues[4], trackValues[7], trackValues[13] }, new int[]
		{ R.id.num, R.id.time, R.id.address, R.id.comment });
		listviewDetails = (ListView) findViewById(R.id.guanli_main_details_body);
		listviewDetails.setAdapter(sa);
		// 点击某条详细记录，在地图上显示该地址
		listviewDetails.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 只添加操作地址一个覆盖物
				ArrayList<HashMap<String, String>> al = new ArrayList<HashMap<String, String>>();
				al.add((HashMap<String, String>) parent.getAdapter().getItem(position));
				addressButtons = showaddress(al, true);
				// 单机详细信息中某个地址，跳转到地图定位（“轨迹”按钮）
				handler.sendEmptyMessage(GetGuiji);
			}
		});
		// 在地图上显示详细信息中的全部地址
		findViewById(R.id.checkmap_details).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addressButtons = showaddress(listviewDetailsData, true);
				// 点击轨迹按钮，跳转到地图定位（“轨迹”按钮）
				handler.sendEmptyMessage(GetGuiji);
			}
		});
	}

	// 获取查询条件中的人员选择所返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection or any other request code leaves etype and etypeid unchanged.
		if (resultCode == RESULT_OK && requestCode == 11)
		{
			etype.setText(data.getStringExtra("fullname"));
			etypeid = data.getStringExtra("typeid");
		}
	}

	/**
	 * Shows a dialog with the row's "etypeid" value when clicked.
	 */
	private class AddrXiangqing implements View.OnClickListener
	{
		private HashMap<String, String> hashMap;

		AddrXiangqing(HashMap<String, String> hm)
		{
			this.hashMap = hm;
		}

		@Override
		public void onClick(View v)
		{
			TextView view = (TextView) v;
			AlertDialog.Builder ab = new AlertDialog.Builder(GuanliMain.this);
			StringBuffer sb = new StringBuffer();
			sb.append(hashMap.get("etypeid"));

			ab.setMessage(sb);
			ab.show();
		}
	}
}
