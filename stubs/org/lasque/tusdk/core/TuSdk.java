// Stand-in for the TuSDK camera/edit SDK: debug log switch and the album and edit components.
package org.lasque.tusdk.core;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuEditComponent;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;

public class TuSdk {

	private static boolean debugLog;

	public static void enableDebugLog(boolean enable) {
		debugLog = enable;
	}

	public static TuSdkComponent albumCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuSdkComponent(delegate);
	}

	public static TuEditComponent editCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
		return new TuEditComponent(delegate);
	}

	public static boolean isDebugLog() {
		return debugLog;
	}
}
