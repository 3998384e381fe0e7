/*
 * List adapter for a timeline. The row count comes from contents alone, and each row reads its
 * date text and content text from dates and contents at the same position. Row views are inflated
 * once and then reused.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

/**
 * 时间轴列表：第 i 行显示 dates[i] 的日期和 contents[i] 的内容（两者的键都是 "title"）。
 */
public class TimelineAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> contents;
	private List<Map<String, String>> dates;

	public TimelineAdapter(Context context, List<Map<String, String>> contents,
			List<Map<String, String>> dates) {
		this.inflater = LayoutInflater.from(context);
		this.contents = contents;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		// dates must hold at least as many entries as contents, or getView throws on the shorter
		// list.
		return contents.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives correct layout parameters and
			// leaves adding the row to the list.
			convertView = inflater.inflate(R.layout.timeline_item, parent, false);
		}
		TextView date = ViewHolder.get(convertView, R.id.date);
		TextView content = ViewHolder.get(convertView, R.id.content);
		date.setText(dates.get(position).get("title"));
		content.setText(contents.get(position).get("title"));
		return convertView;
	}
}
