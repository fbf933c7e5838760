/*
 * Finishes a single feed deletion. Once the feed is deleted, it queries every Reply whose feeds_id
 * matches it and hands them to ReplyQueryDeleteListener for deletion. If the feed delete fails, it
 * shows a short failure toast instead.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;

import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;

class FeedsDeleteListener extends DeleteListener {
	private final Feeds feeds;
	private final Context context;

	FeedsDeleteListener(Feeds feeds, Context context) {
		this.feeds = feeds;
		this.context = context;
	}

	@Override
	public void onSuccess() {
		BmobQuery<Reply> reply = new BmobQuery<Reply>();
		reply.addWhereEqualTo("feeds_id", feeds.getObjectId());
		reply.findObjects(context, new ReplyQueryDeleteListener(context));
	}

	@Override
	public void onFailure(int arg0, String arg1) {
		BaseUtils.getToast(context, "删除失败", Toast.LENGTH_SHORT, 2);
	}
}
