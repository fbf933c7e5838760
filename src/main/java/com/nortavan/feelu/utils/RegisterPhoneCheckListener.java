/*
 * Second registration check, run after the name check. A RegUser already bound to this device's
 * installation id stops registration with a toast and closes the dialog; no match calls
 * UserOperaUtils.registerOk. Errors show a network toast and close the dialog.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.RegisterActivity;
import com.nortavan.feelu.model.RegUser;

import java.util.List;

class RegisterPhoneCheckListener extends FindListener<RegUser> {
	private final Context context;

	RegisterPhoneCheckListener(Context context) {
		this.context=context;
	}

	@Override
	public void onSuccess(List<RegUser> phone) {
		if (phone.size() > 0) {
			BaseUtils.getToast(context, "本手机已注册", Toast.LENGTH_SHORT, 2);
			RegisterActivity.dialog.dismiss();
		} else if (phone.size() == 0) {
			UserOperaUtils.registerOk(context);
		}
	}

	@Override
	public void onError(int arg0, String arg1) {
		BaseUtils.getToast(context, "网络出现问题", Toast.LENGTH_SHORT, 2);
		RegisterActivity.dialog.dismiss();
	}
}
