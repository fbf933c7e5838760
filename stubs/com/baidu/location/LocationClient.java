// Stand-in for the Baidu location SDK (a device): start() delivers one fix on the main looper to the registered listeners, from the settings feelu.location.latitude, .longitude, .province, .city, .district.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The option set here is never read, so a scan span gives no repeated fixes, unlike the Baidu SDK,
 * which locates again at that interval while started.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(
						Double.parseDouble(System.getProperty("feelu.location.latitude", "39.9042")),
						Double.parseDouble(System.getProperty("feelu.location.longitude", "116.4074")),
						System.getProperty("feelu.location.province", "北京市"),
						System.getProperty("feelu.location.city", "北京市"),
						System.getProperty("feelu.location.district", "东城区"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
