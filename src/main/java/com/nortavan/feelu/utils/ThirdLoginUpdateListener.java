/*
 * Finishes a third-party login after the user record is updated. It makes the first found user the
 * logged-in user, records that user in the local database, and saves username, password and object
 * id joined by "-" to preferences. It then clears the cached grid views, opens ViewPagerActivity
 * and finishes the calling Activity. On failure it closes the login dialog and shows a toast.
 */
package com.nortavan.feelu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.bmob.v3.listener.UpdateListener;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;

import java.util.List;

class ThirdLoginUpdateListener extends UpdateListener {
	private final List<RegUser> name;
	private final Context context;

	ThirdLoginUpdateListener(List<RegUser> name, Context context) {
		this.name=name;
		this.context=context;
	}
	@Override
	public void onSuccess() {

		/* 保存用户对象,同时存入数据库 */
		Contants.loginUser = name.get(0);
		BaseUtils.getToast(context, Contants.loginUser.getNickname()
				+ "登录成功", Toast.LENGTH_SHORT, 2);
		// 登录成功先存入数据库，再存入xml
		if (DBOperaHepler.getInstance(context).addFriendToA(context,
				Contants.loginUser, Contants.loginUser, 3)) {
			// yesLoad records whether addFriendToA with flag 3 stored the user locally.
			Contants.yesLoad = true;
		} else {
			Contants.yesLoad = false;
		}
		BaseUtils.writePreferences(
				context,
				"userLoginData",
				"name_pwd",
				name.get(0).getUsername()
						+ "-" + name.get(0).getPassword()
						+ "-" + name.get(0).getObjectId());

		Contants.isIndex = 1;
		if (GridViewAdapter.allView != null) {
			/* 清空 */
			GridViewAdapter.allView.clear();
		}
		// context must be an Activity, because it is cast to Activity to finish it.
		Intent intent3 = new Intent(context, ViewPagerActivity.class);
		context.startActivity(intent3);
		((Activity) context).finish();

	}

	@Override
	public void onFailure(int errorcode, String msg) {
		LoginActivity.thirdLogin.dismiss();
		BaseUtils.getToast(context, "登录失败,请重新登录,并检查你的网络连接是否正常", Toast.LENGTH_SHORT, 2);
	}
}
