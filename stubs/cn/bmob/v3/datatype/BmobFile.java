// In-process replacement of the Bmob SDK for this project: upload copies the file into a local folder
// (system property feelu.bmob.files, default <java.io.tmpdir>/feelu-bmob-files) and gives a file:// URL.
package cn.bmob.v3.datatype;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.listener.UploadFileListener;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

/**
 * Both upload methods copy the file on the calling thread and only then post the callback, unlike
 * the Bmob SDK, whose upload sends the file to its cloud storage off the caller's thread.
 */
public class BmobFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient File file;
	private String filename;
	private String url;

	public BmobFile(File file) {
		this.file = file;
		this.filename = file.getName();
	}

	public void upload(Context context, UploadFileListener listener) {
		uploadblock(context, listener);
	}

	public void uploadblock(Context context, final UploadFileListener listener) {
		String error = null;
		try {
			File dir = new File(System.getProperty("feelu.bmob.files",
					System.getProperty("java.io.tmpdir") + "/feelu-bmob-files"));
			dir.mkdirs();
			File dest = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + filename);
			Files.copy(file.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
			url = "file://" + dest.getAbsolutePath();
		} catch (IOException e) {
			error = "upload failed: " + e;
		}
		final String msg = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (msg != null) {
					listener.onFailure(1, msg);
				} else {
					listener.onProgress(100);
					listener.onSuccess();
				}
			}
		});
	}

	public String getFileUrl(Context context) {
		return url;
	}

	public String getUrl() {
		return url;
	}
}
