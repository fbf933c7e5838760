package com.nortavan.feelu.activity;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.model.Feeds;

import java.util.ArrayList;
import java.util.List;

/**
 * The message details that UserOperaUtils reads: while Contants.isDetails is true,
 * UserOperaUtils.getFeedsByID puts a new private message at the head of mList and sends msgHandler
 * 4 (on a failed fetch 2); UserOperaUtils.delFeeds takes deleted Feeds out of mAdapter.messageInfo.
 * Nothing opens this screen, so mAdapter and msgHandler stay null.
 */
public class ShareMessageActivity extends Activity {
	public static List<Feeds> mList = new ArrayList<Feeds>();
	/** The list's adapter; null while this screen is not open. */
	public static MessageInfoAdapter mAdapter;
	/** null while this screen has not been opened. */
	public static Handler msgHandler;

	/** One row of the list. */
	public static class MessageInfo {
		public Feeds feeds;
	}

	/** Rows of Feeds: the sender's nickname and the text. */
	public static class MessageInfoAdapter extends BaseAdapter {
		public List<MessageInfo> messageInfo = new ArrayList<MessageInfo>();

		@Override
		public int getCount() {
			return messageInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return messageInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_more_text_item, parent, false);
			}
			Feeds feeds = messageInfo.get(position).feeds;
			String text = feeds.getContent() == null ? "" : feeds.getContent();
			if (feeds.getFrom_id() != null && feeds.getFrom_id().getNickname() != null) {
				text = feeds.getFrom_id().getNickname() + ": " + text;
			}
			((TextView) convertView).setText(text);
			return convertView;
		}
	}
}
