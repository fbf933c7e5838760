/*
 * Lists music entries as rows in a dialog, reading each entry's "title" and "url" keys. Tapping a
 * title stores that entry's url in CameraActivity.pathRecord and closes the dialog, while the play
 * icon toggles a play flag. The flag and the last-tapped row are static, so every instance of this
 * adapter shares one toggle state.
 */
package com.nortavan.feelu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.utils.BaseUtils;

import java.util.List;
import java.util.Map;

public class MusicContentAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> music_list;
	/**
	 * Shared by all instances. It becomes true after a tap on a row whose url is non-empty, and
	 * false after a second tap on that row or a tap on a different row.
	 */
	private static boolean isPlaying = false;
	/**
	 * Row of the last play-icon tap, or -1 before any tap. Each tap compares against it first to
	 * detect a switch to another row.
	 */
	private static int musicPosition = -1;
	private Dialog showdialog = null;
	
	public MusicContentAdapter(Context context, List<Map<String, String>> list, Dialog showdialog) {
		this.context = context;
		this.music_list = list;
		this.showdialog = showdialog;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return music_list.size() == 0 ? 0 : music_list.size();
	}

	@Override
	public Object getItem(int position) {
		return music_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the listeners below always capture this call's
		// position.
		convertView = inflater.inflate(R.layout.music_content_dialog_item_other, null);
		ImageView imgv_music_play_other = (ImageView) convertView.findViewById(R.id.imgv_music_play_other);
		TextView txtv_music_content_me = (TextView) convertView.findViewById(R.id.txtv_music_content_other);
		txtv_music_content_me.setText(music_list.get(position).get("title"));
		final ImageView imgbtn_music_play = (ImageView) convertView.findViewById(R.id.imgbtn_music_play);
		txtv_music_content_me.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CameraActivity.pathRecord = music_list.get(position).get("url");
                if (showdialog != null) {
                	showdialog.dismiss();
                	showdialog.cancel();
				}
			}
		});
		
		imgbtn_music_play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: row 3 was toggled on, then row 5 is tapped. The flag is cleared first,
				// so row 5 takes the start branch instead of the stop branch.
				if (musicPosition != -1 && musicPosition != position) {
					System.out.println("=======正在关闭上个音乐========");
					isPlaying = false;
				}
				
				if (!isPlaying) {
					System.out.println("=======这个录音在播放========");
			          if (!BaseUtils.isEmptyOrNull(music_list.get(position).get("url"))) {
					    Uri.parse(music_list.get(position).get("url"));
					    isPlaying = true;
			          } else {
			        	  BaseUtils.getToast(context, "播放音频失败", Toast.LENGTH_SHORT, 2);
			          }
				} else {
					System.out.println("=======这个录音被停止========");
				    isPlaying = false;	
				}
				musicPosition = position;
			}
		});
		
		return convertView;
	}

}
