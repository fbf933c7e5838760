package com.nortavan.feelu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bmob.BmobProFile;
import com.bmob.btp.callback.LocalThumbnailListener;
import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.AddThirdUserInfoActivity;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.LeftMenuFragment;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.RegisterActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.activity.ShareMessageActivity;
import com.nortavan.feelu.activity.StartActivity;
import com.nortavan.feelu.adapter.AddFriendAdapter;
import com.nortavan.feelu.adapter.ChatAdapter;
import com.nortavan.feelu.adapter.FriendsAdapter;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.adapter.MySelfPhotoAdapter;
import com.nortavan.feelu.adapter.ReplyCountAdapter;
import com.nortavan.feelu.adapter.SendRightSelectAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.location.Location;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.LoginLog;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.model.Sort;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 和用户信息对象操作相关的工具类
 */
public class UserOperaUtils {

	/**
	 * Set false when updateLoginTime, submitContent or sendInfo starts a request and true only in
	 * that request's success callback, so it reads true only after the latest such request has
	 * been confirmed by the server.
	 */
	private static boolean update = false;
	/**
	 * The single Feeds built by sendInfo; it is static so the save callback can still reach it
	 * when it composes the push, and each sendInfo call replaces it with a new object.
	 */
	private static Feeds message = null;

	public static String replyid;

	public static List<RegUser> user_list = new ArrayList<RegUser>();

	/**
	 * Loading dialog of getNearPeople, kept static so the nearby-user query callbacks can dismiss
	 * it; each call replaces it.
	 */
	static Dialog dialog = null;

	/**
	 * Rows for the add-friend list: each map holds "user" (the RegUser) and "friendLocation"
	 * (distance in whole meters), plus "objid" when filled by getNearFriends or findFriendByName.
	 * It stays null until getNearPeople with index 0 or getNearFriends creates it;
	 * findFriendByName only clears it and does not create it.
	 */
	public static List<Map<String, Object>> friends = null;

	/**
	 * Centre point for people distances, set by getNearFriends from the user's stored userpoint or
	 * the current Baidu location; getNearPeople reads it without setting it, so getNearFriends
	 * must have run first.
	 */
	static BmobGeoPoint geo = null;

	/**
	 * MainActivity专用全局变量
	 */
	public static List<Feeds> mainData = new ArrayList<Feeds>();
	/**
	 * Value of MainActivity.pageCount at the last page that returned rows; getMainDatas puts
	 * pageCount back to it when a page comes back empty or fails, so a failed or empty load does
	 * not move paging forward.
	 */
	private static int lastPageCount = 1;

	/**
	 * Same map object as DBOperaHepler.newMessage, read when this class is first initialised, so
	 * changes made through either name show through the other as long as neither field is
	 * reassigned.
	 */
	public static Map<String, Map<String, Object>> newMessage = DBOperaHepler.newMessage;

	/**
	 * Cache for findUserByObjectID: the query's success callback stores the fetched user here, and
	 * a later call returns it when the requested id matches.
	 */
	private static RegUser user = new RegUser();
	
	public static boolean yesclick = false;
	
	/**
	 * Like count that delOrAddPraise read before adding or removing one; e.g. a feed at good_count
	 * 5 leaves 5 here while the feed itself goes to 6.
	 */
	public static int zanCount = 0;
	
	/**
	 * Replies of the feed last opened by findReplyCount; replaced on page 0 or when a different
	 * feed is opened, while getReplyByID inserts newly arrived replies at its head.
	 */
	public static List<Reply> replylist = new ArrayList<Reply>();
	
	/**
	 * Photo-history adapter over img, built by findAllImgByID for page 0; later pages change img
	 * in place and notify this adapter, so they rely on a page-0 call having built it.
	 */
	public static MySelfPhotoAdapter imgAdapter = null;
	
