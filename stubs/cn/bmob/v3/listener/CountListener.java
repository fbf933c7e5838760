// In-process replacement of the Bmob SDK for this project: callback of BmobQuery.count.
package cn.bmob.v3.listener;

public abstract class CountListener {
	public abstract void onSuccess(int count);

	public abstract void onFailure(int code, String msg);
}
