package com.nortavan.feelu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, so that it can sit inside a list or another
 * scrolling parent, which then does the scrolling.
 */
public class MyPhotoGridview extends GridView {

	public MyPhotoGridview(Context context) {
		super(context);
	}

	public MyPhotoGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPhotoGridview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a MeasureSpec holds makes the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
