/*
 * Feeds the main function grid for one title, chosen by selectitem as an index into
 * SlidingDrawInfo.getTitlesCHName(). getCount builds, once, the list of catalogue indexes that
 * have power, and getView maps each grid position through that list. Icons and text are fetched on
 * a background thread and applied on the UI thread only if the holder still shows that position.
 * For selectitem 0, the constructor first replaces that title's catalogue map with the entries
 * saved in the "functionconfig" preferences.
 */
package com.media.wlgjty.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.functional.DealSelector;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GridViewMainAdapter extends BaseAdapter {

	private Context context;
	private int selectitem;
	List<IndexPar> list;

	public GridViewMainAdapter(Context context, int selectitem) {
		this.context = context;
		this.selectitem = selectitem;
		setPictureId();
	}

	@Override
	public int getCount() {
		// If the title has no map the count is 0 and list stays null.
		if (SlidingDrawInfo.getMainfuctions().get(
				SlidingDrawInfo.getTitlesCHName()[selectitem]) == null) {
			return 0;
		} else {
			// The list is built only on the first call, so later catalogue changes don't alter it.
			// For example, entries A (power), B (no power) and C (power) give indexes 0 and 2 and
			// a count of 2.
			if(list==null){
				list = new ArrayList<GridViewMainAdapter.IndexPar>();
				int index = 0;
				for (Catalogue itemmap : SlidingDrawInfo.getMainfuctions()
						.get(SlidingDrawInfo.getTitlesCHName()[selectitem])
						.values()) {
					IndexPar par= new IndexPar();
					if(itemmap.isPower()){
						par.Index =index;
						list.add(par);
					}
					index++;
				}
			}
			return list.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// pos is the grid position and position is the catalogue index; in the example above, pos
		// 1 gives index 2. getView relies on getCount having filled list.
		final int position = list.get(pos).Index;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridviewitem_main, null);
			Holder holder = new Holder();
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.billnum = (TextView) convertView.findViewById(R.id.billnum);
			convertView.setTag(holder);
		}
		final Holder holder = (Holder) convertView.getTag();
		// The background colour follows the grid position, not the catalogue index.
		convertView.setBackgroundColor(Functional.dealColor(context, pos));
		holder.position = position;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StateListDrawable imgv = DealSelector.newSelector(context, 
						R.drawable.bg_maintv_press, 
						R.anim.rectangle, R.anim.rectangle, R.drawable.bg_maintv_press);
				// The picture is looked up by getDetailfunctionCHName()[selectitem][position], so
				// catalogue indexes must line up with that name array.
				final int pictureid = getPictureNormalOrPress(position);
				((Activity) context).runOnUiThread(new Runnable() {

					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						if (holder.position != position) {
							return;
						}
						// Only for title 1, the badge shows the bill count for the part after the
						// first "_" of the English function name; for example, "a_b" gives "b". A
						// count of 0 hides the badge.
						if (selectitem == 1) {
							holder.billnum.setVisibility(View.VISIBLE);
							String billstyle = SlidingDrawInfo
									.getDetailfunctionENName()[selectitem][position]
									.split("_")[1];
							int num = BillSelect.getBillNumFromMap(billstyle);
							if (num == 0) {
								holder.billnum.setVisibility(View.GONE);
							} else {
								holder.billnum.setText(num+"");
							}
						}
						holder.imgv.setBackgroundDrawable(context
								.getResources().getDrawable(
										pictureid));
						holder.imgv1.setBackgroundDrawable(imgv);
						holder.tv.setText(textContent(position));
						System.out
								.println("textContent:" + textContent(position));
						int color = Color.rgb(109, 109, 109);
						holder.tv.setTextColor(DealSelector
								.createColorStateList(color, color, color,
										color));
					}
				});
			}
		}).start();

		return convertView;
	}

	public int getPictureNormalOrPress(int itemposition) {
			return (SlidingDrawInfo
					.getMainfuctions()
					.get(SlidingDrawInfo.getTitlesCHName()[selectitem])
					.get(SlidingDrawInfo.getDetailfunctionCHName()[selectitem][itemposition]))
					.getPictureNormalId();
	}

	private String textContent(int itemposition) {
		return (SlidingDrawInfo
				.getMainfuctions()
				.get(SlidingDrawInfo.getTitlesCHName()[selectitem])
				.get(SlidingDrawInfo.getDetailfunctionCHName()[selectitem][itemposition]))
				.getTitleCHName();
	}

	class IndexPar {
		public int Index;		
	}
	
	public class Holder {
		public ImageView imgv;
		public ImageView imgv1;
		public TextView tv;
		public TextView billnum;
		public int position;
	}

	/**
	 * Runs only for selectitem 0. The saved config holds ", "-separated "parent_child" entries.
	 * For example, "A_x, B_y" looks up x in map A and y in map B, sets title 0's detail names to
	 * [x, y], and replaces its map with x and y in saved order.
	 */
	public void setPictureId() {
		Map<String, Map<String, Catalogue>> configsMap = SlidingDrawInfo
				.getMainfuctions();
		if(selectitem!=0)return;
		SharedPreferences mysp = context.getSharedPreferences("functionconfig",
				Context.MODE_PRIVATE);
		String strset = mysp.getString("config", "");
		if (strset != "") {
			if (strset.length() == 0) {
				// 不选则去除所有功能列表
				SlidingDrawInfo
						.removeMainfuctions(SlidingDrawInfo.getTitlesCHName()[selectitem]);
			}
			if (strset.length() > 0) {
				String[] checkedItemsName = strset.split(", ");
				String allChildCHName = "";
				Map<String, Catalogue> cataloguesMap = new LinkedHashMap<String, Catalogue>();
				for (String title : checkedItemsName) {
					String[] checkeditems = title.split("_");
					String parentName = checkeditems[0];
					String childName = checkeditems[1];
					allChildCHName += childName+",";
					Catalogue catmap = configsMap.get(parentName).get(childName);
					Log.e("tag", catmap + "测试适配器");
					cataloguesMap.put(childName, catmap);
				}
				// Drops the trailing comma left by the loop.
				allChildCHName = allChildCHName.substring(0, allChildCHName.length()-1);
				SlidingDrawInfo
				.adddetailfunctionCHName(selectitem, allChildCHName.split(","));
				// The old map is removed before the filtered one is added under the same title.
				SlidingDrawInfo
				.removeMainfuctions(SlidingDrawInfo.getTitlesCHName()[selectitem]);
				Log.e("tag", cataloguesMap + "测试适配器");
				SlidingDrawInfo.addMainfuctions(
						SlidingDrawInfo.getTitlesCHName()[selectitem],
						cataloguesMap);
			}
		}
	}
}
