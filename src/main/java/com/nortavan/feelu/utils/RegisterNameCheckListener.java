/*
 * First registration check. If any RegUser already has the name, the progress dialog closes and a
 * toast says so. With no match, it queries RegUser by this device's Bmob installation id and
 * passes the result to RegisterPhoneCheckListener. A query error shows a network toast and closes
 * the dialog.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.RegisterActivity;
import com.nortavan.feelu.model.RegUser;

import java.util.List;

class RegisterNameCheckListener extends FindListener<RegUser> {
	private final Context context;

	RegisterNameCheckListener(Context context) {
		this.context=context;
	}

	@Override
	public void onSuccess(List<RegUser> name) {
		if (name.size() > 0) {
			RegisterActivity.dialog.dismiss();
			BaseUtils.getToast(context, "用户名已注册", Toast.LENGTH_SHORT, 2);
		} else if (name.size() == 0) {
			// 判断手机是否注册过
			BmobQuery<RegUser> query = new BmobQuery<RegUser>();
			query.addWhereEqualTo("installationId",UserOperaUtils.bmobInsta.getInstallationId());
			query.findObjects(context, new RegisterPhoneCheckListener(context));
			
		}
	}

	@Override
	public void onError(int arg0, String arg1) {
		BaseUtils.getToast(context, "网络出现问题", Toast.LENGTH_SHORT, 2);
		RegisterActivity.dialog.dismiss();
	}
}
