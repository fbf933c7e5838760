/*
 * Handles the result of a Bmob save that records a like as a Reply. On success it stores the
 * reply's objectId in UserOperaUtils.replyid, clears yesclick, marks the icon tag and image as
 * liked, evicts the cached grid view and writes zanCount plus one into the adapter list. On
 * failure it writes zanCount back into the feed.
 */
package com.nortavan.feelu.utils;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;

class LikeSaveListener extends SaveListener {
	 private final Reply reply;
	 private final ImageView imgv;
	 private final int position;
	 private final TextView zanCountView;
	 private final Feeds feeds;
	 
	 // 赞成功
		
	LikeSaveListener(final Reply newReply, final ImageView view, final int pos, final TextView countView, final Feeds feed) {
		
		super();
		reply = newReply;
		imgv = view;
		position = pos;
		zanCountView = countView;
		feeds = feed;
	}
	
	@Override
	public void onSuccess() {

		Log.d("Mrwang", "插入数据点赞成功");
		// The objectId is read inside the success callback because Bmob fills it in only once the
		// save has completed.
		UserOperaUtils.replyid = reply.getObjectId();
		UserOperaUtils.yesclick = false;

		imgv.setTag("yes");
		imgv.setImageResource(R.drawable.main_guang_zan_yes);

		if ((MainActivity.currentShowContent == 1 || MainActivity.currentShowContent == 5)&&GridViewAdapter.allView!=null) {

			if (GridViewAdapter.allView.containsKey(position)) {
				GridViewAdapter.allView.remove(position);
			}
		}
		
		if (GridViewAdapter.list != null) {

			// Example: with zanCount 5, the entry at this position gets 6.
			GridViewAdapter.list.get(position).setGood_count(UserOperaUtils.zanCount + 1);
		}

		zanCountView.setText(feeds.getGood_count() + "");

	}

	@Override
	public void onFailure(int code, String arg) {

		Log.d("Mrwang", "插入数据点赞失败");
		feeds.setGood_count(UserOperaUtils.zanCount);

	}
}
