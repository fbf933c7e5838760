/*
 * Lists drafts grouped by time, one row per group, with a time label above a nested photo grid.
 * The constructor flattens a map keyed by time string into entries and orders them with
 * BaseUtils.compareTime. Each row then gets a fresh DraftsAdapter over that group's photo paths.
 */
package com.nortavan.feelu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.view.MyPhotoGridview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftsPhotoAdapter extends BaseAdapter {

	private LayoutInflater lainflater = null;
	private Context con = null;
	/**
	 * Each entry has two keys: "draftsTime", which is the outer map key, and "listDraftsPhoto",
	 * which is taken from the inner map.
	 */
	private List<Map<String, Object>> allDrafts = null;

	public DraftsPhotoAdapter(Context context, Map<String, Map<String, Object>> drafts) {
		
		allDrafts = new ArrayList<Map<String,Object>>();
		
		for (String keyStr : drafts.keySet()) {
			Map<String, Object> draft = new HashMap<String, Object>();
			draft.put("draftsTime", keyStr);
			draft.put("listDraftsPhoto", drafts.get(keyStr).get("listDraftsPhoto"));
			
			allDrafts.add(draft);
		}
		
		/**
		 * 排个序好看点
		 */
		for (int i = 0; i < allDrafts.size() -1; i++) {
			for (int j = 1; j < (allDrafts.size() -i); j++) {
				if (BaseUtils.compareTime(allDrafts.get(j).get("draftsTime").toString(), allDrafts.get(j-1).get("draftsTime").toString())) {
					Map<String, Object> previous = allDrafts.get(j-1);
					allDrafts.set(j-1, allDrafts.get(j));
					allDrafts.set(j, previous);
				}
			}
		}
		
		// Kept only to build each nested DraftsAdapter, whose click handler casts it to
		// DraftsActivity.
		con = context;
		lainflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		
		if (allDrafts == null) {
			
			return 0;
			
		}
		return allDrafts.size();
		
	}

	@Override
	public Object getItem(int position) {
		return allDrafts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder vh = null;
		if (item == null) {
			vh = new ViewHolder();
			item = lainflater.inflate(R.layout.drafts_list_layout, null);
			vh.gridv_show = (MyPhotoGridview) item.findViewById(R.id.gridv_drafts_show_id);
			vh.txtv_show_time = (TextView) item.findViewById(R.id.txtv_show_drafts_time_id);
			item.setTag(vh);
		} else {
			vh = (ViewHolder) item.getTag();
		}		
		
		// Must be a List<String> of paths, as copied from the inner map in the constructor.
		List<String> listPathStr        = (List<String>) allDrafts.get(position).get("listDraftsPhoto");//得到所有的草稿
		
		vh.txtv_show_time.setText(allDrafts.get(position).get("draftsTime").toString());
		
		// A new adapter is made on each bind, so a reused row's grid is rebuilt and its thumbnails
		// are decoded again.
		DraftsAdapter adapter = new DraftsAdapter(con, listPathStr);
		
		vh.gridv_show.setAdapter(adapter);
		
		return item;
		
	}

	private class ViewHolder {
		private MyPhotoGridview gridv_show = null;
		private TextView txtv_show_time = null;
	}

}
