/*
 * Last step of a batch feed delete: deletes every reply found for one feed. If UserOperaUtils.size
 * then equals the number of entries in feedsMap, it reloads the login user's photo list into
 * MySelfActivity and toasts the count.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Reply;

import java.util.List;
import java.util.Map;

class ReplyQueryAllDeleteListener extends FindListener<Reply> {
	private final Context context;
	private final Map feedsMap;

	ReplyQueryAllDeleteListener(Context context, Map feedsMap) {
		this.context = context;
		this.feedsMap = feedsMap;
	}

	@Override
	public void onSuccess(List<Reply> reply) {
		// Reply deletes are started without a listener, so the refresh below does not wait for
		// them.
		for (int i = 0; i < reply.size(); i++)
			reply.get(i).delete(context);
		// With 3 entries in feedsMap, the refresh and toast happen once the counter has reached 3.
		if (UserOperaUtils.size == feedsMap.size()) {
			// 查出所以相册
			UserOperaUtils.findAllImgByID(context, Contants.loginUser,
					MySelfActivity.listv_show_history_photo, 0, null);
			BaseUtils.getToast(context, UserOperaUtils.size + "张图片删除成功",
					Toast.LENGTH_SHORT, 2);
		}
	}

	@Override
	public void onError(int arg0, String arg1) {
		BaseUtils.getToast(context, "删除图片和相关评论失败", Toast.LENGTH_SHORT, 2);
	}

}
