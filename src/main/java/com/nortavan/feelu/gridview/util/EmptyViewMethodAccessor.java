package com.nortavan.feelu.gridview.util;

import android.view.View;

/**
 * Allows derivatives to use empty view delegation code
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Sets the empty view
	 * 设置空视图
	 * @param emptyView - View to be set as empty view
	 *                  - 预设空视图
	 */
	void setEmptyView(View emptyView);

	/**
	 * Sets the empty view internally
	 * 内部设置空视图
	 * @param emptyView - View to be set as empty view
	 */
	void setEmptyViewInternal(View emptyView);
}
