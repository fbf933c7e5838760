/*
 * Continues a like or unlike after the first update succeeds. With type 1 it saves a new Reply of
 * reply_type 2 linking the feed and the login user, and LikeSaveListener then updates the icon and
 * counts. With any other type it finds the login user's type-2 reply on this feed and deletes it
 * through LikeDeleteListener. On failure it restores the feed's good count from
 * UserOperaUtils.zanCount, clears yesclick and puts the icon back to its state before the click.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;

import java.util.Date;
import java.util.List;

class LikeUpdateListener extends UpdateListener {
	private final int type;
	private final Feeds feeds;
	private final Context context;
	private final ImageView imageView;
	private final int position;
	private final TextView zanCountView;

	LikeUpdateListener(int type, Feeds feeds, Context context,
			ImageView imageView, int position,TextView zanCountView) {
		this.type=type;
		this.feeds=feeds;
		this.context=context;
		this.imageView=imageView;
		this.position=position;
		this.zanCountView=zanCountView;
	}

	@Override
	public void onSuccess() {
		System.out.println("====================赞成功");
		if(type==1){
			Reply reply=new Reply();
			reply.setFeeds_id(feeds);
			reply.setReply_time(BaseUtils.getNowStringDateTime(new Date()));
			reply.setReply_type(2);
			reply.setReply_id(Contants.loginUser);
			reply.save(context, new LikeSaveListener(reply,imageView,position,zanCountView,feeds));
		}else{
			// UserOperaUtils.replyid holds the like found last on any post of the grid: find this post's own
			BmobQuery<Reply> query=new BmobQuery<Reply>();
			query.addWhereEqualTo("feeds_id", feeds.getObjectId());
			query.addWhereEqualTo("reply_id", Contants.loginUser.getObjectId());
			query.addWhereEqualTo("reply_type", 2);
			query.findObjects(context, new FindListener<Reply>() {
				@Override
				public void onSuccess(List<Reply> list) {
					// If no matching reply is found, the delete still runs with whatever replyid
					// was already stored.
					if(list.size()>0){
						UserOperaUtils.replyid=list.get(0).getObjectId();
					}
					Reply removeToreply=new Reply();
					removeToreply.delete(context, UserOperaUtils.replyid, new LikeDeleteListener(imageView,position,zanCountView,feeds));
				}

				@Override
				public void onError(int errorcode, String msg) {
					// Resolves to this listener's onFailure, so a failed lookup takes the same
					// restore path as a failed update.
					onFailure(errorcode, msg);
				}
			});
		}
	}

	@Override
	public void onFailure(int errorcode, String msg) {
		System.out.println("====================赞失败");
		// 恢复点赞前的状态
		feeds.setGood_count(UserOperaUtils.zanCount);
		UserOperaUtils.yesclick=false;
		// Type 1 was a like attempt, so the icon goes back to the unliked image; any other type
		// goes back to liked.
		if(type==1){
			imageView.setTag("no");
			imageView.setImageResource(R.drawable.main_guang_zan_no);
		}else{
			imageView.setTag("yes");
			imageView.setImageResource(R.drawable.main_guang_zan_yes);
		}
	}
}
