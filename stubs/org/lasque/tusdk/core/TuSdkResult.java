// Stand-in for the TuSDK camera/edit SDK: what a component gives back (no image from the stand-in).
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

public class TuSdkResult {

	public Bitmap image;

	@Override
	public String toString() {
		return "TuSdkResult{image=" + image + "}";
	}
}