	/**
	 * 更新用户上次登录的时间
	 * @param context
	 * @param user
	 * @param offinestatu
	 * @return true once the update is sent; its outcome arrives later in the callback
	 */
	public static boolean updateLoginTime(final Context context, RegUser user, final int offinestatu) {
		boolean result = false;
		// 如果没有网络不执行更新操作
		if (NetWorkUtils.isNetworkConnected(context)) {
			update = false;
			if (user != null) {
				// The offline status and the new last-login time go into one update addressed by
				// the user's objectId; the local DB receives the same time string only in the
				// success callback, so the local copy is never ahead of the server.
				user.setOffinestatu(offinestatu);
				final Date date = new Date();
				// 生成一个日期时间的字符串
				final String lasttime = BaseUtils.getNowStringDateTime(date);
				user.setUserlastlogin(lasttime);
				user.update(context, user.getObjectId(),
						new UpdateListener() {

							@Override
							public void onSuccess() {
								// 写入数据库文件
								DBHelper dbHelper = new DBHelper(context);
								dbHelper.updatelastLoginTime(context, lasttime);
								update = true;
							}

							@Override
							public void onFailure(int error, String msg) {
								update = false;
								Log.d("Mrwang","=============error====="+error+"=========更新登陆失败========"+msg);
							}
						});
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Stores the given installation id and offline status on the user and sends the update with
	 * empty listeners, so the outcome is not observed; it returns true in every case and, unlike
	 * updateLoginTime, does not check the network first.
	 */
	public static boolean updateDeciveID(Context context, RegUser user, String deciveid,int offine) {
			user.setInstallationId(deciveid);
			user.setOffinestatu(offine);
			user.update(context,
					new UpdateListener() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailure(int error, String msg) {
						}
					});

		return true;
	}
	
	
	
	/**
	 * @return true once the reply or feed is sent; its outcome arrives later in the callback
	 */
	public static boolean submitContent(final Context context,
			final Reply reply, final Feeds feeds) {
		boolean result = false;
		if (NetWorkUtils.isNetworkConnected(context)) {
			update = false;
			// A null feeds selects the reply path, where the reply is saved and its target user
			// gets a push; otherwise feeds is saved as a chat message and reply is not touched.
			if (feeds == null) {
				reply.save(context, new SaveListener() {

					@Override
					public void onSuccess() {
						update = true;
						Contants.noAdd = true;
						// The saved reply gets fixed tag coordinates 230, 150, which updateComment
						// then sends to the server before ShareActivity draws the tag; the context
						// must be a ShareActivity, otherwise the cast throws ClassCastException.
						reply.setPointx(230);
						reply.setPointy(150);
						updateComment(context, reply);
						((ShareActivity) context).addTag2(reply, 1);

						// 发送推送消息通知给接受者
						Contants.sendToFriends.clear();
						// sendToFriends is cleared and refilled with only the reply target's
						// installation id, so the push reaches that one device; compoundMsg is
						// called with 1 and sendToMore with 7.
						Contants.sendToFriends.add(reply.getTo_reply_id()
								.getInstallationId());
						ShareActivity.lsitv_send_more
								.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
						MyPushMessageReceiver.sendToMore(context,
								MyPushMessageReceiver.compoundMsg(context, 1,
										reply.getContent(), reply),7);
					}

					@Override
					public void onFailure(int error, String msg) {
						update = false;
						BaseUtils.getToast(context, "评论失败", Toast.LENGTH_SHORT, 2);
					}
				});
			} else {
				feeds.save(context, new SaveListener() {

					@Override
					public void onSuccess() {
						update = true;
						// The camera photo and record paths are cleared only after a successful
						// save, so after a failure they still hold the last capture.
						CameraActivity.path = "";
						CameraActivity.pathRecord = "";
						// Chat history is refreshed only when a chat space is open (chatSpaceId
						// not 0): chat_info_list is emptied first and reloaded from the local DB
						// after the new message is stored, so it holds the stored history plus
						// this message.
						if (ChatActivity.chatSpaceId != 0) {
							DBOperaHepler.chat_info_list.clear();
							DBOperaHepler.getInstance(context).addChatHistory(
									context, feeds, ChatActivity.chatSpaceId, 1);
							DBOperaHepler.getCurrentChatList(context,
									Contants.loginUser, 1,
									ChatActivity.chatSpaceId);
						}
						// The chat adapter is rebuilt even when no chat space is open, so
						// ChatActivity.content must exist; setSelection(size - 1) scrolls to the
						// newest row, e.g. 12 rows selects index 11.
						ChatActivity.chatAdapter = new ChatAdapter(context,
								DBOperaHepler.chat_info_list,
								ChatActivity.bg_img);
						ChatActivity.content
								.setAdapter(ChatActivity.chatAdapter);
						Log.d("Mrwang","进入聊天记录适配器设置了=====1111111111===="+DBOperaHepler.chat_info_list);
						// 让listview自动滚动到最后一个位置
						ChatActivity.content.setSelection(DBOperaHepler.chat_info_list.size() - 1);
						// 发送推送消息通知给接受者
						Contants.sendToFriends.clear();
						// The push goes only to the recipient's installation, with 2 for
						// compoundMsg and 3 for sendToMore.
						Contants.sendToFriends.add(feeds.getTo_id()
								.getInstallationId());
						System.out.println("============"+feeds.getTo_id()+"==================接收人ID===="+feeds.getTo_id()
								.getInstallationId());
						MyPushMessageReceiver.sendToMore(context,
								MyPushMessageReceiver.compoundMsg(context, 2,
										feeds.getContent(), feeds),3);
					}

					@Override
					public void onFailure(int code, String errInfo) {
						update = false;
						System.out.println("==================错误信息========================="+errInfo);
						BaseUtils.getToast(context, "回复失败",
								Toast.LENGTH_SHORT, 2);
					}
				});
			}
			result = true;
		}
		return result;
	}

	/**
	 * @param context
	 * @param imgpath
	 *            分享的图片路径
	 * @param user
	 *            消息目标用户
	 * @param sendType
	 *            1私信 -2群发 -3上传广场
	 * @param recordUrl
	 *            语音路径
	 * @return true once the message is sent; its outcome arrives later in the callback
	 */
	public static boolean sendInfo(final Context context, String imgpath,
			final RegUser user, final int sendType, String recordUrl) {
		// update is reset before the message is built; every Feeds made here starts with is_delete
		// 2, read_count 0, reply and like counts 0 and the current time as publish_time.
		update = false;

		message = new Feeds();
		message.setTableName("Feeds");
		message.setDetail_url(imgpath);
		if(!BaseUtils.isEmptyOrNull(recordUrl)){
			message.setVoiceurl(recordUrl);
		}
		message.setContent(CameraActivity.sendText);
		message.setIs_delete(2);
		message.setRead_count(0);

		// sendType picks the fields: 1 addresses the feed to user as a type 3 message, -2 builds a
		// type 3 template copied per recipient below, and -3 makes a type 1 square post with the
		// watermark path, the thumbnail path kept by saveLocalThumbImg and the current address;
		// level is 1 for all three, and any other value leaves type and recipient unset.
		if (sendType == 1) {
			//私信 
			message.setTo_id(user);
			message.setType(3);
			message.setLevel(1);
		} else if (sendType == -2) {
			//群发
			message.setType(3);
			message.setLevel(1);
		} else if (sendType == -3) {
			//上传广场
			message.setThumb_url(CameraActivity.shuiyinpath);
			//压缩图片
			message.setSquare_url(SendRightSelectAdapter.imgPathToThumb);
			message.setType(1);
			message.setLevel(1);
			message.setFeedAddress(BaiduAPIUtil.getAddress());
		}

		message.setFrom_id(Contants.loginUser);
		message.setReply_conut(0);
		message.setGood_count(0);
		message.setReplay(null);
		message.setPublish_time(BaseUtils.getNowStringDateTime(new Date()));

		// For a mass send, sentCountToMore records how many users are in sendMoreToUser, and one
		// Feeds per user is built from the template and addressed to that user; the copies take no
		// thumbnail, square image or address, which only sendType -3 sets.
		if (sendType == -2) {
			MyPushMessageReceiver.sentCountToMore = MyPushMessageReceiver.sendMoreToUser
					.size();
			final List<BmobObject> toSendFriend = new ArrayList<BmobObject>();
			toSendFriend.clear();
			for (RegUser to_user : MyPushMessageReceiver.sendMoreToUser
					.values()) {
				Feeds feed = new Feeds();
				feed.setDetail_url(message.getDetail_url());
				feed.setVoiceurl(message.getVoiceurl());
				feed.setContent(message.getContent());
				feed.setIs_delete(2);
				feed.setRead_count(0);
				feed.setTo_id(to_user);
				feed.setType(message.getType());
				feed.setLevel(message.getLevel());
				feed.setFrom_id(Contants.loginUser);
				feed.setReply_conut(0);
				feed.setGood_count(0);
				feed.setReplay(null);
				feed.setPublish_time(BaseUtils.getNowStringDateTime(new Date()));
				toSendFriend.add(feed);
				Log.d("Mrwang","群发数据============="+to_user.getInstallationId()+"==========="+to_user.getObjectId()+"==============d==="+to_user.getInstallationId());
			}
			// All copies are sent in a single insertBatch request, so the success or failure
			// callback below runs once for the whole batch, not once per recipient.
			new BmobObject().insertBatch(context, toSendFriend,
					new SaveListener() {
						@Override
						public void onSuccess() {
							Log.d("Mrwang","群发成功===============");
							// On success each copy is stored in its recipient's local chat history
							// when that user has a local friend row of type 1, under chat space id
							// loginUser id + friend id, e.g. 3 + 7 = 10, and is then pushed;
							// sendToFriends is cleared before each add so every push has exactly
							// one target.
							for (BmobObject feeds : toSendFriend) {
								RegUser senduser = DBOperaHepler
										.getInstance(context)
										.getAFriendByObjId(
												context,
												((Feeds)feeds).getTo_id()
														.getObjectId(),
												Contants.loginUser
														.getObjectId(), 1);
								if (Contants.loginUser != null
										&& senduser != null) {
									DBOperaHepler
											.getInstance(context)
											.addChatHistory(
													context,
													((Feeds) feeds),
													Contants.loginUser.getId()
															+ senduser.getId(),
													1);
								}
								Contants.sendToFriends.clear();
								Contants.sendToFriends.add(((Feeds) feeds)
										.getTo_id().getInstallationId());
								MyPushMessageReceiver.sendToMore(
										context,
										MyPushMessageReceiver.compoundMsg(
												context, 2,
												CameraActivity.sendText,
												(Feeds) feeds), 2);
							}
						}

						@Override
						public void onFailure(int error, String msg) {
							Log.d("Mrwang","群发失败==============="+error+"======info==="+msg);
							Contants.sendToFriends.clear();
							BaseUtils.getToast(context,
									"群发失败,请稍候重试",
									Toast.LENGTH_SHORT, 2);
						}
					});
		} else {
			// For sendType 1, -3 and any other value the single message is saved; on success the
			// camera paths and the thumbnail path are cleared, so a failed save leaves them in
			// place.
			message.save(context, new SaveListener() {
				@Override
				public void onSuccess() {
					CameraActivity.path = "";
					CameraActivity.pathRecord = "";
					SendRightSelectAdapter.imgPathToThumb = "";
					update = true;
					// sendType 1 or any value of 0 or more pushes the private message; -3 instead
					// reloads the square and the sender's photo history and shows a toast. A -2
					// send never reaches this callback.
					if (sendType >= 0) {
						// 发送推送消息通知给接受者
						MyPushMessageReceiver.sendToMore(context,MyPushMessageReceiver.compoundMsg(context, 2, CameraActivity.sendText,
								message),3);
					} else if (sendType == -3) {
						// pageCount is reset to 1 so the reload asks for page 1 (skip 0);
						// getMainDatas then advances pageCount to 2 as it sends the query, ready
						// for the next append.
						MainActivity.pageCount = 1;
						getMainDatas(ViewPagerActivity.main, 20, MainActivity.pageCount, 1, 1,"");
						UserOperaUtils.findAllImgByID(MySelfActivity.mContext,
								Contants.loginUser,
								MySelfActivity.listv_show_history_photo, 0,
								null);
						BaseUtils.getToast(context, "发送至广场成功",
								Toast.LENGTH_SHORT, 2);
					}
				}

				@Override
				public void onFailure(int error, String msg) {
					System.out.println("===========信息发送失败============================================="+msg);
					update = false;
					BaseUtils.getToast(context,
							"信息发送失败\n请检查您的网络是否已经连接,或者连接是否正常",
							Toast.LENGTH_SHORT, 2);
				}
			});
		}
		return true;
	}

	/**
	 * 更新评论的坐标
	 * @param con
	 * @param reply
	 */
	public static void updateComment(Context con, Reply reply) {
		// Writes the reply's current pointx and pointy back through their setters and sends
		// update(con) with no listener, so the result is not observed; submitContent sets the
		// coordinates just before calling this.
		reply.setPointx(reply.getPointx());
		reply.setPointy(reply.getPointy());
		reply.update(con);
	}

	/**
	 * 对本地图片进行压缩处理
	 */
	public static void saveLocalThumbImg(final Context context, String url) {
		// The local thumbnail is requested at 500 by 666 pixels with the library argument 5 passed
		// as given. On success the file is shown in ShareActivity.squareImgView and its path kept
		// in SendRightSelectAdapter.imgPathToThumb, which sendInfo uses as square_url for square
		// posts and clears after a successful save; errors are ignored and leave the previous
		// path.
		int width = 500;
		int height = 666;
		BmobProFile.getInstance(context).getLocalThumbnail(url, 5, width,
				height, new LocalThumbnailListener() {

					@Override
					public void onSuccess(String file) {
						ShareActivity.squareImgView.setImageBitmap(BaseUtils
								.getBitmap(file));
						SendRightSelectAdapter.imgPathToThumb = file;
					}

					@Override
					public void onError(int paramInt, String paramString) {

					}
				});
	}

	/**
	 * 上传用户头像 并更新用户头像URL信息
	 */
	public static void uploadHeadImg(final Context context, String path,
			final RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			BaseUtils.getToast(context, "请检查您的网络是否已经连接",
					Toast.LENGTH_SHORT, 2);
		} else {
			// The file is uploaded first and userimgurl is set from bmobFile.getUrl() only inside
			// the upload's success callback; both the upload and the following user update ignore
			// failures, so on any error the user keeps the previous avatar URL.
			File file = new File(path);
			Log.d("MrwangDB","-=========================当前头像的路径==="+path);
			final BmobFile bmobFile = new BmobFile(file);
			bmobFile.uploadblock(context, new UploadFileListener() {

				@Override
				public void onSuccess() {
					// 上传成功,获取图片的URL值
					user.setUserimgurl(bmobFile.getUrl());
					user.update(context, new UpdateListener() {

						@Override
						public void onSuccess() {
						}

						@Override
						public void onFailure(int code, String msg) {
						}
					});
				}

				@Override
				public void onFailure(int code, String msg) {
				}
			});
		}
	}

	/**
	 * Returned by getCurrentUserAllFriends; in this class only that method's error callback
	 * assigns it, setting it to null.
	 */
	public static Map<String, Map<String, Object>> msgToFeed = new HashMap<String, Map<String, Object>>();
	/**
	 * Sort name to sort objectId, filled by getAllSort.
	 */
	public static Map<String, String> sortToChoice = new HashMap<String, String>();
	
	/**
	 * 获取用户的好友
	 * 
	 * @param con
	 * @return
	 */
	public static Map<String, Map<String, Object>> getCurrentUserAllFriends(
			final Context con, final RegUser objectUser) {
		// Friends are relationships of type 1 and status 2 where objectUser is either the guest or
		// the master; both user pointers are included so the other side's full record is
		// available, and up to 1000 rows are fetched in one request.
		Map<String, Map<String, Object>> result;
		List<BmobQuery<RelationShip>> checkWheres = new ArrayList<BmobQuery<RelationShip>>();
		BmobQuery<RelationShip> where1 = new BmobQuery<RelationShip>();
		where1.addWhereEqualTo("type", 1);
		where1.addWhereEqualTo("status", 2);
		where1.addWhereEqualTo("guest_id", objectUser.getObjectId());
		checkWheres.add(where1);

		BmobQuery<RelationShip> where2 = new BmobQuery<RelationShip>();
		where2.addWhereEqualTo("type", 1);
		where2.addWhereEqualTo("status", 2);
		where2.addWhereEqualTo("master_id", objectUser.getObjectId());
		checkWheres.add(where2);

		final BmobQuery<RelationShip> checkFriends = new BmobQuery<RelationShip>();
		checkFriends.or(checkWheres);
		checkFriends.setLimit(1000);
		checkFriends.include("master_id,guest_id");
		try {
			checkFriends.findObjects(con, new FindListener<RelationShip>() {
				//一次查出所有好友
				@Override
				public void onSuccess(final List<RelationShip> list) {
					Log.d("Mrwang","==============散发噶===========获取好友成功============="+list);
					// For each row the side that is not objectUser is the friend, and it goes into
					// the local friend table as type 1 unless its objectId is empty or it is the
					// logged-in user; e.g. master A and guest B with objectUser A adds B.
					for (RelationShip rship : list) {
						if (objectUser.getObjectId().equals(rship.getMaster_id().getObjectId())) {
							if(!BaseUtils.isEmptyOrNull(rship.getGuest_id().getObjectId()) && !rship.getGuest_id().getObjectId()
									.equals(Contants.loginUser.getObjectId())){
								DBOperaHepler.getInstance(con)
								.addFriendToA(con, rship.getGuest_id(), Contants.loginUser, 1);	
							}
						} else if (objectUser.getObjectId() .equals(rship.getGuest_id().getObjectId())){
							System.out.println("=======================rship.getMaster_id()==="+rship.getMaster_id()+"=======rship==" + rship.getObjectId());
							System.out.println("=======================rship.getMaster_id()==="+rship.getMaster_id().getObjectId()+"======Contants.loginUser====" + Contants.loginUser);
							System.out.println("=======================rship.getMaster_id()==="+rship.getMaster_id()+"======Contants.loginUser====" + Contants.loginUser.getObjectId());
							if(!BaseUtils.isEmptyOrNull(rship.getMaster_id().getObjectId()) && !rship.getMaster_id()
									.getObjectId().equals(Contants.loginUser.getObjectId())){
								
								DBOperaHepler.getInstance(con)
								.addFriendToA(con, rship.getMaster_id(), Contants.loginUser, 1);	
							}
						}
					}
					// Once the local table is filled, the friends list is reloaded from page 1 and
					// friendPageCount advances to 2 only if that load reports true; then the
					// message list is refreshed, both lists shown, both progress bars hidden,
					// hasUnreadFeeds starts the unread chain, and Contants.yesLoad is cleared.
					DBOperaHepler.friendPageCount = 1;
					if (DBOperaHepler
							.getAllFriendRefresh(
									ViewPagerActivity.main,
									Contants.loginUser,
									MessageActivity.listv_right_friends,
									DBOperaHepler.friendPageCount, 1)) {
						MessageActivity.friendAdapter = new FriendsAdapter(ViewPagerActivity.main,
								DBOperaHepler.myAllFriendsMap);
						MessageActivity.listv_right_friends
								.setAdapter(MessageActivity.friendAdapter);
						DBOperaHepler.friendPageCount++;
					}
					DBOperaHepler.refreshMsg(ViewPagerActivity.main,MessageActivity.listv_left_message);
					
					MessageActivity.listv_right_friends.setVisibility(View.VISIBLE);
					MessageActivity.listv_left_message.setVisibility(View.VISIBLE);
					MessageActivity.pro.setVisibility(View.GONE);
					MessageActivity.pro_msg.setVisibility(View.GONE);
					hasUnreadFeeds(ViewPagerActivity.main);
					Contants.yesLoad = false;
				}

				@Override
				public void onError(int code, String errInfo) {
					System.out.println("==========================="+code+"======获取好友列表失败===="+errInfo);
					msgToFeed = null;
				}
			});
			// findObjects answers through its listener, so result is whatever msgToFeed holds when
			// the query is sent, not the friends just requested; the catch covers only exceptions
			// thrown while sending.
			result = msgToFeed;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}

	public static void initupdate(Context application, final double la,
			final double lo, final String address) {
		if (!NetWorkUtils.isNetworkConnected(application)) {
			return;
		}
		// A fresh RegUser carrying only the location fields is updated under loginUser's objectId;
		// on success the coordinates, but not the address, are copied into Contants.loginUser. The
		// doubles become strings by concatenation, e.g. 22.5 becomes "22.5".
		RegUser user = new RegUser();
		user.setLoginlatitude(la + "");
		user.setLoginlongitude(lo + "");
		user.setUseraddress(address);
		user.update(application, Contants.loginUser.getObjectId(),
				new UpdateListener() {

					@Override
					public void onSuccess() {
						System.out.println("---------------成功");
						Contants.loginUser.setLoginlatitude(la + "");
						Contants.loginUser.setLoginlongitude(lo + "");
						System.out.println(Contants.loginUser.getLoginlongitude()
								+ Contants.loginUser.getLoginlatitude());
					}

					@Override
					public void onFailure(int code, String msg) {
						System.out.println("更新用户地理位置坐标失败");
					}
				});
	}

	public static void addLoginLog(Context con, RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		
			System.out.println("=============addLoginLog1===============" + BaiduAPIUtil.getAddress());
			System.out.println("=============addLoginLog2===============" + BaiduAPIUtil.getAddress().split("市"));
			// The city name is cut from the Baidu address: split on 市, then split the first piece
			// on 省 and keep the second part. E.g. 广东省深圳市南山区 gives 广东省深圳, then 广东 and 深圳, so
			// cityname is 深圳; an address without 省 leaves city2 with one part, and no cityname is
			// set.
			String[] city = BaiduAPIUtil.getAddress().split("市");
			String[] city2 = null;
			if (city.length >= 1) {
				city2 = city[0].split("省");
			}
			final Context con2 = con;
			final LoginLog log = new LoginLog();
			log.setUser_id(user);
			log.setLogin_time(BaseUtils.getNowStringDateTime(new Date()));
			log.setLatitude(BaiduAPIUtil.getLatitude());
			log.setLongitude(BaiduAPIUtil.getLongitude());
			if (city2 != null && city2.length > 1) {
				log.setCityname(city2[1]);
			}

			// The log is saved only when no earlier log of this user matches the current place by
			// prefix: its longitude must contain the first 5 characters of the current one and its
			// latitude the first 4, e.g. 113.94… and 22.54… match on 113.9 and 22.5. The location
			// strings need at least 5 and 4 characters for these substring calls.
			BmobQuery<LoginLog> query = new BmobQuery<LoginLog>();
			query.addWhereEqualTo("user_id", user.getObjectId());
			query.addWhereContains("longitude", BaiduAPIUtil.getLongitude()
					.substring(0, 5));
			query.addWhereContains("latitude", BaiduAPIUtil.getLatitude()
					.substring(0, 4));
			query.findObjects(con2, new FindListener<LoginLog>() {

				@Override
				public void onSuccess(List<LoginLog> logs) {
					if (logs.size() == 0) {
						log.save(con2, new SaveListener() {

							@Override
							public void onSuccess() {
								System.out.println("addLoginLog11111111 success");
							}

							@Override
							public void onFailure(int code, String msg) {
								System.out.println("addLoginLog11111111 fail" + msg);
							}
						});
					}
				}

				// When the lookup fails the log is saved without the place check, so an error path
				// can add a second log for a place already recorded.
				@Override
				public void onError(int arg0, String arg1) {
					log.save(con2, new SaveListener() {

						@Override
						public void onSuccess() {
							System.out.println("addLoginLog11111111 success");
						}

						@Override
						public void onFailure(int code, String msg) {
							System.out.println("addLoginLog11111111 fail" + msg);
						}
					});
				}
			});
	}

	public static void refreshUserPoint(Context con, RegUser user,
			double latitude, double longitude) {
		System.out.println("=========正在添加user地理信息==========");
		// The login latitude and longitude strings come from BaiduAPIUtil while the geo point is
		// built from the parameters, so the two can differ; BmobGeoPoint takes longitude first,
		// and the update has no listener.
		user.setLoginlatitude(BaiduAPIUtil.getLatitude());
		user.setLoginlongitude(BaiduAPIUtil.getLongitude());
		BmobGeoPoint gpiont = new BmobGeoPoint(longitude, latitude);
		user.setUserpoint(gpiont);
		user.update(con);
	}

	static int friendMatches;

	/**
	 * index 0 starts a new friends list and looks up the user's relationships; any other index
	 * fetches the next 20 users nearest the stored userpoint, skipping index * 20, e.g. index 2
	 * skips 40.
	 */
	public static void getNearPeople(Context con, final ListView lv,
			final int index) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		final Context context = con;
		final ListView listv_show_friend = lv;

		dialog = DialogUtils.alertLoadDialog(context,
				"正在查找附近好友，请稍候...");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);

		if (index == 0) {
			friends = new ArrayList<Map<String, Object>>();
			// Relationships of type 1 in any status where the user is guest or master, up to 1000,
			// with both user pointers included; NearPeopleRelationFindListener receives the rows
			// along with the list view.
			List<BmobQuery<RelationShip>> checkWheres = new ArrayList<BmobQuery<RelationShip>>();
			BmobQuery<RelationShip> where1 = new BmobQuery<RelationShip>();
			where1.addWhereEqualTo("type", 1);
			where1.addWhereEqualTo("guest_id", Contants.loginUser.getObjectId());
			checkWheres.add(where1);

			BmobQuery<RelationShip> where2 = new BmobQuery<RelationShip>();
			where2.addWhereEqualTo("type", 1);
			where2.addWhereEqualTo("master_id", Contants.loginUser.getObjectId());
			checkWheres.add(where2);

			final BmobQuery<RelationShip> checkFriends = new BmobQuery<RelationShip>();
			checkFriends.or(checkWheres);
			checkFriends.include("master_id,guest_id");
			checkFriends.setLimit(1000);

			checkFriends.findObjects(context, new NearPeopleRelationFindListener(context, listv_show_friend));
		} else {
			BmobQuery<RegUser> user = new BmobQuery<RegUser>();
			user.addWhereNear("userpoint", Contants.loginUser.getUserpoint());
			user.setLimit(20);
			user.setSkip(index * 20);

			user.findObjects(context, new FindListener<RegUser>() {
				@Override
				public void onSuccess(final List<RegUser> users) {
					dialog.dismiss();
					if (users.size() == 0) {
						BaseUtils.getToast(context, "无新数据", Toast.LENGTH_SHORT, 2);
						return;
					}

					for (int i = 0; i < users.size(); i++) {
						// friendMatches is reset for each user and counts entries in friend_item
						// with the same objectId; the user is added to friends only when that
						// count stays 0, and the logged-in user is skipped. Distances are measured
						// from geo.
						friendMatches = 0;
						if (!users.get(i).getObjectId()
								.equals(Contants.loginUser.getObjectId())) {
							try {
								Map<String, Object> friend_item_1 = new HashMap<String, Object>();
								double longitude = users.get(i).getUserpoint()
										.getLongitude();
								double latitude = users.get(i).getUserpoint()
										.getLatitude();
								double dir = LantitudeLongitudeDist(longitude,
										latitude, geo.getLongitude(),
										geo.getLatitude());
								// 判断是否已经在列表中
								for (int index = 0; index < friend_item.size(); index++) {
									if (users
											.get(i)
											.getObjectId()
											.equals(((RegUser) friend_item
													.get(index).get("user")).getObjectId())) {
										friendMatches++;
									}
								}
								if (friendMatches == 0) {

									friend_item_1.put("user", users.get(i));
									friend_item_1.put("friendLocation", dir);
									friends.add(friend_item_1);
								}
							} catch (Exception e) {
								// An exception for one user, such as a missing userpoint, is
								// printed and only that user is skipped; the loop goes on with the
								// rest.
								e.printStackTrace();
							}
						}
					}
					
						// The adapter built by getNearFriends is only notified here, not rebuilt,
						// so the new rows appear in the list it already shows.
						adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(int arg0, String arg1) {
					dialog.dismiss();
				}

			});
		}
	}

	/**
	 * Rows that getNearPeople checks to skip users already listed; the local variables named
	 * friend_item in getNearFriends and findFriendByName are separate maps.
	 */
	static List<Map<String, Object>> friend_item;

	static Map<String, Object> friend_item_2;

	/**
	 * Count of successful deletes in the running delFeeds(Map) call; being static, overlapping
	 * calls share one count.
	 */
	static int size;

	/**
	 * List adapter over friends, created by getNearFriends on refresh and notified by
	 * getNearPeople, getNearFriends on load-more, and findFriendByName.
	 */
	static AddFriendAdapter adapter;

	/**
	 * @param index
	 *            页码，从1开始
	 * @param type
	 *            1刷新 2加载
	 * @param lv
	 */
	public static void getNearFriends(final Context context,
			final ListView lv, final int index, final int type) {

		
		// Pages hold 20 users with index counted from 1, so index 3 skips 40. The centre geo is
		// the user's stored userpoint, or, when none is stored, the current Baidu latitude and
		// longitude parsed from strings; it is kept in the static field so later distance calls
		// use the same point.
		BmobQuery<RegUser> nearFriends = new BmobQuery<RegUser>();
		nearFriends.setLimit(20);
		nearFriends.setSkip((index - 1) * 20);
		if (Contants.loginUser.getUserpoint() == null) {
			Log.d("Wang","====2222======="+"进来了="+Contants.loginUser.getUserpoint());
			// 使用自己当前的地理坐标进查询
			double latitude = Double.parseDouble(BaiduAPIUtil.getLatitude());
			double longitude = Double.parseDouble(BaiduAPIUtil.getLongitude());
			geo = new BmobGeoPoint(longitude, latitude);
		} else{
			Log.d("Wang","====33333======="+"进来了="+Contants.loginUser.getUserpoint().getLatitude()+"===="+Contants.loginUser.getUserpoint().getLongitude());
			geo = Contants.loginUser.getUserpoint();
		}
			
		// The radius argument is 90000 * 10000 = 900,000,000, computed in int arithmetic and below
		// the int maximum of 2,147,483,647.
		nearFriends.addWhereWithinRadians("userpoint", geo, 90000 * 10000);
		final Dialog dialog = DialogUtils.alertLoadDialog(context,
				"正在查找附近好友，请稍候...");
		nearFriends.findObjects(context, new FindListener<RegUser>() {
			@Override
			public void onSuccess(final List<RegUser> users) {
				// Any non-empty page advances MainActivity.nearindex by one; an empty page sets it
				// back to index and shows a no-data toast.
				if (users.size() > 0) {
					MainActivity.nearindex++;
					if (friends == null) {
						friends = new ArrayList<Map<String, Object>>();
					}
					// type 1 (refresh) clears friends before adding the page; type 2 (load more)
					// appends to the existing rows.
					if (type == 1) {
						friends.clear();
					}
					

					// A user is listed only when the local DB has no type 1 friend row for them,
					// they are not the logged-in user and not the one fixed objectId excluded
					// here; each row keeps the user, its objectId and the distance in meters from
					// geo.
					for (RegUser user : users) {
						// 此位置附近的人
						if (DBOperaHepler
								.getInstance(context)
								.getAFriendByObjId(context,user.getObjectId(),Contants.loginUser.getObjectId(),1) == null) {
							
							if (Contants.loginUser != null
									&& !user.getObjectId().equals(
											Contants.loginUser.getObjectId())
									&& !user.getObjectId().equals(
											"8772b6ea4a")) {

								Map<String, Object> friend_item = new HashMap<String, Object>();
								double longitude = user.getUserpoint()
										.getLongitude();
								double latitude = user.getUserpoint()
										.getLatitude();
								double dir = LantitudeLongitudeDist(longitude,
										latitude, geo.getLongitude(),
										geo.getLatitude());

								friend_item.put("user", user);
								friend_item.put("objid", user.getObjectId());
								friend_item.put(
										"friendLocation",
										dir);

								friends.add(friend_item);
							}
						}
						
					}
					// type 1 builds a new AddFriendAdapter and attaches it when lv is given; type
					// 2 only notifies an adapter that already exists.
					if (type == 1) {
						adapter = new AddFriendAdapter(context, friends);
						if(lv != null){
							lv.setAdapter(adapter);
						}
					} else if (type == 2 && adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					MainActivity.nearindex = index;
					BaseUtils.getToast(context, "无新数据", Toast.LENGTH_SHORT, 2);
				}
				dialog.dismiss();
				dialog.cancel();
			}

			@Override
			public void onError(int code, String msg) {
				dialog.dismiss();
				dialog.cancel();
			}

		});
	}

	/**
	 * @param context
	 *            上下文
	 * @param showsize
	 *            每页数量
	 * @param pageCount
	 *            加载当前页号
	 * @param ftype
	 *            加载方式
	 * @param kind
	 *            feeds类型
	 * @param sortid
	 *            分类ID，为空时不按分类筛选
	 * @return
	 */
	public static List<Feeds> getMainDatas(final Context context,
			int showsize, int pageCount, final int ftype, final int kind, final String sortid) {

		// MainActivity.pageCount advances before the query is sent, but the query uses the
		// pageCount argument: with showsize 20 and pageCount 3 it skips 40 and takes 20.
		MainActivity.pageCount++;
		System.out.println("================================="+"showsize="+showsize+"=="+"pageCount="+pageCount);

		BmobQuery<Feeds> maindatalist = new BmobQuery<Feeds>();

		maindatalist.setLimit(showsize);
		maindatalist.setSkip((pageCount - 1) * showsize);
		
		// ftype 4 and -4 order by good_count descending and every other ftype by publish_time
		// descending; sortid filters on sid only when not empty, and rows must always have type
		// equal to kind and level 1.
		if (ftype == 4 || ftype == -4) {
			// 赞数排序
			maindatalist.order("-good_count");
		} else {
			// 时间排序
			maindatalist.order("-publish_time");
		}
		maindatalist.include("from_id");
		
		if(!BaseUtils.isEmptyOrNull(sortid)){
			maindatalist.addWhereEqualTo("sid", sortid);
		}
		maindatalist.addWhereEqualTo("type", kind);
		maindatalist.addWhereEqualTo("level", 1);
		maindatalist.findObjects(context, new FindListener<Feeds>() {
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(final List<Feeds> list) {
				System.out.println("================="+"获取主页数据成功"+list+"==="+"pageCount=="+lastPageCount+"===="+"ftype==="+ftype+"=="+"kind="+kind);
				// A non-empty page stores pageCount in lastPageCount, then ftype decides: 1 and 4
				// replace mainData and rebuild the grid adapter, -1 and -4 append and notify, 2
				// opens ViewPagerActivity and finishes the StartActivity, and -3 and 3 replace
				// mainData.
				if (list.size() > 0) {
					lastPageCount = MainActivity.pageCount;
					
					if (ftype == 1 || ftype == 4) {
						if (mainData != null){
							mainData.clear();
						}
						
						if(GridViewAdapter.allView != null){
							GridViewAdapter.allView.clear();
						}
						mainData = list;
						if (MainActivity.gridv_show_main != null) {
							MainActivity.gridv = new GridViewAdapter(context,
                               mainData);
							MainActivity.gridv_show_main.setAdapter(MainActivity.gridv);
							
							System.out.println("==========刷新了适配器数据===mainData======");
						}
						
					} else if (ftype == -1 || ftype == -4) {
						// Rows are added to the existing mainData and the current grid adapter is
						// notified; if mainData was null a new list is made and pageCount restarts
						// at 1, so MainActivity.gridv must exist for this path.
						for (Feeds feed : list) {
							if (feed != null) {
								if (mainData == null) {
									MainActivity.pageCount = 1;
									mainData = new ArrayList<Feeds>();
								}
								mainData.add(feed);
							}
						}
							MainActivity.gridv
									.notifyDataSetChanged();
					} else if (ftype == 2) {
						// ftype 2 is the start-up load: the context must be a StartActivity, which
						// is finished after ViewPagerActivity is started, and mainData is set
						// before mainFrame rebuilds its adapter.
						Intent intent = new Intent(context,
								ViewPagerActivity.class);
						context.startActivity(intent);
						
						mainData = list;
						if (MainActivity.mainFrame != null) {
							MainActivity.mainFrame.setAdapter();
						}
						((StartActivity) context).finish();
					} else if(ftype == -3){
						if (mainData != null)
							mainData.clear();
						if(GridViewAdapter.allView != null){
							GridViewAdapter.allView.clear();
						}
						mainData = list;
						if (MainActivity.gridv_show_main != null) {
							MainActivity.gridv = new GridViewAdapter(context, mainData);
							MainActivity.gridv_show_main
									.setAdapter(MainActivity.gridv);
						}
					} else if (ftype == 3){
						if (mainData != null)
							mainData.clear();
						mainData = list;
						if (MainActivity.gridv_show_main != null) {
							MainActivity.gridv = new GridViewAdapter(context, mainData);
							MainActivity.gridv_show_main
									.setAdapter(MainActivity.gridv);
						}
					}else if (ftype == 4){
						if (mainData != null)
							mainData.clear();
						if(GridViewAdapter.allView != null){
							GridViewAdapter.allView.clear();
						}
						mainData = list;
						if (MainActivity.gridv_show_main != null) {
							MainActivity.gridv = new GridViewAdapter(context, mainData);
							MainActivity.gridv_show_main
									.setAdapter(MainActivity.gridv);
						}
					}
				} else {
					System.out.println("================ftype========="+ftype);
					// An empty page restores pageCount, so asking again sends the same skip; ftype
					// 2 still opens the main screen so start-up goes on without data, and
					// refreshes of the square, featured or hot lists empty the grid and show which
					// list had nothing.
					MainActivity.pageCount = lastPageCount;
					if (ftype == 2) {
						Intent intent = new Intent(context,
								ViewPagerActivity.class);
						context.startActivity(intent);
						((StartActivity) context).finish();
					}
					
					if (ftype == 1 && kind == 1) {
						if (mainData != null) {
							mainData.clear();
							if (MainActivity.gridv != null){
								MainActivity.gridv
										.notifyDataSetChanged();
							}
						}
						BaseUtils.getToast(context, "没有查找到广场数据",
								Toast.LENGTH_SHORT, 2);
					} else if (ftype == 1 && kind == 3 || ftype == 3
							&& kind == 3) {
						if (mainData != null) {
							mainData.clear();
							if (MainActivity.gridv != null)
								MainActivity.gridv
										.notifyDataSetChanged();
						}
						BaseUtils.getToast(context, "没有查找到精选数据",
								Toast.LENGTH_SHORT, 2);
					} else if (ftype == -1) {
						BaseUtils.getToast(context, "数据已经加载完毕",
								Toast.LENGTH_SHORT, 2);
					}else if (ftype == 4) {
						if (mainData != null) {
							mainData.clear();
							if (MainActivity.gridv != null)
								MainActivity.gridv
										.notifyDataSetChanged();
						}
						BaseUtils.getToast(context, "没有查找到热门数据",
								Toast.LENGTH_SHORT, 2);
					}
				}
				// The MainActivity loading dialog is dismissed and cleared after every successful
				// answer, whether the page had rows or not.
				if(MainActivity.dialog != null && MainActivity.dialog.isShowing()){
					MainActivity.dialog.dismiss();
					MainActivity.dialog = null;
				}
			}
			@Override
			public void onError(int code, String msg) {
				// On error pageCount is restored and mainData becomes null, so the next append (-1
				// or -4) starts a new list and resets pageCount to 1.
				MainActivity.pageCount = lastPageCount;
				System.out.println("================获取主页数据失败"+msg);
				mainData = null;
				if (ftype == -1 || ftype == -2) {

				} else if (ftype == 2) {
					Intent intent = new Intent(context,
							ViewPagerActivity.class);
					context.startActivity(intent);
					((StartActivity) context).finish();
				} else if(ftype == -3) {
					BaseUtils.getToast(context, "查找广场数据失败", Toast.LENGTH_SHORT, 2);
				}else if(ftype == 3){
					BaseUtils.getToast(context, "查找精选数据失败", Toast.LENGTH_SHORT, 2);
				}
				if(MainActivity.dialog != null){
					MainActivity.dialog.dismiss();
				}
			}
		});
		
		// findObjects answers through its listener, so the list returned here is the mainData held
		// when the query was sent, not the page requested.
		return mainData;
	}

	/**
	 * 经纬度计算两点的间距
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Degrees to radians, e.g. 180 gives π.
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Arguments are longitude then latitude for each point, in degrees. A positive latitude
	 * becomes its angle from the north pole (π/2 − lat) and a negative longitude is moved into
	 * 0..2π; each point is then placed on a sphere of radius EARTH_RADIUS, the straight-line
	 * distance d found, the central angle recovered with the law of cosines and turned into arc
	 * length in whole meters.
	 */
	public static double LantitudeLongitudeDist(double lon1, double lat1,
			double lon2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);

		double radLon1 = rad(lon1);
		double radLon2 = rad(lon2);

		if (radLat1 < 0) {
			radLat1 = Math.PI / 2 + Math.abs(radLat1);// south
		}
		if (radLat1 > 0) {
			radLat1 = Math.PI / 2 - Math.abs(radLat1);// north
		}
		if (radLon1 < 0) {
			radLon1 = Math.PI * 2 - Math.abs(radLon1);// west
		}
		if (radLat2 < 0) {
			radLat2 = Math.PI / 2 + Math.abs(radLat2);// south
		}
		if (radLat2 > 0) {
			radLat2 = Math.PI / 2 - Math.abs(radLat2);// north
		}
		if (radLon2 < 0) {
			radLon2 = Math.PI * 2 - Math.abs(radLon2);// west
		}
		// E.g. 120°E 30°N and 120°E 31°N become pole angles 60° and 59° at the same longitude, so
		// theta is 1° = 0.0174533 rad and the distance is 6378137 × 0.0174533 ≈ 111319 meters.
		double x1 = EARTH_RADIUS * Math.cos(radLon1) * Math.sin(radLat1);
		double y1 = EARTH_RADIUS * Math.sin(radLon1) * Math.sin(radLat1);
		double z1 = EARTH_RADIUS * Math.cos(radLat1);

		double x2 = EARTH_RADIUS * Math.cos(radLon2) * Math.sin(radLat2);
		double y2 = EARTH_RADIUS * Math.sin(radLon2) * Math.sin(radLat2);
		double z2 = EARTH_RADIUS * Math.cos(radLat2);

		double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
				+ (z1 - z2) * (z1 - z2));
		// 余弦定理求夹角
		double theta = Math.acos((EARTH_RADIUS * EARTH_RADIUS + EARTH_RADIUS
				* EARTH_RADIUS - d * d)
				/ (2 * EARTH_RADIUS * EARTH_RADIUS));
		double dist = theta * EARTH_RADIUS;
		// The int cast drops the fraction and the method returns that as a double, e.g. 111319.49
		// comes back as 111319.0.
		int distMeter = (int) dist;
		return distMeter;
	}

