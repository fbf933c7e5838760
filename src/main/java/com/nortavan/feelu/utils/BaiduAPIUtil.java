/*
 * Runs a location fix with the Baidu location SDK and keeps the latest coordinates and address in
 * static fields for other code to read. startBaiduLocation builds options and a fresh client, then
 * registers a listener and starts the client. On the first location, the listener stores
 * longitude, latitude and a province-city-district address. It then calls addLoginLog and
 * refreshUserPoint for the logged-in user, if any, and stops that client. The getters return null
 * until a fix has arrived or a setter has been called.
 */
package com.nortavan.feelu.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nortavan.feelu.contants.Contants;

/**
 * 电子地图定位
 *
 */

public class BaiduAPIUtil {

	private static BDLocationListener ll;
	private static LocationClient client;
	private static LocationClientOption option;
	private static String longitude;
	private static String latitude;
	private static String address;
	/**
	 * type1 and con are overwritten by every start, and listeners read them when they fire, so a
	 * later start changes the context an earlier pending listener uses.
	 */
	private static int type1;
	private static Context con;

	/**
	 * Set to true after each start and never cleared in this class.
	 */
	public static boolean isStart=false;
	/**开始定位**/
	public static void startBaiduLocation(Context context, int type) {
		type1 = type;
		con = context;
		option = new LocationClientOption ();
		//可选，设置定位模式，默认高精度

		//LocationMode.Hight_Accuracy：高精度；
		//LocationMode. Battery_Saving：低功耗；
		//LocationMode. Device_Sensors：仅使用设备；
		option.setCoorType ("bd09ll");
		option.setIsNeedAddress (true);
		option.setLocationMode (LocationClientOption.LocationMode.Hight_Accuracy);
		// 6000 * 10 = 60000 ms, one minute between scans, though the listener stops the client
		// after the first fix.
		option.setScanSpan (6000 * 10);// 设置定位扫描间隔

		// Each start's listener stops its own client, even when a later start replaced client.
		final LocationClient started = new LocationClient (context);
		// client always refers to the newest client, so getclient returns that one, not earlier
		// ones still running.
		client = started;
		client.setLocOption (option);

		//定位客户端监听设置

		ll = new BDLocationListener () {
			@Override
			public void onReceiveLocation(BDLocation location) {
				//获取经度信息
				longitude = location.getLongitude () + "";
				//获取纬度信息
				latitude = location.getLatitude () + "";
				// Java string concatenation writes the text null for any part the SDK leaves null.
				address = location.getProvince () + location.getCity () + location.getDistrict ();
				System.out.println ("=======Baidu地图api Type========" + type1);
				if (Contants.loginUser != null) {
					System.out.println ("=========百度地图更新用户坐标===========");
					UserOperaUtils.addLoginLog (con, Contants.loginUser);
					UserOperaUtils.refreshUserPoint (con, Contants.loginUser, location.getLatitude (), location
							.getLongitude ());
				}
				// Stops the client captured for this start, not the static field.
				started.stop ();
			}
		};
		client.registerLocationListener (ll);
		client.start ();
		isStart=true;
	}

	public static LocationClient getclient(){
		return client;
	}

	public static String getLongitude() {
		return longitude;
	}

	public static void setLongitude(String longitude) {
		BaiduAPIUtil.longitude = longitude;
	}

	public static String getLatitude() {
		return latitude;
	}

	public static void setLatitude(String latitude) {
		BaiduAPIUtil.latitude = latitude;
	}

	public static String getAddress() {
		return address;
	}

	public static void setAddress(String address) {
		BaiduAPIUtil.address = address;
	}


}
