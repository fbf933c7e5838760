/*
 * Drives the in-app upgrade: alertUserUpdate asks the user, downloadNewAPK has the system
 * DownloadManager fetch the package into one fixed file, and downCompleted waits for that
 * download's completion broadcast. The package is then opened for install only if its signing
 * certificates equal those of the installed app. The download manager is kept in a static field.
 * cancelSteupAPK separately opens the uninstall screen for a fixed package.
 */
package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;

import java.io.File;
import java.util.Arrays;

public class UpdateSetup {
	private static final String APKNAME = "FeelSteup.apk";

	/**
	 * 弹出提示对话框
	 * 
	 * @param context
	 * @param url
	 * @param newVer
	 * @param alertText
	 */
	public static void alertUserUpdate(final Context context, final String url, final String newVer,
			final String alertText) {
		Log.d("MrwangDB", "进入升级提示方法了==================================");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The positive button downloads only when a URL is present and otherwise shows a toast;
		// both paths close the dialog.
		AlertDialog dialog = builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!BaseUtils.isEmptyOrNull(url)) {
					downloadNewAPK(context, url, newVer);
				} else {
					BaseUtils.getToast(context, "安装包更新失败，下载地址错误~", Toast.LENGTH_SHORT, 2);
				}
				dialog.dismiss();
			}
		}).setNegativeButton("下次更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.setTitle(newVer + " 新版本发布提示");
		dialog.setMessage(alertText + "\n需要马上更新吗？");
		dialog.show();

	}

	static DownloadManager downloadManager;
	static int downSize = 0;

	/**
	 * 服务器最新版下载地址
	 * 
	 * @param newVersion
	 *            检测升级后的版本号
	 */
	@SuppressLint("NewApi")
	public static void downloadNewAPK(final Context context, final String url, final String newVersion) {
		// A new thread does the folder setup, the old-file delete and the enqueue off the caller's
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				System.out.println("==================安装包下载地址=====" + url + "===新版本号===" + newVersion);
				// Makes the download folder if it is absent (mkdir creates only the last level)
				// and deletes any earlier APK, so the new download lands at the same fixed path.
				File file = new File(FileUtil.initPath(0));
				if (!file.exists()) {
					file.mkdir();
				}
				File fileInfo = new File(FileUtil.initPath(0), APKNAME);
				if (fileInfo.exists()) {
					fileInfo.delete();
				}
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(url);

				DownloadManager.Request request = new DownloadManager.Request(uri);
				request.setTitle("Feelu版本更新中...");// 设置显示在下拉界面中的标题
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

				// 下面这行是将 下载完成的内容放在自己定义的路径
				request.setDestinationUri(Uri.fromFile(fileInfo));
				// The receiver is set up only after enqueue returns the ID it must match. With no
				// DownloadManager, nothing is enqueued or registered.
				long myReference = -1;
				if (downloadManager != null) {
					myReference = downloadManager.enqueue(request);
					downCompleted(context, myReference);
				}
			}
		}).start();
	}

	/**
	 * 下载APK完成的广播通知
	 * 
	 * @param myReference
	 */
	public static void downCompleted(final Context context, final long myReference) {
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		BroadcastReceiver receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast may belong to another download, so the ID is compared with the
				// enqueued one; a missing extra reads as -1.
				long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.d("Wang", "=======================app更新完成了=进入了广播通知======");
				if (myReference == referenceId) {
					// Unregistering on the first match makes the receiver act only once.
					context.unregisterReceiver(this);
					Log.d("Wang", "=======================app更新完成了=======");
					BaseUtils.getToast(context, "App下载完成", Toast.LENGTH_SHORT, 2);
					String newAPKPath = FileUtil.initPath(0) + "/" + APKNAME;
					// 安装apk
					if (hasInstalledSignature(context, newAPKPath)) {
						steupAPK(context, newAPKPath);
					} else {
						BaseUtils.getToast(context, "安装包签名校验失败", Toast.LENGTH_SHORT, 2);
					}

				}
			}
		};
		// Registers on ViewPagerActivity.main. When that is null, the completion is never seen and
		// no install starts.
		if (ViewPagerActivity.main != null) {
			ViewPagerActivity.main.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * 下载的安装包签名是否与当前应用一致
	 */
	private static boolean hasInstalledSignature(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Returns false if the archive cannot be read, has no signatures, or if any exception
			// occurs. Returns true only when both signature arrays match element by element, in
			// the same order.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 安装软件
	 * 
	 * @param context
	 */
	public static boolean steupAPK(Context context, String steupPath) {
		boolean flag = false;
		try {
			// 安装软件
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed to start an activity from a context that is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(steupPath)), "application/vnd.android.package-archive");
			context.startActivity(intent);
			// True means the installer screen was launched, not that the install finished.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 取消当前安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean cancelSteupAPK(Context context) {
		boolean flag = false;
		try {
			// Always targets this fixed package name, not the running app's own package.
			Uri packageURI = Uri.parse("package:com.share.feel"); // 与程序包名一致，应适当灵活对待
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
			context.startActivity(uninstallIntent);
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
