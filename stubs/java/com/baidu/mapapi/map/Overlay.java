// Stand-in for the Baidu map SDK's Overlay: something added to the map (text, line, marker).
package com.baidu.mapapi.map;

public class Overlay {
}
