package com.nortavan.feelu.gridview.util;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the pull-to-refresh header and footer layouts of the grid. A subclass inflates its
 * layout into this frame and shows the pull states it is told. The mode and labels are accepted
 * and not kept.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

	public BaseLoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel,
			String pullLabel1, String refreshingLabel, String refreshingLabel1) {
		super(context);
	}

	/** Back to the resting state, as before any pull. */
	public abstract void reset();

	/** Pulled far enough: letting go now refreshes (or loads more). */
	public abstract void releaseToRefresh();

	/** Pulled, but not yet far enough to refresh. */
	public abstract void pullToRefresh();

	/** The refresh (or load) is running. */
	public abstract void refreshing();
}
