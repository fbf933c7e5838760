/*
 * Builds and shows the app's common dialogs: a blocking progress dialog returned to the caller for
 * dismissal, a prompt that can send the user to LoginActivity, and a local-music picker. It keeps
 * no state; each call builds a fresh dialog from the given context.
 */
package com.nortavan.feelu.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.adapter.MusicContentAdapter;

import java.util.List;
import java.util.Map;

/**
 * 常用对话框
 */
public class DialogUtils {

	/**
	 * 加载中对话框，显示后返回
	 */
	public static Dialog alertLoadDialog(Context context, String text) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(text);
		dialog.setIndeterminate(true);
		// Touches outside do not dismiss it, so it stays up until the caller dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 提示对话框：iconId为0时无图标，image不为null时显示该图片。
	 * type 1、2、3 是未登录时的提示，确定后去登录页面；type 4 只提示。
	 */
	public static void alertToShow(final Context context, int iconId, String title, String text, Bitmap image, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (iconId != 0) {
			builder.setIcon(iconId);
		}
		builder.setTitle(title);
		builder.setMessage(text);
		if (image != null) {
			ImageView imgv = new ImageView(context);
			imgv.setAdjustViewBounds(true);
			imgv.setImageBitmap(image);
			builder.setView(imgv);
		}
		// Only type 4 gets a plain OK button; every other type gets the login button and a cancel
		// button.
		if (type == 4) {
			builder.setPositiveButton("确定", null);
		} else {
			builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context, LoginActivity.class);
					// NEW_TASK allows starting LoginActivity when context is not an Activity, such
					// as an application or service context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", null);
		}
		builder.show();
	}

	/**
	 * 本地音乐列表对话框，点选一首后关闭
	 */
	public static void showAllRecordDialog(Context context, List<Map<String, String>> soundList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择本地音乐");
		ListView listView = new ListView(context);
		builder.setView(listView);
		builder.setNegativeButton("取消", null);
		// Created before the adapter so that MusicContentAdapter receives the dialog and can close
		// it when a track is chosen.
		AlertDialog dialog = builder.create();
		listView.setAdapter(new MusicContentAdapter(context, soundList, dialog));
		dialog.show();
	}
}
