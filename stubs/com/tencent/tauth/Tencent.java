// Stand-in for the Tencent QQ sign-in service: login completes on the main looper with {"openid","access_token"} from the settings feelu.signin.id and feelu.signin.token (default "token-" + id), and cancels when feelu.signin.id is not set.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String id = System.getProperty("feelu.signin.id");
				if (id == null || id.length() == 0) {
					listener.onCancel();
					return;
				}
				JSONObject response = new JSONObject();
				try {
					response.put("openid", id);
					response.put("access_token", System.getProperty("feelu.signin.token", "token-" + id));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(response);
			}
		});
	}
}