	/**
	 * 根据objectId获取feeds并交给ShareActivity显示
	 * 
	 * @param context
	 * @param objid
	 */
	public static void getFeedsByObjId(final Context context,String objid) {
		// The feed is fetched with sender and recipient included and handed to
		// ShareActivity.returnDataShow, so the context must be that activity; a failed fetch is
		// ignored and nothing is shown.
		final BmobQuery<Feeds> getFeeds = new BmobQuery<Feeds>();
		getFeeds.include("from_id,to_id");
		getFeeds.getObject(context, objid, new GetListener<Feeds>() {

			@Override
			public void onSuccess(Feeds feeds) {
				((ShareActivity) context).returnDataShow(feeds);
			}

			@Override
			public void onFailure(int errorcode, String errmsg) {
			}
		});
	}

	/**
	 * Looks for any relationship between the logged-in user and user in either direction, master
	 * and guest swapped, with no type or status filter; AddFriendFindListener receives the rows
	 * together with type and user.
	 */
	public static void addfriend(final Context context,final RegUser user,final int type) {

		BmobQuery<RelationShip> findRelationShip1 = new BmobQuery<RelationShip>();
		findRelationShip1.addWhereEqualTo("master_id", Contants.loginUser.getObjectId());
		findRelationShip1.addWhereEqualTo("guest_id", user.getObjectId());
		BmobQuery<RelationShip> findRelationShip2 = new BmobQuery<RelationShip>();
		findRelationShip2.addWhereEqualTo("master_id", user.getObjectId());
		findRelationShip2.addWhereEqualTo("guest_id", Contants.loginUser.getObjectId());
		List<BmobQuery<RelationShip>> query4 = new ArrayList<BmobQuery<RelationShip>>();
		query4.add(findRelationShip1);
		query4.add(findRelationShip2);

		BmobQuery<RelationShip> findRelationShip = new BmobQuery<RelationShip>();
		findRelationShip.or(query4);
		findRelationShip.findObjects(context, new AddFriendFindListener(type, context, user));
	}

