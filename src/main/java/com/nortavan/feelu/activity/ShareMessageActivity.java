package com.nortavan.feelu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情：lists the Feeds in mList. While it is open Contants.isDetails is true, so
 * UserOperaUtils.getFeedsByID puts a new private message at the head of mList and sends msgHandler
 * 4 (on a failed fetch 2); UserOperaUtils.delFeeds takes deleted Feeds out of mAdapter.messageInfo.
 */
public class ShareMessageActivity extends Activity {
	public static List<Feeds> mList = new ArrayList<Feeds>();
	/** The list's adapter; null while this screen is not open. */
	public static MessageInfoAdapter mAdapter;
	/** null while this screen has not been opened. */
	public static Handler msgHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_message_activity);
		ListView listv_share_message = (ListView) findViewById(R.id.listv_share_message);
		mAdapter = new MessageInfoAdapter(this);
		listv_share_message.setAdapter(mAdapter);
		msgHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 4: a new message was put at the head of mList, so it goes at the head of the
				// list too. 2 (fetching failed) brings nothing new.
				if (msg.what == 4 && mAdapter != null && mList.size() > 0) {
					mAdapter.messageInfo.add(0, new MessageInfo(mList.get(0)));
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		Contants.isDetails = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Contants.isDetails = false;
		mAdapter = null;
	}

	/** One row of the list. */
	public static class MessageInfo {
		public Feeds feeds;

		public MessageInfo(Feeds feeds) {
			this.feeds = feeds;
		}
	}

	/** Rows of Feeds, starting with mList's: the sender's nickname and the text. */
	public static class MessageInfoAdapter extends BaseAdapter {
		public List<MessageInfo> messageInfo = new ArrayList<MessageInfo>();
		private LayoutInflater inflater;

		public MessageInfoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			for (Feeds feeds : mList) {
				messageInfo.add(new MessageInfo(feeds));
			}
		}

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
				convertView = inflater.inflate(R.layout.new_more_text_item, parent, false);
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
