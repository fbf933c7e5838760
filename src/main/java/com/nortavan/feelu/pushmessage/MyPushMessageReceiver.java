package com.nortavan.feelu.pushmessage;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetServerTimeListener;
import cn.bmob.v3.listener.PushListener;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.LeftMenuFragment;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.utils.ApplicationListener;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends BroadcastReceiver {
	private static Notification notification = new Notification();

	public static Map<String, String> chatingUser = new HashMap<String, String>();

	public static Map<String, RegUser> sendMoreToUser = new HashMap<String, RegUser>();

	public static int sentCountToMore = 0;
	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("=======================进来了===="
				+ "BmobPushDemo收到消息：" + "==============" + intent.getAction()
				+ "======PushConstants.ACTION_MESSAGE====" + PushConstants.ACTION_MESSAGE);
		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			String message = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			System.out.println("===========================" + "BmobPushDemo收到消息："
							+ "==============" + message);
			try {
				JSONObject msg = new JSONObject(message);
				int type = Integer.parseInt(msg.getString("msgtype"));
				if (isApplicationBroughtToBackground(context)) {
					if (type == 0) {
						// msgtype=0（官方推送）
						initialShowMsgAlert(context, Contants.index, type,
								msg.getString("msg"), null);
					} else if (type == 1) {
						// msgtype=1（后台回复Reply）
						if ((Contants.loginUser != null)
								&& msg.getString("msgreplyto").equals(
										Contants.loginUser.getObjectId())) {
							Reply reply = parseToComment(msg);
							initialShowMsgAlert(context, Contants.index, type,
									msg.getString("msg"), reply);
						}
					} else if (type == 2) {
						// msgtype=2（后台针对Feed一对一发的消息）
						Feeds feed = parseToFeeds(msg);
						if ((feed.getTo_id() != null)
								&& (Contants.loginUser != null)
								&& (feed.getTo_id().getObjectId()).equals(Contants.loginUser.getObjectId())) {
							initialShowMsgAlert(context, Contants.index, type,
									msg.getString("msg"), feed);
						}
					} else if (type == 3) {
						// msgtype=3有人要添加我为好友
						if ((Contants.loginUser != null)
								&& msg.getString("msgaddto").equals(Contants.loginUser.getObjectId())) {
							RelationShip rship = parseToAddFriend(msg);
							initialShowMsgAlert(context, Contants.index, type,
									msg.getString("msg") + "请求加你为好友", rship);
						}
					}else if (type == 5) {
						// msgtype=5对方同意了我的好友请求
						if ((Contants.loginUser != null)
								&& msg.getString("msgadd").equals(Contants.loginUser.getObjectId())) {
							initialShowMsgAlert(context, Contants.index, type,
									msg.getString("msg") + "同意了你的好友请求", null);
						}
					}else if (type == 4) {
						// msgtype=4强制退出
						if ((Contants.loginUser != null)
								&& (msg.getString("loginObjId")).equals(Contants.loginUser.getObjectId())&&(!Contants.loginUser.getInstallationId().equals(Contants.InstallationId))) {
							initialShowMsgAlert(context, 55, type,
									msg.getString("msg"), null);
							if (ViewPagerActivity.mLocationClient!=null&&ViewPagerActivity.mLocationClient.isStarted()) {
								ViewPagerActivity.mLocationClient.stop();
							}
							BaseUtils.removePreferences(context, "userLoginData", "name_pwd");// 删除该键
							BaseUtils.getToast(context, msg.getString("msg"), Toast.LENGTH_SHORT, 2);
						}
					}
				} else {
					if (type == 0) {
						// msgtype=0（官方推送）
						BaseUtils.getToast(context, "官方通知：" + msg.getString("msg"), Toast.LENGTH_LONG,2);
					} else if (type == 1) {
						// msgtype=1（后台回复Reply）
						if ((Contants.loginUser != null)
								&& msg.getString("msgreplyto").equals(Contants.loginUser.getObjectId())) {
							Reply reply = parseToComment(msg);
							if (Contants.isCommentDetail == 1) {
								if (Contants.loginUser == null) {
									BaseUtils.getToast(context, "请登录后操作", Toast.LENGTH_SHORT, 2);
								} else {
									if ((reply != null)
											&& (!reply.getReply_id().getObjectId().equals(Contants.loginUser.getObjectId()))) {
										UserOperaUtils.replylist.add(reply);
										UserOperaUtils.modifyReplyStatu(context, reply);
										// 滚动评论列表到最新一条
										if (ShareActivity.replyAdapter != null) {
											ShareActivity.listvDialog
													.setSelection(ShareActivity.replyAdapter
															.getCount() - 1);
										}
									}
								}
							} else {
								Contants.noreadcount++;
								if (UserOperaUtils.newMessage.containsKey(reply.getReply_id().getObjectId())&& Integer.parseInt(UserOperaUtils.newMessage.get(reply.getReply_id().getObjectId()).get("datatype").toString())==1){
									UserOperaUtils.modifyReplyStatu(context, (Reply) UserOperaUtils.newMessage.get(reply.getReply_id().getObjectId()).get("object"));
									int count = Integer.parseInt(UserOperaUtils.newMessage.get(reply.getReply_id().getObjectId()).get("infocount").toString());
									UserOperaUtils.newMessage.get(reply.getReply_id().getObjectId()) .put("object", reply);
									UserOperaUtils.newMessage.get(reply.getReply_id().getObjectId()).put("infocount", count + 1 + "");
								}else {
									Map<String,Object> messsageToNew =new HashMap<String, Object>();
									messsageToNew.put("object", reply);
									messsageToNew.put("infocount", "1");
									messsageToNew.put("datatype", 1);
									UserOperaUtils.newMessage.put(reply.getReply_id().getObjectId(), messsageToNew);
									}
							}
						}
					} else if (type == 2) {
						// msgtype=2（后台针对Feed一对一发的消息）
						Feeds feedToChat = parseToFeeds(msg);
						// 前台处理逻辑
						Log.d("Mrwang", "==================feeds新消息============="+ feedToChat);
						if ((feedToChat != null) && (feedToChat.getTo_id() != null) && (Contants.loginUser != null)
								&& ((feedToChat.getTo_id().getObjectId()).equals(Contants.loginUser.getObjectId()))) {
							if (Contants.isChat == 1) {
								if (Contants.loginUser == null) {
									BaseUtils.getToast(context, "请登录后操作", Toast.LENGTH_SHORT, 2);
								} else {
										if ((feedToChat != null)
										&& (!(feedToChat.getFrom_id().getObjectId()).equals(Contants.loginUser.getObjectId()))
										&& chatingUser.containsKey("fromUser")
										&& chatingUser.containsKey("toUser")
										&& (chatingUser.get("fromUser").equals(feedToChat.getFrom_id().getObjectId()))
										&& (chatingUser.get("toUser").equals(Contants.loginUser.getObjectId()))) {// 只处理当前聊天对象发给自己的消息
									UserOperaUtils.modifyFeedsStatu(context, feedToChat);// 设置为
																			// 已读
									if (!BaseUtils.isEmptyOrNull(feedToChat .getDetail_url())&& ChatActivity.bg_img != null) {
										
										new Thread(new Runnable() {
											@Override
											public void run() {
												System.gc();
												System.out.println("================================当前接受图片==="+ feedToChat.getDetail_url());
												}
												}).start();
										}
									}
									}
								} else {
									Contants.noreadcount++;
									if (UserOperaUtils.msgToFeed.containsKey(feedToChat.getFrom_id().getObjectId())) {
										if(UserOperaUtils.msgToFeed.get(feedToChat.getFrom_id().getObjectId()).get("msgObject")!=null){
											UserOperaUtils.modifyFeedsStatu(
													context,
													(Feeds) UserOperaUtils.msgToFeed
													.get(feedToChat
															.getFrom_id()
															.getObjectId())
															.get("msgObject"));// 设置为
											// 已读
										}
										int count = Integer.parseInt(UserOperaUtils.msgToFeed
												.get(feedToChat.getFrom_id()
														.getObjectId())
														.get("infocount").toString());
										UserOperaUtils.msgToFeed.get(
												feedToChat.getFrom_id()
												.getObjectId()).put(
														"msgObject",feedToChat);
										UserOperaUtils.msgToFeed
										.get(feedToChat
												.getFrom_id()
												.getObjectId())
												.put("friendObject",
														UserOperaUtils.msgToFeed
														.get(feedToChat
																.getFrom_id()
																.getObjectId())
																.get("friendObject"));
										UserOperaUtils.msgToFeed
										.get(feedToChat
												.getFrom_id()
												.getObjectId())
												.put("infocount",
														(count + 1) + "");
									} else {
										Map<String, Object> messsageToNew = new HashMap<String, Object>();
										messsageToNew.put("msgObject",
												feedToChat);
										messsageToNew.put("infocount", "1");
										messsageToNew.put("friendObject",
												feedToChat.getFrom_id());
										UserOperaUtils.msgToFeed
										.put(feedToChat.getFrom_id()
												.getObjectId(),
												messsageToNew);
									}
									// The main screen's badge may not have been created yet.
									if (MainActivity.textv_alert_message != null) {
										MainActivity.textv_alert_message
										.setText(Contants.noreadcount + "");
										MainActivity.textv_alert_message.setVisibility(View.VISIBLE);
									}
									BaseUtils.getToast(context, "有新消息了", Toast.LENGTH_SHORT, 2);
								}
							}

					} else if (type == 3) {
						// msgtype=3有人要添加我为好友
						
						
					}else if (type == 4) {
						// msgtype=4强制退出
						if ((Contants.loginUser == null)||!(msg.getString("loginObjId")).equals(Contants.loginUser.getObjectId())||!Contants.loginUser.getInstallationId().equals(Contants.InstallationId)) {
						MyThreadPool.getIntance().submit(new Runnable() {
							public void run() {
								if (ViewPagerActivity.main != null) {
									Bmob.getServerTime(ViewPagerActivity.main,	new GetServerTimeListener() {
														@SuppressLint("SimpleDateFormat")
														@Override
														public void onSuccess(long time) {
															SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
															String times = formatter.format(new Date(time * 1000L));
															if (Contants.loginUser != null) {
																BaseUtils.writePreferences(ViewPagerActivity.main,
																		"getMsgLastTime","lastTime_"+ Contants.loginUser.getObjectId(), times);
															if (MessageActivity.listv_right_friends != null) {
																		MessageActivity.listv_right_friends.post(new Runnable() {
																			public void run() {
																				try {
																				if ((msg.getString("loginObjId")).equals(Contants.loginUser.getObjectId())) {
																					if (ViewPagerActivity.mLocationClient!=null&&ViewPagerActivity.mLocationClient.isStarted()) {
																						ViewPagerActivity.mLocationClient.stop();
																					}
																					BaseUtils.removePreferences(context, "userLoginData", "name_pwd");// 删除该键
																					BaseUtils.getToast(context, msg.getString("msg"), Toast.LENGTH_SHORT, 2);
																					if(ViewPagerActivity.main!=null){
																						LeftMenuFragment.refshLfetMenu();
																					}
																					if(LeftMenuFragment.head_icon!=null){
																						LeftMenuFragment.head_icon.setImageBitmap(BaseUtils.getBitmap(context.getResources(),R.drawable.default_head));
																					}
																					if (LeftMenuFragment.txtv_login_click!=null) {
																						LeftMenuFragment.txtv_login_click.setClickable(true);
																						LeftMenuFragment.txtv_login_click.setText(context.getResources().getString(R.string.login_txt_string));
																					}
																					DBOperaHepler.myAllFriends.clear();
																					DBOperaHepler.myAllFriendsMap.clear();
																					new ApplicationListener(context).startListener(2);// 清除后获取原始默认数据
																				}
																				} catch (Resources.NotFoundException e) {
																					e.printStackTrace();
																				} catch (JSONException e) {
																					e.printStackTrace();
																				}
																			}
																	});
																}
															}
														}

														@Override
														public void onFailure(int arg0, String arg1) {
															BaseUtils.writePreferences(ViewPagerActivity.main,
																	"getMsgLastTime","lastTime",BaseUtils.getNowStringDateTime(new Date()));
														}
												});
									}
								}
							});						
						}
					}
				}
				} catch (NumberFormatException e1) {
				e1.printStackTrace();
				} catch (JSONException e1) {
				e1.printStackTrace();
				}				
			}
	}

	public Reply parseToComment(JSONObject jsonobj) {
		Reply reply = null;
		try {
			// 获取bmob后台返回的json数据
			reply = new Reply();
			RegUser user = new RegUser();
			user.setObjectId(jsonobj.getString("userid"));
			user.setUseraddress(jsonobj.getString("useraddress"));
			user.setUserimgurl(jsonobj.getString("usericon"));
			user.setNickname(jsonobj.getString("usernick"));
			
			reply.setObjectId(jsonobj.getString("msgObjId"));
			reply.setContent(jsonobj.getString("msg"));

			Feeds feeds = new Feeds();
			feeds.setObjectId(jsonobj.getString("msgfeedid"));
			feeds.setFrom_id(user);
			feeds.setDetail_url(jsonobj.getString("msgfeeddetailurl"));
			feeds.setPublish_time(jsonobj.getString("msgfeedtime"));

			reply.setReply_time(jsonobj.getString("msgreplytime"));
			reply.setFeeds_id(feeds);
			// 回复该条feeds信息的行为人
			reply.setReply_id(user);
			reply.setReadstatu(0);
		} catch (JSONException e) {
			e.printStackTrace();
			reply = null;
		}
		return reply;
	}

	public Feeds parseToFeeds(JSONObject jsonobj) {
		Feeds feeds = null;
		try {
			// 获取bmob后台返回的json数据
			feeds = new Feeds();
			// 实例化from_id
			RegUser regUserFrom = new RegUser();
			regUserFrom.setInstallationId(jsonobj.getString("fromObjInstallation"));
			regUserFrom.setObjectId(jsonobj.getString("fromObjId"));
			regUserFrom.setNickname(jsonobj.getString("fromObjNike"));
			regUserFrom.setUserimgurl(jsonobj.getString("fromObjIcon"));

			feeds.setPublish_time(jsonobj.getString("msgtime"));
			feeds.setDetail_url(jsonobj.getString("fromDetailUrl"));
			feeds.setFrom_id(regUserFrom);
			feeds.setContent(jsonobj.getString("msg"));
			feeds.setObjectId(jsonobj.getString("msgObjId"));
			// 实例化to_id
			RegUser regUserTo = new RegUser();
			regUserTo.setInstallationId(jsonobj.getString("toObjInstallation"));
			regUserTo.setObjectId(jsonobj.getString("toObjId"));
			regUserTo.setNickname(jsonobj.getString("toObjNike"));
			regUserTo.setUserimgurl(jsonobj.getString("toObjIcon"));
			feeds.setTo_id(regUserTo);
			feeds.setRead_count(0);

		} catch (JSONException e) {
			e.printStackTrace();
			feeds = null;
		}
		return feeds;
	}

	public RelationShip parseToAddFriend(JSONObject jsonobj) {
		RelationShip ship = null;
		try {
			// 获取bmob后台返回的json数据
			String msgStr = jsonobj.getString("msg");
			String msgId = jsonobj.getString("msgObjId");
			String userid = jsonobj.getString("msguserobjid");
			String msgicon = jsonobj.getString("msgmastericon");
			String msgInstallation = jsonobj.getString("msginstall");

			RegUser addUser = new RegUser();
			addUser.setObjectId(userid);
			addUser.setNickname(msgStr);// 这里指要加好友消息的内容，该字符串包含请求加好友的用户名
			addUser.setUserimgurl(msgicon);
			addUser.setInstallationId(msgInstallation);
			ship = new RelationShip();
			ship.setMaster_id(addUser);
			ship.setFriend_weight(0);
			ship.setGuest_id(Contants.loginUser);
			ship.setStatus(1);
			ship.setType(1);
			ship.setObjectId(msgId);

		} catch (JSONException e) {
			e.printStackTrace();
			ship = null;
		}
		return ship;
	}

	public void initialShowMsgAlert(Context context, int index, int msgtype,
			String msg, Object object) {
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		notification.icon = R.drawable.logo;
		notification.tickerText = msg;

		Intent notificationIntent = new Intent();
		if (msgtype == 1) {
			ShareActivity.imgdetailurl = (((Reply) object).getFeeds_id().getDetail_url());
			notificationIntent.setClassName(context,ShareActivity.class.getName());
			notificationIntent.putExtra("feedid", ((Reply) object).getFeeds_id().getObjectId());
			notificationIntent.putExtra("fromWhere", "MyPushMessageReceiver");

			UserOperaUtils.modifyReplyStatu(context, (Reply) object);

		} else if (msgtype == 2) {
			if (Contants.loginUser != null) {
				RegUser userFrom = DBOperaHepler.getInstance(context)
						.getAFriendByObjId(context,
								((Feeds) object).getFrom_id().getObjectId(),
								Contants.loginUser.getObjectId(), 1);
				UserOperaUtils.getFeedsByID(context,((Feeds) object).getObjectId());
				if (userFrom != null) {
					notificationIntent.setClassName(context, ChatActivity.class.getName());
					notificationIntent.putExtra("user", userFrom);
					UserOperaUtils.modifyFeedsStatu(context, (Feeds) object);
				}

			}
		} else if (msgtype == 3) {
			notificationIntent.setClassName(context, MySelfActivity.class.getName());
			notificationIntent.putExtra("addFriend", (RelationShip) object);
			notificationIntent.putExtra("fromType", 2);
			UserOperaUtils.updateRelationShip(context,(RelationShip) object, 2);
			
		}else if(msgtype==-3){
			
			
		}else if (msgtype == 4) {
			notificationIntent.setClassName(context, LoginActivity.class.getName());
		}

		PendingIntent contentIntent = PendingIntent.getActivity(ViewPagerActivity.context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(msg)
				.setContentTitle("新消息通知").setContentText(msg).setContentIntent(contentIntent).build();
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		ViewPagerActivity.notificationManager.notify(index, notification);
		Contants.index++;
	}

	public static boolean isApplicationBroughtToBackground(Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		return false;
	}

	public static JSONObject compoundMsg(Context contest, int type,
			String msgStr, Object obj) {
		JSONObject object = null;
		try {
			if (type == 1) {
				Reply reply = (Reply) obj;
				object = new JSONObject("{'msg':" + JSONObject.quote(msgStr)
						+ ",'msgtype':'1','msgObjId':'"
						+ reply.getObjectId() + "','userid':'"
						+ reply.getReply_id().getObjectId() + "','msgreplyto':'"
						+ reply.getTo_reply_id().getObjectId() + "','useraddress':"
						+ JSONObject.quote(reply.getTo_reply_id().getUseraddress())+ ",'usernick':"
						+ JSONObject.quote(Contants.loginUser.getNickname())+ ",'usericon':'"
						+ reply.getReply_id().getUserimgurl() + "','msgreplytime':'"
						+ reply.getReply_time() + "','msgfeeddetailurl':'"
						+ reply.getFeeds_id().getDetail_url()+ "','msgfeedtime':'"
						+ reply.getFeeds_id().getPublish_time()+ "','msgfeedid':'"
						+ reply.getFeeds_id().getObjectId() + "'}");
			} else if (type == 2) {
				Feeds feed = (Feeds) obj;
				object = new JSONObject("{'msg':" + JSONObject.quote(feed.getContent())
						+ ",'msgtype':'2','msgObjId':'"
						+ feed.getObjectId() + "','msgtime':'"
						+ feed.getPublish_time() + "','fromObjInstallation':'"
						+ feed.getFrom_id().getInstallationId() + "','fromObjId':'"
						+ feed.getFrom_id().getObjectId()+ "','fromDetailUrl':'"
						+ feed.getDetail_url() + "','fromObjIcon':'"
						+ feed.getFrom_id().getUserimgurl()+ "','fromObjNike':"
						+ JSONObject.quote(feed.getFrom_id().getNickname())+ ",'toObjInstallation':'"
						+ feed.getTo_id().getInstallationId()+ "','toObjId':'"
						+ feed.getTo_id().getObjectId() + "','toObjIcon':'"
						+ feed.getTo_id().getUserimgurl() + "','toObjNike':"
						+ JSONObject.quote(feed.getTo_id().getNickname()) + "}");
			} else if (type == 3) {
				RelationShip ship = (RelationShip) obj;
				object = new JSONObject("{'msg':" + JSONObject.quote(msgStr)
						+ ",'msgtype':'3','msgObjId':'"
						+ ship.getObjectId() + "','msgtime':'"
						+ ship.getAddtime() + "','msgaddto':'"
						+ ship.getGuest_id().getObjectId()+ "','msgmastericon':'"
						+ ship.getMaster_id().getUserimgurl() + "','msguserobjid':'"
						+ ship.getMaster_id().getObjectId()+ "','msginstall':'"
						+ ship.getMaster_id().getInstallationId()+ "'}");
			}else if (type == 5) {
				RelationShip ship = (RelationShip) obj;
				object = new JSONObject("{'msg':" + JSONObject.quote(msgStr)
						+ ",'msgtype':'5','msgObjId':'"
						+ ship.getObjectId() + "','msgtime':'"
						+ ship.getReplyaddtime()+ "','msgaddto':'"
						+ ship.getGuest_id().getObjectId()+ "','msgadd':'"
						+ ship.getMaster_id().getObjectId()
						+ "','msgfuesticon':'"
						+ ship.getGuest_id().getUserimgurl()+ "','msginstall':'"
						+ ship.getGuest_id().getInstallationId()+ "'}");
			} else if (type == 4) {
				RegUser loginUser = (RegUser) obj;
				object = new JSONObject("{'msg':" + JSONObject.quote(msgStr)
						+ ",'msgtype':'4','loginObjId':'"
						+ loginUser.getObjectId() + "'}");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/** 
	 * 给多个人发送推送消息
	 * 
	 * @param jsonobj 发送消息内容
	 * @param sendtype 发送类型-用于返回值弹窗内容：1广场(默认),2专属消息，3私信
	 **/
	public static boolean sendToMore(final Context context,JSONObject jsonobj,final int sendtype) {
		boolean flag = false;
		try {
			System.out.println("================================jsonobj:"+ jsonobj + "==="+ Contants.sendToFriends);
			// 查找Bmob对应推送设备id的用户
			BmobQuery<BmobInstallation> send = BmobInstallation.getQuery();
			send.addWhereContainedIn("installationId", Contants.sendToFriends);
			ViewPagerActivity.bmobPushManager.setQuery(send);
			// 根据addwhere进行条件推送消息
			ViewPagerActivity.bmobPushManager.pushMessage(jsonobj, new PushListener() {
				@Override
				public void onSuccess() {
					System.out.println("==========================" + "sendToMore"+ "============" + "发送成功" + "==");
					if (sendtype==1) {
						BaseUtils.getToast(context, "发送广场成功", Toast.LENGTH_SHORT, 2);
					}else if(sendtype==2){
						if (sentCountToMore <= 1) {
							BaseUtils.getToast(context, "群发成功", Toast.LENGTH_SHORT, 2);
							try {
								sentCountToMore = 0;
								sendMoreToUser.clear();
							} catch (Exception ex) {
								ex.printStackTrace();
								System.out.println("=====群发出错了，是清空发送好友集合出错的");
							}

						} else {
							sentCountToMore--;
						}
					}else if(sendtype==3){
						BaseUtils.getToast(context, "私信发送成功", Toast.LENGTH_SHORT, 2);
					}else if(sendtype==4){
						System.out.println("============同意了好友添加好友请求");
					}else if(sendtype==5){
						BaseUtils.getToast(context, "添加好友请求发送成功", Toast.LENGTH_SHORT, 2);
					}else if(sendtype==6){
						BaseUtils.getToast(context, "转发成功", Toast.LENGTH_SHORT, 2);
					}else if(sendtype==7){
						BaseUtils.getToast(context, "评论成功", Toast.LENGTH_SHORT, 2);
					}
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					BaseUtils.getToast(context, "推送失败", Toast.LENGTH_SHORT, 2);
					System.out.println("==========================" + "sendToMore"+ "============" + "推送失败" + "==");
				}
			});
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			return flag;
		}
		return flag;
	}

	public static void sendUnOffine(final Context context,JSONObject message) {
		try {
			// 查找Bmob对应推送设备id的用户
			BmobQuery<BmobInstallation> send = BmobInstallation.getQuery();
			send.addWhereContainedIn("installationId", Contants.sendToFriends);
			ViewPagerActivity.bmobPushManager.setQuery(send);
			// 根据addwhere进行条件推送消息
			ViewPagerActivity.bmobPushManager.pushMessage(message, new PushListener() {
				@Override
				public void onSuccess() {
					System.out.println("==========================" + "sendUnOffine"+ "============" + "发送成功" + "==");
				}

				@Override
				public void onFailure(int arg0, String arg1) {
					BaseUtils.getToast(context, "推送失败", Toast.LENGTH_SHORT, 2);
					System.out.println("==========================" + "sendToMore"+ "============" + "推送失败" + "==");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				ChatActivity.bg_img.setImageBitmap((Bitmap) msg.obj);
				msg.obj = null;
				System.gc();
			}
		}
	};
}
