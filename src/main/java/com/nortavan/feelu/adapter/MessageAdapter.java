/*
 * Turns stored messages into rows of the left-menu message list and reacts to taps on them. Each
 * message is a map whose "datatype" picks the row kind (1 a comment reply, 3 a friend request, 5
 * an accepted request, 6 a refused one) and whose "object" holds the Bmob record behind it.
 * getView builds a row once per position and keeps it in a static map that every new adapter
 * resets. A touch listener on each row carries the row's type and record; on release it opens
 * ShareActivity or MySelfActivity, or deletes stored messages through DBOperaHepler. Thumbnails
 * load in a background task through an in-memory cache.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobObject;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//主界面左菜单下面的消息管理界面的ADAPTER
public class MessageAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<Map<String, Object>> msgList;
	/**
	 * Static, so only one cache exists at a time: constructing a new adapter discards the rows of
	 * any earlier one. Keys are list positions, not message identities.
	 */
	private static Map<Integer, View> allViewToMsg = null;
	private Intent intent = null;

	public MessageAdapter(
			Context context, Map<String, Map<String, Object>> map_info) {
		this.context = context;
		MessageAdapter.allViewToMsg = new HashMap<Integer, View>();
		this.layoutInflater = LayoutInflater.from(this.context);
		this.msgList = new ArrayList<Map<String, Object>>();
		// Only the values of the outer map are kept, and their order in the list is the order in
		// which keySet iterates.
		for (String keystr : map_info.keySet()) {
			msgList.add(map_info.get(keystr));
		}
		Log.d("DevDB", "消息界面正在刷新，看看---------");
	}

	//新消息 刷新适配器
	public void refreshMessage(Map<String, Map<String, Object>> map_info) {
		// List.contains compares by equals, so a message map with the same entries as one already
		// listed is skipped instead of duplicated. New messages are appended, so positions that
		// are already cached keep their rows.
		for (String keystr : map_info.keySet()) {
			if (!msgList.contains(map_info.get(keystr))) {
				msgList.add(map_info.get(keystr));
			}
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return msgList == null ? 0 : msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Once a position has a cached row, that row is returned unchanged. A data change under
		// that position is not redrawn until a new adapter is built or a request is accepted.
		if (allViewToMsg.containsKey(position)) {
			view = allViewToMsg.get(position);
		} else {
			int type = 0;
			final ViewHolder viewholder = new ViewHolder();
			// "datatype" must hold an integer string, or parseInt throws NumberFormatException. A
			// type other than 1, 3, 5 or 6 yields a row with only the spinner hidden and a null
			// record.
			type = Integer.parseInt(msgList.get(position).get("datatype")
					.toString());
			view = this.layoutInflater.inflate(R.layout.history_menu_item, null);
			BmobObject object = null;

			RelativeLayout rllayout_history = (RelativeLayout) view
					.findViewById(R.id.rll_history);
			viewholder.progressbar_small = (ProgressBar) view.findViewById(R.id.probar_show_smallimg_id);
			viewholder.txtv_alert_msg = (TextView) view
					.findViewById(R.id.txtv_new_msg_count_id);
			viewholder.txtv_item_time = (TextView) view
					.findViewById(R.id.history_item_time);
			viewholder.imgv_message_friend_icon = (ImageView) view
					.findViewById(R.id.imgv_history_photo);
			viewholder.imgv_msg_thumb = (ImageView) view
					.findViewById(R.id.imgv_history_small_photo);
			viewholder.imgv_argue_add = (ImageView) view
					.findViewById(R.id.imgv_show_argue_add_id);
			viewholder.txtv_item_comment = (TextView) view
					.findViewById(R.id.history_item_comment);
			viewholder.txtv_item_history_name = (TextView) view
					.findViewById(R.id.history_item_name);
			if (type == 1) {
				// The "object" entry must be a Reply here; if it is null, the row keeps its
				// inflated defaults and the listener gets a null record.
				Reply reply = (Reply) msgList.get(position).get("object");
				if (reply != null) {
					RegUser regUser = reply.getReply_id();
					// Only an unread reply (readstatu 0) shows the "infocount" badge; for a read
					// reply the badge is left untouched.
					if (reply.getReadstatu() == 0) {
						viewholder.txtv_alert_msg.setText(msgList.get(position)
								.get("infocount").toString());
						viewholder.txtv_alert_msg.setVisibility(View.VISIBLE);
					}

					Feeds feed = reply.getFeeds_id();
					viewholder.txtv_item_comment
							.setText("评论了我");
					viewholder.txtv_item_time.setText(BaseUtils
							.getTimeToFormat(reply.getReply_time()));
					// A reply without a user is shown as anonymous with the small default head; a
					// user without an image URL gets the rounded default head instead of a
					// download.
					if (regUser != null) {
						viewholder.txtv_item_history_name.setText(regUser
								.getNickname());
						if (BaseUtils.isEmptyOrNull(regUser.getUserimgurl())) {
							viewholder.imgv_message_friend_icon
									.setImageBitmap(BaseUtils
											.getRoundedCornerBitmap(
													BaseUtils.getBitmap(
															context.getResources(),
															R.drawable.default_head),
													2f));
						} else {
							ImageLoader.getInstance().displayImage(
									regUser.getUserimgurl(),
									viewholder.imgv_message_friend_icon,
									ImageLoadOptions.getOptions(200));
						}
					} else {
						viewholder.txtv_item_history_name.setText("匿名");
						Drawable dra = context.getResources().getDrawable(
								R.drawable.default_head_small);
						BitmapDrawable bitDra = (BitmapDrawable) dra;
						viewholder.imgv_message_friend_icon
								.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
										bitDra.getBitmap(), 2f));
					}
					// The thumbnail prefers the square image URL and falls back to the detail URL;
					// with neither, the spinner is hidden and no thumbnail is shown.
					if (!BaseUtils.isEmptyOrNull(feed.getSquare_url())) {
						loadImg load = new loadImg(viewholder);
						load.execute(feed.getSquare_url());
					} else if (!BaseUtils.isEmptyOrNull(feed.getDetail_url())) {
						System.out.println("==============="
								+ "feed.getDetail_url()=============" + feed.getDetail_url());
						loadImg load = new loadImg(viewholder);
						load.execute(feed.getDetail_url());
					} else {
						viewholder.progressbar_small.setVisibility(View.GONE);
					}
					object = reply;
				}

			} else {
				// Only replies load a thumbnail, so every other type hides the spinner at once.
				viewholder.progressbar_small.setVisibility(View.GONE);
				if (type == 5) {
					// 添加好友成功
					RelationShip rship = (RelationShip) msgList.get(position)
							.get("object");
					object = rship;
					viewholder.imgv_argue_add
							.setImageResource(R.drawable.message_argue_add_after);
					viewholder.imgv_argue_add.setVisibility(View.VISIBLE);
					// An accepted-request row shows the guest of the relationship, while a pending
					// request shows its master.
					RegUser user = rship.getGuest_id();
					viewholder.txtv_alert_msg.setText(msgList.get(position)
							.get("infocount").toString());
					viewholder.txtv_alert_msg.setVisibility(View.VISIBLE);
					if (!BaseUtils.isEmptyOrNull(user.getUserimgurl())) {
						ImageLoader.getInstance().displayImage(
								user.getUserimgurl(),
								viewholder.imgv_message_friend_icon,
								ImageLoadOptions.getOptions(200));
					} else {
						viewholder.imgv_message_friend_icon
								.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
										BaseUtils.getBitmap(
												context.getResources(),
												R.drawable.default_head), 2f));
					}

					viewholder.txtv_item_history_name
							.setText(user.getNickname());
					viewholder.txtv_item_comment
							.setText("添加好友成功");
					viewholder.txtv_item_time.setText(BaseUtils
							.getTimeToFormat(msgList.get(position)
									.get("addfriendtotime").toString()));
				} else if (type == 3) {
					/* type 3 添加好友消息界面 */
					final RelationShip rs = (RelationShip) msgList.get(position)
							.get("object");
					viewholder.imgv_argue_add
							.setImageResource(R.drawable.message_argue_add);
					viewholder.imgv_argue_add.setVisibility(View.VISIBLE);
					viewholder.imgv_argue_add
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									System.out
											.println("===========================你同意了添加好友"
													+ rs.getMaster_id()
															.getObjectId());

									// Accepting calls UserOperaUtils.getRegUserByID with the
									// requester's object id, the relationship and 1 before the row
									// is removed locally.
									UserOperaUtils.getRegUserByID(context, rs
											.getMaster_id().getObjectId(), rs, 1);
									// Uses the position captured when this row was built. It
									// removes the request row and its stored message, then
									// redraws every row, as the rows after it have moved up.
									msgList.remove(position);
									DBOperaHepler.getInstance(context)
											.deleteAddFriendMsg(context,
													rs.getId());
									allViewToMsg.clear();
									MessageAdapter.this.notifyDataSetChanged();
								}
							});

					object = rs;
					RegUser user = rs.getMaster_id();
					// The badge on a request row shows only while the relationship status is 1.
					if (rs.getStatus() == 1) {
						viewholder.txtv_alert_msg.setText(msgList.get(position)
								.get("infocount").toString());
						viewholder.txtv_alert_msg.setVisibility(View.VISIBLE);
					}
					if (!BaseUtils.isEmptyOrNull(user.getUserimgurl())) {
						ImageLoader.getInstance().displayImage(
								user.getUserimgurl(),
								viewholder.imgv_message_friend_icon,
								ImageLoadOptions.getOptions(200));
					} else {
						Drawable dra = context.getResources().getDrawable(
								R.drawable.default_head);
						BitmapDrawable bitDra = (BitmapDrawable) dra;
						viewholder.imgv_message_friend_icon
								.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
										bitDra.getBitmap(), 2f));
					}

					viewholder.txtv_item_history_name
							.setText(user.getNickname());
					viewholder.txtv_item_comment
							.setText("请求加好友");
					viewholder.txtv_item_time.setText(BaseUtils
							.getTimeToFormat(msgList.get(position)
									.get("addfriendtotime").toString()));
				} else if(type==6) {
					RelationShip rship = (RelationShip) msgList.get(position).get("object");// 拒绝添加
					object = rship;
					RegUser user = rship.getGuest_id();
					viewholder.txtv_alert_msg.setText(msgList.get(position)
							.get("infocount").toString());
					viewholder.txtv_alert_msg.setVisibility(View.VISIBLE);
					if (!BaseUtils.isEmptyOrNull(user.getUserimgurl())) {
						ImageLoader.getInstance().displayImage(
								user.getUserimgurl(),
								viewholder.imgv_message_friend_icon,
								ImageLoadOptions.getOptions(200));
					} else {
						viewholder.imgv_message_friend_icon
								.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
										BaseUtils.getBitmap(
												context.getResources(),
												R.drawable.default_head), 2f));
					}

					viewholder.txtv_item_history_name
							.setText(user.getNickname());
					viewholder.txtv_item_comment
							.setText(user.getNickname()
									+ "拒绝了你的添加好友请求");
					viewholder.txtv_item_time.setText(BaseUtils
							.getTimeToFormat(msgList.get(position)
									.get("addfriendtotime").toString()));
				}
			}
			// The listener captures this row's type and record when the row is built, so a cached
			// row keeps acting on the record it was drawn with.
			rllayout_history.setOnTouchListener(new onTouch(position, type,
					viewholder.txtv_alert_msg, object));
			allViewToMsg.put(position, view);
		}

		return view;
	}

	/**
	 * Loads one thumbnail per row. doInBackground runs off the UI thread, and onPostExecute runs
	 * on it, where the row's views may be changed.
	 */
	private class loadImg extends AsyncTask<String, Integer, Bitmap> {
		private ViewHolder holder = null;

		public loadImg(ViewHolder holder) {
			this.holder = holder;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Shows the bitmap and hides the spinner; a null result still makes the thumbnail view
			// visible, with no image in it.
			this.holder.imgv_msg_thumb.setImageBitmap(result);
			this.holder.imgv_msg_thumb.setVisibility(View.VISIBLE);
			holder.progressbar_small.setVisibility(View.GONE);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			// Looks up the cache by URL. On a miss the image is fetched with BaseUtils.getBitmap
			// and stored under the same URL, so later rows showing the same feed reuse it.
			if (CacheToImage.getBitToImgByKey(params[0]) == null) {
				bitmap = BaseUtils.getBitmap(params[0], 2);
				CacheToImage.addCacheToImg(params[0], bitmap);
			} else {
				bitmap = CacheToImage.getBitToImgByKey(params[0]);
			}

			return bitmap;
		}
	}

	/**
	 * Holds the row's child views, found once in getView, so the image task can update them after
	 * the row has been returned.
	 */
	private class ViewHolder {
		public ImageView imgv_msg_thumb;
		public TextView txtv_item_time;
		public ImageView imgv_message_friend_icon;
		public TextView txtv_alert_msg;
		public TextView txtv_item_comment;
		public TextView txtv_item_history_name;
		public ImageView imgv_argue_add;
		public ProgressBar progressbar_small;
	}

	// touch 监听类
	private class onTouch implements View.OnTouchListener {
		/**
		 * The row kind from "datatype" and the record behind the row, both fixed when the row is
		 * built, decide the branch taken on release.
		 */
		private int textType;
		private Object object;
		private TextView txtv_alert;
		private int position;

		public onTouch(int posi, int type, TextView txtv, Object obj) {
			this.position = posi;
			this.textType = type;
			this.txtv_alert = txtv;
			this.object = obj;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			switch (view.getId()) {
			case R.id.rll_history:
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((RelativeLayout) ((RelativeLayout) view).getChildAt(0))
							.setBackgroundResource(R.drawable.msg_show_bg_down);
					break;
				case MotionEvent.ACTION_UP:
					((RelativeLayout) ((RelativeLayout) view).getChildAt(0))
							.setBackgroundResource(R.color.white);
					// Without a logged-in user, releasing any row only shows a login prompt.
					if (Contants.loginUser == null) {
						BaseUtils.getToast(context, "请登录后操作...",
								Toast.LENGTH_SHORT, 2);
						break;
					} else if (textType == 1) {
						if (object == null) {
							break;
						}
						Reply reply = (Reply) object;
						// A reply whose feed has an empty detail URL is treated as removed: a
						// toast is shown and its stored comment message is deleted instead of
						// opening the feed.
						if (reply.getFeeds_id() != null&&BaseUtils.isEmptyOrNull(reply.getFeeds_id().getDetail_url())) {
							BaseUtils.getToast(context, "该消息可能已经被管理删除或者屏蔽了", Toast.LENGTH_SHORT, 2);
							DBOperaHepler.getInstance(context).deleteCommentMsg(context, reply.getId());
							break;
						}
						// The detail URL is handed over in a static ShareActivity field, so it
						// must be set before startActivity.
						ShareActivity.imgdetailurl = reply.getFeeds_id().getDetail_url();
						intent = new Intent(context, ShareActivity.class);
						intent.putExtra("feedid", reply.getFeeds_id()
								.getObjectId());
						intent.putExtra("fromWhere", "MessageAdapter");
						intent.putExtra("replyId", reply.getId());
						// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context
						// is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else if (textType == 3) {
						/* 添加好友列表从这里显示 */
						Contants.yesReadAddFr = true;
						// Contants.yesReadAddFr has just been set to mark the request as read; the
						// relationship then goes to MySelfActivity as an extra with fromType 2.
						RelationShip rship = (RelationShip) object;
						intent = new Intent(context, MySelfActivity.class);
						intent.putExtra("addFriend", rship);
						intent.putExtra("fromType", 2);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

					} else if (textType == 5) {
						// 添加好友反馈消息
						RelationShip relationship = (RelationShip) object;
						// Only status 2 acts: the stored message is deleted, and the message list
						// is reloaded only when deleteAddFriendMsg returns true.
						if (relationship.getStatus() == 2) {
							if (DBOperaHepler.getInstance(context).deleteAddFriendMsg(context, relationship.getId())) {
		                           DBOperaHepler.refreshMsg(context,
											MessageActivity.listv_left_message);
							}
							Log.d("Dev", "进来了=========在阅读添加好友反馈消息");
						}

					} else if(textType == 6) {
						RelationShip relationship = (RelationShip) object;
						if(relationship.getStatus()==3) {//拒绝了添加好友
							// For a refusal (status 3), a local friend entry for the guest under
							// the logged-in user, looked up with 2, is removed if present. The
							// message is then deleted and the list reloaded, and finally the
							// relationship is passed to UserOperaUtils.deleteToRs.
							RegUser guestUser = DBOperaHepler.getInstance(context).getAFriendByObjId(context,relationship.getGuest_id().getObjectId(),Contants.loginUser.getObjectId(),2);
							if(guestUser!=null) {
								DBOperaHepler.getInstance(context).removeFriend(context, guestUser.getId());
							}
							if (DBOperaHepler.getInstance(context).deleteAddFriendMsg(context, relationship.getId())) {
		                           DBOperaHepler.refreshMsg(context,
											MessageActivity.listv_left_message);
							}
							UserOperaUtils.deleteToRs(context, relationship);
							Log.d("Dev", "拒绝添加好友");
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					((RelativeLayout) ((RelativeLayout) view).getChildAt(0))
							.setBackgroundResource(R.color.white);
					break;
				}
				break;
			}
			return true;
		}
	}
}
