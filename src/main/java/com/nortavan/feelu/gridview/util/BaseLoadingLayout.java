package com.nortavan.feelu.gridview.util;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the pull-to-refresh header and footer layouts of the grid. A subclass inflates its
 * layout into this frame and shows the pull states it is told. mode is the grid's pull mode the
 * layout serves: at the top of the grid pulling refreshes, at the bottom it loads more. The
 * labels are kept as given; the second pull and refreshing labels are the load-more ones.
 */
public abstract class BaseLoadingLayout extends FrameLayout {

	protected final int mode;
	protected String releaseLabel;
	protected String pullLabel;
	protected String pullLabel1;
	protected String refreshingLabel;
	protected String refreshingLabel1;

	public BaseLoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel,
			String pullLabel1, String refreshingLabel, String refreshingLabel1) {
		super(context);
		this.mode = mode;
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.pullLabel1 = pullLabel1;
		this.refreshingLabel = refreshingLabel;
		this.refreshingLabel1 = refreshingLabel1;
	}

	/** Back to the resting state, as before any pull. */
	public abstract void reset();

	/** Pulled far enough: letting go now refreshes (or loads more). */
	public abstract void releaseToRefresh();

	/** Pulled, but not yet far enough to refresh. */
	public abstract void pullToRefresh();

	/** The refresh (or load) is running. */
	public abstract void refreshing();

	public abstract void setPullLabel(String pullLabel);

	public abstract void setRefreshingLabel(String refreshingLabel);

	public abstract void setReleaseLabel(String releaseLabel);

	public abstract void setTextColor(int color);
}
