/*
 * Handles the result of a Bmob delete that removes a like. On success it clears
 * UserOperaUtils.yesclick, marks the icon tag and image as unliked, evicts this position's cached
 * grid view and writes zanCount minus one into the adapter list. On failure it writes zanCount
 * back into the feed.
 */
package com.nortavan.feelu.utils;

import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.listener.DeleteListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.model.Feeds;

class LikeDeleteListener extends DeleteListener {
	 private final ImageView imgv;
	 private final int position;
	 private final TextView zanCountView;
	 private final Feeds feeds;
	 
	 // 取消赞
	
	LikeDeleteListener(final ImageView view, final int pos, final TextView countView, final Feeds feed) {
		
		super();
		imgv = view;
		position = pos;
		zanCountView = countView;
		feeds = feed;
	}


	@Override
	public void onSuccess() {

		UserOperaUtils.yesclick = false;
		imgv.setTag("no");
		imgv.setImageResource(R.drawable.main_guang_zan_no);

		// The cached view is evicted only when currentShowContent is 1 or 5 and the map holds this
		// position.
		if ((MainActivity.currentShowContent == 1 || MainActivity.currentShowContent == 5)&&GridViewAdapter.allView!=null&&
			GridViewAdapter.allView.containsKey(position)) {

			GridViewAdapter.allView.remove(position);
		}

		if (GridViewAdapter.list != null) {
			
			// Example: with zanCount 5, the entry at this position gets 4.
			GridViewAdapter.list.get(position).setGood_count(UserOperaUtils.zanCount-1);
		}

		zanCountView.setText(feeds.getGood_count() + "");

	}

	@Override
	public void onFailure(int arg0, String arg1) {

		feeds.setGood_count(UserOperaUtils.zanCount);
	}
}
