/*
 * Shows a Baidu map with one marker at the latitude and longitude passed as the double extras "la"
 * and "lo", which KeHu_ sends when the address is tapped.
 */
package com.media.wlgjty.xundian;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wulianguanjia.R;

/**
 * 地图展示单个经纬度位置，不需要地址信息显示
 */
public class Map_CurCustomer extends LogicMapActivity {
    private Marker mark;
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setMap(R.layout.map_main, true)) {
            mTitle = "地图展示";
            init();
        }
    }

    private void init() {
        // A missing extra defaults to 0, which puts the marker at 0,0.
        double la = getIntent().getDoubleExtra("la", 0);
        double lo = getIntent().getDoubleExtra("lo", 0);
        OverlayOptions ooA = new MarkerOptions().position(
                new LatLng(la, lo)).icon(bdA).zIndex(9)
                .draggable(true);
        mark = (Marker) baidumap.addOverlay(ooA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the marker icon bitmap once the map screen is destroyed.
        if (bdA != null)
            bdA.recycle();
    }
}
