/*
 * Handles one feed's deletion within a batch delete. On success it counts the deletion in the
 * shared UserOperaUtils.size, queries that feed's replies by feeds_id, and passes feedsMap on so
 * ReplyQueryAllDeleteListener can tell when the batch is done. Failed deletes are not counted.
 */
package com.nortavan.feelu.utils;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;

import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;

import java.util.Map;

class FeedsDeleteAllListener extends DeleteListener {
	private final Feeds feeds;
	private final Context context;
	private final Map feedsMap;

	FeedsDeleteAllListener(Feeds feeds, Context context, Map feedsMap) {
		this.feeds = feeds;
		this.context = context;
		this.feedsMap = feedsMap;
	}

	@Override
	public void onSuccess() {
		// ReplyQueryAllDeleteListener compares this counter with feedsMap.size() to decide when to
		// refresh and report.
		UserOperaUtils.size++;
		BmobQuery<Reply> reply = new BmobQuery<Reply>();
		reply.addWhereEqualTo("feeds_id", feeds.getObjectId());
		reply.findObjects(context, new ReplyQueryAllDeleteListener(context,
				feedsMap));
	}

	@Override
	public void onFailure(int arg0, String arg1) {
	}
}
