/*
 * Handles the lookup for a third-party login user. If a RegUser exists, its address, latitude,
 * longitude, geo point and last-login time are filled from BaiduAPIUtil and the current time, and
 * the update is sent with ThirdLoginUpdateListener. If none exists, UserOperaUtils.thirdRegisterOk
 * registers the given user. A query error only closes the login dialog.
 */
package com.nortavan.feelu.utils;

import android.content.Context;

import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.model.RegUser;

import java.util.Date;
import java.util.List;

class ThirdLoginQueryListener extends FindListener<RegUser> {
	private final Context context;
	private final RegUser user;

	ThirdLoginQueryListener(Context context, RegUser user) {
		this.context = context;
		this.user = user;
	}

	@Override
	public void onSuccess(List<RegUser> name) {
		if (name.size() > 0) {
			name.get(0).setUseraddress(BaiduAPIUtil.getAddress());
			name.get(0).setLoginlatitude(BaiduAPIUtil.getLatitude()
					+ "");
			name.get(0)
					.setLoginlongitude(
							BaiduAPIUtil.getLongitude() + "");

			// parseDouble throws if the latitude string is null or not numeric.
			double latitude = Double.parseDouble(BaiduAPIUtil.getLatitude());

			double longitude = Double.parseDouble(BaiduAPIUtil.getLongitude());
			// The coordinates are passed longitude first, then latitude.
			BmobGeoPoint loginPoints = new BmobGeoPoint(longitude, latitude);
			name.get(0).setUserpoint(loginPoints);

			name.get(0).setUserlastlogin(
					BaseUtils.getNowStringDateTime(new Date()));
			name.get(0).update(context,
					new ThirdLoginUpdateListener(name, context));

		} else if (name.size() == 0) {
			UserOperaUtils.thirdRegisterOk(context, user);
		}
	}

	@Override
	public void onError(int arg0, String arg1) {
		LoginActivity.thirdLogin.dismiss();
	}
}
