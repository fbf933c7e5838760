/*
 * Caches decoded bitmaps and list items in memory, and image files on external storage with
 * eviction. The three maps hold soft references, so a get can return null after the garbage
 * collector clears an entry while its key stays in the map. Add methods overwrite by key; clear
 * methods remove single keys or empty the home map. On disk, startCacheToSD writes a file only
 * when enough space is free. getBitToLocal decodes a file at a size chosen by type and refreshes
 * its modification time, and removeCache deletes expired files and then the oldest ones by those
 * times.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存工具类：模拟图片缓存调用
 *
 */
public class CacheToImage {
	public static Map<String, SoftReference<Bitmap>> reBitmap = new HashMap<String, SoftReference<Bitmap>>();//图片缓存集合
	public static Map<String, SoftReference<Bitmap>> reBitmapHome = new HashMap<String, SoftReference<Bitmap>>();//首页图片缓存集合
	public static Map<String, SoftReference<Object>> reAdapter_item = new HashMap<String, SoftReference<Object>>();//Item缓存
	
	//改用android的缓存方式
	public static LruCache<String, View> lruToListViewItem = new LruCache<String, View>(4);//缓存对象到mylistView
	
	public final static int CACHE_SIZE = 20;//限制缓存=======最大:20M
	public static int FREE_SD_SPACE_NEEDED_TO_CACHE = 5;//SD卡有效空间：最小
	/**
	 * Factor of 1024 that turns bytes into KB in freeSpaceOnSd and, multiplied with CACHE_SIZE,
	 * gives 20480 KB as the 20 MB limit.
	 */
	public static final int MB = 1024;
	/**
	 * Seven days in milliseconds, the unit of the file age that removeExpiredCache compares it
	 * with.
	 */
	public static final int IMG_Expired_TIME = 1000 * 60 * 60 * 24 * 7;
	/**
	 * Resolved once at class load; every cache file name is appended to it after a "/".
	 */
	public static final String Localhost_Cache_Path = FileUtil.initPath(4);
	public static final String FileName_Before = "Feel_";
	/**
	 * Record which cleanup pass removeCache has run; both are reset at the start of each call.
	 */
	public static boolean isDetailToExpired = false;
	public static boolean isDetailToPercent = false;
	
	
	
	/**
	 * 获得图片bitmap
	 *
	 * @param key
	 * @return
	 */
	public static Bitmap getBitToImgByKey(String key) {
		//软引用,不一定能获取到值
		if (reBitmap.containsKey(key)) {
			// 取缓存
			SoftReference<Bitmap> reference = reBitmap.get(key);
			// Null here means the bitmap was collected, so callers get null for both a missing key
			// and a cleared reference.
			Bitmap bmp = reference.get();
			return bmp;
		}
		return null;
	}
	
