/*
 * Shows a list of draft image paths as a grid of thumbnails, one per path. Tapping a thumbnail
 * passes that draft to the camera screen through CameraActivity's static fields (path, the preview
 * view and btnmodel), calls savePictrueImg on the activity held in CameraActivity.mContext, and
 * then finishes the drafts screen. The Context passed in must therefore be a DraftsActivity.
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.DraftsActivity;
import com.nortavan.feelu.utils.BaseUtils;

import java.util.List;

public class DraftsAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * The caller's list is held, not copied, so the count and the items follow any later changes
	 * to it.
	 */
	private List<String> drafts = null;
	private Context con = null;

	public DraftsAdapter(Context context, List<String> dra) {
		this.drafts = dra;
		this.con = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return drafts.size();
	}

	@Override
	public Object getItem(int position) {
		return drafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View item, ViewGroup parent) {
		ViewHolder vh   = null;
		if (item == null) {
			vh   = new ViewHolder();
			item = inflater.inflate(R.layout.drafts_img_item_acitvity, null);
			vh.imgv = (ImageView) item.findViewById(R.id.imv_show_img_id);
			item.setTag(vh);
		} else {
			vh = (ViewHolder) item.getTag();
		}
		
		// The bitmap is decoded again on every bind, reused rows included, with 540 and 960 passed
		// as bounds. The same bitmap feeds both the thumbnail and the click handler.
		final Bitmap btmap = BaseUtils.getBitmap(drafts.get(position), 540.0F, 960.0F);
		
		// The listener is replaced on each bind, so a reused row acts on its current position.
		vh.imgv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The path is always replaced. When the preview exists it is shown and given this
				// draft's bitmap, so it agrees with the path.
				CameraActivity.path = drafts.get(position);
				
				if (CameraActivity.imgv_loca_img != null) {
					if (CameraActivity.imgv_loca_img.getVisibility() == View.GONE) {
						CameraActivity.imgv_loca_img.setVisibility(View.VISIBLE);
					}
					CameraActivity.imgv_loca_img.setImageBitmap(btmap);
				}
				
				// As with a picked local image, the draft is sent as one photo from the send list.
				CameraActivity.btnmodel = 1;
				((CameraActivity) CameraActivity.mContext).savePictrueImg();
				((DraftsActivity)con).finish();
				
			}
		});
		
		vh.imgv.setImageBitmap(btmap);
			
		return item;
	}

	/**
	 * Keeps the row's ImageView in the tag, so findViewById runs only when a row is inflated.
	 */
	private class ViewHolder {
		public ImageView imgv;
	}

}
