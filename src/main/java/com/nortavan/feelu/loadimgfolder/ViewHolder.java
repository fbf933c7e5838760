package com.nortavan.feelu.loadimgfolder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds one cell of a CommonAdapter: the inflated item view, kept as its tag, and the child
 * views already looked up in it.
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Returns the holder of a recycled cell, or inflates a new cell when there is none.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	/** The child view with this id, looked up once per cell. */
	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = (ImageView) getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** Shows the local image file at path in the child view with this id. */
	public ViewHolder setImageByUrl(int viewId, String path) {
		return setImageByUri((ImageView) getView(viewId), path);
	}

	/**
	 * Shows the local image file at path in view; the image loader decodes it in the background,
	 * scaled to the view.
	 */
	public ViewHolder setImageByUri(ImageView view, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, view);
		return this;
	}
}
