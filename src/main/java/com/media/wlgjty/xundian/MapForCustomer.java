/*
 * Places one marker per customer on a Baidu map from parallel arrays passed in the Intent extras.
 * When a marker is tapped, it shows a popup with that customer's name and address. The index i
 * ties las, los, addr, name and marklist together: marker i is added for entry i, and a tap finds
 * the marker's position in marklist to pick the matching text.
 */
package com.media.wlgjty.xundian;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

/**
 * 地图展示，需要经纬度与地址信息
 */
public class MapForCustomer extends LogicMapActivity {

    /**
     * One icon shared by all markers, released in onDestroy.
     */
    private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
    private double[] las;
    private double[] los;
    private ArrayList<String> addr;
    private ArrayList<String> name;
    /**
     * Markers are kept in the same order as addr, so a marker's index here is its index into name
     * and addr.
     */
    private ArrayList<Marker> marklist = new ArrayList<Marker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (setMap(R.layout.map_main, true)) {
            mTitle = "地图展示";
            init();
        }
    }

    private void init() {
        // All four extras are required: the loop runs addr.size() times and uses the same i for
        // las and los, so each array needs at least that many entries.
        las = getIntent().getExtras().getDoubleArray("las");
        los = getIntent().getExtras().getDoubleArray("los");
        addr = getIntent().getExtras().getStringArrayList("addr");
        name = getIntent().getExtras().getStringArrayList("name");
        Marker mark;
        for (int i = 0; i < addr.size(); i++) {
            OverlayOptions ooA = new MarkerOptions().position(new LatLng(las[i], los[i]))
                    .icon(bdA).zIndex(9).draggable(true);
            mark = (Marker) baidumap.addOverlay(ooA);
            marklist.add(mark);
        }

        baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                final TextView tv = new TextView(getApplicationContext());
                tv.setBackgroundResource(R.drawable.popup);
                tv.setTextColor(Color.BLACK);
                tv.setHeight(100);
                tv.setClickable(true);
                // Markers are matched by identity; tapping the third marker gives i = 2 and shows
                // name.get(2) and addr.get(2).
                for (int i = 0; i < marklist.size(); i++) {
                    if (marker == marklist.get(i)) {
                        tv.setText("名称：" + name.get(i) + "\n" + "地址：" + addr.get(i));
                        System.out.println(addr.get(i));
                        // Tapping the popup text closes it.
                        tv.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                baidumap.hideInfoWindow();
                            }
                        });
                        LatLng ll = marker.getPosition();
                        // The popup is anchored at the marker's position with a vertical offset of
                        // -47 pixels.
                        InfoWindow mInfoWindow = new InfoWindow(tv, ll, -47);
                        baidumap.showInfoWindow(mInfoWindow);
                    }
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bdA != null)
            bdA.recycle();
    }
}
