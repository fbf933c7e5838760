/*
 * Lists friends as RegUser objects for removal, each row showing avatar, gender icon and nickname.
 * remove(i) passes the friend at that index to UserOperaUtils.isFriend with type 2, then drops it
 * from the list and refreshes. getuser gives callers the RegUser at an index.
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.List;

public class DelFriendAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<RegUser> friend_list;
    
	public DelFriendAdapter(Context con, List<RegUser> friend_list) {
		super();
		this.con = con;
		this.friend_list = friend_list;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return friend_list==null?0:friend_list.size();
	}

	/**
	 * The friend is read before the list removal, since afterwards the index would point at the
	 * next entry; the list shared with the caller shrinks too.
	 */
	public void remove(int i){
		UserOperaUtils.isFriend(con, friend_list.get(i),2);
		this.friend_list.remove(i);
		this.notifyDataSetChanged();
	}
	public RegUser getuser(int index){
		return friend_list.get(index);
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
		
		// Each row is inflated anew, ignoring convertView, and filled straight from the RegUser at
		// this position.
		View view = inflater.inflate(R.layout.delete_friend_item,null);
		ImageView imgv_del_friend_head = (ImageView)view.findViewById(R.id.imgv_del_friend_head);
		ImageView imgv_del_friend_gender = (ImageView)view.findViewById(R.id.imgv_del_friend_gender);
		TextView txtv_del_friend = (TextView) view.findViewById(R.id.txtv_del_friend);
		
		if(!BaseUtils.isEmptyOrNull(friend_list.get(position).getUserimgurl()))
			ImageLoader.getInstance().displayImage(friend_list.get(position).getUserimgurl(), imgv_del_friend_head, ImageLoadOptions.getOptions(200));
		else
			imgv_del_friend_head.setImageBitmap(BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(con.getResources(),
					R.drawable.default_head),2));
		
		// Only this exact sex text sets the women icon; other values keep the inflated image.
		if("我是妹纸".equals(friend_list.get(position).getUsersex()))
			imgv_del_friend_gender.setImageResource(R.drawable.icon_women);
		
		txtv_del_friend.setText(friend_list.get(position).getNickname());
		
		return view;
	}
}