	/**
	 * Only status 2 rows in either direction count: none marks the chat as not between friends,
	 * shows a toast naming the other user and calls updateFriendType with 1, 2, while any row sets
	 * ChatActivity.isfriend true. Nothing is sent when no user is logged in.
	 */
	public static void isFriendToChat(final Context context, final RegUser touser) {
		if(Contants.loginUser != null){
			BmobQuery<RelationShip> findRelationShip1 = new BmobQuery<RelationShip>();
			findRelationShip1.addWhereEqualTo("master_id",Contants.loginUser.getObjectId());
			findRelationShip1.addWhereEqualTo("guest_id", touser.getObjectId());
			BmobQuery<RelationShip> findRelationShip2 = new BmobQuery<RelationShip>();
			findRelationShip2.addWhereEqualTo("master_id", touser.getObjectId());
			findRelationShip2.addWhereEqualTo("guest_id",Contants.loginUser.getObjectId());
			List<BmobQuery<RelationShip>> query4 = new ArrayList<BmobQuery<RelationShip>>();
			query4.add(findRelationShip1);
			query4.add(findRelationShip2);
			
			BmobQuery<RelationShip> findRelationShip = new BmobQuery<RelationShip>();
			findRelationShip.or(query4);
			findRelationShip.addWhereEqualTo("status", 2);
			findRelationShip.include("maser_id,guest_id");
			findRelationShip.findObjects(context, new FindListener<RelationShip>() {
				@Override
				public void onSuccess(List<RelationShip> rslist) {
					if (rslist.size() <= 0) {
						ChatActivity.isfriend = false;
						BaseUtils.getToast(context, "你和"
								+ touser.getNickname()+ "已经不是好友了:对方已经从好友列表中移除了你\n请添加为好友再聊天", Toast.LENGTH_SHORT, 2);
						DBOperaHepler.getInstance(context).updateFriendType(context, touser, 1, 2);
					} else {
						ChatActivity.isfriend = true;
					}
				}
				@Override
				public void onError(int arg0, String arg1) {
				}
			});
		}
	}

	/**
	 * Same two-direction lookup as addfriend, without a status filter, handed to
	 * IsFriendFindListener with type and user.
	 */
	public static void isFriend(final Context context,final RegUser user,final int type) {

		BmobQuery<RelationShip> findRelationShip1 = new BmobQuery<RelationShip>();
		findRelationShip1.addWhereEqualTo("master_id",Contants.loginUser.getObjectId());
		findRelationShip1.addWhereEqualTo("guest_id", user.getObjectId());
		BmobQuery<RelationShip> findRelationShip2 = new BmobQuery<RelationShip>();
		findRelationShip2.addWhereEqualTo("master_id", user.getObjectId());
		findRelationShip2.addWhereEqualTo("guest_id",Contants.loginUser.getObjectId());
		List<BmobQuery<RelationShip>> query4 = new ArrayList<BmobQuery<RelationShip>>();
		query4.add(findRelationShip1);
		query4.add(findRelationShip2);

		BmobQuery<RelationShip> findRelationShip = new BmobQuery<RelationShip>();
		findRelationShip.or(query4);
		findRelationShip.include("maser_id,guest_id");
		findRelationShip.findObjects(context, new IsFriendFindListener(type, context, user));
	}
	

	/**
	 * 根据两个id删除两者之间的所有Feeds
	 * 
	 * @param context
	 * @param user
	 */
	public static void deleteFeeds(final Context context, final RegUser user) {
		// Feeds between the two users in both directions are fetched one at a time (limit 1, skip
		// 0); each found feed gets a delete request and the method calls itself again, stopping
		// when a query returns nothing. The deletes have no listener, so their results are not
		// checked.
		BmobQuery<Feeds> feeds1 = new BmobQuery<Feeds>();
		feeds1.addWhereEqualTo("from_id", Contants.loginUser.getObjectId());
		feeds1.addWhereEqualTo("to_id", user.getObjectId());
		BmobQuery<Feeds> feeds2 = new BmobQuery<Feeds>();
		feeds2.addWhereEqualTo("from_id", user.getObjectId());
		feeds2.addWhereEqualTo("to_id", Contants.loginUser.getObjectId());
		List<BmobQuery<Feeds>> query4 = new ArrayList<BmobQuery<Feeds>>();
		query4.add(feeds1);
		query4.add(feeds2);
		BmobQuery<Feeds> feeds = new BmobQuery<Feeds>();
		feeds.or(query4);
		feeds.setLimit(1);
		feeds.setSkip(0);
		feeds.findObjects(context, new FindListener<Feeds>() {

			@Override
			public void onSuccess(List<Feeds> feedsAll) {
				if (feedsAll.size() > 0) {

					for (int i = 0; i < feedsAll.size(); i++) {
						System.out.println("=========删除好友之间的Feeds=========="
								+ feedsAll.get(i).getContent());
						feedsAll.get(i).delete(context);
					}
					deleteFeeds(context, user);
				}
			}
			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * 根据用户ID查找用户对象 也可以异步查询的方式
	 * 
	 * @param con
	 * @param objID
	 * @return the user once an earlier call has fetched it, else null; the query's result
	 *         arrives after this returns
	 */
	public static RegUser findUserByObjectID(Context con, String objID) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return null;
		}
		BmobQuery<RegUser> query = new BmobQuery<RegUser>();
		query.getObject(con, objID, new GetListener<RegUser>() {
			@Override
			public void onSuccess(RegUser foundUser) {
				user = foundUser;
			}
			@Override
			public void onFailure(int arg0, String arg1) {
				System.out.println("===========================获取用户对象失败");
			}
		});
		// The query only fills the cache for later calls; the return compares objID with the
		// cached user as it stands now. E.g. the first call for an id returns null, and a later
		// call for the same id returns the user fetched by the first.
		return objID.equals(user.getObjectId()) ? user : null;
	}
	
	/**
	 * Fetches the server copy of the feed by objectId and hands the rows, the feed and both views
	 * to PraiseFeedsFindListener.
	 */
	public static void hasPraise(final Context con,final Feeds feeds,final ImageView imgv,final TextView show_count) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		BmobQuery<Feeds> queryFeeds = new BmobQuery<Feeds>();
		queryFeeds.addWhereEqualTo("objectId", feeds.getObjectId());
		queryFeeds.findObjects(con, new PraiseFeedsFindListener(feeds, con, show_count, imgv));
	}
	
	public static void delOrAddPraise(final Context con,final Feeds feeds,final int type,final TextView zancount,final ImageView imgv, final int posi) {
		if (!NetWorkUtils.isNetworkConnected(con) || feeds == null) {
			return;
		}
		
		// type 1 adds one like; any other type removes one only when the count is above 0, so 5
		// becomes 6 for type 1 and 0 stays 0 otherwise. The feed is changed locally before the
		// update is sent, and LikeUpdateListener gets the type, both views and posi.
		if(type == 1){
			zanCount = feeds.getGood_count();
			feeds.setGood_count(zanCount + 1);
		}else{
			zanCount = feeds.getGood_count();
			if(zanCount > 0){
				feeds.setGood_count(zanCount - 1);
			}
		}
		
		feeds.update(con, new LikeUpdateListener(type, feeds, con, imgv, posi, zancount));
	}

	/**
	 * Finds this user's type 2 replies on the feed and deletes only the first one returned, with
	 * no listener on the delete.
	 */
	public static void delReplyType2(final Context con,final Feeds feeds) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		BmobQuery<Reply> replyquery = new BmobQuery<Reply>();
		replyquery.addWhereEqualTo("feeds_id", feeds.getObjectId());
		replyquery.addWhereEqualTo("reply_id", Contants.loginUser.getObjectId());
		replyquery.addWhereEqualTo("reply_type", 2);
		replyquery.findObjects(con, new FindListener<Reply>() {
			@Override
			public void onSuccess(List<Reply> re) {
				if (re.size() > 0) {
					re.get(0).delete(con);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				
			}
		});
	}

	/**
	 * objectId of the feed last passed to findReplyCount; a different id starts a new replylist.
	 */
	private static String feedsID;

	/**
	 * Pages of 10 replies that are not of type 2, oldest first, with i as page number from 0, so i
	 * = 2 skips 20; the replier is included for its installation id and display.
	 */
	public static void findReplyCount(final Context context,Feeds feeds,final ListView lv, View view,final int i) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		
		if(!feeds.getObjectId().equals(feedsID)){
			replylist = new ArrayList<Reply>();
		}
		feedsID = feeds.getObjectId();
		
