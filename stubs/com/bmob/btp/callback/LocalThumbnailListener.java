// In-process replacement of the Bmob SDK for this project: callback of BmobProFile.getLocalThumbnail.
package com.bmob.btp.callback;

public interface LocalThumbnailListener {
	void onSuccess(String thumbnailPath);

	void onError(int code, String msg);
}
