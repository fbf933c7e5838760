// Stand-in for the Baidu map SDK (a renderer): where the map looks (target, zoom) and the screen point of the target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final Point targetScreen;

	MapStatus(LatLng target, float zoom, Point targetScreen) {
		this.target = target;
		this.zoom = zoom;
		this.targetScreen = targetScreen;
	}

	public static class Builder {

		public MapStatus build() {
			return new MapStatus(new LatLng(39.9042, 116.4074), 12f, null);
		}
	}
}
