/*
 * Lists the files in the folder from FileUtil.initPath(1), grouped by their formatted modification
 * date. A pool thread scans the folder into data, keyed by that date, each entry holding
 * draftsTime and a listDraftsPhoto path list. The thread then signals the handler, which builds
 * DraftsPhotoAdapter on the main thread. The back row finishes the activity.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.DraftsPhotoAdapter;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.FileUtil;
import com.nortavan.feelu.utils.MyThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DraftsActivity extends Activity implements View.OnClickListener {
	
	private ListView listv_show_drafts;
	private LinearLayout llayout_drafts_back;
	/**
	 * The pool thread writes this map, and the handler reads it only after the scan signals. Being
	 * a HashMap, its groups keep no date order.
	 */
	private Map<String, Map<String, Object>> data;
	/**
	 * Any message builds the adapter, whatever its what; each scan sends one.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DraftsPhotoAdapter photoAdapter=new DraftsPhotoAdapter(DraftsActivity.this, data);
			listv_show_drafts.setAdapter(photoAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drafts_activity);
		data = new HashMap<String, Map<String,Object>>();
		llayout_drafts_back=(LinearLayout) findViewById(R.id.llayout_drafts_back_id);
		listv_show_drafts=(ListView) findViewById(R.id.listv_show_all_drafts_id);
		llayout_drafts_back.setOnClickListener(this);
		MyThreadPool.getIntance().submit(new Runnable() {
			
			@Override
			public void run() {
				getdraftsdata();
				handler.sendEmptyMessage(1);
			}
		});
	}
	private void getdraftsdata() {
		File files=new File(FileUtil.initPath(1));
		File[] allfile=files.listFiles();
		// If listFiles returns null, the scan returns early, but the handler still runs and shows
		// an empty list.
		if(allfile==null){
			return;
		}
		for(File file:allfile){
			Calendar cd=Calendar.getInstance();
			cd.setTimeInMillis(file.lastModified());
			String time =BaseUtils.getStringByDate(cd.getTime());
			// Files with the same formatted date share one entry; for example, two files on one
			// date end up in one path list.
			if(data.containsKey(time)){
				 List<String> pathlist=(List<String>) data.get(time).get("listDraftsPhoto");
				 pathlist.add(file.getAbsolutePath());
			}else{
				Map<String, Object> mapdata=new HashMap<String, Object>();
				List<String> photopath=new ArrayList<String>();
				photopath.add(file.getAbsolutePath());
				mapdata.put("draftsTime", time);
				mapdata.put("listDraftsPhoto", photopath);
				data.put(time, mapdata);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llayout_drafts_back_id:
			finish();
			break;
		}
	}
}
