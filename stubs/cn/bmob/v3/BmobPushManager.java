// In-process replacement of the Bmob SDK for this project: a push reaches this device when the query matches
// this device's installation; it arrives as the broadcast PushConstants.ACTION_MESSAGE.
package cn.bmob.v3;

import android.content.Context;
import android.content.Intent;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.listener.PushListener;

import org.json.JSONObject;

public class BmobPushManager<T extends BmobInstallation> {
	private final Context context;
	private BmobQuery<T> query;

	public BmobPushManager(Context context) {
		this.context = context;
	}

	/** Installations the next pushes go to; without a query they go to all. */
	public void setQuery(BmobQuery<T> query) {
		this.query = query;
	}

	public void pushMessage(JSONObject message, final PushListener listener) {
		String own = BmobInstallation.getCurrentInstallation(context).getInstallationId();
		final boolean toThisDevice = BmobStore.pushReaches(query, own);
		final String text = message.toString();
		BmobStore.post(new Runnable() {
			public void run() {
				if (toThisDevice) {
					Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
					intent.setPackage(context.getPackageName());
					intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, text);
					context.sendBroadcast(intent);
				}
				listener.onSuccess();
			}
		});
	}
}
