/*
 * Builds a settings screen of checkbox groups, one per menu section, restores the ticked boxes
 * from the "functionconfig" preferences and saves them back. onAttach has to run first, since it
 * supplies the context for preferences and views and the OnclickCallbacks host. onCreateView then
 * fills the groupList model, binds one CheckBoxGroup per group and applies the stored checks. The
 * select-all and clear-all buttons change the model and call update on each group; saving stores
 * the checked values and hands control back to the host.
 */
package com.media.wlgjty.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.widget.CheckBoxGroup;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class UserConfigFragment extends Fragment implements View.OnClickListener {
    static final String ARG_SECTION_TITLENUM = "section_titlenum";
	static final String ARG_SECTION_TITLENAME = "section_titlename";
    static final String ARG_SECTION_ITEM = "section_item";
    private Context context;
	private RelativeLayout bottomsLayout;
	
	public static int UserConfigBack=1;
	
	/**
	 * The section number and item stored here are read in onAttach and on save, so instances must
	 * come from this factory or getArguments() is null.
	 */
	public static UserConfigFragment newInstance(int sectionNumber,String strItem) {
		UserConfigFragment fragment = new UserConfigFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_TITLENUM,sectionNumber);
        args.putString(ARG_SECTION_ITEM, strItem);
        fragment.setArguments(args);
        System.out.println("UserConfigFragment1");
        return fragment;
    }
	
	/**
	 * Maps section title to group in menu order; the first entry is a nameless placeholder that
	 * initCheckBox gives no view.
	 */
	private Map<String, CheckBoxGroup.ConfigGroup> groupList;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    UserConfigBack=1;
		View rootView = inflater.inflate(R.layout.fragment_userconfig, container, false);
        
        bottomsLayout=(RelativeLayout)rootView.findViewById(R.id.bottomBtns);
        
        Button btnSave = (Button) rootView.findViewById(R.id.btnSave);
        Button btnSelectAll = (Button) rootView.findViewById(R.id.btnSelectAll);
        Button btnNoSelectAll = (Button) rootView.findViewById(R.id.btnNoSelectAll);
        Button goBack = (Button) rootView.findViewById(R.id.goBack);
        btnSave.setOnClickListener(this);
        btnSelectAll.setOnClickListener(this);
        btnNoSelectAll.setOnClickListener(this);
        goBack.setOnClickListener(this);
        // groupList has to exist before initCheckBox binds views to its groups, and the stored
        // checks are applied only after that binding.
        initIndexUserConfigs();
        initCheckBox((LinearLayout)rootView.findViewById(R.id.linUserconfig));
        //groupList的位置太重要了，位置不在这里，checkbox不会被选中
        initIsCheck();
        return rootView;
    }

	private void initIndexUserConfigs() {
		groupList = new LinkedHashMap<String, CheckBoxGroup.ConfigGroup>();
		groupList.put("", new CheckBoxGroup.ConfigGroup());
		// Index 0 of the section arrays is skipped. The bound comes from getDetailfunctionENName,
		// while the title and detail-name arrays are read at the same indexes, so they must be at
		// least as long.
		for(int i = 1; i < SlidingDrawInfo.getDetailfunctionENName().length; i++) {
			CheckBoxGroup.ConfigGroup g = new CheckBoxGroup.ConfigGroup();
			g.setName(SlidingDrawInfo.getTitlesCHName()[i]);
			for(int j = 0; j < SlidingDrawInfo.getDetailfunctionENName()[i].length; j++) {
				// Only functions whose getMainfuctions entry reports isPower() become checkboxes;
				// a group with none is still added, just empty. Every title and detail name must
				// be a key in that nested map, or the lookup yields null and this line throws.
				if(SlidingDrawInfo.getMainfuctions().get(SlidingDrawInfo.getTitlesCHName()[i]).get(SlidingDrawInfo.getDetailfunctionCHName()[i][j]).isPower()){
					g.addItem(new CheckBoxGroup.ConfigItem(SlidingDrawInfo.getDetailfunctionCHName()[i][j]));
				}
			}
			System.out.println("group.getName():"+g.getName());
			System.out.println("group:"+g);
			groupList.put(g.getName(), g);
		}
	}

	private void initCheckBox(LinearLayout root) {
		int position = 0;
		int num=0;
		bottomsLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
		ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		CheckBoxGroup group=new CheckBoxGroup(context);
		for(CheckBoxGroup.ConfigGroup tagGroup : groupList.values()) {
			position++;
			// The nameless placeholder comes first and gets no view. Backgrounds then alternate by
			// num, so the shown groups go light blue, white, light blue and so on.
			if(position == 1) continue;
			group=new CheckBoxGroup(context);
			group.setLayoutParams(params);
			if(num % 2 ==0){
				group.setBackgroundColor(Color.argb(200, 224, 244, 255));
				num++;
			}else{
				group.setBackgroundColor(Color.argb(200, 255, 255, 255));
				num++;
			}
			
			group.bindConfigGroup(tagGroup);
			root.addView(group,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)); 
		}
	}
	//选择checkbox
	private void initIsCheck() {
		//读取配置文件，加载用户配置信息
		SharedPreferences userconfig = context.getSharedPreferences("functionconfig",Context.MODE_PRIVATE);
		Set<String> set = new TreeSet<String>();
		System.out.println("set.size()======="+set.size());
		// The save button joins entries with ", ", so splitting on it recovers them. The length
		// check matters because splitting an empty string still gives one entry, and with no "_"
		// in it, child[1] would throw.
		String strUserconfig=userconfig.getString("config", "");
		String[] strUserconfigs=strUserconfig.split(", ");
		if(strUserconfig.length()>0){
		    //取出每个checkbox的值
			for(String s:strUserconfigs){
			// Each entry reads as group_item: the text before the first "_" names the group and
			// the text up to the next "_" names the box, so "A_x" checks x in group A. A group
			// name no longer in groupList makes get return null, and this line throws.
			String[] child=	s.split("_");
			groupList.get(child[0]).check(child[1]);
			}
		}
	}
	
	
    private OnclickCallbacks mCallbacks;     
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity)  ;
		context = activity;
		// The host must implement OnclickCallbacks or this cast throws ClassCastException; the
		// activity is also kept as the context.
		mCallbacks = (OnclickCallbacks) activity;
		// Only these three host types get the settings title; any other host attaches without a
		// title update.
		if(activity instanceof IndexActivity) {
		((IndexActivity)activity).onSectionAttached(
                SlidingDrawInfo.CONFIGSETTINGNUM,getArguments().getString(ARG_SECTION_ITEM));
		} else if(activity instanceof LogicActivity) {
			((LogicActivity)activity).onSectionAttached(
	                SlidingDrawInfo.CONFIGSETTINGNUM,getArguments().getString(ARG_SECTION_ITEM));
		} else if(activity instanceof LogicMapActivity) {
			((LogicMapActivity)activity).onSectionAttached(
	                SlidingDrawInfo.CONFIGSETTINGNUM,getArguments().getString(ARG_SECTION_ITEM));
		}
	}

	@Override
    public void onClick(View v) {	
    	switch(v.getId()){
    	case R.id.btnSelectAll:
    		for(CheckBoxGroup.ConfigGroup tagGroup : groupList.values()) {
    			tagGroup.setAllChecked();
    			tagGroup.update();
    		}
    		break;
    	case R.id.btnNoSelectAll:
    		for(CheckBoxGroup.ConfigGroup tagGroup : groupList.values()) {
    			tagGroup.setAllUnChecked();
    			tagGroup.update();
    		}
    		break;
    	case R.id.btnSave:
    		//读取配置文件，保存用户配置信息
    		SharedPreferences userconfig = context.getSharedPreferences("functionconfig",Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = userconfig.edit();
    		// clear() empties the whole "functionconfig" file, not just the "config" key, before
    		// the new value is put.
    		editor.clear();//清空数据
    		//根据选中的checkbox修改主界面
    		ArrayList<String> list = new ArrayList<String>();
    		for(CheckBoxGroup.ConfigGroup tagGroup : groupList.values()) {
    			//保存checkbox的数据
    			list.addAll(tagGroup.getCheckValues());
    		}
    		// ArrayList.toString gives "[a, b]". Cutting the brackets leaves "a, b", the form
    		// initIsCheck splits, and an empty list saves "", which initIsCheck skips.
    		String str = list.toString();
    		editor.putString("config", str.substring(1, str.length() - 1));
    		editor.commit();
    		// Passes an empty item name; LogicActivity answers that by replacing its container
    		// with a PlaceholderFragment for this section number.
    		mCallbacks.onClickItemCallbacks(getArguments().getInt(ARG_SECTION_TITLENUM), "");
    		break;
    	case R.id.goBack:
    		System.out.println("ddddddd:"+getArguments().getString(ARG_SECTION_ITEM));
    		break;
    	}
    }
    
    @Override
    public void onStop() {
    	System.out.println("userfram:onStop()");
    	super.onStop();
    }
    
    @Override
    public void onDestroyView() {
    	System.out.println("userfram:onDestroyView()");
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	System.out.println("userfram:onDestroy()");
    	super.onDestroy();
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	System.out.println("userfram:onPause()");
    }
    
}
