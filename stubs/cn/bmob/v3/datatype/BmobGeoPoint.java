// In-process replacement of the Bmob SDK for this project: a stored point (degrees).
package cn.bmob.v3.datatype;

import java.io.Serializable;

public class BmobGeoPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	private double latitude;
	private double longitude;

	public BmobGeoPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