	/**
	 * 获取本地图片
	 *
	 * @param imgName
	 * @param type:1表示首页限制;2表示详情限制; 3表示用户头像
	 * @return
	 */
	public static Bitmap getBitToLocal(String imgName, int type) {
		//设置图片名称
		String file_name = Localhost_Cache_Path + "/" + imgName;
		File file = new File(file_name);
		if (file.exists()) {
			//返回Bitmap字节流，从输入输出流生成Bitmap
			Bitmap bmp = null;
			// Type picks the decode bounds: 480x800, screen size or 200x200. Any other type leaves
			// bmp null, so null is returned even when the file exists.
			if (type == 1) {//首页
				bmp = BaseUtils.getBitmap(file_name, 480.0F, 800.0F);
			} else if (type == 2) {//详情
				bmp = BaseUtils.getBitmap(file_name, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
			} else if (type == 3) {
				bmp = BaseUtils.getBitmap(file_name, 200.0F, 200.0F);
			}
			// Touching the file only after a successful decode marks it as recently used, which
			// keeps it late in the oldest-first sort in removeCache.
			if (bmp == null) {
				return null;
			} else {
				//更新文件的修改时间
				updateFileTime(Localhost_Cache_Path + "/" + imgName);
				return bmp;
			}
		} else {
			return null;
		}
		
	}
	
	/**
	 * 截取图片出名字出来
	 *
	 * @param strFile
	 * @return
	 */
	public static String getFileName(String strFile) {
		if (BaseUtils.isEmptyOrNull(strFile)) {
			return null;
		}
		// Takes the text after the last slash, so "a/b/c.png" gives "c.png"; with no slash,
		// lastIndexOf gives -1 and the whole string is returned.
		String fileName = strFile.substring(strFile.lastIndexOf("/") + 1);
		return fileName;
		
	}
	
	/**
	 * 获得Item对象
	 *
	 * @param key
	 * @return
	 */
	public static Object getItemToImgByKey(String key) {
		//软引用,不一定能获取到值
		if (reAdapter_item.containsKey(key)) {
			// 取缓存
			SoftReference<Object> reference = reAdapter_item.get(key);
			Object item = reference.get();
			return item;
		}
		return null;
	}
	
	
	/**
	 * 获得我的标记
	 *
	 * @param key
	 * @return
	 */
	public static Bitmap getBitToImgByKeyHome(String key) {
		//软引用,不一定能获取到值
		if (reBitmapHome.containsKey(key)) {
			SoftReference<Bitmap> reference = reBitmapHome.get(key);
			return reference.get();
		}
		return null;
	}
	
	/**
	 * 添加缓存的bitmap
	 *
	 * @param key
	 */
	public static boolean addCacheToImg(String key, Bitmap bitmap) {
		try {
			SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
			// Replaces any earlier reference under the same key.
			reBitmap.put(key, reference);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 添加缓存的Item
	 *
	 * @param keyItem
	 * @param item
	 * @return
	 */
	public static boolean addCacheToItem(String keyItem, Object item) {
		try {
			//统一置为软引用缓存
			SoftReference<Object> reference = new SoftReference<Object>(item);
			reAdapter_item.put(keyItem, reference);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 添加缓存首页标记的bitmap
	 * @param key
	 * 	缓存key
	 * @param bitmap
	 * 	要缓存的bitmap
	 */
	public static boolean addCacheToImgHome(String key,Bitmap bitmap){
		try {
			SoftReference<Bitmap> reference=new SoftReference<Bitmap>(bitmap);
			reBitmapHome.put(key, reference);
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除指定key的缓存
	 *
	 * @param key
	 * @return
	 */
	public static boolean clearToImg(String key) {
		try {
			// Each step can be null: no entry, or a referent already collected.
			if ((CacheToImage.reBitmap.get(key) != null)) {
				if ((CacheToImage.reBitmap.get(key).get() != null)) {
					if (!CacheToImage.reBitmap.get(key).get().isRecycled()) {
						//先将图片回收了，再删除掉该缓存对象
						CacheToImage.reBitmap.get(key).get().recycle();
						// An entry is removed only when its bitmap is alive and not yet recycled;
						// otherwise it stays in the map and true is still returned.
						CacheToImage.reBitmap.remove(key);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除指定key的适配器对象
	 * @param key
	 * @return
	 */
	public static boolean clearToItem(String key){
		try {
			if((CacheToImage.reAdapter_item.get(key)!=null)){//判断该SoftReference引用是否存在
				if((CacheToImage.reAdapter_item.get(key).get()!=null)){//判断引用的对象是否存在
					// Entries whose object was already collected are left in the map.
					CacheToImage.reAdapter_item.remove(key);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 删除首页标记bitmap
	 *
	 * @return
	 */
	public static boolean clearToImgHome() {
		try {
			reBitmapHome.clear();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取SD卡剩余空间
	 *
	 * @return 剩余空间大小(KB)
	 */
	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The product is taken in double so it cannot overflow int; 1,000,000 blocks of 4096 bytes
		// give 4,096,000,000 / 1024 = 4,000,000 KB.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}
	
	/**
	 * 缓存图片到SD卡
	 *
	 * @param context    上下文对象
	 * @param bitmap     要缓存的图片
	 * @param imgUrlName 缓存的文件名
	 */
	public static boolean startCacheToSD(Context context, Bitmap bitmap, String imgUrlName) {
		//判断SD卡剩余空间
		if ((freeSpaceOnSd() > (CacheToImage.CACHE_SIZE * CacheToImage.MB))) {//SD卡剩余空间足够
			// Reached only with more than 20 * 1024 = 20480 KB free; otherwise nothing is written
			// and false is returned.
			Log.d("Mrwang", "正在保存文件到本地SD卡上=========================name===" + imgUrlName);
			String file_name = Localhost_Cache_Path + "/" + imgUrlName;
			File fileToCache = new File(file_name);
			
			File disFile = new File(Localhost_Cache_Path);
			if (!disFile.exists()) {
				// The directory must exist before the file is written into it.
				disFile.mkdirs();
			}
			
			// An existing file is neither rewritten nor touched, and true is still returned.
			if (!fileToCache.exists()) {
				//保存图片
				FileUtil.saveFileByCache(context, bitmap, fileToCache);
				//更新文件的操作时间
				updateFileTime(file_name);
			}
			Log.d("Mrwang", "正在保存文件到本地SD卡上===================保存图片成功===");
			return true;
		}
		return false;
	}
	
	/**
	 * 更新文件的操作时间
	 *
	 * @param filePath
	 * @return
	 */
	private static boolean updateFileTime(String filePath) {
		try {
			File file = new File(filePath);
			long newModifiedTime = System.currentTimeMillis();
			// The boolean from setLastModified is ignored, so true only means no exception was
			// thrown.
			file.setLastModified(newModifiedTime);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除缓存：
	 * 1.先是删除过期的文件；
	 * 2.如果还是不够，那么按照修改时间进行删除
	 *
	 */
	public static void removeCache() {
		File dis_file = new File(Localhost_Cache_Path);
		File[] files = dis_file.listFiles();
		if (files == null) {
			// listFiles returns null when the directory is missing, so there is nothing to clean.
			return;
		}
		int dirSize = 0;
		isDetailToExpired = false;
		isDetailToPercent = false;
		for (int i = 0; i < files.length; i++) {
			// Only files with the Feel_ prefix count toward the size, summed in bytes.
			if (files[i].getName().contains(FileName_Before)) {
				dirSize += files[i].length();
			}
		}
		//如果还是超过多少M的话，那么开始轮询删除
		while (dirSize / MB > CACHE_SIZE * MB || FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			//需要删除过期的文件
			if (!isDetailToExpired) {
				// Expired files go first. Each loop check measures free space again, while dirSize
				// keeps the value counted above; after both passes the last branch breaks out.
				removeExpiredCache();
				isDetailToExpired = true;
			} else if (!isDetailToPercent) {
				// For 10 files, removeFactor is (int)(4 + 1) = 5 and the loop covers indices 0 to
				// 3, deleting up to the four oldest prefixed files. Unprefixed files still count
				// toward length and positions but are skipped.
				int removeFactor = (int) ((0.4 * files.length) + 1);
				//按照修改时间进行排序
				Arrays.sort(files, new FileLastModifSort());
				//删除约40%最旧的文件
				if (removeFactor > 0) {
					for (int i = 0; i < removeFactor - 1; i++) {
						try {
							if (files[i].getName().contains(FileName_Before)) {
								files[i].delete();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
				isDetailToPercent = true;
			} else {
				//两种清理方式都已执行过，没有更多可做的
				break;
			}
		}
	}
	
	/**
	 * 清除逾期没有使用的图片缓存文件
	 *
	 * @return 删除过期缓存是否成功
	 */
	public static boolean removeExpiredCache() {
		try {
			File dis_file = new File(Localhost_Cache_Path);
			File[] files = dis_file.listFiles();
			File image;
			// A missing directory makes files null; the resulting exception is caught and false is
			// returned. Any file older than seven days is deleted, whatever its prefix.
			for (int i = 0; i < files.length; i++) {
				image = files[i];
				if (image.exists() && (System.currentTimeMillis() - image.lastModified()) > IMG_Expired_TIME) {
					System.out.println("==============正在清除过期文件");
					image.delete();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private static class FileLastModifSort implements Comparator<File> {
		public int compare(File file, File newFile) {
			// Sorts oldest first; explicit comparison avoids cutting a long difference down to an
			// int.
			if (file.lastModified() > newFile.lastModified()) {
				return 1;
			} else if (file.lastModified() == newFile.lastModified()) {
				return 0;
			} else {
				return -1;
			}
			
		}
		
	}
}
