/*
 * Adapter for a list of PoiInfo search results. Each row shows its 1-based index, the name, the
 * address, and the distance in metres from strlalo, read as [latitude, longitude]. getView reuses
 * convertView and looks up child views through ViewHolder.get.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.media.wulianguanjia.R;

import java.util.List;

/**
 * 建筑信息的列表
 * 
 */
public class MyAdapter_listview extends BaseAdapter {
	private LayoutInflater mInflater;
	List<PoiInfo> mDatas;
	private double[] strlalo;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param mPois
	 *            所有数据
	 * @param strlalo
	 *            当前位置的经纬度
	 */
	public MyAdapter_listview(Context context, List<PoiInfo> mPois,
			double[] strlalo) {
		mInflater = LayoutInflater.from(context);
		this.mDatas = mPois;
		this.strlalo = strlalo;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PoiInfo at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 获取到convertView */
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.poiser_adapter, null);

		final TextView num = ViewHolder.get(convertView, R.id.poi_num);
		num.setText(new StringBuilder(String.valueOf(position + 1)).toString());
		final TextView name = ViewHolder.get(convertView, R.id.poi_name);
		name.setText(mDatas.get(position).name);
		final TextView add = ViewHolder.get(convertView, R.id.poi_add);
		add.setText(mDatas.get(position).address);
		final TextView mi = ViewHolder.get(convertView, R.id.mi);
		DistanceUtil mDistanceUtil = new DistanceUtil();
		// The distance is recomputed on every bind and truncated to whole metres; for example,
		// 123.9 shows as "123米".
		int mDistance = (int) mDistanceUtil.getDistance(new LatLng(strlalo[0],
				strlalo[1]), mDatas.get(position).location);
		mi.setText(new StringBuilder(String.valueOf(mDistance)).append("米")
				.toString());

		return convertView;

	}
}