		BmobQuery<Reply> query = new BmobQuery<Reply>();
		query.addWhereEqualTo("feeds_id", feeds.getObjectId());
		query.addWhereNotEqualTo("reply_type", 2);
		query.include("reply_id");
		query.order("createdAt");
		query.setLimit(10);
		query.setSkip(i * 10);
		query.findObjects(context, new FindListener<Reply>() {
			@Override
			public void onSuccess(final List<Reply> list) {
				// 查出回复的那些人的信息
				if (lv != null) {

					// Page 0 replaces replylist and installs a new ReplyCountAdapter; later pages
					// add to the adapter built by an earlier page 0, so that call must have
					// happened first.
					if(i != 0){
						// the adapter holds replylist itself, so adding the page there adds it once
						ShareActivity.replyAdapter.addAllItem(list);
					}else{
						replylist = list;
						ShareActivity.replyAdapter = new ReplyCountAdapter(context,replylist);
						lv.setAdapter(ShareActivity.replyAdapter);
					}
					
					
					// Each replier's installation id is added to sendToFriends at most once;
					// nothing is removed here, so ids from earlier pages stay.
					for (Reply re : list) {
						if(!Contants.sendToFriends.contains(re.getReply_id().getInstallationId())){
							Contants.sendToFriends.add(re.getReply_id().getInstallationId());
						}
					}
				}else{
					// With no list view the page becomes replylist and at most its first 10
					// replies go to ShareActivity.showTag, which is the whole page since a page
					// holds at most 10; the context must be a ShareActivity.
					replylist = list;
					
					System.out.println("标签个数**********"+replylist.size());
					
					List<Reply> tagList = new ArrayList<Reply>();
					
					for(int i = 0; i < replylist.size(); i++){
						if(i < 10){
							tagList.add(replylist.get(i));
						}
					}
					
					((ShareActivity)context).showTag(tagList);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * 将feeds的发送者修改为当前登录用户
	 */
	public static void changeFeedsFromID(final Context context, Feeds feeds) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		// The sender becomes Contants.loginUser on the local object before the update is sent; a
		// failed update leaves the local object changed and the server unchanged, with nothing
		// reported.
		feeds.setFrom_id(Contants.loginUser);
		feeds.update(context, new UpdateListener() {
			@Override
			public void onSuccess() {
				System.out.println("+++++++修改Feeds.from_id成功+++++++");
			}
			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}

	/**
	 * 查询用户所有发表的图片
	 */
	private static Map<String, List<Map<String, Object>>> img;

	/**
	 * Returns -1 when offline and 0 as soon as the query is sent. Photos are the user's type 1
	 * feeds that have a detail_url, newest first, 100 per page with type as the page number, so
	 * type 1 skips 100; page 0 rebuilds img, which maps a formatted publish time to rows holding
	 * img_url, img_zan and feed.
	 */
	public static int findAllImgByID(final Context context,
			final RegUser user, final ListView listv, final int type,
			final Dialog myDialog) {
		if (!NetWorkUtils.isNetworkConnected(context))
			return -1;

		BmobQuery<Feeds> feedsQuery = new BmobQuery<Feeds>();
		feedsQuery.include("from_id");
		feedsQuery.addWhereEqualTo("from_id", user.getObjectId());
		feedsQuery.addWhereExists("detail_url");
		feedsQuery.order("-publish_time");
		feedsQuery.addWhereEqualTo("type", 1);
		int pageSize = 100;
		feedsQuery.setLimit(pageSize);
		feedsQuery.setSkip(type * pageSize);

		feedsQuery.findObjects(context, new FindListener<Feeds>() {
			@Override
			public void onSuccess(List<Feeds> listFeed) {
				// 按发表日期分组
				if (type == 0) {
					img = new HashMap<String, List<Map<String, Object>>>();
					if (listFeed.size() > 0) {
						for (int i = 0; i < listFeed.size(); i++) {
							// img_url prefers square_url, falls back to detail_url and is left out
							// when both are empty; feeds whose times format to the same key share
							// one list.
							String timeStr = BaseUtils.getTimeToFormat(listFeed.get(i).getPublish_time());
							if (img.containsKey(timeStr)) {
								Map<String, Object> map = new HashMap<String, Object>();
								if(!BaseUtils.isEmptyOrNull(listFeed.get(i).getSquare_url())){
									map.put("img_url", listFeed.get(i).getSquare_url());
								}else if(!BaseUtils.isEmptyOrNull(listFeed.get(i).getDetail_url())){
									map.put("img_url", listFeed.get(i).getDetail_url());
								}
								map.put("img_zan", listFeed.get(i).getGood_count());
								map.put("feed", listFeed.get(i));
								img.get(timeStr).add(map);
							} else {
								List<Map<String, Object>> listImage = new ArrayList<Map<String, Object>>();
								img.put(timeStr, listImage);
								Map<String, Object> map = new HashMap<String, Object>();
								if(!BaseUtils.isEmptyOrNull(listFeed.get(i).getSquare_url())){
									map.put("img_url", listFeed.get(i).getSquare_url());
								}else if(!BaseUtils.isEmptyOrNull(listFeed.get(i).getDetail_url())){
									map.put("img_url", listFeed.get(i).getDetail_url());
								}
								map.put("img_zan", listFeed.get(i).getGood_count());
								map.put("feed", listFeed.get(i));
								img.get(timeStr).add(map);
							}
						}
						// A non-empty first page shows the list and hides the no-photo hint, an
						// empty one does the reverse, and in both cases a new MySelfPhotoAdapter
						// is attached.
						listv.setVisibility(View.VISIBLE);
						if (MySelfActivity.txtv_show_img_alert != null) {
							MySelfActivity.txtv_show_img_alert
									.setVisibility(View.GONE);
						}
					} else {
						listv.setVisibility(View.GONE);
						if (MySelfActivity.txtv_show_img_alert != null) {
							MySelfActivity.txtv_show_img_alert
									.setVisibility(View.VISIBLE);
						}
					}
					if(img != null){
						imgAdapter = new MySelfPhotoAdapter(context, img);
						listv.setAdapter(imgAdapter);
					}
				} else {
					// Later pages add a feed only to a date group already in img, using
					// detail_url, and feeds with a new date key are not added; myDialog is
					// dismissed on every later-page answer, so it must not be null for those
					// calls.
					if (listFeed.size() > 0) {
						for (int i = 0; i < listFeed.size(); i++) {
							String timeStr = BaseUtils.getTimeToFormat(listFeed
									.get(i).getPublish_time());
							if (img.containsKey(timeStr)) {
								// 添加新的图片
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("img_zan", listFeed.get(i)
										.getGood_count());
								map.put("img_url", listFeed.get(i)
										.getDetail_url());
								map.put("feed", listFeed.get(i));

								img.get(timeStr).add(map);
							}
						}
						imgAdapter.notifyDataSetChanged();
					} else {
						BaseUtils.getToast(context, "已是最后一页", Toast.LENGTH_SHORT, 2);
					}

					myDialog.dismiss();
					myDialog.cancel();
				}

			}

			@Override
			public void onError(int arg0, String arg1) {
				BaseUtils.getToast(context,"信息发送失败\n请检查您的网络是否已经连接,或者连接是否正常", Toast.LENGTH_SHORT, 2);
			}
		});
		
		return 0;
	}

	/**
	 * 初始化地图数据
	 * 
	 * @param context
	 *            上下文应用
	 * @param user
	 *            该用户对象
	 * @param llayout
	 *            地图加载进布局
	 * @param mChangListener
	 *            地图状态监听
	 */
	private static MapView mMapView2 = null;
	/**
	 * Overlay layout inflated by initBaiduMap; findUserMark and findUserCity find their text views
	 * in it, so they must run after initBaiduMap.
	 */
	private static View view = null;

	/**
	 * A new MapView without scale bar or zoom buttons is added to llayout at once, and the overlay
	 * layout is inflated with its top bar at alpha 180 of 255. Markers wait for up to 1000 login
	 * logs of user; when the user has none, nothing more is added.
	 */
	public static void initBaiduMap(final Context context, final RegUser user,
			final RelativeLayout llayout, final BaiduMap.OnMapStatusChangeListener mChangListener,
			final BitmapDescriptor bitmap, final BaiduMap.OnMarkerClickListener markClickListener) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		// 不显示缩放控件和比例尺
		mMapView2 = new MapView(context, new BaiduMapOptions()
				.mapStatus(new MapStatus.Builder().build())
				.scaleControlEnabled(false).zoomControlsEnabled(false));
		llayout.addView(mMapView2);

		// 加载显示在地图上的界面
		view = LayoutInflater.from(context).inflate(R.layout.my_home_text, null);
		final RelativeLayout Rllayout_my_home_top = (RelativeLayout) view.findViewById(R.id.Rllayout_my_home_top);
		Rllayout_my_home_top.getBackground().setAlpha(180);
		
		BmobQuery<LoginLog> logquery = new BmobQuery<LoginLog>();
		logquery.addWhereEqualTo("user_id", user.getObjectId());
		logquery.setLimit(1000);
		logquery.findObjects(context, new FindListener<LoginLog>() {

			@Override
			public void onSuccess(List<LoginLog> logs) {
				if (logs.size() > 0) {
					// Logs are grouped by city under keys city0, city1, … in order of first
					// appearance, and the ip field of each group's first log is reused as its
					// visit count. A log with an empty city never matches and starts its own
					// group, e.g. cities A, B, A, none give city0 A with 2, city1 B with 1 and
					// city2 with 1.
					HashMap<String, LoginLog> cityTrue = new HashMap<String, LoginLog>();
					logs.get(0).setIp(1);
					cityTrue.put("city" + 0, logs.get(0));
					int index = 1;
					System.out.println("==========arg0.get(0)============"
							+ logs.get(0).getCityname());
					for (int i = 1; i < logs.size(); i++) {
						int c = 0;
						for (int j = 0; j < cityTrue.size(); j++) {
							// 判断城市是否做条件
							if (!(logs.get(i) == null || BaseUtils
									.isEmptyOrNull(logs.get(i).getCityname()))) {
								if(!(cityTrue.get("city" + j) == null || BaseUtils.isEmptyOrNull(cityTrue.get(
										"city" + j).getCityname()))){
									if (logs.get(i).getCityname().equals(cityTrue.get(
											"city" + j).getCityname())) {
										c++;
										cityTrue.get("city" + j).setIp(cityTrue.get("city" + j).getIp() + 1);
									}
								}
							}
						}
						if (c == 0) {
							logs.get(i).setIp(1);
							cityTrue.put("city" + index, logs.get(i));
							index++;
						}
					}

					// The bounding box takes the largest and smallest latitude and longitude over
					// all groups, seeded from city0; its centre is the average of each pair, e.g.
					// latitudes 30 and 40 give 35.
					double latitudeMax = Double.parseDouble(cityTrue.get("city" + 0).getLatitude()); // 左上
					double longtituMax = Double.parseDouble(cityTrue.get("city" + 0).getLongitude()); // 左上
					double latitudeMin = Double.parseDouble(cityTrue.get("city" + 0).getLatitude()); // 右下
					double longtituMin = Double.parseDouble(cityTrue.get("city" + 0).getLongitude()); // 右下

					for (int i = 0; i < cityTrue.size(); i++) {
						if (Double.parseDouble(cityTrue.get("city" + i).getLatitude()) > latitudeMax) {
							latitudeMax = Double.parseDouble(cityTrue.get(
									"city" + i).getLatitude());
						}
						if (Double
								.parseDouble(cityTrue.get("city" + i)
										.getLongitude()) > longtituMax) {
							longtituMax = Double.parseDouble(cityTrue.get(
									"city" + i).getLongitude());
						}
						if (Double.parseDouble(cityTrue.get("city" + i)
								.getLatitude()) < latitudeMin) {
							latitudeMin = Double.parseDouble(cityTrue.get(
									"city" + i).getLatitude());
						}
						if (Double
								.parseDouble(cityTrue.get("city" + i)
										.getLongitude()) < longtituMin) {
							longtituMin = Double.parseDouble(cityTrue.get(
									"city" + i).getLongitude());
						}
					}
					LatLng topLeft = new LatLng(latitudeMax, longtituMax); // 左上
					LatLng bottomRight = new LatLng(latitudeMin, longtituMin); // 右下
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					builder.include(topLeft);
					builder.include(bottomRight);
					LatLngBounds llb = builder.build();
					// 设置缩放
					if (logs.size() > 0) {

						LatLng ll = new LatLng((latitudeMax + latitudeMin) / 2,
								(longtituMax + longtituMin) / 2);
						// The overlay is centred vertically in llayout, zoom is held between
						// levels 4 and 8, and the map first fits the box and then animates to its
						// centre. Child 1 of the MapView is removed, and the map, map view and
						// latest marker are published on MySelfActivity.
						RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						s.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
						view.setLayoutParams(s);
						llayout.addView(view);
						MySelfActivity.mMap = mMapView2.getMap();
						MySelfActivity.mMap.setMaxAndMinZoomLevel(8, 4);
						MySelfActivity.mMap.setMapStatus(MapStatusUpdateFactory
								.newLatLngBounds(llb));
						MySelfActivity.mMap.animateMapStatus(MapStatusUpdateFactory
								.newLatLng(ll));
						MySelfActivity.mMap.setOnMapStatusChangeListener(mChangListener);
						MySelfActivity.mMap.setOnMarkerClickListener(markClickListener);
						MySelfActivity.mMapView = mMapView2;
						MySelfActivity.mMapView.removeViewAt(1);

						// One marker per group at zIndex 5, drawn by Tools.getPointBitmap from the
						// visit count and city name, with the city name stored in its extra bundle
						// under "city" where a marker-click listener can read it; the context must
						// be an Activity.
						for (int i = 0; i < cityTrue.size(); i++) {
							LatLng lln = new LatLng(Double.parseDouble(cityTrue.get("city" + i).getLatitude()),
											Double.parseDouble(cityTrue.get("city" + i).getLongitude()));

							BitmapDescriptor bit = BitmapDescriptorFactory
									.fromBitmap(Tools.getPointBitmap(
											(Activity) context, cityTrue.get(
													"city" + i).getIp(),
											cityTrue.get("city" + i)
													.getCityname()));

							OverlayOptions oo = new MarkerOptions().position(lln).icon(bit).zIndex(5);
							MySelfActivity.mark = (Marker) (MySelfActivity.mMap
									.addOverlay(oo));
							Bundle bundle = new Bundle();
							bundle.putSerializable("city", cityTrue.get("city" + i)
									.getCityname());
							MySelfActivity.mark.setExtraInfo(bundle);
						}

					} else {

						RelativeLayout.LayoutParams s = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						s.addRule(RelativeLayout.ALIGN_LEFT, -1);
						view.setLayoutParams(s);
						llayout.addView(view);
						MySelfActivity.mMap = mMapView2.getMap();
						MySelfActivity.mMap.setMaxAndMinZoomLevel(8, 4);
						MySelfActivity.mMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(8.0f));
						MySelfActivity.mMap.setOnMapStatusChangeListener(mChangListener);
						MySelfActivity.mMap.setOnMarkerClickListener(markClickListener);
						MySelfActivity.mMapView = mMapView2;
					}
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});

	}

	/**
	 * 给地图添加城市坐标
	 * 
	 * @param context
	 *            上下文应用
	 * @param user
	 *            该用户对象
	 * @param bitmap
	 *            地图覆盖图
	 * @param leftTop
	 *            左上坐标
	 * @param rightBottom
	 *            右下坐标
	 */
	public static void addMark(final Context context, final RegUser user,
			final BitmapDescriptor bitmap, final LatLng leftTop, final LatLng rightBottom,
			final BaiduMap map) {
		// Groups this user's login logs by city as initBaiduMap does, comparing only logs whose
		// own city is not null, then adds a marker for each group that isNeedShow places inside
		// the box from leftTop to rightBottom. The first log seeds the groups, so the list needs
		// at least one log.
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		BmobQuery<LoginLog> logquery = new BmobQuery<LoginLog>();
		logquery.addWhereEqualTo("user_id", user.getObjectId());
		logquery.findObjects(context, new FindListener<LoginLog>() {

			@Override
			public void onSuccess(List<LoginLog> logs) {

				HashMap<String, LoginLog> cityTrue = new HashMap<String, LoginLog>();
				logs.get(0).setIp(1);
				cityTrue.put("city" + 0, logs.get(0));
				int index = 1;
				System.out.println("==========arg0.get(0)============"
						+ logs.get(0).getCityname());
				for (int i = 1; i < logs.size(); i++) {
					int c = 0;
					for (int j = 0; j < cityTrue.size(); j++) {
						if (logs.get(i).getCityname() != null) {
							// 只保存不同的城市
							if (logs.get(i).getCityname()
									.equals(cityTrue.get("city" + j)
											.getCityname())) {
								c++;
								cityTrue.get("city" + j).setIp(cityTrue.get("city" + j).getIp() + 1);
							}
						}
					}
					if (c == 0) {
						logs.get(i).setIp(1);
						cityTrue.put("city" + index, logs.get(i));
						index++;
					}
				}

				for (int i = 0; i < cityTrue.size(); i++) {

					if (isNeedShow(cityTrue.get("city" + i), leftTop, rightBottom)) {
						BitmapDescriptor bit = BitmapDescriptorFactory
								.fromBitmap(Tools.getPointBitmap(
										(Activity) context, cityTrue.get(
												"city" + i).getIp(), cityTrue
												.get("city" + i).getCityname()));

						LatLng ll = new LatLng(Double.parseDouble(cityTrue.get("city" + i)
								.getLatitude()), Double.parseDouble(cityTrue.get("city" + i)
								.getLongitude()));

						OverlayOptions oo = new MarkerOptions().position(ll)
								.icon(bit);
						map.addOverlay(oo);
					}
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * A point is inside when its latitude lies between rightBottom and leftTop and its longitude
	 * between leftTop and rightBottom, borders included; e.g. leftTop (40, 110) and rightBottom
	 * (30, 120) accept (35, 115) and reject (35, 121).
	 */
	private static boolean isNeedShow(LoginLog log, LatLng leftTop,
			LatLng rightBottom) {
		boolean isIn = false;
		if (Double.parseDouble(log.getLatitude()) <= leftTop.latitude
				&& Double.parseDouble(log.getLongitude()) >= leftTop.longitude
				&& Double.parseDouble(log.getLatitude()) >= rightBottom.latitude
				&& Double.parseDouble(log.getLongitude()) <= rightBottom.longitude) {
			isIn = true;
		}
		return isIn;
	}

	/**
	 * Checks run in this order, and the first failure shows a toast and focuses its field: old
	 * password empty, MD5 of the old password not equal to the stored hash, new password empty,
	 * repeat empty, the two new entries differ (which also clears both). Only when all pass is the
	 * new password's MD5 hash stored and sent.
	 */
	public static void modifyUserInfor(final Context con, String oldpassword,
			final String password, String passwordAgain, EditText editold,
			EditText editpassword, EditText editpasswordAgain,
			final Dialog dialog, final TextView textView) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		if (BaseUtils.isEmptyOrNull(oldpassword)) {
			BaseUtils.getToast(con, "原密码不能为空", Toast.LENGTH_SHORT, 2);
			editold.setFocusable(true);
			editold.setFocusableInTouchMode(true);
			editold.requestFocus();
		} else if (!BaseUtils.Md5(oldpassword).equals(
				Contants.loginUser.getPassword())) {
			BaseUtils.getToast(con, "原密码输入不正确", Toast.LENGTH_SHORT, 2);
			editold.setFocusable(true);
			editold.setFocusableInTouchMode(true);
			editold.requestFocus();
		} else if (BaseUtils.isEmptyOrNull(password)) {
			BaseUtils.getToast(con, "新密码不能为空", Toast.LENGTH_SHORT, 2);
			editpassword.setFocusable(true);
			editpassword.setFocusableInTouchMode(true);
			editpassword.requestFocus();
		} else if (BaseUtils.isEmptyOrNull(passwordAgain)) {
			BaseUtils.getToast(con, "请再次输入密码", Toast.LENGTH_SHORT, 2);
			editpasswordAgain.setFocusable(true);
			editpasswordAgain.setFocusableInTouchMode(true);
			editpasswordAgain.requestFocus();
		} else if (!password.equals(passwordAgain)) {
			BaseUtils.getToast(con, "两次输入密码不相同", Toast.LENGTH_SHORT, 2);
			editpassword.setText("");
			editpasswordAgain.setText("");
			editpassword.setFocusable(true);
			editpassword.setFocusableInTouchMode(true);
			editpassword.requestFocus();
		} else {
			// loginUser takes the new hash before the update is sent; on success the saved login
			// string username-hash-objectId is rewritten and textView shows the plain new
			// password, on failure textView shows loginUser's current password value.
			Contants.loginUser.setPassword(BaseUtils.Md5(password));
			Contants.loginUser.update(con, new UpdateListener() {
				@Override
				public void onSuccess() {
					BaseUtils.getToast(con, "修改密码成功", Toast.LENGTH_SHORT, 2);
					BaseUtils.writePreferences(con, "userLoginData", "name_pwd", Contants.loginUser.getUsername() + "-"
							+ Contants.loginUser.getPassword() + "-" + Contants.loginUser.getObjectId());
					textView.setText(password);
					dialog.dismiss();
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					BaseUtils.getToast(con, "修改密码失败", Toast.LENGTH_SHORT, 2);
					textView.setText(Contants.loginUser.getPassword());
				}
			});
		}
	}
	
	/**
	 * Fetches private messages (type 3, level 1) sent to the logged-in user, newest update first;
	 * when the time saved for this user is not "-1", only feeds updated after that time are
	 * fetched.
	 */
	public static void hasUnreadFeeds(final Context context) {
		if (!NetWorkUtils.isNetworkConnected(context) || Contants.loginUser == null) {
			return;
		}

		BmobQuery<Feeds> feedQuery = new BmobQuery<Feeds>();
		feedQuery.addWhereEqualTo("to_id", Contants.loginUser.getObjectId());
		feedQuery.order("-updatedAt");
		final String lasttime = BaseUtils.readPreferences(context,
				"getMsgLastTime", "lastTime_"+Contants.loginUser.getObjectId());
		if(!lasttime.equals("-1")){
			feedQuery.addWhereGreaterThan("updatedAt", new BmobDate(BaseUtils.getTimeToDate(lasttime)));
			Log.d("Mrwang","======================正在通过时间筛选数据中======================"+BaseUtils.getTimeToDate(lasttime));
		}
		feedQuery.addWhereEqualTo("type", 3);
		feedQuery.addWhereEqualTo("level", 1);
		feedQuery.include("from_id,to_id");
		feedQuery.findObjects(context, new FindListener<Feeds>() {
			@Override
			public void onSuccess(List<Feeds> feedslist) {
				Log.d("Mrwang","正在拉取私信消息======================="+feedslist+"====="+"Contants.isChat=="+Contants.isChat);
				
				// Each message whose sender has a local type 1 friend row is stored with
				// addFeedsMsg under chat space loginUser id + friend id, with 0; other senders are
				// skipped. The same lasttime is then handed to hasUnreadReply after the loop.
				for(Feeds feed : feedslist){
					RegUser friendUser = DBOperaHepler.getInstance(context).getAFriendByObjId(context, feed.getFrom_id().getObjectId(),Contants.loginUser.getObjectId(),1);
					if(friendUser != null){
						int id = friendUser.getId();
						DBOperaHepler.addFeedsMsg(context,feed,Contants.loginUser.getId() + id,0);
					}
				}
				hasUnreadReply(context,lasttime);
			}
			@Override
			public void onError(int arg0, String arg1) {
				feedGet = false; 
			}

		});

	}

	private static boolean feedGet = false;
	public static void modifyFeedsStatu(final Context context,final Feeds feeds) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		// 未读(0)改为已读；调用者已设的状态(如2)照样保存
		if (feeds.getReadstatu() == 0) {
			feeds.setReadstatu(1);
		}
		feeds.update(context, new UpdateListener() {

			@Override
			public void onSuccess() {
				System.out.println("更新私信成功");
			}

			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}

	/**
	 * Unread (readstatu 0) replies addressed to the user and not written by the user, newest
	 * reply_time first, with the same time filter unless time is "-1"; the replier and the feed
	 * are included.
	 */
	public static void hasUnreadReply(final Context context,final String time) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}

		BmobQuery<Reply> replyQuery = new BmobQuery<Reply>();
	
		replyQuery.addWhereEqualTo("to_reply_id", Contants.loginUser.getObjectId());
		replyQuery.addWhereNotEqualTo("reply_id", Contants.loginUser.getObjectId());
		
		replyQuery.addWhereEqualTo("readstatu", 0);
		if(!time.equals("-1")){
			replyQuery.addWhereGreaterThan("updatedAt", new BmobDate(BaseUtils.getTimeToDate(time)));
		}
		replyQuery.order("-reply_time");

		replyQuery.include("reply_id,feeds_id");

		replyQuery.findObjects(context,
				new FindListener<Reply>() {

					@Override
					public void onSuccess(List<Reply> replies) {
						Log.d("Mrwang","===============评论====="+replies+"=======");
						for(Reply reply : replies){
							Log.d("Mrwang","==========sss====="+"评论====="+replies+"======="+reply.getObjectId());
							// A reply is marked read on the server only when addCommentMsg returns
							// true, so one the local DB does not take stays unread and is fetched
							// again next time. hasUnpassRelationShip then runs with
							// ViewPagerActivity.main as context, not the context passed in.
							if(DBOperaHepler.addCommentMsg(context, reply)){
								modifyReplyStatu(context, reply);
								}
						}
						hasUnpassRelationShip(ViewPagerActivity.main,time);

					}

					@Override
					public void onError(int arg0, String arg1) {
					 replyGet = false;

					}
				});
	}

	private static boolean replyGet = false;
	/**
	 * Sets readstatu to 1 and sends the update; the result is not checked, so a failure leaves the
	 * reply unread on the server.
	 */
	public static void modifyReplyStatu(final Context context, Reply reply) {
		if(!NetWorkUtils.isNetworkConnected(context)){
			return;
		}
		
		reply.setReadstatu(1);
		reply.update(context, new UpdateListener() {
			
			@Override
			public void onSuccess() {
			}
			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
		
	}

	/**
	 * With a saved time it fetches pending requests (status 1) updated after that time, up to
	 * 1000; with "-1" it fetches every status except 3. In both cases the user must be the guest,
	 * and the master is included.
	 */
	public static void hasUnpassRelationShip(final Context context,final String time) {
		if (!NetWorkUtils.isNetworkConnected(context)
				|| Contants.loginUser == null) {
			return;
		}
		BmobQuery<RelationShip> shipquery = new BmobQuery<RelationShip>();
		if(!time.equals("-1")){
			shipquery.addWhereGreaterThan("updatedAt", new BmobDate(BaseUtils.getTimeToDate(time)));
			shipquery.addWhereEqualTo("status", 1);
			shipquery.setLimit(1000);
		}else{
			shipquery.addWhereNotEqualTo("status", 3);
		}
		
		shipquery.addWhereEqualTo("guest_id", Contants.loginUser.getObjectId());
		shipquery.include("master_id");
		shipquery.findObjects(context, new FindListener<RelationShip>() {

			@Override
			public void onSuccess(List<RelationShip> relationShips) {
				Log.d("Mrwang","获取到的添加好友消息==================="+relationShips+"====time==="+time);
				// Status 1 rows become friend-request messages in the local DB, and status 2 rows
				// add the master to the local friend table when its objectId is not empty. After
				// the loop the friends list (page 1), the message list and the feed messages are
				// refreshed and getCompany continues the chain.
				for (RelationShip rship : relationShips) {
					if(rship.getStatus() == 1){
						Log.d("Mrwang","正在加入消息至数据库-========================");
						DBOperaHepler.addAddFriendMsg(context, rship, 1);
					}else if(rship.getStatus() == 2){
						if(!BaseUtils.isEmptyOrNull(rship.getMaster_id().getObjectId())){
							DBOperaHepler.getInstance(context).addFriendToA(context, rship.getMaster_id(), Contants.loginUser, 1);
						}
					}
				}
				Log.d("Mrwang","正在获取新的好友列表-----------========================");
				DBOperaHepler.getAllFriendRefresh(
						context,
						Contants.loginUser,
						MessageActivity.listv_right_friends,
						1, 1);
				DBOperaHepler.refreshMsg(context,
						MessageActivity.listv_left_message);
				DBOperaHepler.getFeedsMsgShow(context);
				getCompany(ViewPagerActivity.main);
			}

			@Override
			public void onError(int arg0, String arg1) {
				relationshipGet = false;
				System.out.println("==============================获取未读好友消息失败==========");
			}
		});
	}

	private static boolean relationshipGet = false;

	/**
	 * Sets the new status and the current time as addtime, then updates by objectId;
	 * getRegUserByID passes 2 to accept a request and 3 to refuse it.
	 */
	public static void updateRelationShip(final Context context,
			RelationShip rs, int statu) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		rs.setStatus(statu);
		rs.setAddtime(BaseUtils.getNowStringDateTime(new Date()));
		rs.update(context, rs.getObjectId(), new UpdateListener() {
			@Override
			public void onSuccess() {
				System.out.println("更新成功");
			}

			@Override
			public void onFailure(int arg0, String arg1) {
			}

		});
	}

	/**
	 * Counts the user's type 1 feeds that have a detail_url, the same filter as findAllImgByID;
	 * the count reaches the callback and is not kept.
	 */
	public static void queryPhotoNumb(final Context con,
			final RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		BmobQuery<Feeds> query = new BmobQuery<Feeds>();
		
		System.out.println("(((((((((())))))))))============="+user);
		
		query.addWhereEqualTo("from_id", user.getObjectId());
		query.addWhereExists("detail_url");
		query.addWhereEqualTo("type", 1);

		query.count(con, Feeds.class, new CountListener() {
			@Override
			public void onSuccess(final int numb) {
			}

			@Override
			public void onFailure(int arg0, String arg1) {

			}
		});
	}

	/**
	 * Counts the same friend relationships as getCurrentUserAllFriends (type 1, status 2, the user
	 * on either side); the number is only printed.
	 */
	public static void queryFriendNumb(final Context con, RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(con)) {
			return;
		}
		List<BmobQuery<RelationShip>> checkWheres = new ArrayList<BmobQuery<RelationShip>>();
		BmobQuery<RelationShip> where1 = new BmobQuery<RelationShip>();
		where1.addWhereEqualTo("type", 1);
		where1.addWhereEqualTo("status", 2);
		where1.addWhereEqualTo("guest_id", user.getObjectId());
		checkWheres.add(where1);

		BmobQuery<RelationShip> where2 = new BmobQuery<RelationShip>();
		where2.addWhereEqualTo("type", 1);
		where2.addWhereEqualTo("status", 2);
		where2.addWhereEqualTo("master_id", user.getObjectId());
		checkWheres.add(where2);
		BmobQuery<RelationShip> checkFriends = new BmobQuery<RelationShip>();
		checkFriends.or(checkWheres);
		checkFriends.count(con, RelationShip.class, new CountListener() {

			@Override
			public void onSuccess(final int numb) {
				System.out.println("((((((((((" + numb + "))))))))))");
			}
			@Override
			public void onFailure(int arg0, String arg1) {
			}
		});
	}

	/**
	 * 获取个人足迹统计数
	 * 
	 * @param context
	 * @param user
	 * @param type
	 *            1 为我 其他为ta
	 */
	public static void findUserMark(final Context context,
			final RegUser user, final int type) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		// Its text views come from the overlay view inflated by initBaiduMap, so that must have
		// run; the total count of this user's login logs is shown in bold, and the foot label is
		// set to 我 for type 1 and ta otherwise.
		BmobQuery<LoginLog> logquery = new BmobQuery<LoginLog>();
		final TextView txtv_my_home_mark = (TextView) view
				.findViewById(R.id.txtv_my_home_mark);
		txtv_my_home_mark.getPaint().setFakeBoldText(true);
		final TextView txtv_my_home_foot = (TextView) view
				.findViewById(R.id.txtv_my_home_foot);
		logquery.addWhereEqualTo("user_id", user.getObjectId());
		logquery.count(context, LoginLog.class, new CountListener() {
			@Override
			public void onSuccess(int count) {
				txtv_my_home_mark.setText("" + count);
				if (type == 1) {
					txtv_my_home_foot.setText("我");
				} else {
					txtv_my_home_foot.setText("ta");
				}
			}

			@Override
			public void onFailure(int arg0, String arg1) {

			}
		});
	}

	/**
	 * Counts distinct city names among up to 2000 login logs and shows the count in the
	 * initBaiduMap overlay. The list is seeded with the first log and the scan starts at index 0,
	 * so a first log with a city matches itself and is not added twice, while each log without a
	 * city adds one; e.g. A, A, B, none gives 3.
	 */
	public static void findUserCity(final Context context, final RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		final TextView txtv_my_home_city = (TextView) view
				.findViewById(R.id.txtv_my_home_city);
		txtv_my_home_city.getPaint().setFakeBoldText(true);
		BmobQuery<LoginLog> logquery = new BmobQuery<LoginLog>();
		logquery.addWhereEqualTo("user_id", user.getObjectId());
		logquery.setLimit(2000);
		logquery.findObjects(context, new FindListener<LoginLog>() {

			@Override
			public void onSuccess(List<LoginLog> logs) {
				if (logs.size() > 0) {
					List<LoginLog> cityTrue = new ArrayList<LoginLog>();
					cityTrue.add(logs.get(0));
					for (int i = 0; i < logs.size(); i++) {
						int c = 0;
						for (int j = 0; j < cityTrue.size(); j++) {
							// 判断城市是否做条件
							if (!(logs.get(i) == null || BaseUtils
									.isEmptyOrNull(logs.get(i).getCityname()))) {
								if (!(cityTrue.get(j) == null || BaseUtils
										.isEmptyOrNull(cityTrue.get(j)
												.getCityname()))) {
									if (logs.get(i)
											.getCityname()
											.equals(cityTrue.get(j)
													.getCityname())) {
										c++;
									}
								}
							}
						}
						if (c == 0) {
							cityTrue.add(logs.get(i));
						}
					}
					txtv_my_home_city.setText("" + cityTrue.size());
				}
			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}
	
	/**
	 * Sends every change on user; on success the local friend row is updated with 3 and the left
	 * menu shows the new nickname, on failure only a toast appears.
	 */
	public static void updateUserInfo(final Context context,final RegUser user){
		user.update(context, new UpdateListener() {
			
			@Override
			public void onSuccess() {
				BaseUtils.getToast(context, "保存修改成功",	Toast.LENGTH_SHORT, 2);
				DBOperaHepler.getInstance(context).updateFriendInfo(context, user, 3);
				if(LeftMenuFragment.txtv_login_click != null){
					LeftMenuFragment.txtv_login_click.setText(user.getNickname());
				}
				
			}
			
			@Override
			public void onFailure(int arg0, String arg1) {
				BaseUtils.getToast(context, "保存修改失败",	Toast.LENGTH_SHORT, 2);
			}
		});
	}
	
	/**
	 * The name must be wholly Han characters in U+4E00–U+9FA5 or wholly ASCII letters and digits,
	 * because matches() tests the whole string: 张三 and abc123 pass, 张三abc fails. Names over 30
	 * characters are refused. Then the current installation is saved into bmobInsta for
	 * registerOk, and the username is looked up before registering.
	 */
	public static void isRepeat(final Context context, String username) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		//只能输入数字字母中文
		Pattern p1 = Pattern.compile("[\u4E00-\u9FA5]+");
		Matcher m1 = p1.matcher(username);
		Pattern p2 = Pattern.compile("^[A-Za-z0-9]+");
     	Matcher m2 = p2.matcher(username);
     	if(!(m1.matches() || m2.matches())){
     		BaseUtils.getToast(context, "用户名只能为数字、中文或字母", Toast.LENGTH_SHORT,2);
     		return;
     	}
     	if(username.length()>30){
     		BaseUtils.getToast(context, "用户名过长", Toast.LENGTH_SHORT,2);
     		return;
     	}
		//判断是否存在同名用户
		bmobInsta = BmobInstallation.getCurrentInstallation(context);
		bmobInsta.save();
		RegisterActivity.dialog = DialogUtils.alertLoadDialog(context,
				"正在登录中，请稍候...");
		BmobQuery<RegUser> reguser = new BmobQuery<RegUser>();
		reguser.addWhereEqualTo("username", username);
		reguser.findObjects(context, new FindListener<RegUser>() {
			@Override
			public void onSuccess(List<RegUser> users) {
				if (users.size() > 0) {
					BaseUtils.getToast(context, "该用户名已经被注册", Toast.LENGTH_SHORT, 2);
					if (RegisterActivity.dialog != null) {
						RegisterActivity.dialog.dismiss();
					}
				} else {
					registerOk(context);
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
				BaseUtils.getToast(context, "注册失败，检查网络连接问题",
						Toast.LENGTH_SHORT, 2);
				if (RegisterActivity.dialog != null) {
					RegisterActivity.dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 用户注册时使用
	 */
	static BmobInstallation bmobInsta = null;

	/**
	 * Builds the new account from RegisterActivity.username and userpwd (stored as its MD5 hash),
	 * the installation id kept by isRepeat, and the current Baidu location and address; it must
	 * follow isRepeat, which sets bmobInsta.
	 */
	public static void registerOk(final Context context) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			if (RegisterActivity.dialog != null) {
				RegisterActivity.dialog.dismiss();
			}
			return;
		}
		final RegUser user = new RegUser();
		user.setUsername(RegisterActivity.username);
		user.setPassword(BaseUtils.Md5(RegisterActivity.userpwd));
		user.setInstallationId(bmobInsta.getInstallationId());

		// The nickname is the last 6 digits of the current time in milliseconds, e.g. a count
		// ending in 654321 gives 654321; a count of 6 digits or fewer is used whole.
		String dataTake_imgname = System.currentTimeMillis() + "";
		if (dataTake_imgname.length() <= 6) {
			user.setNickname(dataTake_imgname);
		} else {
			user.setNickname(dataTake_imgname.substring(dataTake_imgname
					.length() - 6));
		}
		user.setUsersex("我是妹纸");
		// 存储用户地理位置
		double latitude = Double.parseDouble(BaiduAPIUtil.getLatitude());
		// parseDouble throws NumberFormatException when the Baidu location strings are not
		// numbers, so registration stops before the save.
		double longitude = Double.parseDouble(BaiduAPIUtil.getLongitude());
		BmobGeoPoint geoPoint = new BmobGeoPoint(longitude, latitude);
		user.setUserpoint(geoPoint);

		user.setUseraddress(BaiduAPIUtil.getAddress());
		user.setLoginlatitude(BaiduAPIUtil.getLatitude() + "");
		user.setLoginlongitude(BaiduAPIUtil.getLongitude() + "");
		System.out.println("(((((((((((((((" + Location.loclatitude
				+ ")))))))))))))))))" + Location.loclongtitude + "login");
		user.setUserlastlogin(BaseUtils.getNowStringDateTime(new Date()));
		user.setUserregtime(BaseUtils.getNowStringDateTime(new Date()));
		user.save(context, new SaveListener() {
			@Override
			public void onSuccess() {
				if (RegisterActivity.dialog != null) {
					RegisterActivity.dialog.dismiss();
				}
				BaseUtils.getToast(context, "注册成功", Toast.LENGTH_SHORT, 2);
				// On success the new user becomes loginUser and is added to the local friend table
				// as type 3; when that insert succeeds, the local row id is read back onto
				// loginUser, which later forms chat space ids. The login string is saved, the form
				// cleared, the main screen started, a first login log written and the register
				// screen finished.
				Contants.loginUser = user;
				if(DBOperaHepler.getInstance(context).addFriendToA(context, user, user, 3)){
					Contants.loginUser.setId(DBOperaHepler.getInstance(context).getAFriendByObjId(context, user.getObjectId(),Contants.loginUser.getObjectId(), 3).getId());
				}

				BaseUtils.writePreferences(context,
						"userLoginData",
						"name_pwd",
						user.getUsername() + "-" + user.getPassword() + "-"
								+ user.getObjectId());

				RegisterActivity.edit_number_login.setText("");
				RegisterActivity.edit_password_login.setText("");
				RegisterActivity.edit_password_login_again.setText("");

				// 跳转页面 且在当前页面消失销毁
				Intent intent = new Intent(context, ViewPagerActivity.class);
				context.startActivity(intent);
				// 第一次登陆必然识别地理位置
				addLoginLog(context, user);
				((Activity) context).finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				BaseUtils.getToast(context,
						"注册失败,请重新注册,并检查你的网络连接是否正常",
						Toast.LENGTH_SHORT, 2);
				if (RegisterActivity.dialog != null) {
					RegisterActivity.dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * A third-party user whose username already exists is signed in as that stored account: its
	 * username-password-objectId string is saved, a login log added and AddThirdUserInfoActivity
	 * opened with objID. Otherwise thirdRegisterOk creates the account, and a lookup error only
	 * closes LoginActivity.thirdLogin.
	 */
	public static void thirdIsRepeat(final Context context, final RegUser user) {
		System.out.println("=======判断第三方登录用户名是否重复========");
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		//判断是否存在同名用户
		BmobQuery<RegUser> reguser = new BmobQuery<RegUser>();
		reguser.addWhereEqualTo("username", user.getUsername());
		reguser.findObjects(context, new FindListener<RegUser>() {
			@Override
			public void onSuccess(List<RegUser> users) {
				if (users.size() > 0) {
					BaseUtils.writePreferences(context,
							"userLoginData",
							"name_pwd",
							users.get(0).getUsername() + "-"
									+ users.get(0).getPassword() + "-"
									+ users.get(0).getObjectId());
					
					// 跳转页面 且在当前页面消失销毁
					UserOperaUtils.addLoginLog(context, users.get(0));
					Intent intent = new Intent(context,AddThirdUserInfoActivity.class);
					intent.putExtra("objID", users.get(0).getObjectId());
					context.startActivity(intent);
					((Activity) context).finish();
				} else {
					thirdRegisterOk(context, user);
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				LoginActivity.thirdLogin.dismiss();
			}
		});
	}
	
	public static void thirdRegisterOk(final Context context,final RegUser user) {
		if (!NetWorkUtils.isNetworkConnected(context)) {
			return;
		}
		//使用第三方自带的用户名和头像
		BmobInstallation bmobInsta = BmobInstallation.getCurrentInstallation(context);
		// This local bmobInsta is separate from the static one used by registerOk. The user keeps
		// the username and avatar it arrived with and gets the installation id, location,
		// last-login and register times before the save.
		bmobInsta.save();
		user.setInstallationId(bmobInsta.getInstallationId());
		// 存储用户地理位置
		user.setUseraddress(BaiduAPIUtil.getAddress());
		user.setLoginlatitude(BaiduAPIUtil.getLatitude() + "");
		user.setLoginlongitude(BaiduAPIUtil.getLongitude() + "");
		double latitude = Double.parseDouble(BaiduAPIUtil.getLatitude());
		double longitude = Double.parseDouble(BaiduAPIUtil.getLongitude());
		BmobGeoPoint geoPoint = new BmobGeoPoint(longitude, latitude);
		user.setUserpoint(geoPoint);
		user.setUserlastlogin(BaseUtils.getNowStringDateTime(new Date()));
		user.setUserregtime(BaseUtils.getNowStringDateTime(new Date()));
		user.save(context, new SaveListener() {
			@Override
			public void onSuccess() {
				Contants.loginUser = user;
				BaseUtils.writePreferences(context, "userLoginData","name_pwd",
						user.getUsername() + "-" + user.getPassword() + "-"
								+ user.getObjectId());
				// 跳转页面 且在当前页面消失销毁
				Intent intent = new Intent(context, ViewPagerActivity.class);
				context.startActivity(intent);
				// 第一次登陆必然识别地理位置
				addLoginLog(context, user);
				((Activity) context).finish();
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				LoginActivity.thirdLogin.dismiss();
			}
		});
	}

	/**
	 * friends must already exist, since it is cleared here, not created. Users whose nickname or
	 * username contains name are fetched, up to 200, and listed unless they have a local row of
	 * type 1 or type 2, are the logged-in user, or are the fixed objectId excluded here.
	 */
	public static void findFriendByName(final Context context, String name,
			final Dialog dialog1) {
		friends.clear();
		BmobQuery<RegUser> regUser1 = new BmobQuery<RegUser>();
		regUser1.addWhereContains("nickname", name);
		BmobQuery<RegUser> regUser2 = new BmobQuery<RegUser>();
		regUser2.addWhereContains("username", name);
		List<BmobQuery<RegUser>> listRegUser = new ArrayList<BmobQuery<RegUser>>();
		listRegUser.add(regUser1);
		listRegUser.add(regUser2);
		BmobQuery<RegUser> check = new BmobQuery<RegUser>();
		check.or(listRegUser);
		check.setLimit(200);
		
		check.findObjects(context, new FindListener<RegUser>() {
			@Override
			public void onSuccess(final List<RegUser> userlist) {
				dialog1.dismiss();
				if (userlist.size() <= 0) {
					BaseUtils.getToast(context, "没找到用户", Toast.LENGTH_SHORT,
							2);
				} else {
					Log.d("Wang","==============正在查找附近好有通过输入=======11111===");
					if (Contants.loginUser != null) {
						Log.d("Wang","==============正在查找附近好有通过输入=======2222222===");
						for (int i = 0; i < userlist.size(); i++) {
							// 如果是好友则不显示 是本人则不显示
							// 在本人的数据库中查询是否存在
							DBHelper dh = DBOperaHepler.getInstance(context);
							RegUser yesuser =dh.getAFriendByObjId(context, userlist.get(i).getObjectId(), Contants.loginUser.getObjectId(),2);
							Log.d("Wang","==============正在查找附近好有通过输入=========="+yesuser);
							if (dh.getAFriendByObjId(context, userlist.get(i).getObjectId(), Contants.loginUser.getObjectId(),1) == null
									&& Contants.loginUser != null
									&& yesuser == null
									&& !userlist.get(i).getObjectId().equals(Contants.loginUser.getObjectId())
									&& !userlist.get(i).getObjectId().equals("8772b6ea4a")) {
								Map<String, Object> friend_item = new HashMap<String, Object>();
								// This distance uses the saved login longitude and latitude
								// strings of both users, not their geo points, so all four must
								// parse as numbers.
								double dir = LantitudeLongitudeDist(Double
										.parseDouble(userlist.get(i)
												.getLoginlongitude()), Double
										.parseDouble(userlist.get(i)
												.getLoginlatitude()), Double
										.parseDouble(Contants.loginUser
												.getLoginlongitude()), Double
										.parseDouble(Contants.loginUser
												.getLoginlatitude()));
								friend_item.put("user", userlist.get(i));
								friend_item.put("objid", userlist.get(i)
										.getObjectId());
								friend_item.put("friendLocation", dir);
								friends.add(friend_item);
							}
						}
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(int arg0, String arg1) {
				dialog1.dismiss();
			}
		});
	}

	/**
	 * 全局查询所有属性表对象
	 * @param context
	 */
	public static void getAllSort(final Context context) {
		// 查询分类表的数据
		BmobQuery<Sort> sortCheck = new BmobQuery<Sort>();
		sortCheck.findObjects(context, new FindListener<Sort>() {

			@Override
			public void onSuccess(List<Sort> sortList) {
				// A name seen twice keeps the objectId of the last sort returned.
				for(Sort sort : sortList){
					sortToChoice.put(sort.getSname(), sort.getObjectId());
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

	/**
	 * Looks up the account with username company_zhu; when found it becomes Contants.company and
	 * getFeedsMsgToCommpany fetches its messages. The header shows its avatar loaded with
	 * ImageLoader.loadImageSync, or the bundled company_head drawable when it has no URL, rounded
	 * with 2; the admin button shows only when the logged-in user is that account, and the name
	 * falls back to 消息小助手. A missing account or a failed query sets only the default image.
	 */
	public static void getCompany(final Context context) {
		BmobQuery<RegUser> company = new BmobQuery<RegUser>();
		company.addWhereEqualTo("username", "company_zhu");
		company.findObjects(context, new FindListener<RegUser>() {
			@Override
			public void onSuccess(List<RegUser> listUser) {
				if (listUser.size() > 0) {
					// 获取公司账号的RegUser
					Contants.company = listUser.get(0);
					getFeedsMsgToCommpany(context);

					if (MessageActivity.imgv_show_msg_person != null) {
						if (BaseUtils.isEmptyOrNull(Contants.company.getUserimgurl())) {
							MessageActivity.imgv_show_msg_person.setImageBitmap(BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(context.getResources(),R.drawable.company_head),2));
						} else {
							MessageActivity.imgv_show_msg_person.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
											ImageLoader.getInstance().loadImageSync(
													Contants.company.getUserimgurl()),2));
						}
					}

					if (MessageActivity.imgv_admin_head_click != null) {
						if (Contants.loginUser != null
								&& Contants.company.getObjectId().equals(
										Contants.loginUser.getObjectId())) {
							MessageActivity.imgv_admin_head_click.setVisibility(View.VISIBLE);
						} else {
							MessageActivity.imgv_admin_head_click
									.setVisibility(View.GONE);
						}
					}

					if (MessageActivity.txtv_show_company_name != null) {
						if (BaseUtils.isEmptyOrNull(Contants.company
								.getNickname())) {
							MessageActivity.txtv_show_company_name.setText("消息小助手");
						} else {
							MessageActivity.txtv_show_company_name
									.setText(Contants.company.getNickname());

						}
					}
				} else if (MessageActivity.imgv_show_msg_person != null) {
					// 显示本地的默认公司图标进去
					MessageActivity.imgv_show_msg_person
							.setImageBitmap(BaseUtils
									.getRoundedCornerBitmap(BaseUtils
											.getBitmap(context.getResources(),
													R.drawable.company_head),2));
				}
			}
			@Override
			public void onError(int arg0, String arg1) {
				if (MessageActivity.imgv_show_msg_person != null) {
					MessageActivity.imgv_show_msg_person
							.setImageBitmap(BaseUtils
									.getRoundedCornerBitmap(
											BaseUtils.getBitmap(
													context.getResources(),
													R.drawable.company_head),2));
				}
			}
		});
	}
	/**
	 * Deletes the relationship on the server when rship is not null; a failure is ignored.
	 */
	public static void deleteToRs(final Context context,RelationShip rship) {
		if(rship != null){
			rship.delete(context, new DeleteListener() {
				
				@Override
				public void onSuccess() {
					Log.d("Mrwang","删除成功");
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					
				}
			});
		}
	}

	public static void getCompanyMsg(final Context context) {

	}

	/**
	 * After the server delete succeeds, a private feed (level 1 with type 2 or 3) is also removed
	 * from the local DB for the logged-in user. The toast names the recipient, or the logged-in
	 * user when there is none, and the first adapter entry with the same objectId is removed,
	 * skipping entries whose feeds is null.
	 */
	public static void delFeeds(final Context context, final Feeds feeds) {
			feeds.delete(context, new DeleteListener() {
				
				@Override
				public void onSuccess() {
					// 如果是feeds是私信 则从数据库中删除
					if(feeds.getLevel() == 1){
						if(feeds.getType() == 2 || feeds.getType() == 3){
							DBOperaHepler.getInstance(context).delFeeds(context, feeds.getObjectId(), Contants.loginUser.getId());
						}
					}
					
					if(feeds.getTo_id() != null){
						BaseUtils.getToast(context,"删除发出的,"+feeds.getTo_id().getNickname()+"的Feeds成功", Toast.LENGTH_SHORT, 2);
					}else{
						BaseUtils.getToast(context,"删除发出的,"+Contants.loginUser.getNickname()+"的Feeds成功", Toast.LENGTH_SHORT, 2);
					}
					if(ShareMessageActivity.mAdapter != null){
						for(int index = 0; index < ShareMessageActivity.mAdapter.messageInfo.size(); index++){
							if(ShareMessageActivity.mAdapter.messageInfo.get(index) != null){
								if(ShareMessageActivity.mAdapter.messageInfo.get(index).feeds == null){
									Log.d("Mrwang","=====发送消息=====null===null");
									continue;
								}
								if(ShareMessageActivity.mAdapter.messageInfo.get(index).feeds.getObjectId().equals(feeds.getObjectId())){
									ShareMessageActivity.mAdapter.messageInfo.remove(index);
									break;
								}
							}
						}
						ShareMessageActivity.mAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFailure(int arg0, String arg1) {
					BaseUtils.getToast(context,"删除失败", Toast.LENGTH_SHORT, 2);
				}
			});
	}

	/**
	 * Sends one delete per feed in the map, and each success removes a private feed from the local
	 * DB and raises size. Only the success that brings size to the map's size shows the toast and
	 * removes that one feed from the adapter; if any delete fails the count never gets there, and
	 * an empty map sends nothing.
	 */
	public static void delFeeds(final Context context,final Map<String, Feeds> feedslist) {
			size = 0;
			Iterator<String> iter = feedslist.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				final Feeds feeds = feedslist.get(key);
				feeds.delete(context, new DeleteListener() {
					
					@Override
					public void onSuccess() {
						size++;
						// 如果是feeds是私信 则从数据库中删除
						if(feeds.getLevel() == 1){
							if(feeds.getType() == 2 || feeds.getType() == 3){
								DBOperaHepler.getInstance(context).delFeeds(context, feeds.getObjectId(), Contants.loginUser.getId());
							}
						}
						
						if(size == feedslist.size()){
							if(feeds.getTo_id() != null){
								BaseUtils.getToast(context,"删除发出的,"+feeds.getTo_id().getNickname()+"的Feeds成功", Toast.LENGTH_SHORT, 2);
							}else{
								BaseUtils.getToast(context,"删除发出的,"+Contants.loginUser.getNickname()+"的Feeds成功", Toast.LENGTH_SHORT, 2);
							}
							
							if(ShareMessageActivity.mAdapter != null){
								for(int index = 0; index < ShareMessageActivity.mAdapter.messageInfo.size(); index++){
									if(ShareMessageActivity.mAdapter.messageInfo.get(index).feeds.getObjectId()
											.equals(feeds.getObjectId())){
										ShareMessageActivity.mAdapter.messageInfo.remove(index);
										break;
									}
								}
								ShareMessageActivity.mAdapter.notifyDataSetChanged();
							}
						}
					}
					
					@Override
					public void onFailure(int arg0, String arg1) {
						BaseUtils.getToast(context,"删除失败", Toast.LENGTH_SHORT, 2);
					}
				});
			}
	}

	/**
	 * Acts only on a level 1 feed with readstatu 1: it is saved as 2 through modifyFeedsStatu,
	 * replaces the company chat history whose space id is loginUser id + the company's local row
	 * id, and raises message notice 2 with a toast. The company needs a local type 2 row, whose id
	 * is read.
	 */
	public static void getFeedsByIDToCommpany(final Context context,String objid) {
		BmobQuery<Feeds> feeds_query = new BmobQuery<Feeds>();
		feeds_query.include("from_id");
		feeds_query.getObject(context, objid,new GetListener<Feeds>() {
			@Override
			public void onSuccess(Feeds feeds) {
				if (feeds.getLevel() == 1 && feeds.getReadstatu() == 1) {
					feeds.setReadstatu(2);
					modifyFeedsStatu(context, feeds);
					
					int menuid = DBOperaHepler.getInstance(context)
							.getAFriendByObjId(context,Contants.company.getObjectId(), Contants.loginUser.getObjectId(), 2).getId();
					DBOperaHepler.getInstance(context).replacePersonChatHistory(context, feeds,Contants.loginUser.getId() + menuid);

					MainActivity.mainFrame.setMessageNotice(2);
					
					
					BaseUtils.getToast(context, "您有新的消息", Toast.LENGTH_SHORT, 2);
				}
			}

			@Override
			public void onFailure(int arg0, String arg1) {

			}

		});
	}

	/**
	 * Fetches up to 600 type 4, level 1 feeds with readstatu 1 and stores each in the local chat
	 * history under loginUser id + sender id with 0, then calls getFeedsMsgToCompany on the DB
	 * helper.
	 */
	public static void getFeedsMsgToCommpany(final Context context) {
		BmobQuery<Feeds> feeds_query = new BmobQuery<Feeds>();
		feeds_query.addWhereEqualTo("type", 4);
		feeds_query.addWhereEqualTo("level", 1);
		feeds_query.addWhereEqualTo("readstatu", 1);
		feeds_query.include("from_id");
		feeds_query.setLimit(600);
		feeds_query.findObjects(context,new FindListener<Feeds>() {
			@Override
			public void onSuccess(List<Feeds> listFeeds) {
				Log.d("Mrwang","我是小助手消息======================"+listFeeds);
				for (Feeds feed : listFeeds) {
					DBOperaHepler
							.getInstance(context)
							.addChatHistory(context,feed,Contants.loginUser.getId()+ feed.getFrom_id().getId(),0);
					Log.d("Mrwang","我是小助手消息============11111111=========="+Contants.noreadcountAll);
				}
				DBOperaHepler.getInstance(context).getFeedsMsgToCompany(context);
			}
			@Override
			public void onError(int code, String msg) {
				Log.d("Mrwang","获取小助手消息失败1=========="+msg);
			}

		});
	}

	/**
	 * Fetches the user's unread private messages (readstatu 0, type 3, level 1), newest
	 * publish_time first, and handles only the first, skipping it when the logged-in user sent it.
	 * The sender needs a local type 1 row, whose id forms chat space id loginUser id + chatid.
	 */
	public static void getFeedsByID(final Context context,String objid) {
		BmobQuery<Feeds> feeds_query = new BmobQuery<Feeds>();

		feeds_query.addWhereEqualTo("to_id", Contants.loginUser.getObjectId());
		feeds_query.addWhereEqualTo("readstatu", 0);
		
		feeds_query.order("-publish_time");
		feeds_query.addWhereEqualTo("type", 3);
		feeds_query.addWhereEqualTo("level", 1);
		feeds_query.include("from_id,to_id");

		feeds_query.findObjects(context, new FindListener<Feeds>() {
			@Override
			public void onSuccess(List<Feeds> list) {
				if (list.size() > 0 && Contants.loginUser != null && !list.get(0).getFrom_id().getObjectId().equals(Contants.loginUser.getObjectId())) {
						int chatid = DBOperaHepler.getInstance(context)
								.getAFriendByObjId(
										context,
										list.get(0).getFrom_id()
												.getObjectId(),
										Contants.loginUser.getObjectId(), 1)
								.getId();

						// 如果是详情页面中就放到当前详情数据集中
						if(Contants.isDetails){
							// In the details screen the message is marked 2 on the server and put
							// first in ShareMessageActivity.mList; with an adapter its handler
							// gets 4 and the local copy is stored with -2, without one it is
							// stored with 0 and notice 1 is raised. Outside details the same
							// marking, a local save with 0 and notice 1 happen.
							list.get(0).setReadstatu(2);
							modifyFeedsStatu(context, list.get(0));
							ShareMessageActivity.mList.add(0,list.get(0));
							if(ShareMessageActivity.mAdapter != null){
								ShareMessageActivity.msgHandler.sendEmptyMessage(4);
								DBOperaHepler.addFeedsMsg(context,list.get(0),Contants.loginUser.getId() + chatid,-2);
								
							}else{
								DBOperaHepler.addFeedsMsg(context,list.get(0),Contants.loginUser.getId() + chatid,0);
								DBOperaHepler.getInstance(context).getFeedsMsgShow(context);
								MainActivity.mainFrame.setMessageNotice(1);
							}
						}else{
							list.get(0).setReadstatu(2);
							modifyFeedsStatu(context, list.get(0));
							DBOperaHepler.addFeedsMsg(context,list.get(0),Contants.loginUser.getId() + chatid,0);
							DBOperaHepler.getInstance(context).getFeedsMsgShow(context);
							MainActivity.mainFrame.setMessageNotice(1);
						}

						// When that chat is open (space id matches and isChat is 1) the chat list
						// is rebuilt from chat_info_list, scrolled to the last row and
						// MessageActivity's handler gets 2; otherwise a toast names the sender
						// unless the details screen is showing.
						if (Contants.loginUser.getId() + chatid == ChatActivity.chatSpaceId
								&& Contants.isChat == 1) {
							ChatActivity.chatAdapter = new ChatAdapter(context,DBOperaHepler.chat_info_list,ChatActivity.bg_img);
							ChatActivity.content.setAdapter(ChatActivity.chatAdapter);
							// 让listview自动滚动到最后一个位置
							ChatActivity.content.setSelection(DBOperaHepler.chat_info_list.size() - 1);

							MessageActivity.msgHandler.sendEmptyMessage(2);
						} else {
							if(!Contants.isDetails){
								BaseUtils.getToast(
									context,
									"您有1条来自" + list.get(0).getFrom_id().getNickname()+ "的聊天消息",
									Toast.LENGTH_SHORT, 2);
							}
						}

				}
			}

			@Override
			public void onError(int errorCode, String arg1) {
				// A failed fetch goes on to getReplyByID with the user's own objectId and signals
				// the chat handler with 0 and, in the details screen, the details handler with 2.
				feedGet = false;
				UserOperaUtils.getReplyByID(context,Contants.loginUser.getObjectId());
				if (ChatActivity.msgHandler != null) {
					ChatActivity.msgHandler.sendEmptyMessage(0);
				}
				if(Contants.isDetails){
					ShareMessageActivity.msgHandler.sendEmptyMessage(2);
				}
			}

		});
	}
	
	/**
	 * Fetches the unread reply whose objectId is objid. One written by someone else is put at the
	 * head of replylist and shown at once when the comment detail screen is open (isCommentDetail
	 * 1); otherwise it is stored as a comment message and the message list refreshed.
	 */
	public static void getReplyByID(final Context context,String objid) {
		BmobQuery<Reply> Reply_query = new BmobQuery<Reply>();
		Reply_query.addWhereEqualTo("objectId", objid);
		Reply_query.addWhereEqualTo("readstatu", 0);
		Reply_query.include("reply_id,feeds_id");
		
		Reply_query.findObjects(context, new FindListener<Reply>() {
			@Override
			public void onSuccess(List<Reply> replys) {
				if (replys.size() > 0 && Contants.loginUser != null
						&& !replys.get(0).getReply_id().getObjectId().equals(Contants.loginUser.getObjectId())) {
						
						if(Contants.isCommentDetail == 1){
							if(Contants.loginUser != null){
								replylist.add(0, replys.get(0));
								
								Log.d("Mrwang","正在评论中==========================="+String.valueOf(replys.get(0)));
								
								if(ShareActivity.replyAdapter != null) {
									ShareActivity.replyAdapter.notifyDataSetChanged();
									ShareActivity.listvDialog.setSelection(ShareActivity.replyAdapter.getCount() - 1);
								}
							}
						}else{
							DBOperaHepler.addCommentMsg(context, replys.get(0));
							DBOperaHepler.refreshMsg(context,MessageActivity.listv_left_message);
						}
						
				}
			}
			@Override
			public void onError(int errorcode, String s) {
				 Log.d("MrwangDB","获取好友评论消息成功=============Reply==="+s);
			}
		});
		
	}

	/**
	 * Fetches one relationship by objectId; if the logged-in user is its guest and it is still
	 * pending (status 1), a friend-request message is stored and the message list refreshed. On
	 * error the logged-in user's own record is refreshed through getRegUserByObjId.
	 */
	public static void getRelationShipByID(final Context context,String objid) {
		BmobQuery<RelationShip> RelationShip_query = new BmobQuery<RelationShip>();
		RelationShip_query.include("master_id,guest_id");
		RelationShip_query.addWhereEqualTo("objectId", objid);
		RelationShip_query.findObjects(context, new FindListener<RelationShip>() {
			
			@Override
			public void onSuccess(List<RelationShip> relationShips) {
				
				if (relationShips.size() > 0) {
						
						if(Contants.loginUser != null && Contants.loginUser.getObjectId().equals(relationShips.get(0).getGuest_id().getObjectId())){
							
							 Log.d("MrwangDB","获取新的好友申请消息=======================");
							
							if(relationShips.get(0).getStatus() == 1){
								DBOperaHepler.addAddFriendMsg(context, relationShips.get(0), 1);
								DBOperaHepler.refreshMsg(context,MessageActivity.listv_left_message);
							}
					}
				}
			}
			@Override
			public void onError(int errorcode, String s) {
				Log.d("MrwangDB","获取好友申请消息失败===================");
				relationshipGet = false;
				UserOperaUtils.getRegUserByObjId(context, Contants.loginUser.getObjectId());
				
			}
		});
		
	}
	
	/**
	 * Fetches the requesting user objid. For type 1 it accepts: status 2, a push with 5 to that
	 * user's device on 4, a toast, and a local friend row added as type 1, or changed from 2 to 1
	 * when a type 2 row exists. Any other type refuses: status 3 and any local type 2 row removed.
	 */
	public static void getRegUserByID(final Context context,String objid,final RelationShip rs,final int type) {
		BmobQuery<RegUser> RegUser_query = new BmobQuery<RegUser>();
		RegUser_query.getObject(context, objid, new GetListener<RegUser>() {
			
			@Override
			public void onSuccess(RegUser user) {
				if(type == 1){
					updateRelationShip(context,rs,2);
					Contants.sendToFriends.clear();
					Contants.sendToFriends.add(user.getInstallationId());
					MyPushMessageReceiver.sendToMore(context,
							MyPushMessageReceiver.compoundMsg(context, 5, Contants.loginUser.getNickname(), rs), 4);
					BaseUtils.getToast(context, "你和"+user.getNickname()+"已经是好友了\n可以互相聊天了", Toast.LENGTH_SHORT,2);
					RegUser masterUser = DBOperaHepler.getInstance(context).getAFriendByObjId(context, user.getObjectId(),Contants.loginUser.getObjectId(),2);
					
					if(masterUser == null){
						Log.d("MrwangDB","=====================同意添加好友查找到已经存在");
						DBOperaHepler.getInstance(context).addFriendToA(
								context, user, Contants.loginUser, 1);
					}else{
						Log.d("MrwangDB","获取好友申请消息失败================"+masterUser);
						DBOperaHepler.getInstance(context).updateFriendType(context, user, 2, 1);
					}
				}else{
					updateRelationShip(context,rs,3);
					BaseUtils.getToast(context, "你拒绝了"+user.getNickname()+"加你为好友", Toast.LENGTH_SHORT, 2);
					RegUser deleteUser = DBOperaHepler.getInstance(context).getAFriendByObjId(context, user.getObjectId(),Contants.loginUser.getObjectId(),2);
					if(deleteUser != null){
						DBOperaHepler.getInstance(context).removeFriend(context, deleteUser.getId());
					}
				}
				// In both cases the request message rs.getId() is deleted locally, the message
				// list refreshed, and the friend caches cleared and reloaded from page 1, with the
				// friend adapter created when missing or else notified. On failure the request
				// message is deleted as well, since the requester's record could not be fetched.
				DBOperaHepler.getInstance(context).deleteAddFriendMsg(context, rs.getId());
				DBOperaHepler.refreshMsg(context,MessageActivity.listv_left_message);
				
				DBOperaHepler.myAllFriends.clear();
				DBOperaHepler.myAllFriendsMap.clear();
				DBOperaHepler.getAllFriendRefresh(context, Contants.loginUser, MessageActivity.listv_right_friends, 1, 1);
				if(MessageActivity.friendAdapter == null){
					MessageActivity.friendAdapter = new FriendsAdapter(context, DBOperaHepler.myAllFriendsMap);
					if(MessageActivity.listv_right_friends != null){
						MessageActivity.listv_right_friends.setAdapter(MessageActivity.friendAdapter);
					}
				}else{
					MessageActivity.friendAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(int errcode, String errInfo) {
				BaseUtils.getToast(context, "添加好友失败\n该添加好友消息失效：找不到该申请用户信息", Toast.LENGTH_SHORT, 2);
				
				DBOperaHepler.getInstance(context).deleteAddFriendMsg(context, rs.getId());
				DBOperaHepler.refreshMsg(context,MessageActivity.listv_left_message);
				Log.d("MrwangDB","获取好友申请消息失败============="+"RelationShip==="+errInfo);
			}
		});
	}
	
	/**
	 * Refreshes the local friend row for the fetched user through updateFriendInfo with 1; a
	 * failure is only logged.
	 */
	public static void getRegUserByObjId(final Context context,String objid) {
		BmobQuery<RegUser> RegUser_query = new BmobQuery<RegUser>();
		RegUser_query.getObject(context, objid, new GetListener<RegUser>() {
			
			@Override
			public void onSuccess(RegUser user) {
				if(user != null){
					DBOperaHepler.getInstance(context).updateFriendInfo(context, user, 1);
				}
			}
			@Override
			public void onFailure(int errcode, String errInfo) {
				Log.d("MrwangDB","获取好友失败============="+"RelationShip==="+errInfo);
			}
		});
	}

}
