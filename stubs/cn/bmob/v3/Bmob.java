// In-process replacement of the Bmob SDK for this project: set-up and server time.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.GetServerTimeListener;

public class Bmob {
	/** Nothing to connect to: the tables live in this process. */
	public static void initialize(Context context, String appId) {
	}

	/** The time now, in seconds. */
	public static void getServerTime(Context context, final GetServerTimeListener listener) {
		final long seconds = System.currentTimeMillis() / 1000L;
		BmobStore.post(new Runnable() {
			public void run() {
				listener.onSuccess(seconds);
			}
		});
	}
}
