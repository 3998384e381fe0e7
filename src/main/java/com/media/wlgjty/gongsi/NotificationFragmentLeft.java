package com.media.wlgjty.gongsi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.entity.XGNotification;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心的“通知消息”页：本机保存的该类推送消息，每页 10 条，滚到底加载下一页；
 * 点一条打开 MsgInfoActivity 看全文。
 */
public class NotificationFragmentLeft extends Fragment {
	private static final int lineSize = 10;
	private final List<XGNotification> data = new ArrayList<XGNotification>();
	private ArrayAdapter<XGNotification> adapter;
	private int currentPage = 1;

	/** 本页显示的消息类别 */
	protected String category() {
		return "通知消息";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		adapter = new ArrayAdapter<XGNotification>(getActivity(), R.layout.item_billpush,
				R.id.push_content, data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				XGNotification n = getItem(position);
				((TextView) row.findViewById(R.id.push_content)).setText(n.getContent());
				((TextView) row.findViewById(R.id.push_time)).setText(n.getUpdate_time());
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				XGNotification n = data.get(position);
				Bundle b = new Bundle();
				b.putLong("msg_id", n.getMsg_id());
				b.putString("title", n.getTitle());
				b.putString("content", n.getContent());
				b.putString("update_time", n.getUpdate_time());
				startActivity(new Intent(getActivity(), MsgInfoActivity.class).putExtras(b));
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView v, int state) {
			}

			@Override
			public void onScroll(AbsListView v, int first, int visible, int total) {
				// 到底且还有未读出的消息时读下一页
				if (total > 0 && first + visible == total && data.size() == currentPage * lineSize
						&& data.size() < NotificationService.getInstance(getActivity()).getCount(category())) {
					currentPage++;
					load();
				}
			}
		});
		data.clear();
		currentPage = 1;
		load();
		return view;
	}

	private void load() {
		data.addAll(NotificationService.getInstance(getActivity()).getScrollData(currentPage,
				lineSize, "", category()));
		adapter.notifyDataSetChanged();
	}
}
