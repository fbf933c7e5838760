// In-process replacement of the Bmob SDK for this project: callback of BmobObject.update.
package cn.bmob.v3.listener;

public abstract class UpdateListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
