// Stand-in for the TuSDK camera/edit SDK: a component with no screen of its own; showComponent finishes at once on the main looper with an empty result.
package org.lasque.tusdk.impl.components.base;

import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkComponent {

	public interface TuSdkComponentDelegate {
		void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
	}

	private final TuSdkComponentDelegate delegate;
	private boolean autoDismissWhenCompleted;

	public TuSdkComponent(TuSdkComponentDelegate delegate) {
		this.delegate = delegate;
	}

	public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
		autoDismissWhenCompleted = autoDismiss;
		return this;
	}

	public void showComponent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.onComponentFinished(new TuSdkResult(), null, null);
			}
		});
	}
}
