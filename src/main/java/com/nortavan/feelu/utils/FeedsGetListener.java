/*
 * Handles one fetched Feeds message according to its sender and the chat state. When
 * Contants.isChat is nonzero, or the sender is not the user open in chat, the message is saved to
 * chat history under the login and sender ids combined, with flag 0, and getFeedsMsgToCompany
 * refreshes. When the sender is the open chat partner, it is saved with flag 1 under the login
 * user's id alone and prepended to the live chat list. In every case the server-side status is
 * updated last.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.listener.GetListener;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;

class FeedsGetListener extends GetListener<Feeds> {
	private final Context context;

	FeedsGetListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(Feeds feeds) {
		if (Contants.isChat != 0) {
			Log.d("Dev", "我在添加数据小助手======================");
			// 缓存到数据库
			DBOperaHepler.getInstance(context).addChatHistory(context,
					feeds,
					Contants.loginUser.getId() + feeds.getFrom_id().getId(), 0);
			DBOperaHepler.getInstance(context).getFeedsMsgToCompany(
					context);
		} else if (MyPushMessageReceiver.chatingUser != null
				&& MyPushMessageReceiver.chatingUser.containsKey("fromUser")
				&& MyPushMessageReceiver.chatingUser.get("fromUser").equals(
						feeds.getFrom_id().getObjectId())) {
			// Unlike the other two branches, the key here is only the login user's id.
			DBOperaHepler.getInstance(context).addChatHistory(context,
					feeds, Contants.loginUser.getId(), 1);
			if ((ChatActivity.chatAdapter != null)
					&& (DBOperaHepler.chat_info_list != null)) {

				// Prepended to the list shown by chatAdapter. If either is null, this step is
				// skipped, though the history is already saved.
				DBOperaHepler.chat_info_list.add(0, feeds);
				if (!BaseUtils.isEmptyOrNull(feeds.getDetail_url())
						&& ChatActivity.bg_img != null) {
					MyThreadPool.getIntance().submit(
							new FeedsBackgroundRunnable(feeds));
				}
				ChatActivity.chatAdapter.notifyDataSetChanged();
			}

		} else {
			// 缓存到数据库
			DBOperaHepler.getInstance(context).addChatHistory(context,
					feeds,
					Contants.loginUser.getId() + feeds.getFrom_id().getId(), 0);
			DBOperaHepler.getInstance(context).getFeedsMsgToCompany(
					context);

		}
		// 修改（服务器端）消息状态
		UserOperaUtils.modifyFeedsStatu(context, feeds);

	}

	@Override
	public void onFailure(int code, String msg) {
	}
}
