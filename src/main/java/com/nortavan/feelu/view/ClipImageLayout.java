package com.nortavan.feelu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Shows the image file at the given path under a square frame; the image is pinched to zoom and
 * dragged, and always covers the frame. clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

	/** Space, in dp, left and right of the square frame. */
	private static final int HORIZONTAL_PADDING_DP = 20;

	private final ClipZoomImageView zoomImageView;
	private final int horizontalPadding;

	public ClipImageLayout(Context context, AttributeSet attrs, String path) {
		super(context, attrs);
		horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
				getResources().getDisplayMetrics());
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		zoomImageView = new ClipZoomImageView(context);
		zoomImageView.setImageBitmap(BitmapFactory.decodeFile(path));
		ClipBorderView borderView = new ClipBorderView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(zoomImageView, lp);
		addView(borderView, lp);
	}

	/** The part of the image inside the square frame, at the size it is shown. */
	public Bitmap clip() {
		Bitmap whole = Bitmap.createBitmap(zoomImageView.getWidth(), zoomImageView.getHeight(), Bitmap.Config.ARGB_8888);
		zoomImageView.draw(new Canvas(whole));
		RectF frame = frameRect(zoomImageView.getWidth(), zoomImageView.getHeight());
		return Bitmap.createBitmap(whole, (int) frame.left, (int) frame.top, (int) frame.width(), (int) frame.height());
	}

	/** The square frame in a view of this size: full width less the padding, centred. */
	private RectF frameRect(int width, int height) {
		float side = width - 2 * horizontalPadding;
		float top = (height - side) / 2;
		return new RectF(horizontalPadding, top, horizontalPadding + side, top + side);
	}

	/** The image, scaled and moved by a matrix so that it always covers the frame. */
	private class ClipZoomImageView extends ImageView {

		private final Matrix matrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		private float minScale;
		private float lastX, lastY;
		private int lastPointerCount;

		ClipZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scale = currentScale();
					float factor = detector.getScaleFactor();
					float target = Math.max(minScale, scale * factor);
					matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
					keepFrameCovered();
					setImageMatrix(matrix);
					return true;
				}
			});
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			fitToFrame();
		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			super.setImageBitmap(bm);
			fitToFrame();
		}

		/** Smallest scale at which the image covers the frame, centred on it. */
		private void fitToFrame() {
			Drawable d = getDrawable();
			if (d == null || getWidth() == 0) {
				return;
			}
			RectF frame = frameRect(getWidth(), getHeight());
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			minScale = Math.max(frame.width() / dw, frame.height() / dh);
			matrix.reset();
			matrix.postScale(minScale, minScale);
			matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
			setImageMatrix(matrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getDrawable() == null) {
				return false;
			}
			scaleDetector.onTouchEvent(event);
			// The drag follows the centre of all fingers; it restarts when fingers are added or lifted.
			float x = 0, y = 0;
			int pointerCount = event.getPointerCount();
			for (int i = 0; i < pointerCount; i++) {
				x += event.getX(i);
				y += event.getY(i);
			}
			x /= pointerCount;
			y /= pointerCount;
			if (pointerCount != lastPointerCount) {
				lastX = x;
				lastY = y;
				lastPointerCount = pointerCount;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				matrix.postTranslate(x - lastX, y - lastY);
				keepFrameCovered();
				setImageMatrix(matrix);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
			}
			return true;
		}

		private float currentScale() {
			float[] values = new float[9];
			matrix.getValues(values);
			return values[Matrix.MSCALE_X];
		}

		/** Moves the image back so that no part of the frame is left uncovered. */
		private void keepFrameCovered() {
			Drawable d = getDrawable();
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			RectF frame = frameRect(getWidth(), getHeight());
			float dx = 0, dy = 0;
			if (rect.left > frame.left) {
				dx = frame.left - rect.left;
			} else if (rect.right < frame.right) {
				dx = frame.right - rect.right;
			}
			if (rect.top > frame.top) {
				dy = frame.top - rect.top;
			} else if (rect.bottom < frame.bottom) {
				dy = frame.bottom - rect.bottom;
			}
			matrix.postTranslate(dx, dy);
		}
	}

	/** Darkens everything outside the square frame and outlines the frame. */
	private class ClipBorderView extends View {

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float borderWidth;

		ClipBorderView(Context context) {
			super(context);
			borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int width = getWidth();
			int height = getHeight();
			RectF frame = frameRect(width, height);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#aa000000"));
			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.bottom, width, height, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(borderWidth);
			canvas.drawRect(frame, paint);
		}
	}
}
