// In-process replacement of the Bmob SDK for this project: callback of BmobPushManager.pushMessage.
package cn.bmob.v3.listener;

public abstract class PushListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
