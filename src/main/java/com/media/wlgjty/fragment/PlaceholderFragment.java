/*
 * Builds one module's function grid from the section index stored in its arguments. onAttach
 * reports that index to whichever of the three known host activities it is attached to.
 * onCreateView fills a GridView through GridViewMainAdapter, and each tap maps the grid position
 * back to a function name through poweredItems. Section 0 also gets a settings button and may seed
 * the home list first. Section 1 refreshes the global unsubmitted-bill counts each time its view
 * is built.
 */
package com.media.wlgjty.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.widget.GridViewMainAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 一个模块的功能网格（首页为用户在常用功能设置中选的功能）。只列出有权限的功能；
 * 点击功能时宿主 onClickItemCallbacks(模块序号, 功能中文名) 打开该功能。
 */
public class PlaceholderFragment extends Fragment {
	/**
	 * Key for the section index; newInstance writes it, and onCreateView and onAttach both read
	 * it.
	 */
	static final String ARG_SECTION_TITLENUM = "section_titlenum";

	private OnclickCallbacks mCallbacks;

	public static PlaceholderFragment newInstance(int sectionNumber) {
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_TITLENUM, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Declared final so the click listeners below can capture it.
		final int section = getArguments().getInt(ARG_SECTION_TITLENUM);
		if (section == 1) {
			// 业务录单 shows the number of unsubmitted bills of each type.
			PubGlobals.BillType_Num = BillSelect.getAllBillNum();
		}
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		if (section == 0) {
			// Home shows the favourites; before the user has chosen any it shows every function
			// the user may use. The button opens the favourites settings (UserConfigFragment).
			if (!getActivity().getSharedPreferences("functionconfig", Context.MODE_PRIVATE).contains("config")) {
				SlidingDrawInfo.IndexInit(getActivity());
			}
			View config = rootView.findViewById(R.id.config);
			config.setVisibility(View.VISIBLE);
			config.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Section 0 with the CONFIGSETTING name asks the host to open the favourites
					// settings instead of a function.
					mCallbacks.onClickItemCallbacks(0, SlidingDrawInfo.CONFIGSETTING);
				}
			});
		}
		GridView grid = (GridView) rootView.findViewById(R.id.gridView);
		// The adapter rebuilds the home section from the saved favourites, so it is created
		// before the click below reads the section's functions.
		grid.setAdapter(new GridViewMainAdapter(getActivity(), section));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list is rebuilt on every tap, and position has to follow the adapter's
				// order; e.g. with powers {true, false, true}, position 1 opens the name at index
				// 2.
				mCallbacks.onClickItemCallbacks(section, poweredItems(section).get(position));
			}
		});
		return rootView;
	}

	/**
	 * 模块中有权限的功能名，按网格顺序：与 GridViewMainAdapter 一样，第 n 个有权限的功能
	 * 显示 getDetailfunctionCHName()[section][n 在全部功能中的序号]。
	 */
	static ArrayList<String> poweredItems(int section) {
		// Returns an empty list, never null, when the section's title has no entry in the map.
		ArrayList<String> names = new ArrayList<String>();
		Map<String, Catalogue> items = SlidingDrawInfo.getMainfuctions().get(
				SlidingDrawInfo.getTitlesCHName()[section]);
		if (items != null) {
			int index = 0;
			// index counts every function in map order, powered or not, so it stays lined up with
			// the name table even when entries are skipped.
			for (Catalogue c : items.values()) {
				if (c.isPower()) {
					names.add(SlidingDrawInfo.getDetailfunctionCHName()[section][index]);
				}
				index++;
			}
		}
		return names;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host without OnclickCallbacks fails here with ClassCastException.
		mCallbacks = (OnclickCallbacks) activity;
		int section = getArguments().getInt(ARG_SECTION_TITLENUM);
		// A host other than these three still gets mCallbacks but is not told which section is
		// shown.
		if (activity instanceof IndexActivity) {
			((IndexActivity) activity).onSectionAttached(section, "");
		} else if (activity instanceof LogicActivity) {
			((LogicActivity) activity).onSectionAttached(section, "");
		} else if (activity instanceof LogicMapActivity) {
			((LogicMapActivity) activity).onSectionAttached(section, "");
		}
	}
}
