// Stand-in for the Baidu map SDK's MapPoi: a place tapped on the drawn map (never, here).
package com.baidu.mapapi.map;

public class MapPoi {
}
