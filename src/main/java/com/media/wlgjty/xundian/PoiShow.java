/*
 * Runs a nearby point-of-interest search around the coordinates passed in the launching intent,
 * lists the results and lets the user open one result or show all of them on a map. onCreate sets
 * up the layout and the search, then jiansuo starts the search, and the result arrives in
 * onGetPoiResult through the listener registered on mPoiSearch. That callback stores the page in
 * poiinfo, fills the list and posts a message to hd, which then attaches the item click listener.
 * poiinfo is shared by the callback, the handler and both click listeners, and it stays null until
 * a search succeeds.
 */
package com.media.wlgjty.xundian;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.media.wlgjty.entity.Data;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.MyAdapter_listview;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

public class PoiShow extends LogicMapActivity implements
		OnGetPoiSearchResultListener { 
	private ListView lv;
	private String[] addlist = new String[10]; 
	private PoiSearch mPoiSearch = null;    
	/**
	 * poiinfo holds the latest successful result page; it stays null until onGetPoiResult gets
	 * NO_ERROR, which the show-map button checks before using it.
	 */
	private ArrayList<PoiInfo> poi,poilist,poiinfo;
	private int num; 
	private double[] strlalo;
	private String sertype;
	/**
	 * Page index sent with every nearby search; nothing in this class changes it from 0, so only
	 * the first page of up to 50 results is fetched.
	 */
	private int load_Index = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Functional.dealSlidingDraw(this, R.layout.poiser_showmap);
		mTitle = "我的客户网"; 
		poilist=new ArrayList<PoiInfo>();
		lv = (ListView) findViewById(R.id.poilistview);
		// Needs the launching intent to carry extras with a double array "strlalo" of at least two
		// entries; jiansuo reads index 0 as latitude and 1 as longitude, and the list adapter also
		// receives the array.
		strlalo = getIntent().getExtras().getDoubleArray("strlalo"); 

		mPoiSearch = PoiSearch.newInstance();
		// The listener is registered before jiansuo runs so that the search result reaches
		// onGetPoiResult on this activity.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		jiansuo();
		click();
	}

	private void click() {
		findViewById(R.id.poi_show).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				System.out.println("返回的数据："+String.valueOf(poiinfo));
				// A null list (no successful search yet) and an empty page get the same "no data"
				// toast and do not open the map.
				if(poiinfo==null)
				{
					Toast.makeText(PoiShow.this,"无数据显示",1000).show();
				}
				else if(poiinfo.size()==0)
				{
					Toast.makeText(PoiShow.this,"无数据显示",1000).show();
				}else{
					Data data=new Data();
					// poiinfo is handed to data.getdata before its addr, name, las and los fields
					// are read as extras for MapForCustomer.
					data.getdata(poiinfo);
					 
				    System.out.println("chenshoahua:"+data.addr.size());
					Intent intent = new Intent(PoiShow.this,
							MapForCustomer.class); 
					intent.putStringArrayListExtra("addr",  data.addr);
					intent.putStringArrayListExtra("name",  data.name); 
					intent.putExtra("las", data.las);
					intent.putExtra("los", data.los);
					PoiShow.this.startActivity(intent);
					// Finishing here means going back from the map does not return to this list.
					finish();
				}
				 
			}
		});
		findViewById(R.id.poi_finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						finish();
					}
				});

	}

	/**
	 * Page 0 of a nearby search, 50 results per page, nearest first, within 5000 m of the passed
	 * strlalo (latitude, longitude); the keyword comes from the application-wide poitype and is
	 * copied to sertype.
	 */
	public void jiansuo() { 
		sertype =((MyApplication)getApplication()).poitype;
		((MyApplication)getApplication()).sertype = sertype; 
		PoiNearbySearchOption poinear = new PoiNearbySearchOption()
				.location(new LatLng(strlalo[0], strlalo[1])).radius(5000)
				.keyword(sertype).pageNum(load_Index)
				.pageCapacity(50)
				.sortType(PoiSortType.distance_from_near_to_far);
		mPoiSearch.searchNearby(poinear); 
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) { 
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			System.out.println("信息总数:"+result.getTotalPoiNum());
			int i;
        	
        	// Page count at 50 per page: a multiple of 50 divides as is, otherwise one page is
        	// added. For example, 100 gives 2, 101 gives 3 and 0 gives 0.
        	if(result.getTotalPoiNum() % 50 == 0)
        	{
        		i=result.getTotalPoiNum()/50;
        	}else{
        		i=result.getTotalPoiNum()/50+1;
        	}
        	
			// The page is cast to ArrayList so it can be stored in poiinfo and put into the Bundle
			// as a Serializable.
			poiinfo = (ArrayList)result.getAllPoi();  
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putSerializable("poi", poiinfo); 
			data.putInt("sum", i);
			System.out.println("jjj"+i);
			msg.setData(data);  
			// hd was created on the activity's thread, so the item listener is attached in a later
			// message on that thread, after the adapter below is set.
			hd.sendMessage(msg);
			lv.setAdapter(new MyAdapter_listview(this, poiinfo,strlalo));
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// Builds one toast from the suggested cities; for cities A and B the text is
			// "在A,B,找到结果", keeping the comma after the last city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	Handler hd = new Handler() { 
		public void handleMessage(android.os.Message msg) { 
			switch (msg.what) {
			case 1: 
				// Re-reads the page from the message; its order matches the adapter's, so the
				// clicked position arg2 selects the tapped entry.
				poiinfo = (ArrayList<PoiInfo>) msg.getData().get("poi");
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) { 
							 Intent intent=new Intent(PoiShow.this,
    								KeHuXiangQing.class);
							 ((MyApplication) getApplication()).poi=poiinfo.get(arg2);
							 System.out.println("-=-=-=-=-=-=-=-=:"+poiinfo.get(arg2).location);
    	       	    		 startActivity(intent); 
						} 
					});
				break;

			default:
				break;
			}
			
		}
	};
	@Override
	protected void onDestroy() { 
		if (mPoiSearch != null) {
			// Releases the search instance created in onCreate; the null check covers a destroy
			// before onCreate reached PoiSearch.newInstance.
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

}
