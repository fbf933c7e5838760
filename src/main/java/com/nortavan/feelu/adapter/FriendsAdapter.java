/*
 * Lists friends plus one trailing add-friend row. Each friend entry is a map with a RegUser under
 * "friendObj" and an unread count under "msgCount". A friend row shows the avatar, the nickname
 * (or "匿名") and a count badge; tapping it animates the avatar and opens ChatActivity with the user
 * and the count. The trailing row shows an add icon, and tapping it switches ViewPagerActivity.vp
 * to page 0 and calls MainActivity.mainFrame.addFriends().
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.MyThreadPool;

import java.util.List;
import java.util.Map;

public class FriendsAdapter   extends BaseAdapter{

	private LayoutInflater inflater = null;
	/**
	 * Held, not copied, and addItem appends to it directly. A null list is allowed for display,
	 * and then only the add row shows.
	 */
	private List<Map<String, Object>> friendslist = null;
	private Context con = null;
	/**
	 * Shared across clicks and written on a pool thread each time a chat is opened.
	 */
	private Intent intent = null;

	public FriendsAdapter(  
			Context context, List<Map<String, Object>> friends) { 

		inflater    = LayoutInflater.from(context); 
		this.friendslist = friends;
		this.con    = context;
		Log.d("Wang", "====进来了======【  】 ===" + friendslist);
	}  
	
	/**
	 * Gives one row more than the list holds, for the add row. Three friends give four rows:
	 * positions 0 to 2 are friends and 3 is the add row. A null list gives the add row alone.
	 */
	@Override   
	public int getCount() {   
		//如果友友的列表的时为空的时候,值为1
		return friendslist == null ? 1 : friendslist.size() + 1;
	}

	/**
	 * Appends the entry and refreshes the bound list. Any exception, such as one from a null list,
	 * is printed and gives false.
	 */
	public boolean addItem(Map<String, Object> map_user) {
		boolean result = false;

		try {
			friendslist.add(map_user);
			// 通知绑定的ListView改变数据
			notifyDataSetChanged();

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	@Override 
	public Object getItem(int position) {   
		// Valid only for friend positions; the add row's position equals the list size.
		return friendslist.get(position);  
	}   

	@Override   
	public long getItemId(int position) {   
		return position;  
	}   

	@Override   
	public View getView(int position, View item, ViewGroup arg2) {   
		// A new row is inflated on each call and the recycled view is ignored, so no listener
		// carries over from one row to another.
		item = inflater.inflate(R.layout.right_select_list_item, null);
		//用来展示位置的名字
		TextView  txtv_item_send_name = (TextView) item.findViewById(R.id.txtv_send_position_name_id);
		//展示用户头像
		final ImageView imgv_item_send_image = (ImageView) item.findViewById(R.id.imgv_send_head_image);
		//展示消息图片
		TextView txtv_msg_count = (TextView) item.findViewById(R.id.txtv_feed_new_msg_count_id);
		//展示友友的消息
		LinearLayout llayout_send_right = (LinearLayout) item.findViewById(R.id.llayout_send_right);

		if (friendslist != null && position < friendslist.size()) {

			final RegUser user      = (RegUser) friendslist.get(position).get("friendObj");//这个是用户对象
			// The value is read through toString and parsed, so it must be integer text. A value
			// of 3 shows the badge with "3", while 0 or less hides the badge.
			final int     msgCount = Integer.parseInt(friendslist.get(position).get("msgCount").toString());//标识的有没有消息
			
			if (msgCount > 0) {
				txtv_msg_count.setText(new StringBuilder(msgCount + "").toString());
				txtv_msg_count.setVisibility(View.VISIBLE);
			}
			else {
				txtv_msg_count.setVisibility(View.GONE);
			}
			
			// With no avatar URL, the layout's own image stays in place.
			if (user != null && !BaseUtils.isEmptyOrNull(user.getUserimgurl()))
			{
				ImageLoader.getInstance().displayImage(user.getUserimgurl(), imgv_item_send_image, ImageLoadOptions.getOptions(300));
				System.gc();
			}
			if (user != null && !BaseUtils.isEmptyOrNull(user.getNickname())) {
				txtv_item_send_name.setText(user.getNickname());
			}
			else {
				txtv_item_send_name.setText("匿名");
			}


			llayout_send_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Animation animation=AnimationUtils.loadAnimation(con, R.anim.anim_touch_btn);
					imgv_item_send_image.startAnimation(animation);
					// The intent is built and started on a pool thread, and FLAG_ACTIVITY_NEW_TASK
					// lets a non-Activity context start it.
					MyThreadPool.getIntance().submit(new Runnable() {
					
						@Override
						public void run() {
							intent=new Intent(con,ChatActivity.class);
							intent.putExtra("user", user);
							intent.putExtra("msgCount", msgCount);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							con.startActivity(intent);
						}
					});
				
				}
			});
		}else{
							
			// Reached only for the add row: a null list has just position 0, and otherwise the
			// position equals the size.
			if (friendslist == null || position == friendslist.size()) {
				//添加好友
				imgv_item_send_image.setImageResource(R.drawable.friead_add_click);
				txtv_item_send_name.setVisibility(View.GONE);
				imgv_item_send_image.setOnClickListener(new OnClick());
			}
		
		}

		return item;   
	}   

	/**
	 * 搜索联系人
	 */
	private class OnClick implements View.OnClickListener  {

		@Override
		public void onClick(View v) {
			// Only the avatar view of the add row is registered, and the id check limits the
			// action to that view.
			switch (v.getId()) {
			case R.id.imgv_send_head_image:
				ViewPagerActivity.vp.setCurrentItem(0, true);
				MainActivity.mainFrame.addFriends();
				break;
			}			

		}	
	}

	private class ViewHolder {
		public ImageView imgv_item_send_image;
		public TextView  txtv_item_send_name;
		public LinearLayout llayout_send_right;
		public TextView    txtv_msg_count;
	}


}
