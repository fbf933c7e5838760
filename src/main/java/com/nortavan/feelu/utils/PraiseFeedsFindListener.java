/*
 * Ignores the Feeds found and starts a second query. It looks for Reply rows for the given feed
 * whose reply_id is the logged-in user's object id and whose reply_type is not 1, with the feed
 * and its author included. PraiseReplyFindListener then sets the count text and the icon.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;

import java.util.List;

class PraiseFeedsFindListener extends FindListener<Feeds>{
	private final Feeds feeds;
	private final Context context;
	private final TextView showCount;
	private final ImageView imgv;

	 
	
	
	PraiseFeedsFindListener(final Feeds feeds, final Context context, final TextView showCount, final ImageView imgv) {
		
		super();
		this.feeds = feeds;
		this.context = context;
		this.showCount = showCount;
		this.imgv = imgv;
	}

	@Override
	public void onError(int arg0, String arg1) {

		
	}

	@Override
	public void onSuccess(List<Feeds> arg0) {


	   BmobQuery<Reply> rep = new BmobQuery<Reply>();
	   // Including feeds_id lets the next listener read the feed's good_count from the reply
	   // itself.
	   rep.include("feeds_id,feeds_id.from_id");
       rep.addWhereNotEqualTo("reply_type", 1);
       rep.addWhereEqualTo("feeds_id", feeds.getObjectId());
       rep.addWhereEqualTo("reply_id", Contants.loginUser.getObjectId());
       rep.findObjects(context, new PraiseReplyFindListener(showCount, imgv));
	}
}
