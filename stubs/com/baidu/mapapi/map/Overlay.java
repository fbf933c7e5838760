// Stand-in for the Baidu map SDK (a renderer): something placed on a map by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
