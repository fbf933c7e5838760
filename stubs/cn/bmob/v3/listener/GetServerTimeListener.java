// In-process replacement of the Bmob SDK for this project: callback of Bmob.getServerTime (seconds).
package cn.bmob.v3.listener;

public abstract class GetServerTimeListener {
	public abstract void onSuccess(long time);

	/** Not called here: the time is always known in-process. */
	public abstract void onFailure(int code, String msg);
}
