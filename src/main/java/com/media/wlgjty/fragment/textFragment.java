/*
 * Shows the item text it was created with in a single TextView and reports its section number and
 * item to the host when attached.
 */
package com.media.wlgjty.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wulianguanjia.R;

public class textFragment extends Fragment {
	/**
     * The fragment argument representing the section number for a
     * fragment.
     */
    static final String ARG_SECTION_TITLENUM = "section_titlenum";
	static final String ARG_SECTION_TITLENAME = "section_titlename";
    static final String ARG_SECTION_ITEM = "section_item";
    
	public static textFragment newInstance(int sectionNumber,String strItem) {
		textFragment fragment = new textFragment();
        Bundle args = new Bundle();
        // sectionNumber indexes getTitlesCHName, so it must be a valid index into that array or
        // newInstance throws before any argument is stored.
        String strTitlesName = SlidingDrawInfo.getTitlesCHName()[sectionNumber];
        args.putInt(ARG_SECTION_TITLENUM,sectionNumber);
        args.putString(ARG_SECTION_TITLENAME, strTitlesName);
        args.putString(ARG_SECTION_ITEM, strItem);
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.test1, container, false);
        TextView tv = (TextView)rootView.findViewById(R.id.tv);
        // Reads the item argument set by newInstance; without that factory, getArguments() would
        // be null.
        String s=getArguments().getString(ARG_SECTION_ITEM);
        tv.setText(s);
        return rootView;
    }
	
	OnclickCallbacks mCallbacks;     
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity)  ;
		// The host must implement OnclickCallbacks and be an IndexActivity, otherwise one of these
		// casts throws ClassCastException.
		mCallbacks = (OnclickCallbacks) activity;
		((IndexActivity)activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_TITLENUM),getArguments().getString(ARG_SECTION_ITEM));
		
	} 
    
}
