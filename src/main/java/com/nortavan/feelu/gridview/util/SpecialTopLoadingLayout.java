/*
 * Pull-to-refresh header that inflates a special header layout into itself and leaves every state
 * and label callback empty, so the header looks the same while pulling, releasing and refreshing.
 */
package com.nortavan.feelu.gridview.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nortavan.feelu.R;

/**
 * 下拉刷新头部布局
 */
public class SpecialTopLoadingLayout extends BaseLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopLoadingLayout(Context context, final int mode, String releaseLabel, String pullLabel,
							String pullLabel1, String refreshingLabel, String refreshingLabel1) {
		// The labels go to the base constructor only; the setters below ignore later changes.
		super(context, mode, releaseLabel, pullLabel, pullLabel1, refreshingLabel, refreshingLabel1);

		// Passing this as root attaches the inflated layout as a child of this view.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_special, this);

	}

	public void reset() {

	}

	public void releaseToRefresh() {

	}

	public void setPullLabel(String pullLabel) {

	}

	public void refreshing() {

	}

	public void setRefreshingLabel(String refreshingLabel) {

	}

	public void setReleaseLabel(String releaseLabel) {

	}

	public void pullToRefresh() {

	}

	public void setTextColor(int color) {

	}
}
