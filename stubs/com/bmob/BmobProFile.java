// In-process replacement of the Bmob SDK for this project: local thumbnails, written to
// <feelu.bmob.files folder>/thumbnails (default folder <java.io.tmpdir>/feelu-bmob-files).
package com.bmob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bmob.btp.callback.LocalThumbnailListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BmobProFile {
	private static BmobProFile instance;

	public static synchronized BmobProFile getInstance(Context context) {
		if (instance == null) {
			instance = new BmobProFile();
		}
		return instance;
	}

	/**
	 * Scales the image at path down to fit width x height, writes it as a JPEG file and calls back with that
	 * file's path. mode is accepted and not used.
	 */
	public void getLocalThumbnail(String path, int mode, int width, int height, final LocalThumbnailListener listener) {
		String result = null;
		String error = null;
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / (options.inSampleSize * 2) >= width
				&& bounds.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null) {
			error = "cannot read image " + path;
		} else {
			float scale = Math.min(1f, Math.min(width / (float) source.getWidth(), height / (float) source.getHeight()));
			Bitmap thumb = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
					Math.max(1, Math.round(source.getHeight() * scale)), true);
			File dir = new File(System.getProperty("feelu.bmob.files",
					System.getProperty("java.io.tmpdir") + "/feelu-bmob-files"), "thumbnails");
			dir.mkdirs();
			File out = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream stream = new FileOutputStream(out);
				try {
					thumb.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				} finally {
					stream.close();
				}
				result = out.getAbsolutePath();
			} catch (IOException e) {
				error = "cannot write thumbnail: " + e;
			}
		}
		final String file = result;
		final String msg = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (file != null) {
					listener.onSuccess(file);
				} else {
					listener.onError(1, msg);
				}
			}
		});
	}
}
