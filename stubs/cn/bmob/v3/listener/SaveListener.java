// In-process replacement of the Bmob SDK for this project: callback of BmobObject.save and insertBatch.
package cn.bmob.v3.listener;

public abstract class SaveListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
