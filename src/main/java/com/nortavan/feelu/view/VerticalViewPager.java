package com.nortavan.feelu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A pager whose pages are stacked top to bottom, each as large as the pager; a vertical drag or
 * fling moves to the page above or below. A drag goes to the page's own content first while that
 * content can still scroll that way (a list inside a page scrolls until its end).
 */
public class VerticalViewPager extends ViewGroup {

	/** Longest time, in ms, of the scroll that settles on a page. */
	private static final int MAX_SETTLE_DURATION = 600;

	private VerticalPagerAdapter adapter;
	/** The object instantiateItem returned for each position. */
	private Object[] items = new Object[0];
	private int curItem;
	private OnPageChangeListener pageChangeListener;

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private float downX, downY, lastY;
	private boolean isBeingDragged;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** Replaces the pages with the adapter's and shows the first one. */
	public void setAdapter(VerticalPagerAdapter adapter) {
		removeAllViews();
		this.adapter = adapter;
		items = new Object[adapter.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = adapter.instantiateItem(this, i);
		}
		scroller.abortAnimation();
		curItem = 0;
		scrollTo(0, 0);
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/** Scrolls smoothly to the page at item. */
	public void setCurrentItem(int item) {
		scrollToItem(item);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getPageHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pageHeight = getPageHeight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = getPaddingTop() + positionOf(child) * pageHeight;
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Keeps the current page in view when the pager's height changes.
		scroller.abortAnimation();
		scrollTo(0, curItem * getPageHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			// A touch during settling catches the pages where they are.
			isBeingDragged = !scroller.isFinished();
			if (isBeingDragged) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged) {
				float dy = ev.getY() - downY;
				float dx = ev.getX() - downX;
				// Only a drag towards a page that exists, and that the content under the finger
				// does not take, moves the pages.
				boolean pageThatWay = dy > 0 ? getScrollY() > 0 : getScrollY() < (items.length - 1) * getPageHeight();
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) && pageThatWay
						&& !canScroll(this, false, (int) dy, (int) ev.getX(), (int) ev.getY())) {
					startDrag(ev.getY());
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			break;
		}
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || items.length == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = lastY = ev.getY();
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
				startDrag(ev.getY());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isBeingDragged && Math.abs(ev.getY() - downY) > touchSlop) {
				startDrag(ev.getY());
			}
			if (isBeingDragged) {
				int maxScroll = (items.length - 1) * getPageHeight();
				int y = (int) (getScrollY() + lastY - ev.getY());
				lastY = ev.getY();
				scrollTo(0, Math.max(0, Math.min(maxScroll, y)));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				float velocity = velocityTracker.getYVelocity();
				int pageHeight = getPageHeight();
				int target;
				if (velocity < -minimumVelocity) {
					target = getScrollY() / pageHeight + 1;
				} else if (velocity > minimumVelocity) {
					target = getScrollY() / pageHeight;
				} else {
					target = (getScrollY() + pageHeight / 2) / pageHeight;
				}
				scrollToItem(target);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				scrollToItem(curItem);
			}
			endDrag();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private void startDrag(float y) {
		isBeingDragged = true;
		lastY = y;
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void endDrag() {
		isBeingDragged = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Settles on item (clamped to the pages), telling the listener when the page changes. */
	private void scrollToItem(int item) {
		if (items.length == 0) {
			return;
		}
		item = Math.max(0, Math.min(items.length - 1, item));
		boolean changed = item != curItem;
		curItem = item;
		int dy = item * getPageHeight() - getScrollY();
		if (dy != 0) {
			int duration = (int) (MAX_SETTLE_DURATION * Math.min(1f, Math.abs(dy) / (float) getPageHeight()));
			scroller.startScroll(0, getScrollY(), 0, dy, Math.max(duration, 100));
			invalidate();
		}
		if (changed && pageChangeListener != null) {
			pageChangeListener.onPageSelected(item);
		}
	}

	private int getPageHeight() {
		return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
	}

	/** Position of the page child stands for. */
	private int positionOf(View child) {
		for (int i = 0; i < items.length; i++) {
			if (adapter.isViewFromObject(child, items[i])) {
				return i;
			}
		}
		return indexOfChild(child);
	}

	/**
	 * Whether a view under (x, y), v itself when checkV, can still scroll its content against a
	 * finger moved by dy (dy > 0: finger down, content towards its top).
	 */
	private boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE
						&& x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(-dy);
	}

	/** Told of the page selected; the pager calls only onPageSelected. */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}
}
