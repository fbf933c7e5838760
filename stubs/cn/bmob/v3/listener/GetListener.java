// In-process replacement of the Bmob SDK for this project: callback of BmobQuery.getObject.
package cn.bmob.v3.listener;

public abstract class GetListener<T> {
	public abstract void onSuccess(T object);

	public abstract void onFailure(int code, String msg);
}
