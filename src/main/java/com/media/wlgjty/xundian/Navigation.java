/*
 * Sets up a Baidu map screen for navigation. If setMap accepts the layout, it creates a route
 * planning search and looks up the city and address inputs and the search buttons. It implements
 * the map click and route result callbacks: a map tap hides any open info window, and the route
 * result methods do nothing. InitLocation configures the inherited location client, and onDestroy
 * releases the route search before the base class tears down.
 */
package com.media.wlgjty.xundian;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wulianguanjia.R;

public class Navigation extends LogicMapActivity implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    private final int BUSPATH = 99;
    private final int DRIVEPATH = 98;
    private View pre;
    private EditText city_edit;
    private EditText address_edit;
    private TextView about_time;
    private String city;
    private int searchType;
    private View path_prenext;
    private Spinner path_select;
    private ViewGroup viewCache;
    /**
     * Labels for the transit and driving route preferences, four of each in a fixed order.
     */
    public static String[] busPathTypeName = { "不含地铁", "时间优先", "最少换乘", "最少步行距离" };
    public static final String[] drivePathTypeName = { "躲避拥堵", "最短距离", "较少费用", "时间优先" };
    private ProgressDialog pd;
    /**
     * Created only when setMap succeeds, so it stays null otherwise; onDestroy checks for that.
     */
    private RoutePlanSearch mSearch = null;
    private ImageView start_image;
    private ImageView stop_image;
    private BDLocation bd2;
    private MyHashMap<String, String> userconfig;
    private View next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mTitle = "导航";
        if (setMap(R.layout.xundian_navigation, true)) {
            mSearch = RoutePlanSearch.newInstance();
            city_edit = (EditText) findViewById(R.id.city_edit);
            address_edit = (EditText) findViewById(R.id.address_edit);
            View sousuo_button = findViewById(R.id.sousuo_button);
            View daohang_bus_button = findViewById(R.id.daohang_bus_button);
            View daohang_drive_button = findViewById(R.id.daohang_drive_button);
            city_edit.getText().toString().trim();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSearch != null) {
            // Destroyed before super.onDestroy and then set to null, so a later call skips it.
            mSearch.destroy();
            mSearch = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapClick(LatLng point) {
        baidumap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // Returns false for a point-of-interest tap and does nothing else.
        return false;
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        // Requests high-accuracy mode, bd09ll coordinates, a fix every 1000 ms, and the address
        // plus device direction in each result; the options are applied to the inherited
        // mLocClient.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
    }

}
