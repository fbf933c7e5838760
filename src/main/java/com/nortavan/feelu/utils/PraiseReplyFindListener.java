/*
 * Marks whether the logged-in user has already liked a feed, based on the matching Reply rows. It
 * updates ShareActivity's static feeds and hasPraise, UserOperaUtils.replyid, and the like icon
 * and count views.
 */
package com.nortavan.feelu.utils;

import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.model.Reply;

import java.util.List;

class PraiseReplyFindListener extends FindListener<Reply> {

	private final TextView showCount;
	private final ImageView imgv;
	
	

 	PraiseReplyFindListener(final TextView showCount, final ImageView imgv) {
 		
		super();
		this.showCount = showCount;
		this.imgv = imgv;
	}

	@Override
	public void onError(int arg0, String arg1) {


	}

	@Override
	public void onSuccess(List<Reply> replies) {


		System.out.println("=========有无找到是否赞过==========" + replies.size());

		if (replies.size() > 0) { // 已赞过，记下回复ID
			
			ShareActivity.feeds = replies.get(0).getFeeds_id();
			UserOperaUtils.replyid = replies.get(0).getObjectId();
			ShareActivity.hasPraise = true;
			showCount.setText(""+replies.get(0).getFeeds_id().getGood_count());
			imgv.setImageResource(R.drawable.main_guang_zan_yes);
			// The tag stores the state on the view itself as "yes" or "no".
			imgv.setTag("yes");

		} else { // 没有赞过
			// When no reply is found, the count text is left as it was and replyid is not reset.
			ShareActivity.hasPraise = false;
			imgv.setImageResource(R.drawable.main_guang_zan_no);
			imgv.setTag("no");
		}

	}
}
