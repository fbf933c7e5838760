// In-process replacement of the Bmob SDK for this project: callback of BmobFile.upload/uploadblock.
package cn.bmob.v3.listener;

public abstract class UploadFileListener {
	public abstract void onSuccess();

	public abstract void onFailure(int code, String msg);

	/** Percent copied; the copy reports 100 once before onSuccess. */
	public void onProgress(Integer percent) {
	}
}
