/*
 * List adapter that shows users with an avatar, a nickname and a selection mark, where tapping a
 * row or its avatar toggles whether that user is selected. The selection is kept in two places:
 * mapChoice, keyed by row position, lets a newly built row restore its mark. The static map
 * MyPushMessageReceiver.sendMoreToUser, keyed by the user's object id, holds the selected users
 * themselves. Avatars are decoded on a thread pool and handed back to the view's UI thread.
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.MyThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendLeftSelectMoreAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context con = null;
	private List<RegUser> list = null;
	/**
	 * Key and value are both the row position as a string, and an entry is present only while that
	 * row is selected, so selection follows the position rather than the user.
	 */
	private Map<String, String> mapChoice = null;
	/**
	 * Holds the mark of the most recently built row; each listener keeps its own reference to its
	 * row's mark.
	 */
	private ImageView img_select = null;

	public SendLeftSelectMoreAdapter(Context con, List<RegUser> list) {
		inflater = LayoutInflater.from(con);
		this.con = con;
		this.list = list;
		this.mapChoice = new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the mark shows only when mapChoice has an
		// entry for this position.
		View view = inflater.inflate(R.layout.send_left_select_item, null);
		final ImageView img_head = (ImageView) view.findViewById(R.id.img_send_left_head);
		TextView txtv_nike = (TextView) view.findViewById(R.id.txtv_show_nike_id);
		img_select = (ImageView) view.findViewById(R.id.img_send_left_is_select);
		RelativeLayout rltive_left_item = (RelativeLayout) view
				.findViewById(R.id.rltive_left_item);
		if (!BaseUtils.isEmptyOrNull(mapChoice.get("" + position))) {
			img_select.setVisibility(View.VISIBLE);
		}
		
		// Decoding runs off the UI thread, and posting through img_head makes setImageBitmap run
		// on the UI thread.
		MyThreadPool.getIntance().submit(new Runnable() {

			@Override
			public void run() {
				if (!BaseUtils.isEmptyOrNull(list.get(position).getUserimgurl())) {
					final Bitmap bitmap = BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(list.get(position).getUserimgurl(), 2), 2.0F);
					if (bitmap != null) {
						img_head.post(new Runnable() {

							@Override
							public void run() {
								img_head.setImageBitmap(bitmap);
							}
						});
					}
				}
			}
		});
		txtv_nike.setText(list.get(position).getNickname());
		// The avatar and the row get separate listeners bound to the same mark, so a tap on either
		// toggles the same selection.
		img_head.setOnTouchListener(new onTouch(img_select, list.get(position), position));
		rltive_left_item.setOnTouchListener(new onTouch(img_select, list.get(position), position));
		return view;
	}

	public class onTouch implements View.OnTouchListener {
		private ImageView imgv = null;
		private RegUser user;
		private int position;

		public onTouch(ImageView imgvtoselected, RegUser senduser, int index) {
			this.imgv = imgvtoselected;
			this.user = senduser;
			this.position = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only these three view ids are handled; any other view is ignored but its events are
			// still consumed.
			switch (v.getId()) {
			case R.id.listv_left_send_more_id:
			case R.id.rltive_left_item:
			case R.id.img_send_left_head:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					// The mark's visibility is the selected state. For example, lifting a finger
					// on unselected row 3 puts "3" into mapChoice and the user into
					// sendMoreToUser, and a second tap removes both.
					if (imgv.getVisibility() == View.VISIBLE) {
						if (MyPushMessageReceiver.sendMoreToUser.containsKey(user
								.getObjectId())) {
							MyPushMessageReceiver.sendMoreToUser.remove(user.getObjectId());
						}
						imgv.setVisibility(View.GONE);
						mapChoice.remove("" + position);
					} else {
						if (!MyPushMessageReceiver.sendMoreToUser.containsKey(user
								.getObjectId())) {
							MyPushMessageReceiver.sendMoreToUser.put(user.getObjectId(),
									user);
						}
						imgv.setVisibility(View.VISIBLE);
						mapChoice.put("" + position, ""+position);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				}
				break;
			}
			// Returning true from ACTION_DOWN is what makes Android deliver the later ACTION_UP to
			// this listener.
			return true;
		}
	}
}
