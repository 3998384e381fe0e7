/*
 * Manages account sets (帐套). Each set is a key in the "zhangtao" preferences, with a same-named
 * preferences XML file and a database file under the versions DB path. setListView rebuilds the
 * rows from those keys. Tapping a row selects it into testname and highlights it, and its delete
 * button removes the key, the XML file and the database file. save_new registers a name and copies
 * the woolinte template database under it; save_change renames the key, the XML file and the
 * database file together. On create, init runs a probe query and restores woolinte from a raw
 * resource if that query throws.
 */
package com.media.wlgjty.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.xitong.FileOperate;
import com.media.wulianguanjia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ZhangtaoPZActivity extends LogicActivity {
	protected ViewGroup servers_view;
	private TextView name_server;
	/**
	 * The two values of the "selected1" flag passed to setNum: 0 means no row is selected, and
	 * setNum highlights a row only when the flag equals 1.
	 */
	private int[] selected1 = { 0, 1 };
	private Button save_change;
	private Button save_new;
	/**
	 * The "zhangtao" preferences; their keys are account-set names, and savePath stores each name
	 * as its own value.
	 */
	private SharedPreferences collect_path;

	/**
	 * Snapshot of the preference keys in the order the getAll map returns them; it is not sorted.
	 */
	private String[] fuwuqidata;// 存放连接管理数据的数组
	String[] fuwuqiname;// 存放服务器名称
	String[] fuwuqiaddress;// 存放服务器地址

	private ViewGroup head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setListView();
		setEvent();
	}

	private void init() {
		setContentView(R.layout.act_ztpz);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		// Probe query on Btype. If rawQuery throws, setMainDB overwrites woolinte from
		// R.raw.woolinte.
		String sql = "select fullname from Btype";
		Cursor cursor = null;
		try {
			cursor = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
			SDatabase.closeMainDB(cursor);
			setMainDB();
		}
		SDatabase.closeMainDB(cursor);

		name_server = (TextView) this.findViewById(R.id.zhangtao_name);
		servers_view = (ViewGroup) this.findViewById(R.id.serversView);
		save_change = (Button) this.findViewById(R.id.save_change);
		save_new = (Button) this.findViewById(R.id.save_new);
		head = (ViewGroup) this.findViewById(R.id.listView1);
		head.setBackgroundColor(Color.rgb(115, 227, 255));
		// Hides the header row's fourth child.
		head.getChildAt(3).setVisibility(View.GONE);

	}

	/**
	 * Rebuilds every row from the current keys, so it is called after each add, rename and delete.
	 * The final setNum call passes a null position, which clears any highlight and reapplies the
	 * stripes.
	 */
	private void setListView() {
		collect_path = getSharedPreferences("zhangtao",
				Context.MODE_APPEND);
		Collection<String> value = collect_path.getAll().keySet();
		fuwuqidata = new String[value.size()];
		fuwuqidata = value.toArray(fuwuqidata);

		servers_view.removeAllViews();
		for (int i = 0; i < value.size(); i++) {

			ViewGroup itemView = (ViewGroup) this.getLayoutInflater().inflate(
					R.layout.ztpz_list1, null);
			// Captured per row so that each row's listeners act on their own name and index.
			final String pathname = fuwuqidata[i];
			final Integer index = Integer.valueOf(i);

			((TextView) itemView.findViewById(R.id.serversname))
					.setText(pathname);
			itemView.findViewById(R.id.serversdel)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(ZhangtaoPZActivity.this)
									.setMessage("确认删除?")
									.setTitle("提示框")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													SharedPreferences.Editor editor = getSharedPreferences(
															"zhangtao", 0)
															.edit();
													editor.remove(pathname);
													editor.commit();
													// The list is rebuilt after the commit so the
													// removed key disappears; the XML file and the
													// database file of the same name are deleted next.
													setListView();
													/**
													 * 删除xml文件
													 */
													DelXml(pathname);
													// 删除文件
													deleFile(pathname);
													Functional.SHOWTOAST(
															ZhangtaoPZActivity.this,
															"删除成功");
												}
											}).setNegativeButton("取消", null)
									.show();
						}
					});
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name view is used as an EditText; the cursor moves to the end and
					// testname records the row for save_change.
					name_server.setText(pathname);
					((EditText) name_server).setSelection(name_server.length());
					testname = pathname;
					Map<String, Integer> numselect = new HashMap<String, Integer>();
					numselect.put("position1", index);
					numselect.put("selected1", selected1[1]);
					// Passing this row's index with flag 1 highlights only this row and restripes
					// the rest.
					ZhangtaoPZActivity.this.setNum(
							ZhangtaoPZActivity.this.servers_view
									.getChildCount(),
							ZhangtaoPZActivity.this.servers_view, numselect);
				}
			});
			this.servers_view.addView(itemView);

		}
		Map<String, Integer> numMap = new HashMap<String, Integer>();
		numMap.put("position1", null);
		numMap.put("selected1", selected1[0]);
		setNum(this.servers_view.getChildCount(), this.servers_view, numMap);
	}

	/**
	 * 删除xml文件的方法
	 */
	private void DelXml(String xmlName) {
		// Points at shared_prefs/<name>.xml under the app data directory, where Android stores a
		// preferences file called name. Nothing happens if the file does not exist.
		File file = new File("/data/data/" + getPackageName().toString()
				+ "/shared_prefs", xmlName + ".xml");
		// 通过shared_prefs的路径和需要删除的文件的名字找到对用的文件
		Log.e("tag", getPackageName().toString() + "需要删除的文件" + xmlName);
		if (file.exists()) {
			// 通过找到的文件路径判断文件是否是存在
			Log.e("tag", "删除文件");
			file.delete();
		}
	}

	/**
	 * Renames the preferences XML of the set oldName to newName; renameTo's result is not checked.
	 */
	private void UpdateXml(String oldName, String newName) {
		File oldfile = new File("/data/data/" + getPackageName().toString()
				+ "/shared_prefs", oldName + ".xml");
		File newfile = new File("/data/data/" + getPackageName().toString()
				+ "/shared_prefs", newName + ".xml");
		oldfile.renameTo(newfile);
	}

	/**
	 * 删除数据库目录下指定名称的文件
	 * 
	 * @param name
	 *            文件名
	 */
	public void deleFile(String name) {

		FileOperate fg = new FileOperate();

		fg.delFile(VersionsParameters.getVersions().getDbPath() + "/" + name);
	}

	/**
	 * 复制woolinte数据库文件，生成新帐套的数据库
	 */
	public void copyFile(String newPath) {
		try {
			int bytesum = 0;
			File oldfile = new File(VersionsParameters.getVersions()
					.getDbPath() + "/woolinte");
			if (oldfile.exists()) {
				InputStream inStream = new FileInputStream(VersionsParameters
						.getVersions().getDbPath()
						+ "/woolinte");
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(VersionsParameters
							.getVersions().getDbPath()
							+ "/" + newPath);
					byte[] buffer = new byte[1444];
					int byteread = 0;
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread;
						fs.write(buffer, 0, byteread);
					}
				} finally {
					try {
						inStream.close();
					} finally {
						if (fs != null) {
							fs.close();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 从资源中复制初始数据库
	private void setMainDB() {
		File dbFile = new File(VersionsParameters.getVersions().getDbPath()
				+ "/woolinte");
		try {
			InputStream input = getResources().openRawResource(R.raw.woolinte);
			OutputStream output = null;
			try {
				output = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = input.read(buffer)) != -1) {
					output.write(buffer, 0, length);
				}
			} finally {
				try {
					if (output != null) {
						output.close();
					}
				} finally {
					input.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Name of the selected account set; it is null until a row is tapped or a set is added, and
	 * save_change refuses to run while it is null.
	 */
	private String testname;

	/**
	 * 为各个选项添加事件监听
	 */
	private void setEvent() {

		this.save_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePath(false);
			}
		});
		// 这里添加了复制文件 因此耗时比较多 可以选择做一个等待框
		save_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePath(true);
			}
		});

	}

	/**
	 * 选择逻辑 添加颜色
	 */
	private void setNum(int num, ViewGroup viewGroup,
			Map<String, Integer> select) {

		for (int i = 0; i < num; i++) {

			Integer selectnum = select.get("position1");
			if (selectnum != null && selectnum == i
					&& select.get("selected1") == selected1[1]) {

				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(106, 120, 146));
			} else if (i % 2 == 0) {
				viewGroup.getChildAt(i).setBackgroundDrawable(null);
			} else {
				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(224, 244, 244));
			}
		}
	}

	/**
	 * 保存路径
	 * 
	 * @param isnew
	 *            true，添加新帐套;false,修改已有帐套
	 */
	private void savePath(boolean isnew) {
		// An empty name is refused in both modes. A new name is refused when it already exists as
		// a key. An edit renames testname's key, its preference file and its database file to the
		// typed name, and refuses a missing selection, the same name or an existing name.
		final String name = name_server.getText().toString();
		if (name.length() == 0) {
			Functional.SHOWTOAST(this, "名称不能为空！");
		} else if (isnew) {
			if (collect_path.contains(name)) {
				Functional.SHOWTOAST(this, "名称已存在！");
			} else {
				Functional.setZT(this, name, name);
				// Copying after registration gives the new set its own database file under the
				// same name.
				copyFile(name);
				Functional.SHOWTOAST(ZhangtaoPZActivity.this, "添加成功");
				testname = name;
				setListView();
			}
		} else {
			SharedPreferences.Editor editor = getSharedPreferences("zhangtao",
					Context.MODE_PRIVATE).edit();
			if (testname == null) {
				Functional.SHOWTOAST(ZhangtaoPZActivity.this, "请先选择帐套");
			} else if (name.equals(testname)) {
				Functional.SHOWTOAST(ZhangtaoPZActivity.this, "帐套名不可相同");
			} else if (collect_path.contains(name)) {
				Functional.SHOWTOAST(ZhangtaoPZActivity.this, "名称已存在！");
			} else {
				editor.remove(testname);
				editor.putString(name, name);
				editor.commit();
				UpdateXml(testname, name);
				// Renames the database file in step with the key, so later deleFile and copyFile
				// calls using the new name find it.
				new File(VersionsParameters.getVersions().getDbPath() + "/"
						+ testname).renameTo(new File(VersionsParameters
						.getVersions().getDbPath() + "/" + name));
				Functional.SHOWTOAST(ZhangtaoPZActivity.this, "编辑成功");
				testname = name;
				setListView();
			}
		}

	}

	/** 登录前从配置里打开（那时不能开单）：不显示悬浮菜单 */
	@Override
	protected void setFudong_Menu() {
	}

}
