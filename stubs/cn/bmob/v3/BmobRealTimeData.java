// In-process replacement of the Bmob SDK for this project: after start, every save/update in a subscribed
// table calls onDataChange({"tableName": table, "data": row}) on the main looper.
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.ValueEventListener;

import java.util.HashSet;
import java.util.Set;

public class BmobRealTimeData {
	final Set<String> tables = new HashSet<String>();
	ValueEventListener listener;
	private boolean connected;

	public void start(Context context, final ValueEventListener listener) {
		synchronized (BmobStore.class) {
			this.listener = listener;
			connected = true;
		}
		BmobStore.listen(this);
		BmobStore.post(new Runnable() {
			public void run() {
				listener.onConnectCompleted();
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public void subTableUpdate(String tableName) {
		synchronized (BmobStore.class) {
			tables.add(tableName);
		}
	}

	public void unsubTableUpdate(String tableName) {
		synchronized (BmobStore.class) {
			tables.remove(tableName);
		}
	}
}
