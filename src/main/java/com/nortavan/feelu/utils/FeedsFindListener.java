/*
 * Handles a fetched batch of incoming Feeds messages, keyed on the first item's sender. When
 * Contants.isChat is 1 and that sender is the user open in chat (MyPushMessageReceiver.chatingUser
 * "fromUser"), the message is prepended to the shared chat_info_list, the adapter is refreshed,
 * and the message is stored with flag 1. Otherwise, if the sender is a friend in the local
 * database, the message is stored with flag 0 and the list is reloaded through getFeedsMsgShow.
 * Server-side status is updated through modifyFeedsStatu.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;

import java.util.List;

class FeedsFindListener extends FindListener<Feeds> {
	private final Context context;

	FeedsFindListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(List<Feeds> feeds) {
		// An empty result does nothing. Every branch reads only feeds.get(0) for sender, storage
		// and display, while the status updates loop over the whole list.
		if (feeds.size() > 0) {
			// 如果是chat小类中就直接显示到表view
			if (Contants.isChat == 1) {
				// 正在聊天
				if (MyPushMessageReceiver.chatingUser != null
						&& MyPushMessageReceiver.chatingUser
								.containsKey("fromUser")
						&& MyPushMessageReceiver.chatingUser.get("fromUser")
								.equals(feeds.get(0).getFrom_id().getObjectId())) {
					// 直接用缓存
					if ((ChatActivity.chatAdapter != null)
							&& (DBOperaHepler.chat_info_list != null)) {

						// The message goes to index 0 of the shared list shown by
						// ChatActivity.chatAdapter. If the adapter or the list is null, this
						// branch does nothing at all.
						DBOperaHepler.chat_info_list.add(0, feeds.get(0));
						if (!BaseUtils.isEmptyOrNull(feeds.get(0)
								.getDetail_url())
								&& ChatActivity.bg_img != null) {
							// FeedsMainRunnable runs on the pool and posts the bitmap work to
							// bg_img.
							MyThreadPool.getIntance().submit(
									new FeedsMainRunnable(feeds));

						}

						ChatActivity.chatAdapter.notifyDataSetChanged();
						// Scrolls to the last row, which is size minus one; with 3 items that is
						// index 2.
						ChatActivity.content
								.setSelection(DBOperaHepler.chat_info_list
										.size() - 1);
						// 更新状态
						for (Feeds feed : feeds) {
							// In this branch the status is updated for every feed, whatever
							// addFeedsMsg returns afterwards.
							UserOperaUtils.modifyFeedsStatu(context, feed);
						}
						
						// Looks up the sender as a friend of the login user (flag 1). The storage
						// key combines both users' ids with +.
						RegUser userA = DBOperaHepler.getInstance(
								context).getAFriendByObjId(context,
								feeds.get(0).getFrom_id().getObjectId(),
								Contants.loginUser.getObjectId(), 1);
						if (userA != null) {
							DBOperaHepler.addFeedsMsg(context, feeds.get(0),
									Contants.loginUser.getId() + userA.getId(),
									1);
							Log.d("DevDB",
									"已经获取到的spaceId=1111111111111111111111111=="
											+ (Contants.loginUser.getId() + userA
													.getId()));
						}
					}
				} else {
					// 先查询是否是好友关系
					RegUser userA = DBOperaHepler.getInstance(
							context).getAFriendByObjId(context,
							feeds.get(0).getFrom_id().getObjectId(),
							Contants.loginUser.getObjectId(), 1);
					// Senders who are not friends are ignored: no storage, no status update and no
					// refresh.
					if (userA != null) {
						// 直接去查询所属的全部消息显示列表
						if (DBOperaHepler.addFeedsMsg(context, feeds.get(0),
								Contants.loginUser.getId() + userA.getId(), 0)) {
							// 更新状态
							for (Feeds feed : feeds) {
								UserOperaUtils.modifyFeedsStatu(context, feed);
							}
						}
						Log.d("DevDB",
								"已经获取到的spaceId=222222222222222=="
										+ (Contants.loginUser.getId() + userA
												.getId()));
						// Reloads the message list from the local database after storing.
						DBOperaHepler
								.getFeedsMsgShow(context);
					}
				}
			} else {
				// 先查询是否是好友关系
				RegUser userA = DBOperaHepler.getInstance(context)
						.getAFriendByObjId(context,
								feeds.get(0).getFrom_id().getObjectId(),
								Contants.loginUser.getObjectId(), 1);
				// Same friend path, used when isChat is not 1. Here the status is updated only
				// when addFeedsMsg returns true.
				if (userA != null) {
					// 直接去查询所属的全部消息显示列表
					if (DBOperaHepler.addFeedsMsg(context, feeds.get(0),
							Contants.loginUser.getId() + userA.getId(), 0)) {
						// 更新状态
						for (Feeds feed : feeds) {
							UserOperaUtils.modifyFeedsStatu(context, feed);
						}
					}
					Log.d("DevDB", "已经获取到的spaceId=222222222222222=="
							+ (Contants.loginUser.getId() + userA.getId()));
					DBOperaHepler.getFeedsMsgShow(context);
				}
			}
		}
	}

	@Override
	public void onError(int code, String msg) {
		// Errors are only logged; the batch is dropped.
		Log.d("DevDB", "获取私信消息成功=============Feeds===" + msg);
	}
}
