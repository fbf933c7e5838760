// Stand-in for the Baidu map SDK (a renderer): turns screen pixels into points, with a flat scale of 360 / (256 * 2^zoom) degrees per pixel around the target.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus status;

	Projection(MapStatus status) {
		this.status = status;
	}

	static double degreesPerPixel(double zoom) {
		return 360.0 / (256.0 * Math.pow(2, zoom));
	}

	/** The zoom at which span degrees fill the given pixels. */
	static double zoomFor(double span, int pixels) {
		return Math.log(360.0 * pixels / (256.0 * span)) / Math.log(2);
	}

	public LatLng fromScreenLocation(Point point) {
		double d = degreesPerPixel(status.zoom);
		return new LatLng(status.target.latitude - (point.y - status.targetScreen.y) * d,
				status.target.longitude + (point.x - status.targetScreen.x) * d);
	}
}
