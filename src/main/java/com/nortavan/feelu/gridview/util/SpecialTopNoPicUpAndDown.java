/*
 * Pull-to-refresh header, without a picture, that inflates its up/down layout into itself and
 * leaves every state, label and colour callback empty, so nothing changes as the refresh state
 * moves on.
 */
package com.nortavan.feelu.gridview.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.nortavan.feelu.R;

/**
 * 下拉刷新头部布局（无图片）
 */
public class SpecialTopNoPicUpAndDown extends BaseLoadingLayout {

	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

	public SpecialTopNoPicUpAndDown(Context context, final int mode, String releaseLabel, String pullLabel,
									String pullLabel1, String refreshingLabel, String refreshingLabel1) {
		// Labels reach only the base class; the empty setters below never replace them.
		super(context, mode, releaseLabel, pullLabel, pullLabel1, refreshingLabel, refreshingLabel1);

		// Inflating with this as root adds the layout as this view's child.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_special_nopic_up_down, this);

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
