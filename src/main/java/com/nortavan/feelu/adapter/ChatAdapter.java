/*
 * Shows a chat thread in reverse list order, so row 0 displays the last element of feed_list. Each
 * row is inflated from one of two layouts, chosen by whether the feed's sender objectId matches
 * the logged-in user. Its text, voice icon and picture are then shown or hidden according to which
 * of content, voiceurl and detail_url are non-empty. Unread incoming feeds addressed to the
 * logged-in user are passed to UserOperaUtils as their rows are built. Touch listeners on the
 * picture, head and voice icons fill the backdrop ImageView, open MySelfActivity for the sender,
 * or start and stop voice playback, with the static chatHasPlaying flag and the animDraw and
 * imgvPlaying fields tracking the current playback.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.MyRecordingManager;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private Context con;
	private LayoutInflater inflater;
	private List<Feeds> feed_list;
	private Intent intent = null;
	/**
	 * Static, so one flag is shared by every ChatAdapter and by any other code that reads or
	 * writes it; while it is false a voice tap starts playback, otherwise a tap stops it.
	 */
	public  static boolean chatHasPlaying =false;
	/**
	 * The most recently started voice animation of this adapter and its icon. A stop tap halts this
	 * animation and puts that icon back to rest, whichever row was tapped.
	 */
	private AnimationDrawable animDraw = null;
	private ImageView imgvPlaying = null;
	/**
	 * Backdrop image supplied by the caller; picture taps load the feed's picture into it, or
	 * menu_background when the feed has none.
	 */
	private ImageView bg_img;

	public ChatAdapter(Context context, List<Feeds> sends,ImageView img) {
		super();
		con = context;
		inflater = LayoutInflater.from(con);
		feed_list = sends;
		bg_img = img;
	}

	/**
	 * Appends after the existing items; because rows are shown in reverse, the new items appear at
	 * the top of the list.
	 */
	public void addALLItem(List<Feeds> list){
		for(int i=0;i<list.size();i++)
			feed_list.add(list.get(i));
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return feed_list==null?0:feed_list.size();
	}

	@Override
	public Object getItem(int position) {
		return feed_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// Every lookup uses the reversed index feed_list.size() - 1 - position: with 5 feeds,
		// position 0 reads index 4 and position 4 reads index 0. A feed sent by the logged-in user
		// gets the "me" layout.
		if (Contants.loginUser.getObjectId().equals(
				feed_list.get(feed_list.size() - 1 - position).getFrom_id().getObjectId())) {
			view = inflater.inflate(R.layout.reply_count_me_item, null);
			LinearLayout llayout_count_me_pictrue= (LinearLayout) view.findViewById(R.id.llayout_count_me_pictrue);
			ImageView imgv_count_me_pictrue= (ImageView) view.findViewById(R.id.imgv_count_me_pictrue);
			ImageView imgv_count_me_recording = (ImageView) view.findViewById(R.id.imgv_count_me_recording);
			ImageView imgv_item_head_me = (ImageView) view.findViewById(R.id.imgv_me_head);
			TextView txtv_item_count_me = (TextView) view.findViewById(R.id.txtv_me_count);
			
			// Bubble backgrounds get alpha 150 of 255 here, against 240 for other users, so the
			// user's own messages look more see-through.
			txtv_item_count_me.getBackground().setAlpha(150);
			imgv_count_me_recording.getBackground().setAlpha(150);
			llayout_count_me_pictrue.getBackground().setAlpha(150);
			
			// Empty content hides the text bubble; its text is still set to "" further down.
			if (BaseUtils.isEmptyOrNull(feed_list
					.get(feed_list.size() - 1 - position).getContent())) {
				txtv_item_count_me.setVisibility(View.GONE);
			} 
			if(!BaseUtils.isEmptyOrNull(feed_list.get(feed_list.size() - 1 - position)
					.getVoiceurl())){
				imgv_count_me_recording.setVisibility(View.VISIBLE);
			}else{
				imgv_count_me_recording.setVisibility(View.GONE);
			}
			if(BaseUtils.isEmptyOrNull(feed_list.get(feed_list.size() - 1 - position)
					.getDetail_url())){
				llayout_count_me_pictrue.setVisibility(View.GONE);
				imgv_count_me_pictrue.setVisibility(View.GONE);
			}else{
				llayout_count_me_pictrue.setVisibility(View.VISIBLE);
				imgv_count_me_pictrue.setVisibility(View.VISIBLE);
				
				ImageLoader.getInstance().displayImage(feed_list
							.get(feed_list.size() - 1 - position).getDetail_url(), imgv_count_me_pictrue,
								ImageLoadOptions.getOptions(con,200,null));
			}
			// The head on the user's own rows always comes from the logged-in user, not from the
			// feed.
			if (!BaseUtils.isEmptyOrNull( Contants.loginUser
						.getUserimgurl()))
				ImageLoader.getInstance().displayImage( Contants.loginUser
						.getUserimgurl(), imgv_item_head_me, ImageLoadOptions.getOptions(200));
			else {
				// With no image URL, the bundled default head is taken from resources and rounded.
				Drawable dra = con.getResources().getDrawable(R.drawable.default_head);
				imgv_item_head_me.setImageBitmap(BaseUtils.getRoundedCornerBitmap(((BitmapDrawable)dra).getBitmap(), 2));
			}
			if (BaseUtils.isEmptyOrNull(feed_list.get(feed_list.size() - 1- position).getContent())) {
				txtv_item_count_me.setText("");
			} else {
				txtv_item_count_me.setText(feed_list.get(
						feed_list.size() - 1 - position).getContent());
			}
			// Listeners receive the reversed index, so onTouch reads feed_list directly without
			// converting back; only the voice icon passes itself, as the icon to animate.
			imgv_count_me_pictrue.setOnTouchListener(new onTouch(feed_list.size() - 1 - position, null));
			imgv_item_head_me.setOnTouchListener(new onTouch(feed_list.size() - 1 - position,null));
			imgv_count_me_recording.setOnTouchListener(new onTouch(feed_list.size() - 1 - position,imgv_count_me_recording));
		} else {

			// Rows from others use a separate layout, more opaque bubbles (alpha 240) and the
			// sender's head image.
			view = inflater.inflate(R.layout.reply_count_other_item, null);
			LinearLayout llayout_count_other_pictrue= (LinearLayout) view.findViewById(R.id.llayout_count_other_pictrue);
			ImageView imgv_count_other_recording = (ImageView) view.findViewById(R.id.imgv_count_other_recording);
			ImageView imgv_count_other_pictrue= (ImageView) view.findViewById(R.id.imgv_count_other_pictrue);
			ImageView imgv_item_head_other = (ImageView) view.findViewById(R.id.imgv_other_head);
			TextView txtv_item_count_other = (TextView) view.findViewById(R.id.txtv_other_count);
			
			txtv_item_count_other.getBackground().setAlpha(240);
			imgv_count_other_recording.getBackground().setAlpha(240);
			llayout_count_other_pictrue.getBackground().setAlpha(240);
			
			Feeds other_feeds = feed_list.get(feed_list.size() - 1 - position);
			if (BaseUtils.isEmptyOrNull(other_feeds.getContent())) {
				txtv_item_count_other.setVisibility(View.GONE);
			} 
			// A feed with read status 0 that is addressed to the logged-in user is passed to
			// modifyFeedsStatu as soon as its row is built, so scrolling an unread message into
			// view is what triggers that call.
			if (other_feeds != null  && other_feeds.getReadstatu() == 0 && other_feeds.getTo_id().getObjectId().equals(Contants.loginUser.getObjectId())
				) {
				UserOperaUtils.modifyFeedsStatu(con,other_feeds);
			}
			if(!BaseUtils.isEmptyOrNull(other_feeds.getVoiceurl())){
				imgv_count_other_recording.setVisibility(View.VISIBLE);
			}else{
				imgv_count_other_recording.setVisibility(View.GONE);
			}
			if(BaseUtils.isEmptyOrNull(other_feeds.getDetail_url())){
				llayout_count_other_pictrue.setVisibility(View.GONE);
				imgv_count_other_pictrue.setVisibility(View.GONE);
			}else{
				llayout_count_other_pictrue.setVisibility(View.VISIBLE);
				imgv_count_other_pictrue.setVisibility(View.VISIBLE);
				
				ImageLoader.getInstance().displayImage(feed_list
							.get(feed_list.size() - 1 - position).getDetail_url(), imgv_count_other_pictrue,
								ImageLoadOptions.getOptions(con,200,null));
			}
			// Uses the sender's image URL and falls back to the rounded default head.
			if (!BaseUtils.isEmptyOrNull( feed_list.get(feed_list.size() - 1- position).getFrom_id().getUserimgurl()))
				ImageLoader.getInstance().displayImage( feed_list.get(feed_list.size() - 1- position).getFrom_id().getUserimgurl(), imgv_item_head_other, ImageLoadOptions.getOptions(200));
			else {
				Drawable dra = con.getResources().getDrawable(R.drawable.default_head);
				imgv_item_head_other.setImageBitmap(BaseUtils.getRoundedCornerBitmap(((BitmapDrawable)dra).getBitmap(), 2));
			}
				
			if (BaseUtils.isEmptyOrNull(other_feeds.getContent())) {
				txtv_item_count_other.setText("");
			} else {
				txtv_item_count_other.setText(feed_list.get(
						feed_list.size() - 1 - position).getContent());
			}
			imgv_count_other_recording.setOnTouchListener(new onTouch(feed_list.size() - 1 - position,imgv_count_other_recording));
			imgv_count_other_pictrue.setOnTouchListener(new onTouch(feed_list.size() - 1 - position, null));
			imgv_item_head_other.setOnTouchListener(new onTouch(feed_list.size() - 1 - position, null));
		}
		return view;
	}

	/**
	 * Dispatches on the touched view's id. position is the real list index; imagv_playing is set
	 * only for voice icons and is null for pictures and heads.
	 */
	private class onTouch implements View.OnTouchListener {
		private int position;
		private ImageView imagv_playing;
		public onTouch(int position,ImageView imgv) {
			this.position = position;
			this.imagv_playing = imgv; 
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.imgv_count_me_pictrue:
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					// The feed's picture replaces the backdrop image; an empty URL restores
					// menu_background.
					if(!BaseUtils.isEmptyOrNull(feed_list.get(position).getDetail_url()))
						ImageLoader.getInstance().displayImage(feed_list.get(position).getDetail_url(), bg_img, ImageLoadOptions.getOptions(con,200,null));
					else
						bg_img.setImageResource(R.drawable.menu_background);
					break;
				}
				break;
			case R.id.imgv_other_head:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Opens the sender's profile, passing the sender's RegUser under "username"
					// together with fromType 4.
					intent = new Intent(con, MySelfActivity.class);
					intent.putExtra("fromType", 4);
					intent.putExtra("username", feed_list.get(position).getFrom_id());
					con.startActivity(intent);
					break;
				}
				break;
			case R.id.imgv_count_other_pictrue:
				switch(event.getAction()){
				case MotionEvent.ACTION_UP:
					if(!BaseUtils.isEmptyOrNull(feed_list.get(position).getDetail_url()))
						ImageLoader.getInstance().displayImage(feed_list.get(position).getDetail_url(), bg_img, ImageLoadOptions.getOptions(con,200,null));
					else
						bg_img.setImageResource(R.drawable.menu_background);
					break;
				}
				break;
			case R.id.imgv_count_other_recording:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// When no playback is flagged, the icon switches to the left-hand playing
					// animation. That animation and icon are kept in animDraw and imgvPlaying so a
					// later stop tap can halt them, and the voice URL is handed to
					// MyRecordingManager along with the touched view.
					if (!chatHasPlaying) {
						imagv_playing.setImageResource(R.drawable.chat_anim_playing_record_left);
				        animDraw = (AnimationDrawable)  imagv_playing.getDrawable();
					    animDraw.start();
						imgvPlaying = imagv_playing;
						Uri uri = Uri.parse(feed_list.get(position).getVoiceurl());
						MyRecordingManager.startPlay(con, uri,v);
						chatHasPlaying = true;
					}else{
						// A tap while the flag is set stops playback even when it lands on a
						// different row; the stored icon is reset to the right or left resting
						// frame, chosen by its id.
						if(animDraw !=null){
							animDraw.stop();
						    imgvPlaying.setImageResource(imgvPlaying.getId() == R.id.imgv_count_me_recording ? R.drawable.chat_anim_record_right_1 : R.drawable.chat_anim_record_left_1);
						}
						MyRecordingManager.stopPlay();
					}
					break;
				}
				break;
			case R.id.imgv_me_head:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Opens the profile of the feed's sender, which on these rows is the logged-in
					// user.
					intent = new Intent(con, MySelfActivity.class);
					intent.putExtra("fromType", 4);
					intent.putExtra("username", feed_list.get(position).getFrom_id());
					con.startActivity(intent);
					break;
				}
				break;
			case R.id.imgv_count_me_recording:
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// Follows the same start path as incoming voice icons, but uses the right-hand
					// animation and passes the icon itself to startPlay.
					if (!chatHasPlaying) {
						imagv_playing.setImageResource(R.drawable.chat_anim_playing_record);
				        animDraw = (AnimationDrawable)  imagv_playing.getDrawable();
					    animDraw.start();
						imgvPlaying = imagv_playing;
						Uri uri = Uri.parse(feed_list.get(position).getVoiceurl());
						MyRecordingManager.startPlay(con, uri,imagv_playing);
					}else{
						if(animDraw !=null){
						    imgvPlaying.setImageResource(imgvPlaying.getId() == R.id.imgv_count_me_recording ? R.drawable.chat_anim_record_right_1 : R.drawable.chat_anim_record_left_1);
							animDraw.stop();
						}
						MyRecordingManager.stopPlay();
					}
					break;
				}
				break;
			}
			// Returning true consumes the whole gesture, so ACTION_UP reaches this handler; no
			// other action is acted on.
			return true;
		}

	}
}
