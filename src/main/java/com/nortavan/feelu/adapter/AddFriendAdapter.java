/*
 * Backs a list of nearby users who can be added as friends. Each item is a map holding a RegUser
 * under "user" and a distance under "friendLocation". getView builds each row afresh: it formats
 * the distance, sets the avatar and gender icon, and checks the local database for an existing
 * friend record so users already added show the added state and cannot be added again. A tap on
 * the add area sends the request only when the network check passes. Touching the user area
 * highlights the row and, on release, opens MySelfActivity for that user.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.List;
import java.util.Map;

public class AddFriendAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	/**
	 * Each map needs "user" as a RegUser and "friendLocation" as a value whose toString parses as
	 * a number; getView casts and parses both without checks.
	 */
	private List<Map<String, Object>> friend_list;
	private Intent intent = null;;

	public AddFriendAdapter(Context context, List<Map<String,Object>> friends) {
		super();
		this.con = context;
		inflater = LayoutInflater.from(this.con);
		friend_list = friends;
	}
	/**
	 * Appends to the same list object the constructor received, so the caller's list grows too,
	 * then refreshes the view once after the loop.
	 */
	public void addALLItem(List<Map<String,Object>> list){
		for(int i=0;i<list.size();i++)
			this.friend_list.add(list.get(i));
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return friend_list==null?0:friend_list.size();
	}

	@Override
	public Object getItem(int position) {
		return friend_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing carries over
		// between rows, and the added state set below applies only to this fresh view.
		View view = inflater.inflate(R.layout.add_friend_item_activity, null);
		
		Button btn_item_user_add = (Button) view.findViewById(R.id.btn_add_friend_id);
		LinearLayout llayout_itme_click_add = (LinearLayout) view.findViewById(R.id.llayout_add_friend_click_id);
		TextView txtv_item_user_name = (TextView) view.findViewById(R.id.txtv_user_name_id);
		TextView txtv_item_user_location = (TextView) view.findViewById(R.id.txtv_user_location_id);
		LinearLayout llayout_user = (LinearLayout) view.findViewById(R.id.llayout_user_container_id);
		
		ImageView imgv_add_gender= (ImageView) view.findViewById(R.id.imgv_add_gender);
		
		txtv_item_user_name.setText(((RegUser) friend_list.get(position).get("user")).getNickname());
		// Distances up to 3000 are shown as they are, in metres; larger ones are converted to
		// kilometres.
		if(Double.parseDouble(friend_list.get(position).get("friendLocation").toString())<=3000){
			txtv_item_user_location.setText("相距"+ friend_list.get(position).get("friendLocation").toString()+"米");
		}else{
			// Multiplies by 0.001 and keeps one digit after the point by cutting the string, so it
			// truncates rather than rounds: 4567 gives "4.567", lastIndexOf(".") is 1, 5-1+1 = 5 >
			// 2, and substring(0, 3) yields "4.5".
			String juli =new StringBuilder(String.valueOf(Double.parseDouble(friend_list.get(position).get("friendLocation").toString()) *0.001)).toString();
			if(!juli.isEmpty()&&juli.length()-juli.lastIndexOf(".")+1>2)
				juli = juli.substring(0, juli.lastIndexOf(".")+2);
			txtv_item_user_location.setText("相距"+juli+"公里");
		}
		// Only an exact match with this text swaps in the women icon; any other value leaves the
		// gender ImageView as inflated.
		if("我是妹纸".equals(((RegUser) friend_list.get(position).get("user")).getUsersex())){
			imgv_add_gender.setImageResource(R.drawable.icon_women);
		}
		
		ImageView head_img = (ImageView) view.findViewById(R.id.imgv_show_user_icon_id);
		if(!BaseUtils.isEmptyOrNull(((RegUser) friend_list.get(position).get("user")).getUserimgurl()))
			ImageLoader.getInstance().displayImage(((RegUser) friend_list.get(position).get("user")).getUserimgurl(), head_img, ImageLoadOptions.getOptions(200));
		else
			head_img.setImageBitmap(BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(con.getResources(),
					R.drawable.default_head),2));
		
		//判断此用户是否已经添加过此好友
		RegUser addUser = DBOperaHepler.getInstance(con).getAFriendByObjId(con,((RegUser) friend_list.get(position).get("user")).getObjectId(), Contants.loginUser.getObjectId(),2);
		// A non-null record from the lookup (this user's objectId, the logged-in user's objectId,
		// type 2) marks the row as added; disabling the layout keeps the click listener set below
		// from firing.
		if(addUser!=null){
			btn_item_user_add.setBackgroundResource(R.drawable.ic_my_home_add_ok);
			llayout_itme_click_add.setEnabled(false);
		}
		
		// The listener captures this row's button and layout, so a successful add updates exactly
		// this view.
		llayout_itme_click_add.setOnClickListener(addlistener(position, btn_item_user_add,llayout_itme_click_add));
		
		llayout_user.setOnTouchListener(new onTouch(position));
		
		return view;
	}
	private View.OnClickListener addlistener(final int position, final Button btn_item_user_add, final LinearLayout llayout_itme_click_add){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a network the request is skipped and only a short toast is shown,
				// leaving the row addable.
				if(BaseUtils.isNetWork("NetTag", con)){
					// The row switches to the added state as soon as addfriend returns; no outcome
					// of the call is checked here.
					UserOperaUtils.addfriend(con,(RegUser)friend_list.get(position).get("user"),1);
					btn_item_user_add.setBackgroundResource(R.drawable.ic_my_home_add_ok);
					llayout_itme_click_add.setEnabled(false);
				}
				else
					BaseUtils.getToast(con, "请检查你的网络是否已经连接", Toast.LENGTH_SHORT, 2);
			}
		};
	}
	
	/**
	 * Remembers the row position so that a release on the user area can open that row's user.
	 */
	private class onTouch implements View.OnTouchListener {
		private int position;
		public onTouch(int posi) {
			this.position = posi;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.llayout_user_container_id:
				switch (event.getAction()) {
				// Press greys the parent, which must be a RelativeLayout for the cast to hold;
				// release and cancel both clear the colour.
				case MotionEvent.ACTION_DOWN:
					((RelativeLayout)v.getParent()).setBackgroundColor(con.getResources().getColor(R.color.base_bfbfbf_color));
					break;
				// Only a release opens MySelfActivity, passing the RegUser under "username" and
				// fromType 4; a cancelled gesture only clears the highlight.
				case MotionEvent.ACTION_UP:
					((RelativeLayout)v.getParent()).setBackgroundColor(Color.TRANSPARENT);
					RegUser username = (RegUser) friend_list.get(position).get("user");
					Intent intent = new Intent(con, MySelfActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("fromType", 4);
					con.startActivity(intent);
					break;
				case MotionEvent.ACTION_CANCEL:
					((RelativeLayout)v.getParent()).setBackgroundColor(Color.TRANSPARENT);
					break;
				}
			}
			// Returning true for every event keeps the whole gesture on this view, which lets
			// ACTION_UP arrive after ACTION_DOWN.
			return true;
		}

	}
}
