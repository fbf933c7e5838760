// Stand-in for the Baidu map SDK (a renderer): a change of target and/or zoom, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

	private final LatLng target;
	private final LatLngBounds bounds;
	private final float zoom;

	MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoom) {
		this.target = target;
		this.bounds = bounds;
		this.zoom = zoom;
	}

	/** The status after this change, for a view of the given size; zoom is not yet clamped. */
	MapStatus applyTo(MapStatus current, int width, int height) {
		LatLng newTarget = current.target;
		float newZoom = current.zoom;
		if (target != null) {
			newTarget = target;
		}
		if (!Float.isNaN(zoom)) {
			newZoom = zoom;
		}
		if (bounds != null) {
			double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
			double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
			newTarget = new LatLng(bounds.southwest.latitude + latSpan / 2, bounds.southwest.longitude + lngSpan / 2);
			double fit = Double.MAX_VALUE;
			if (width > 0 && lngSpan > 0) {
				fit = Math.min(fit, Projection.zoomFor(lngSpan, width));
			}
			if (height > 0 && latSpan > 0) {
				fit = Math.min(fit, Projection.zoomFor(latSpan, height));
			}
			if (fit != Double.MAX_VALUE) {
				newZoom = (float) fit;
			}
		}
		return new MapStatus(newTarget, newZoom, null);
	}
}
