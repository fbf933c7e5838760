/*
 * Subscribes to server-side table changes through the Bmob realtime data client and turns each
 * change into a targeted fetch through UserOperaUtils. startListener(1) creates or reuses the
 * client and starts it with a listener. Subscriptions to the Feeds, Reply and RelationShip tables
 * are made only after the connection completes. Any other op_type unsubscribes those tables on the
 * existing client. Change events are ignored unless a user is logged in.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.util.Log;

import cn.bmob.v3.BmobRealTimeData;
import cn.bmob.v3.listener.ValueEventListener;

import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.contants.Contants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开启监听回复记录类：负责实时消息等
 *
 */
public class ApplicationListener {
	
	/**
	 * Kept across calls so a later stop unsubscribes on the same instance that was started; it is
	 * created lazily and never set back to null here.
	 */
	private BmobRealTimeData rtd = null;// 用于实时通知消息
	Context context;
	
	public ApplicationListener(Context con) {
		this.context = con;
	}
	
	public void startListener(int op_type) {
		if (op_type == 1) {//开始监听
			if (rtd == null) {
				rtd = new BmobRealTimeData();
			}
			rtd.start(context, new ValueEventListener() {
				
				@Override
				public void onDataChange(JSONObject data) {
					
					try {
						// The event carries the table name and the changed row under "data". A
						// missing key throws JSONException, which is printed and ends handling of
						// that event only.
						JSONObject currentObj = data.getJSONObject("data");
						Log.d("MrwangDB", "监听器数据=====================================" + data);
						String TableName = data.getString("tableName");
						if (TableName.equals("Feeds") && Contants.loginUser != null) {//动态实时变化
							//筛选数据
							if (currentObj.has("level") && currentObj.has("type")) {
								int type = currentObj.getInt("type");
								int level = currentObj.getInt("level");
								// Type 4 at level 1 is passed on only while the message counter
								// view exists and only when from_id points to the current company;
								// the isNull check runs before getJSONObject.
								if (type == 4 && level == 1) {//活动发送信息
									//通知自己新发送的活动
									if (MessageActivity.txtv_show_company_msg_count != null &&
											currentObj.has("from_id") && Contants.company != null && !currentObj.isNull("from_id")
											&& currentObj.getJSONObject("from_id").getString("objectId").equals(Contants.company.getObjectId())) {
										UserOperaUtils.getFeedsByIDToCommpany(context, currentObj.getString("objectId"));
										Log.d("MrwangDB", "我是消息小助手================================我在发布活动消息了==");
									}
								} else if (type == 3 && level == 1) {
									// Type 3 at level 1 is fetched by id without any sender check.
									UserOperaUtils.getFeedsByID(context, currentObj.getString("objectId"));
								}
							}
						} else if (TableName.equals("Reply") && Contants.loginUser != null) {//评论信息
							// A reply is fetched only when both coordinates are non-zero and
							// to_reply_id points at the logged-in user.
							if (currentObj.has("pointx") && currentObj.has("pointy") && currentObj.has("to_reply_id") && currentObj
									.getInt("pointx") != 0 && currentObj.getInt("pointy") != 0 && !currentObj.isNull(
									"to_reply_id") && currentObj.getJSONObject("to_reply_id").getString("objectId").equals(
									Contants.loginUser.getObjectId())) {//如果是直接回复自己，那么更新消息，否则不更新
								UserOperaUtils.getReplyByID(context, currentObj.getString("objectId"));
							}
						} else if (TableName.equals("RelationShip") && Contants.loginUser != null) {
							//获取数据
							UserOperaUtils.getRelationShipByID(context, currentObj.getString("objectId"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onConnectCompleted() {
					System.out.println("==========================服务器连接成功:" + rtd.isConnected());
					// Subscriptions are sent only on a live connection; if the check fails,
					// nothing is subscribed in this callback.
					if (rtd.isConnected()) {
						//订阅各表的更新
						rtd.subTableUpdate("Feeds");
						rtd.subTableUpdate("Reply");
						rtd.subTableUpdate("RelationShip");
					}
				}
				
			});
		} else {
			// A stop before any start finds rtd null and does nothing. Only the three
			// subscriptions are removed; the client itself is not stopped here.
			if (rtd != null) {
				rtd.unsubTableUpdate("Feeds");
				rtd.unsubTableUpdate("Reply");
				rtd.unsubTableUpdate("RelationShip");
				Log.d("MrwangDB", "监听器数据=====================================关闭");
			}
		}
	}
}
