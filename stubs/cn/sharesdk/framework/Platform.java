// Stand-in for the ShareSDK sign-in service: showUser completes on the main looper with the identity the settings feelu.signin.id, .nickname, .gender (m/f), .icon give, and cancels when feelu.signin.id is not set.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;

	public abstract String getName();

	/** The user info in this platform's own keys. */
	protected abstract HashMap<String, Object> userInfo(String id, String nickname, boolean male, String icon);

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	public void showUser(String account) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				String id = System.getProperty("feelu.signin.id");
				if (id == null || id.length() == 0) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(id,
						System.getProperty("feelu.signin.nickname", id),
						!"f".equals(System.getProperty("feelu.signin.gender", "m")),
						System.getProperty("feelu.signin.icon", "")));
			}
		});
	}
}
