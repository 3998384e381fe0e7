/*
 * Geocodes a list of customer addresses received through the intent, puts a marker and a name
 * label on the map for each address found, joins the found points with a line in list order, and
 * opens a details popup with a dial option when a marker is tapped. onCreate initialises the map
 * SDK and layout, and ShowMap starts the location client, reads the extras and starts one geocode
 * per address. Each answer arrives in onGetGeoCodeResult, which counts it in answered and stores
 * the coordinates in content keyed by address. After the last answer, message 5 makes hd build
 * marklist and ll in address order, and MyClickMap uses a marker's index in marklist to read the
 * matching name, address and phone.
 */
package com.media.wlgjty.xundian;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetLocationCity;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

public class ShowMap extends LogicActivity implements OnGetGeoCoderResultListener{ 
	private Marker mark;
	private MapView mapview;
	private BaiduMap baidumap;
	private LocationClient  mLocClient;
	/**
	 * Parallel lists from the intent extras: index i of add, cusname and tel describe the same
	 * customer.
	 */
	private ArrayList<String>add,cusname,tel;
	private InfoWindow mInfoWindow; 
	private GeoCoder  mSearch  =  null;  
	/**
	 * Every GeoCoder created by search is kept here so onDestroy can destroy all of them, not only
	 * the last one held in mSearch.
	 */
	private ArrayList<GeoCoder> searchlist=new ArrayList<GeoCoder>();
	/**
	 * Maps each geocoded address to a string of the form "纬度：<lat> 经度：<lng>", filled by
	 * onGetGeoCodeResult and parsed by hd.
	 */
	private ContentValues content;   
	private int answered; // 已返回的地址查询数(含未找到的)
	private String str,strla,strlo,city;
	/**
	 * Positions of the markers actually placed, in add order, used as the polyline points.
	 */
	private ArrayList<LatLng> ll;
	private ArrayList<Marker> marklist=new ArrayList<Marker>();
     @Override
     protected void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	// The map SDK is initialised before dealSlidingDraw is given the layout that holds the
    	// MapView.
    	SDKInitializer.initialize(getApplicationContext());
    	Functional.dealSlidingDraw(this, R.layout.cusshowmap);
 		mTitle = "客户规划";
 		content = new ContentValues();  
 		ll=new ArrayList<LatLng>();
 		ShowMap(); 
 		// baidumap is assigned inside ShowMap(), so the marker listener can only be attached after
 		// that call.
 		baidumap.setOnMarkerClickListener(new MyClickMap());
     }
    
 	private void ShowMap() {  
 		mapview = (MapView)findViewById(R.id.cusmap);  
 		baidumap = mapview.getMap(); 
 		((MyApplication)getApplication()).mapview = mapview;
 		((MyApplication)getApplication()).baiduMap = baidumap;
 		// The location client comes from the application object; InitLocation sets its options
 		// before start.
 		mLocClient=((MyApplication)getApplication()).mLocationClient;
 		 InitLocation();
 		mLocClient.start();
 		dingwei();    
 		acceptlist(); 
 		// Starts one asynchronous geocode per address; the replies are not matched by order but by
 		// their returned address in content.
 		if(add.size()>0)
 		{ 
 			for(int j=0;j<add.size();j++)
 			search(j);   
 		}  
    }
 	
 	private void InitLocation()
    {

	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	    option.setCoorType("bd09ll");//设置坐标类型
	    // While the client runs it requests a fix every 1000 ms in bd09ll coordinates with address
	    // data; onDestroy stops it.
	    option.setScanSpan(1000);
	    option.setIsNeedAddress(true);
	    option.setNeedDeviceDirect(true); 
		option.setOpenGps(true);
	    mLocClient.setLocOption(option);

	} 
 	
 	private void dingwei() { 
 		findViewById(R.id.showdingwei).setOnClickListener(
 				new View.OnClickListener() { 
 					@Override
 					public void onClick(View v) { 
 						((MyApplication)getApplication()).isfirst=true;
						mLocClient.requestLocation();
						Functional.SHOWTOAST(ShowMap.this,"正在定位");
 					}
 				});
	} 
    
 	private void acceptlist() {
    	 Intent intent = getIntent();
    	 add = intent.getStringArrayListExtra("addlist");
    	 tel = intent.getStringArrayListExtra("tellist");
    	 cusname=intent.getStringArrayListExtra("namelist"); 
    	 // The "city" extra is the fallback geocoding city for addresses from which no city can be
    	 // taken.
    	 city=intent.getStringExtra("city"); 
    	 System.out.println("didididi"+city);
	} 
    
   	private void search(int j) {
   		// A new GeoCoder per address, each reporting to this activity's onGetGeoCodeResult.
   		mSearch=GeoCoder.newInstance();
   		searchlist.add(mSearch);
    	mSearch.setOnGetGeoCodeResultListener(this);
   		str=new GetLocationCity().getcity(add.get(j));
   		// When GetLocationCity yields a city for the address, that city is used for the geocode,
   		// otherwise the city extra is.
   		if(str!=null)
    	mSearch.geocode(new GeoCodeOption().city(str).address(add.get(j)));
   		else 
   		mSearch.geocode(new GeoCodeOption().city(city).address(add.get(j)));
		System.out.println(add.get(j));   
	} 
    
   	Handler hd = new Handler(){
		public void handleMessage(final android.os.Message itemMsg) { 
			switch(itemMsg.what){ 
				case 5:
					ContentValues conent = itemMsg.getData().getParcelable("content");
						// Markers are added in add order, so index i in marklist matches add, tel
						// and cusname; an address that was not found keeps its place with null.
						// The lookup relies on each geocode result's address equalling the
						// requested entry.
						for(int len=0;len<add.size();len++){
						String lalog = (String) conent.get(add.get(len));
						if(lalog==null){
							marklist.add(null);
							continue;
						}
						 
						// Parses the content string; for "纬度：30.500000 经度：114.300000" the latitude
						// runs from after the first colon to two characters before the last one,
						// dropping "经度" and leaving "30.500000 ", whose trailing space parseDouble
						// trims to 30.5.
						double la =Double.parseDouble(lalog.substring(lalog.indexOf("：")+1,lalog.lastIndexOf("：")-2));
						// The longitude is everything after the last colon, 114.3 in the example
						// above.
						double lo =Double.parseDouble(lalog.substring(lalog.lastIndexOf("：")+1,lalog.length()));
						
						 LatLng  llA =   new LatLng(la ,lo); 
					        OverlayOptions ooA = new MarkerOptions().position(llA).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka));
					        mark = (Marker) (baidumap.addOverlay(ooA));
					        marklist.add(mark); 
						    // The map is recentred on every marker in turn, so it ends centred on
						    // the last address found.
						    baidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(llA));
						    OverlayOptions ooText = new TextOptions().bgColor(0xAAFFFF00)
						            .fontSize(24).fontColor(0xFFFF00FF).text(cusname.get(len)).position(llA);
						    baidumap.addOverlay(ooText); 
						    ll.add(llA);
					} 
					// A line needs at least two points, so one or no found address draws markers
					// only.
					if(ll.size()>1)
					{
						painguiji(); 
					}  
				break; 
			}  
		    super.handleMessage(itemMsg);
		}
	}; 
    private void painguiji() { 
    	OverlayOptions ooPolyline = new PolylineOptions().width(4)
    			.color(0xAAFF0000).points(ll);
    			baidumap.addOverlay(ooPolyline); 
		
	}
    public class MyClickMap implements BaiduMap.OnMarkerClickListener {
    	 
  	  
  		@Override
  		public boolean onMarkerClick(Marker arg0) { 
  			TextView tv = new TextView(getApplicationContext());
  			  tv.setBackgroundResource(R.drawable.popup); 
 		      tv.setTextColor(Color.BLACK);
 		      tv.setHeight(100);
 		      tv.setClickable(true);  
 		      // Markers are compared by identity with marklist; null entries for unfound addresses
 		      // never match, and the matching index selects the name, address and phone.
 		      for(int i=0;i<marklist.size();i++){
 		    	  if(arg0 == marklist.get(i)){ 
 		    		 final String telphone=tel.get(i);
 		    		  tv.setText("客户单位："+cusname.get(i)+"\n地址："+add.get(i)+"\n电话："+tel.get(i));
 		    		  System.out.println(add.get(i));
 		    		 tv.setOnClickListener(new  View.OnClickListener() {
 		    			 
 		    			public void onClick(View v) {
 		    				// An empty phone string skips the dial dialog; either way a tap on the
 		    				// popup hides it.
 		    				if(!telphone.equals(""))
 		    					bohao(telphone);   
 		    				baidumap.hideInfoWindow();  
 						}
 		    		}); 
 		    		 LatLng ll = arg0.getPosition();
 				     // The popup is placed at the marker's position with a vertical offset of -47.
 				     mInfoWindow = new InfoWindow(tv, ll , -47);  
 				     baidumap.showInfoWindow(mInfoWindow); 
 		    	  } 
 		      } 
 		      // Returning true marks the click as consumed by this listener.
 		      return true;
  		}
  		
  		
  	} 
    /**
     * Asks for confirmation, then opens the dialer with the number filled in via ACTION_DIAL; the
     * call itself is not placed, and cancelling does nothing.
     */
    public void bohao(final String tel){ 
		new  AlertDialog.Builder(this)
    	.setTitle("提示" ).setMessage("是否确定拨号")
    	.setPositiveButton( "确定", new DialogInterface.OnClickListener() { 
    	 
    	public  void  onClick(DialogInterface dialog, int which) {
    	Uri  uri  =  Uri.parse("tel:" + tel);  
		Intent intent=new Intent(Intent.ACTION_DIAL,uri);
    	startActivity(intent);
    	 
    	 }
    	})
    	.setNegativeButton(  "取消", new DialogInterface.OnClickListener() { 
    	 
    	public  void  onClick(DialogInterface dialog, int which) {
    	 
    	 }
    	})
    	.show();
	} 
     @Override
    public void onResume() {
    	 // The MapView's own lifecycle methods are forwarded here and in onPause and onDestroy, as
    	 // the map SDK requires.
    	 if(mapview!=null) {
    		 mapview.onResume();
    	 }
    	super.onResume();
    } 
     @Override
    public void onPause() {

   	 if(mapview!=null) {

   		 mapview.onPause();
   	 }  
   	 super.onPause();
     }
     
     @Override
     protected void onDestroy() { 
    	System.out.println("销毁了地图!MyMapActivity！"); 
    	// mSearch is set whenever at least one search ran, so this check decides whether any
    	// GeoCoder needs destroying.
    	if(mSearch  !=  null)  
        {  
    	  for(GeoCoder g : searchlist)
    		  g.destroy();
    	  searchlist.clear();
        }  
    	 content = null;
    	 ll = null;
    	if(mapview!=null)
        {
    		try
    		{
    			((MyApplication)getApplication()).isfirst=true;
    			// Exceptions from destroying the map view are only printed, so the location client
    			// is still stopped below.
    			mapview.onDestroy(); 
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		} 
        	mapview = null;
        }  
    	if(mLocClient!=null)
    	mLocClient.stop();
    	super.onDestroy();
     }  

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {  
		// Counted before the error check, so failed lookups also move toward the add.size() total
		// that triggers the markers.
		answered++;
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) 
		{
            Toast.makeText(ShowMap.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
        }
		else{ 
			// %f gives six decimals; strla and strlo are cut out the same way hd parses this
			// string and are used here only for the log line.
			String strinfo =String.format("纬度：%f 经度：%f", 
            result.getLocation().latitude, result.getLocation().longitude); 
			strla=strinfo.substring(strinfo.indexOf("：")+1, strinfo.lastIndexOf("：")-2); 
			strlo=strinfo.substring(strinfo.lastIndexOf("：")+1, strinfo.length()); 
		    System.out.println(result.getAddress()+strla+"           "+strlo);
			// Keyed by the returned address; entries that share an address share one key.
			content.put(result.getAddress(), strinfo); 
		}
		// Markers are posted once every address has answered; one not found gets no marker.
		if(answered==add.size()){
			Message msg = new Message();
			msg.what =5;
			Bundle data = new Bundle();
			// ContentValues is Parcelable, so the whole map travels in the message Bundle.
			data.putParcelable("content", content);
			msg.setData(data);
			// The markers are then built in hd, on the thread the handler was created on.
			hd.sendMessage(msg);
	    }
	} 
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}   
    
}
