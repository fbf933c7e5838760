/*
 * Shows a list of replies, each row with the author's avatar, nickname, text and formatted time. A
 * reply is marked as read as soon as its row is drawn. Items can be appended singly or in bulk,
 * and rows are never reused.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.List;

public class ReplyCountAdapter extends BaseAdapter {
	
	/**
	 * Backing list passed in by the caller; the add methods append to it directly.
	 */
	private List<Reply> reply_list;
	private LayoutInflater inflater;
	private Context con;
	
	public ReplyCountAdapter(Context context, List<Reply> sends) {
		con = context;
		inflater = LayoutInflater.from(context);
		this.reply_list = sends;
	}
	

	/**
	 * Null items are ignored without a refresh.
	 */
	public void addItem(Reply item) {
		if ( item != null) {
			reply_list.add(item);
			notifyDataSetChanged();	
		}
	}
	
	/**
	 * Appends every reply in order and refreshes once. A null list changes nothing.
	 */
	public void addAllItem(List<Reply> list) {
		if (list != null) {
			for (int i=0;i<list.size();i++) {
				reply_list.add(list.get(i));
			}
			notifyDataSetChanged();	
		} else {
			return;
		}
	}

	@Override
	public int getCount() {
		return reply_list == null ? 0 : reply_list.size();
	}

	@Override
	public Object getItem(int position) {
		return reply_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// always inflate a fresh row; convertView is not reused
		if (true) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.share_comment_item, null);
			holder.imgv_item_head= (ImageView)convertView.findViewById(R.id.imgv_user_head_icon);
			holder.txtv_item_content = (TextView)convertView.findViewById(R.id.txtv_comment_content_id);
			holder.txtv_item_nike = (TextView)convertView.findViewById(R.id.txtv_user_nike_id);
			holder.txtv_item_time = (TextView)convertView.findViewById(R.id.txtv_comment_time_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
	    // 评论未被读，变为已读
		if (reply_list.get(position) != null) {
			// Only a reply that is addressed to the logged-in user and still unread (status 0),
			// while Contants.noAdd is true, goes to UserOperaUtils.modifyReplyStatu.
			// Contants.loginUser must be set before rows are drawn.
			if (reply_list.get(position).getTo_reply_id().getObjectId().equals(Contants.loginUser.getObjectId()) && reply_list.get(position).getReadstatu() == 0 && Contants.noAdd) {
				  UserOperaUtils.modifyReplyStatu(con, reply_list.get(position));
			} 
		}
		
		
		// Shows the remote avatar when the reply has an author with a url. Otherwise the bundled
		// default head is drawn with a corner radius of 2.
		if (reply_list.get(position).getReply_id() != null && !BaseUtils.isEmptyOrNull(reply_list.get(position).getReply_id().getUserimgurl())) {
			// Loads the avatar asynchronously through Universal Image Loader with options from
			// ImageLoadOptions.getOptions(200).
			ImageLoader.getInstance().displayImage(reply_list.get(position).getReply_id().getUserimgurl(), holder.imgv_item_head, ImageLoadOptions.getOptions(200));
		} else {
			holder.imgv_item_head.setImageBitmap(BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(con.getResources(), R.drawable.default_head), 2.0F));
		}
		
		holder.txtv_item_content.setText(reply_list.get(position).getContent());
		// Without an author, the nickname keeps the layout's default text.
		if (reply_list.get(position).getReply_id() != null) {
			holder.txtv_item_nike.setText(reply_list.get(position).getReply_id().getNickname());
		} 
		// A non-empty time is formatted by BaseUtils.showTimeToStr. An empty or null one is set as
		// is.
		if (!BaseUtils.isEmptyOrNull(reply_list.get(position).getReply_time())) {
			holder.txtv_item_time.setText(BaseUtils.showTimeToStr(reply_list.get(position).getReply_time()));
		} else {
			holder.txtv_item_time.setText(reply_list.get(position).getReply_time());
		}
		return convertView;
	}

	/**
	 * Holds a row's four views. It is tagged onto the row, but since rows are always inflated
	 * fresh, it is never read back.
	 */
	private class ViewHolder {
		private ImageView imgv_item_head;
		private TextView txtv_item_content;
		private TextView txtv_item_nike;
		private TextView txtv_item_time;
	}
}
