// In-process replacement of the Bmob SDK for this project: callback of BmobObject.delete.
package cn.bmob.v3.listener;

public abstract class DeleteListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);
}
