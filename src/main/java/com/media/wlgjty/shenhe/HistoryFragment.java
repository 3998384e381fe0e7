package com.media.wlgjty.shenhe;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ShenheSale 的“审批历史”页：该单据的全部审核记录（GetAndits 的 Reason，新的在前）。
 * 单据来自打开 ShenheSale 的 Intent（BillNumberID、OperatorId 等）。
 */
public class HistoryFragment extends Fragment {
	private final List<String> reasons = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView empty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.third, container, false);
		empty = (TextView) view.findViewById(R.id.empty);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, reasons);
		((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
		final Bundle bill = getActivity().getIntent().getExtras();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
				reasons.clear();
				if (list == null) {
					empty.setText("连接失败，请检查网络后重试!");
					return;
				}
				for (Map<String, String> m : list) {
					reasons.add(m.get("Reason"));
				}
				empty.setText(reasons.isEmpty() ? "暂无审批记录" : "");
				adapter.notifyDataSetChanged();
			}
		};
		empty.setText("正在加载……");
		new Thread() {
			@Override
			public void run() {
				handler.obtainMessage(0, bill == null ? null : BillSelect.FINDSHENHEYY(new Bundle(bill)))
						.sendToTarget();
			}
		}.start();
		return view;
	}
}
