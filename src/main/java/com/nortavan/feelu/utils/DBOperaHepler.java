/*
 * Holds the single DBHelper and the static lists and maps that chat, friend and message screens
 * read and refresh in place. Each method loads rows through the helper into this shared state. It
 * then refreshes a ListView by posting to that view's thread, either notifying the existing
 * adapter or installing a new MessageAdapter over newMessage. The page sizes fix how many friends
 * or chat rows each load adds.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.adapter.MessageAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库的共享入口：getInstance返回唯一的DBHelper，静态字段是各页面共用的消息、好友和聊天数据
 */
public class DBOperaHepler {
	// 好友列表每页条数
	private static final int FRIEND_PAGE_SIZE = 1000;
	// 聊天记录每页条数
	private static final int CHAT_PAGE_SIZE = 10;

	private static DBHelper dbHelper = null;

	/**
	 * 消息页面的消息：键为消息来源，值含 object、infocount、datatype（与UserOperaUtils.newMessage是同一个对象）
	 */
	public static Map<String, Map<String, Object>> newMessage = new HashMap<String, Map<String, Object>>();
	/**
	 * 当前聊天窗口的聊天记录，最新的在前
	 */
	public static List<Feeds> chat_info_list = new ArrayList<Feeds>();
	// 当前用户的好友
	public static List<RegUser> myAllFriends = new ArrayList<RegUser>();
	// 好友列表数据：friendObj 好友，msgCount 未读消息数
	public static List<Map<String, Object>> myAllFriendsMap = new ArrayList<Map<String, Object>>();
	// 下一次加载的好友页码
	public static int friendPageCount = 1;

	public static synchronized DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			// The application context is kept so that the long-lived helper does not hold on to
			// the first caller's activity.
			dbHelper = new DBHelper(context.getApplicationContext());
		}
		return dbHelper;
	}

	/**
	 * 从数据库读取一页好友到myAllFriends和myAllFriendsMap，type为1时先清空myAllFriends；
	 * 列表已有适配器时刷新它。读取失败返回false
	 */
	public static boolean getAllFriendRefresh(Context context, RegUser loginuser, final ListView listv, int pagecount, int type) {
		if (loginuser == null) {
			return false;
		}
		// With 1000 friends per page, one call usually fetches the whole list as page 1.
		List<RegUser> friends = getInstance(context).getAllFriends(context, loginuser, FRIEND_PAGE_SIZE, pagecount);
		if (friends == null) {
			return false;
		}
		// Type 1 replaces the list; any other type appends the page to friends already loaded.
		if (type == 1) {
			myAllFriends.clear();
		}
		myAllFriends.addAll(friends);
		if (listv != null) {
			// The reload may run off the main thread, so the adapter is notified through post on
			// the view's thread; adapters that are not BaseAdapter are not notified.
			listv.post(new Runnable() {
				@Override
				public void run() {
					ListAdapter adapter = listv.getAdapter();
					if (adapter instanceof BaseAdapter) {
						((BaseAdapter) adapter).notifyDataSetChanged();
					}
				}
			});
		}
		return true;
	}

	/**
	 * 把第pagecount页聊天记录加到chat_info_list末尾，没有记录时返回false
	 */
	public static boolean getCurrentChatList(Context context, RegUser loginuser, int pagecount, int chatSpaceId) {
		if (loginuser == null) {
			return false;
		}
		List<Feeds> page = getInstance(context).getAllChatHistory(context, loginuser, CHAT_PAGE_SIZE, pagecount, chatSpaceId);
		if (page == null || page.size() == 0) {
			return false;
		}
		// Pages come newest first, so each older page is appended at the end of chat_info_list.
		chat_info_list.addAll(page);
		return true;
	}

	/**
	 * 保存一条聊天消息，statu为读取状态；是当前聊天窗口的消息时放到聊天记录最前面
	 */
	public static boolean addFeedsMsg(Context context, Feeds feeds, int chatSpaceId, int statu) {
		boolean added = getInstance(context).addChatHistory(context, feeds, chatSpaceId, statu);
		// The message joins the visible history only when it belongs to the chat space currently
		// open in ChatActivity, and only after the database insert succeeded.
		if (added && chatSpaceId == ChatActivity.chatSpaceId) {
			chat_info_list.add(0, feeds);
		}
		return added;
	}

	/**
	 * 重新统计并显示未读聊天消息
	 */
	public static void getFeedsMsgShow(Context context) {
		getInstance(context).getFeedsMsgShow(context);
	}

	/**
	 * 保存评论消息
	 */
	public static boolean addCommentMsg(Context context, Reply reply) {
		return getInstance(context).addCommentMsg(context, reply);
	}

	/**
	 * 保存好友申请消息
	 */
	public static boolean addAddFriendMsg(Context context, RelationShip rship, int type) {
		return getInstance(context).addFriendMsg(context, rship, type);
	}

	/**
	 * 评论消息已读：删除该消息并刷新消息列表
	 */
	public static void readCommentMsg(Context context, ListView listv, int replyId) {
		if (getInstance(context).deleteCommentMsg(context, replyId)) {
			refreshMsg(context, listv);
		}
	}

	/**
	 * 从数据库重新读取评论消息，显示后再读取好友申请消息（读取完成后再显示一次）
	 */
	public static void refreshMsg(Context context, ListView listv) {
		if (Contants.loginUser == null) {
			return;
		}
		// Cleared and zeroed first so that the reload below rebuilds the messages and unread count
		// from scratch instead of adding to old entries.
		newMessage.clear();
		Contants.noreadcountToMsg = 0;
		getInstance(context).getAllCommentMsg(context);
		refreshMsg1(context, listv);
		getInstance(context).getAddFriendMsg(context, listv);
	}

	/**
	 * 用newMessage重建消息列表
	 */
	public static void refreshMsg1(final Context context, final ListView listv) {
		if (listv == null) {
			return;
		}
		listv.post(new Runnable() {
			@Override
			public void run() {
				// A new adapter over the shared newMessage map is created and also stored in
				// MessageActivity.messageAdapter, so other code reaches the list now shown.
				MessageActivity.messageAdapter = new MessageAdapter(context, newMessage);
				listv.setAdapter(MessageActivity.messageAdapter);
			}
		});
	}
}
