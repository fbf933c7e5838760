/*
 * Transforms bitmaps in memory, decodes files at reduced size, and writes results to disk.
 * getDetailBitmap draws the logged-in user's avatar, caption, nickname, address and current time
 * over a photo, reading Contants.loginUser and CameraActivity.sendText. It then saves the result
 * through FileUtil.saveFile and publishes the saved path in CameraActivity.shuiyinpath.
 * getthumbimgtoloca chains getSmallBitmap, which uses calculateInSampleSize for a two-pass decode,
 * with FileUtil.saveFile. imageZoom and zoomImage shrink a bitmap by its encoded size, with a 200
 * KB limit here, and saveToLocal writes a JPEG, recycles the source and asks the media scanner to
 * index the file.
 */
package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.contants.Contants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImageUtil {

	/**
	 * 图片的旋转
	 * 
	 * @param b
	 * @param rotateDegree
	 *            ：选择的角度
	 * @return
	 */
	public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(rotateDegree);
		// A 90-degree turn swaps width and height, e.g. 720x1280 becomes 1280x720; filtering is
		// off, so angles that are not right angles give jagged edges.
		Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), matrix, false);
		return rotaBitmap;
	}

	/**
	 * 截取左上角720x720区域并按固定比例缩放 压缩比例为0.5
	 * 
	 * @param bitmap
	 *            原图片
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap getMySizePicture(Bitmap bitmap, int width, int height) {
		if (null == bitmap) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.postScale((float) (0.500), (float) (0.500)); // 长和宽放大缩小的比例
		// The source must be at least 720 pixels on each side, or createBitmap throws; the 0.5
		// scale gives a 360x360 result.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, 720, 720, matrix, true);
		return bitmap;
	}

	/**
	 * 获取叠加后的图片
	 * 
	 * @param top_img
	 *            ：顶层图片
	 * @param bottom_img
	 *            ：底部图片
	 * @return Bitmap 返回合并后的图片
	 */
	public static Bitmap getComposedTwoBitmap(Context contest,
			final Bitmap top_img, final Bitmap bottom_img) {
		Bitmap newb = null;
		// Either image missing returns null.
		if (top_img != null && bottom_img != null) {
			int w1 = top_img.getWidth();
			int h1 = top_img.getHeight();
			Log.d("Zhou", "=================bottom_img===" + bottom_img
					+ "===top_img=" + top_img);
			bottom_img.getWidth();
			int h2 = bottom_img.getHeight();
			/* 创建一个空的Bitmap(内存区域),宽度等于第一张图片的宽度,高度等于两张图片高度总和 */
			newb = Bitmap.createBitmap(w1, h1 + h2, Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(newb); // 把创建的bitmap作为画板
			cv.drawBitmap(top_img, 0, 0, null); // 在 0，0坐标开始画入src1
			cv.drawBitmap(bottom_img, 0, h1, null); // 在src1的下方画入src2
			cv.save(Canvas.ALL_SAVE_FLAG);// 保存
			cv.restore();// 存储
		}
		return newb;
	}

	/**
	 * 合成用户的所有头像，昵称，签名，时间，照片到一块
	 * 
	 * @param contest
	 * @param bgimg
	 * @return
	 */
	@SuppressLint("NewApi")
	public static Bitmap getDetailBitmap(Context contest, Bitmap bgimg) {
		Bitmap newb = null;
		if (bgimg == null) {
			return newb;
		} else
			try {
				// No logged-in user means no watermark: null is returned and nothing is saved.
				if (Contants.loginUser == null)
					return null;
				// The avatar is expected as a cached file in the drafts folder, named from the
				// user's image URL by CacheToImage.
				String urlString = FileUtil.initPath(1) + "/"
						+ CacheToImage.getFileName(Contants.loginUser.getUserimgurl());
				Bitmap head_img = BaseUtils.getBitmap(urlString, 50, 50);
				Log.d("Zhou", "==========head_img=============" + head_img
						+ "====url=" + urlString);
				// If the cached avatar cannot be loaded, the bundled default head is used; only a
				// loaded avatar gets rounded corners.
				if (head_img == null) {
					head_img = BaseUtils.getBitmap(contest.getResources(),
							R.drawable.default_head, 50, 50);
				} else {
					head_img = BaseUtils.getRoundedCornerBitmap(head_img, 2);
				}
				Log.d("Zhou",
						"=========================================width==="
								+ bgimg.getWidth() + "=====height=="
								+ bgimg.getHeight());
				newb = Bitmap.createBitmap(bgimg.getWidth(), bgimg.getHeight(),
						Bitmap.Config.ARGB_8888);
				Canvas cv = new Canvas(newb); // 把创建的bitmap作为画板
				cv.drawBitmap(bgimg, 0, 0, null); // 在 0，0坐标开始画入src1
				// For a 720-high photo and a 50-pixel avatar, the avatar's top-left is at x 20, y
				// 650, and all four text lines start at x 80, ten pixels right of it.
				cv.drawBitmap(head_img, 20, bgimg.getHeight()
						- head_img.getHeight() - 20, null); // 在左下角画入头像
				// 绘画文字
				Paint paint = new Paint();
				Typeface font = Typeface.create("宋体", Typeface.BOLD);
				paint.setColor(contest.getResources().getColor(
						R.color.base_color_text_white));
				paint.setTypeface(font);
				// Baselines step down 20 pixels per line: in the example above, caption 650,
				// nickname 670, address 690, time 710, so the text runs beside the avatar.
				paint.setTextSize(20);
				// 签名
				cv.drawText(
						CameraActivity.sendText,
						head_img.getWidth() + 30,
						bgimg.getHeight() - head_img.getHeight() - 20,
						paint);
				paint.setTextSize(18);
				cv.drawText(
						Contants.loginUser.getNickname(),
						head_img.getWidth() + 30,
						bgimg.getHeight() - head_img.getHeight() - 20
								+ 20,
						paint);
				paint.setTextSize(18);
				// 地址
				cv.drawText(
						Contants.loginUser.getUseraddress(),
						head_img.getWidth() + 30,
						bgimg.getHeight() - head_img.getHeight() - 20
								+ 20 + 20,
						paint);
				paint.setTextSize(18);
				// 时间
				cv.drawText(
						BaseUtils
								.getNowStringDateTime(new Date()),
						head_img.getWidth() + 30,
						bgimg.getHeight() - head_img.getHeight() - 20
								+ 20 + 20 + 20,
						paint);
				cv.save(Canvas.ALL_SAVE_FLAG);// 保存

				// 存储新合成的图片
				cv.restore();// 存储
				// Saved as a new time-named JPEG in drafts; the published path is null when
				// storage is missing or the write fails, while the composed bitmap is still
				// returned.
				CameraActivity.shuiyinpath = FileUtil.saveFile(contest, newb);
			} catch (Resources.NotFoundException e) {
				// Only a missing resource is caught here; other failures propagate to the caller.
				e.printStackTrace();
				newb = null;
			}
		return newb;

	}

	/**
	 * 图片水平翻转
	 * 
	 * @param bMap
	 *            ：需要翻转图片
	 * @return Bitmap 返回翻转后的图片
	 */
	public static Bitmap getFlipImg(Context contest, Bitmap bMap) {
		Bitmap bmpReversed = Bitmap.createBitmap(bMap.getWidth(),
				bMap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpReversed);
		Matrix matrix = canvas.getMatrix();
		// Mirrors around x = 0, which puts the image at negative x; the translate moves it back,
		// so a pixel at x lands at width minus x.
		matrix.setScale(-1.0f, 1.0f);
		matrix.postTranslate(bMap.getWidth(), 0.0f);
		canvas.drawBitmap(bMap, matrix, null);
		canvas.save();
		return bmpReversed;
	}

	/**
	 * 生成压缩后的图片文件到本地
	 * 
	 * @param conet
	 * @param urlpath
	 * @param type
	 * @return
	 */
	public static Object getthumbimgtoloca(Context conet, String urlpath,
			int type) {
		Object objecURIPath = null;
		// Only type 1 does work; types 2 and others just request garbage collection and return
		// null.
		if (type == 1) {
			try {
				System.gc();
				Bitmap bitmap = getSmallBitmap(urlpath);// res
				// Returns the saved path string, or null when storage is unmounted or the write
				// fails; an exception while decoding also ends in null.
				return FileUtil.saveFile(conet, bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				System.gc();
			}
		} else if (type == 2) {
			System.gc();
		} else {
			System.gc();
		}
		return objecURIPath;
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Sampling happens only when a side exceeds its target, using the smaller rounded ratio.
		// E.g. 3000 wide by 4000 high against 480 by 800: the width ratio is round(6.25) = 6 and
		// the height ratio is 5, so 5.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	public static Bitmap getSmallBitmap(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(filePath, options);

		// Targets 480 wide by 800 high.
		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		options.inJustDecodeBounds = false;
		// A missing or undecodable file yields null.
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 把图片下载到本地
	 * 
	 * @param savePath
	 * @param Bmp
	 */
	@SuppressLint("NewApi")
	public static boolean saveToLocal(Context con,
			final String savePath, final Bitmap Bmp) {
		File file = null;
		FileOutputStream fos = null;
		boolean bFlag = false;
		try {
			// The parent folder must exist, since only the file itself is created.
			file = new File(savePath);
			if (file.exists()) {
				// 如果文件存在就删除
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			if (null != fos) {
				Bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();
				// The caller's bitmap is recycled after a successful write and must not be drawn
				// again; on an exception it is left as is.
				Bmp.recycle();
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(savePath));
				intent.setData(uri);
				// Tells the media scanner to index the new file so it shows in galleries.
				con.sendBroadcast(intent);
				bFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		// True only when every step above succeeded.
		return bFlag;
	}

	/**
	 * 图片按比例大小压缩方法（根据Bitmap图片压缩）
	 * 
	 * @param bitMap
	 * @return
	 */
	public static Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 200.00;
		// 将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Same size estimate as FileUtil.imageZoom, but the limit is 200 KB and the test is at or
		// above it; e.g. 800 KB gives ratio 4 and halves both sides.
		bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		// 将字节换成KB
		double mid = b.length / 1024;
		// 判断bitmap占用空间是否大于等于允许最大空间 如果是则压缩 小于则不压缩
		if (mid >= maxSize) {
			// 获取bitmap大小 是允许最大大小的多少倍
			double i = mid / maxSize;
			// 开始压缩 此处用到平方根 将宽带和高度压缩掉对应的平方根倍
			// （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）
			bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
					bitMap.getHeight() / Math.sqrt(i));
		}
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
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		// Per-axis factors from the requested sizes, e.g. 1080 to 540 is 0.5.
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}

	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			// decodeStream returns null for data that is not an image; a missing file throws
			// FileNotFoundException, an IOException, so the result is also null.
			bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
