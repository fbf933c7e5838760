// Stand-in for the ShareSDK share service: keeps what is to be shared; show() logs it and completes, and lastShown holds the last one shown.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	/** The last share shown, for a reader of what was shared. */
	public static OnekeyShare lastShown;

	public String title;
	public String titleUrl;
	public String imagePath;
	public String imageUrl;
	public String text;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "share title=" + title + " titleUrl=" + titleUrl + " imagePath=" + imagePath
				+ " imageUrl=" + imageUrl + " text=" + text);
		lastShown = this;
	}
}
