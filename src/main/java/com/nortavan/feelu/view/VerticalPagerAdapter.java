package com.nortavan.feelu.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the pages of a VerticalViewPager. The pager asks for every page once, when the adapter
 * is set, and keeps them.
 */
public abstract class VerticalPagerAdapter {

	/** Number of pages. */
	public abstract int getCount();

	/**
	 * Adds the page at position to container and returns the object that stands for it.
	 */
	public abstract Object instantiateItem(ViewGroup container, int position);

	/** Whether view is the page of object, as instantiateItem returned it. */
	public abstract boolean isViewFromObject(View view, Object object);
}
