/*
 * Groups the user's photos by date into rows, each with a time label and a grid that
 * MySelfImgAdapter fills. The constructor flattens the date-to-photos map into a list and sorts
 * it. getView builds each row once, then serves it from the static listView cache, which
 * MySelfImgAdapter also reads to reach a group's buttons.
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.view.MyPhotoGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfPhotoAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> allPhotos = null;
	private LayoutInflater lainflater = null;
	private Context con = null;
	/**
	 * Row views by position, shared statically and replaced on each construction. A row is stored
	 * only once its grid adapter is set.
	 */
	public static Map<Integer, View> listView = null;
	
	public MySelfPhotoAdapter(Context context, Map<String, List<Map<String, Object>>> photos) {
		this.allPhotos = new ArrayList<Map<String, Object>>();
		for (String keyStr : photos.keySet()) {
			Map<String, Object> group = new HashMap<String, Object>();
			group.put("photoTime", keyStr);
			group.put("listPhoto", photos.get(keyStr));
			allPhotos.add(group);
		}
		
		// Bubble sort that swaps adjacent groups when BaseUtils.compareTime(entry j, entry j-1) is
		// true, so the final order is whatever compareTime ranks first. With three groups, pass 0
		// compares pairs (0,1) and (1,2), and pass 1 compares (0,1).
		for (int i=0;i<allPhotos.size()-1;i++) {
			for (int j=1;j<allPhotos.size()-i;j++) {
				if (BaseUtils.compareTime(allPhotos.get(j).get("photoTime").toString(), allPhotos.get(j-1).get("photoTime").toString())) {
					Map<String, Object> group = allPhotos.get(j-1);
					allPhotos.set(j-1, allPhotos.get(j));
					allPhotos.set(j, group);
				}
			}
		}
		listView = new HashMap<Integer, View>();
		con = context;
		lainflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return allPhotos == null ? 0 : allPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return allPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Until LoadMySendImg finishes for a position, that position is not cached, so a repeat
		// call inflates another row and starts another task.
		if (listView.containsKey(position)) {
			convertView = listView.get(position);
		} else {
			Img img = new Img();
			convertView = lainflater.inflate(R.layout.myself_bottom_item, null);
			img.rlayout_load = (RelativeLayout) convertView.findViewById(R.id.rlayout_show_load_id);
			img.txtv_show_time = (TextView) convertView.findViewById(R.id.txtv_show_time_id);
			img.gridv_show_img= (MyPhotoGridview) convertView.findViewById(R.id.gridv_show_img_id);
			
			img.txtv_show_time.setText(allPhotos.get(position).get("photoTime").toString());
			List<Map<String, Object>> list = (List<Map<String, Object>>) allPhotos.get(position).get("listPhoto");
		    
			// A group with a null list shows its empty grid at once and is never cached, so it is
			// inflated anew on each call.
			if (list == null) {
				img.rlayout_load.setVisibility(View.GONE);
				img.gridv_show_img.setVisibility(View.VISIBLE);
			} else {
				LoadMySendImg loadImg = new LoadMySendImg(position,convertView, img.gridv_show_img, img.rlayout_load);
				loadImg.execute(list);
			}
		}
		return convertView;
	}
	
	private class Img {
		private TextView txtv_show_time = null;
		private MyPhotoGridview gridv_show_img = null;
		private RelativeLayout rlayout_load = null;
	}	
	
	
	//加载历史图片相册
  private class LoadMySendImg extends AsyncTask<List<Map<String, Object>>, Integer, List<Map<String, Object>>> {
		
		private GridView griv_img;
		private int position;
		private View convertView;
		private RelativeLayout rlayout;
		
		
		public LoadMySendImg(int posi, View view, GridView gridv, RelativeLayout rlayout_load) {
			position = posi;
			convertView = view;
			griv_img = gridv;
			rlayout = rlayout_load;
		}

		@Override
		protected void onPostExecute(List<Map<String, Object>> result) {
			// The group's position becomes the child adapter's posi, which it uses to find this
			// row in listView.
			MySelfImgAdapter imgAdapter = new MySelfImgAdapter(con, result, position);
			griv_img.setAdapter(imgAdapter);
			listView.put(position, convertView);
			rlayout.setVisibility(View.GONE);
			griv_img.setVisibility(View.VISIBLE);
		}
	
		@Override
		protected List<Map<String, Object>> doInBackground(List<Map<String, Object>>... params) {
			// Returns the list unchanged. The task only defers building the grid adapter until
			// onPostExecute on the main thread.
			return params[0];
		}
	}
}
