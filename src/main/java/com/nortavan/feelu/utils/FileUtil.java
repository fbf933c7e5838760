/*
 * Builds directory paths under external storage and writes bitmaps there as JPEG files, with
 * helpers that shrink a bitmap by its encoded size. initPath creates the chosen folder and is the
 * base for the save methods. Those methods check that storage is mounted, replace any same-named
 * file and return the written path or null. saveFileThumb crops a file to a thumbnail, hands it to
 * ImageUtil.getDetailBitmap for its side effect, then stores it under a time-based name.
 * saveImageToGallery scales with imageZoom, writes the file, then registers it with the media
 * store and a scan broadcast.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	private static final String TAG = "Mrzhou";
	public static final String CacheImgUrlToSD = "FeelCacheImage";// SD卡临时缓存图片
	public static final String DST_DRAFTS_NAME = "FeelCamera" + "/" + "drafts"; // 底片草稿
	private static final String DST_VOICE_NAME = "FeelVoice"; // 语音文件
	private static final String DST_FOLDER_NAME = "FeelCamera"; // 储存文件夹
	private static final String DST_APK_NAME = "FeelSteup"; // APK包地址
	private static final String DST_MEDIA_NAME = "FeelMedia"; // 听说媒体本地地址

	/**
	 * Read once when the class loads; every path below is built from its absolute path.
	 */
	private static final File parentPath = Environment
			.getExternalStorageDirectory(); /* 取得外存目录 */

	/**
	 * 说明：取得储存地址，目录不存在时创建
	 * 
	 * @param i
	 *            0：APK下载地址、1：草稿本地保存地址、2:语音本地保存地址、3：媒体本地地址、4：缓存图片地址
	 * @return StringPath 返回目录地址
	 */
	public static String initPath(int i) {
		// Any index other than 0 to 4 leaves the path empty, and that is what is returned. The
		// result never ends in a slash, so callers append "/" before a file name.
		String StringPath = "";
		if (i == 0) {
			StringPath = parentPath.getAbsolutePath() + "/" + DST_APK_NAME;
		} else if (i == 1) {
			StringPath = parentPath.getAbsolutePath() + "/" + DST_DRAFTS_NAME;
		} else if (i == 2) {
			StringPath = parentPath.getAbsolutePath() + "/" + DST_VOICE_NAME;
		} else if (i == 3) {
			StringPath = parentPath.getAbsolutePath() + "/" + DST_MEDIA_NAME;
		} else if (i == 4) {
			StringPath = parentPath.getAbsolutePath() + "/" + CacheImgUrlToSD
					+ "/feelcache/666/888";
		}
		File path = new File(StringPath);
		// mkdirs also creates missing parents, e.g. FeelCamera before FeelCamera/drafts for index
		// 1; its result is not checked.
		if (!path.exists()) {
			path.mkdirs();
		}
		return StringPath;
	}

	/**
	 * 说明：把bitmap图片存储起来
	 * 
	 * @param contest
	 *            内容
	 * @param url
	 *            图片路径
	 * @return buffer 返回底片地址
	 */
	@SuppressWarnings("static-access")
	public static String saveFileThumb(final Context contest, final String url,
			int width, int height) {
		String buffer = null;
		// Decodes the image file at the given path; ThumbnailUtils then center-crops and scales it
		// to exactly width by height.
		BitmapDrawable drawable = new BitmapDrawable(url);
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(drawable.getBitmap(),
				width, height);
		// Its return value is ignored: it is called for its side effect of drawing the user
		// watermark over the thumbnail, saving that copy and setting CameraActivity.shuiyinpath.
		ImageUtil.getDetailBitmap(contest, thumbnail);
		long dataTake = System.currentTimeMillis();
		String cacheName = "Feel_" + dataTake;
		buffer = saveFileByName(contest, thumbnail, cacheName);
		// Recycled only after both saves have drawn from it, so callers get a path, never the
		// bitmap.
		thumbnail.recycle();
		if (buffer == null) {
			buffer = null;
		}
		return buffer;
	}

	/**
	 * 说明：传递过来nama 存储名字
	 * 
	 * @param contest
	 *            本地内容
	 * @param bitmap
	 *            接受底片BITMAP
	 * @return StringPath 储存图片路径
	 */
	public static String saveFileByName(final Context contest,
			final Bitmap bitmap, String name) {
		String StringPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {

			// Drafts folder; the name is used as given, so passing the same name twice replaces
			// the earlier file.
			String pathString = initPath(1);
			StringPath = pathString + "/" + name + ".jpg";
			File file = new File(StringPath);
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream fout = new FileOutputStream(StringPath);
				BufferedOutputStream bos = new BufferedOutputStream(fout);
				// Quality 60 of 100; compress writes through the buffer, and flush then close push
				// the bytes to the file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while writing yields null, even though a partial file may remain.
				StringPath = null;
			}
		} else {
			// With no mounted storage nothing is written; the toast is shown and null returned.
			BaseUtils.getToast(contest, "请检查SD卡是否插入", Toast.LENGTH_SHORT,
					2);
		}
		return StringPath;
	}

	/**
	 * 说明：SDcard：ForCache里面存储
	 * 
	 * @param contest
	 *            本地内容
	 * @param bitmap
	 *            接受底片BITMAP
	 * @param file
	 *            文件储存路径
	 * @return StringPath 储存图片路径
	 */
	public static String saveFileByCache(final Context contest,
			final Bitmap bitmap, File file) {
		String StringPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {

			// The caller's file is written as given; its parent folder must already exist, since
			// initPath is not used here.
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream fout = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fout);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				bos.flush();
				bos.close();
				// Set only after the stream closes without error, so a failure leaves the result
				// null.
				StringPath = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			BaseUtils.getToast(contest, "请检查SD卡是否插入", Toast.LENGTH_SHORT,
					2);
		}
		return StringPath;
	}

	/**
	 * 说明：把bitmap图片存储起来
	 * 
	 * @param contest
	 *            内容
	 * @param bitmap
	 *            位置
	 * @return StringPath 保存成功路径 储存失败返回null
	 */
	public static String saveFile(final Context contest, final Bitmap bitmap) {
		String StringPath = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			String pathString = initPath(1);
			long dataTake = System.currentTimeMillis();
			// Named by the current time in milliseconds, e.g. 1700000000000.jpg; a second save in
			// the same millisecond deletes and replaces the first.
			StringPath = pathString + "/" + dataTake + ".jpg";
			File file = new File(StringPath);
			if (file.exists()) {
				file.delete();
			}
			try {
				FileOutputStream fout = new FileOutputStream(StringPath);
				BufferedOutputStream bos = new BufferedOutputStream(fout);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
				bos.flush();
				bos.close();

			} catch (Exception e) {
				e.printStackTrace();
				StringPath = null;
			}
		} else {
			BaseUtils.getToast(contest, "请检查SD卡是否插入", Toast.LENGTH_SHORT,
					2);
		}
		return StringPath;
	}

	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		System.gc();
		// The folder sits directly under the storage root, so mkdir, which creates one level,
		// suffices.
		File appDir = new File(Environment.getExternalStorageDirectory(), "demo");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		// Scaled to about 400 KB of encoded JPEG before being written at full quality.
		Bitmap m = imageZoom(bmp);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			m.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 其次把文件插入到系统图库
		try {
			// Registers the written file in the system image store; a failure here is logged and
			// the scan broadcast still goes out.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/**
	 * 图片按比例大小压缩方法（根据Bitmap图片压缩）
	 * 
	 * @param bitMap
	 * @return
	 */
	public static Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 400.00;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encoding at quality 100 gives the size estimate used below; the bytes themselves are
		// discarded.
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// The KB count divides as integers, so 409,599 bytes gives 399 and is not scaled. Above
		// 400 KB, side lengths shrink by the square root of the ratio: 1,600 KB gives ratio 4, so
		// a 1080x1920 bitmap becomes 540x960, about a quarter of the pixels.
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		// 判断bitmap占用空间是否大于允许最大空间 如果大于则压缩 小于则不压缩
		if (mid > maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
		}
		// Returns the same bitmap object when it is already small enough, otherwise a new scaled
		// one; the input is not recycled.
		return bitMap;
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 * @return
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Float so the scale factors below keep their fractions.
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// Separate factors for each axis, e.g. 1080 to 540 gives 0.5; sizes with a different
		// aspect ratio stretch the image.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Applies the matrix to the whole source; filtering smooths the scaled pixels.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
}
