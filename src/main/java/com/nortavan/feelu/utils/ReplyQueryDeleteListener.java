/*
 * Deletes each reply found for a removed feed without waiting for the results, then toasts how
 * many were found. A failed query shows a failure toast instead.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.model.Reply;

import java.util.List;

class ReplyQueryDeleteListener extends FindListener<Reply> {
	private final Context context;

	ReplyQueryDeleteListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(List<Reply> reply) {
		for (int i = 0; i < reply.size(); i++)
			reply.get(i).delete(context);
		// The number shown is the count of replies found, for example 4, not a count of confirmed
		// deletions.
		BaseUtils.getToast(context, "删除图片和相关评论" + reply.size() + "条成功", Toast.LENGTH_SHORT, 2);
	}

	@Override
	public void onError(int arg0, String arg1) {
		BaseUtils.getToast(context, "删除图片和相关评论失败", Toast.LENGTH_SHORT, 2);
	}

}
