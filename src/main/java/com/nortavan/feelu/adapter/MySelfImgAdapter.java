/*
 * Fills one date group's grid of the user's photos, showing each image with its like count and
 * driving a two-step delete mode. The Delete and OK buttons it drives sit in the group's row held
 * by MySelfPhotoAdapter.listView. Images come from the local cache by file name; failing that,
 * LoadMyImg downloads them and hands the bitmap to the thread pool for caching. Pressing Delete
 * sets the static hasPressOK and pressDel flags, image taps in the matching group then toggle
 * selections in feedslist, and OK either asks to delete the selection through
 * UserOperaUtils.delFeeds or leaves the mode.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfImgAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> img_list;
	private LayoutInflater inflater;
	private Context con;
	/**
	 * Static delete-mode flag shared by every group's adapter: 1 while a selection is in progress,
	 * 0 otherwise. Each new adapter resets it to 0.
	 */
	private static int hasPressOK = 0;
	/**
	 * Group index (posi) whose Delete was pressed. Image taps select only in the adapter whose
	 * posi matches.
	 */
	private static int pressDel = -1;
	/**
	 * Index of this adapter's date group in MySelfPhotoAdapter, used to find the group's row and
	 * to key selections.
	 */
	private int posi;
	private Intent intent = null;
	/**
	 * Selected feeds keyed "posi-position", e.g. group 2, image 5 gives "2-5", so tapping the same
	 * image twice adds and then removes one key.
	 */
	private Map<String, Feeds> feedslist = new HashMap<String, Feeds>();
	
	
	public MySelfImgAdapter(Context context, List<Map<String, Object>> imgs, int posi) {
		con = context;
		hasPressOK = 0;
		inflater = LayoutInflater.from(context);
		img_list = imgs;
		this.posi = posi;
	}

	@Override
	public int getCount() {
		return img_list == null ? 0 : img_list.size();
	}
	
	public void additem(List<Map<String, Object>> list) {
		if (!list.isEmpty()) {
			for (int i=0;i<list.size();i++) {
				img_list.add(list.get(i));
			}
		}
		// The refresh happens even when the list is empty.
		notifyDataSetChanged();
	}
	

	@Override
	public Object getItem(int position) {
		return img_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.myself_itme_img, null);
		ImageView imgv_item_img = (ImageView)convertView.findViewById(R.id.imgv_item_img_id);
		TextView txtv_show_zan_count = (TextView) convertView.findViewById(R.id.txtv_myself_show_zan_count_id);
		final ImageView imgv_item_choice = (ImageView) convertView.findViewById(R.id.imgv_item_choice);
		ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.show_myself_img_id);
		// Image height is 1.5 times MySelfActivity.myPhotoWight with integer division, e.g. 201
		// gives 201 + 100 = 301.
		imgv_item_img.getLayoutParams().height = MySelfActivity.myPhotoWight + MySelfActivity.myPhotoWight/2;
		String urlImg = img_list.get(position).get("img_url").toString();
		txtv_show_zan_count.setText(img_list.get(position).get("img_zan").toString());
		// The cache lookup uses only the text after the last "/", so "a/b.jpg" is looked up as
		// "b.jpg", the same name LoadMyImg writes under.
		final Bitmap bit = CacheToImage.getBitToLocal(urlImg.substring(urlImg.lastIndexOf("/") + 1), 1);
		if (bit != null) {
			imgv_item_img.setImageBitmap(bit);	
			progress.setVisibility(View.GONE);
		} else {
			if (!BaseUtils.isEmptyOrNull(img_list.get(position).get("img_url").toString())) {
				LoadMyImg loadImg = new LoadMyImg(imgv_item_img, progress, position);
				loadImg.execute(urlImg);
			} else {
				imgv_item_img.setImageDrawable(con.getResources().getDrawable(R.drawable.app_14));
				progress.setVisibility(View.GONE);
			}
		}
		
		// Requires MySelfPhotoAdapter to have stored this group's row under posi. The buttons are
		// shared by every image in the group, so each getView call sets their listeners again.
		final TextView txtv_home_bottom_del = (TextView) MySelfPhotoAdapter.listView.get(posi).findViewById(R.id.txtv_home_bottom_del);
		final TextView txtv_home_bottom_ok = (TextView) MySelfPhotoAdapter.listView.get(posi).findViewById(R.id.txtv_home_bottom_ok);
		
		// While delete mode is on, Delete is disabled on every group row that gets drawn, not only
		// the one being edited.
		if (hasPressOK == 1) {
			txtv_home_bottom_del.setEnabled(false);
		}
		
		// Delete is offered only on the logged-in user's own profile; a profile opened logged out has none.
		if (Contants.loginUser == null || !MySelfActivity.user.getObjectId().equals(Contants.loginUser.getObjectId())) {
			txtv_home_bottom_del.setVisibility(View.GONE);
		}
		
		txtv_home_bottom_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			   // A second press while the mode is on does nothing.
			   if (hasPressOK == 0) {
				   txtv_home_bottom_del.setVisibility(View.GONE);
				   txtv_home_bottom_ok.setVisibility(View.VISIBLE);
				   pressDel = posi;
				   hasPressOK = 1;
				   BaseUtils.getToast(con, "请在当前日期中选择你要删除的图片", Toast.LENGTH_SHORT, 2);
			   } 
			}
		});
		
		txtv_home_bottom_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			  // The label "确认" is set once a selection exists. Any other label means nothing is
			  // selected, and the press just leaves delete mode.
			  if (txtv_home_bottom_ok.getText().equals("确认")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(con);
				builder.setMessage("确认要删除这些图片吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								
							@Override
							public void onClick(DialogInterface dialog, int which) {
								    // Passes every key collected for this group to
								    // UserOperaUtils.delFeeds, then leaves delete mode.
								    UserOperaUtils.delFeeds(con, feedslist);
								    txtv_home_bottom_ok.setVisibility(View.GONE);
								    txtv_home_bottom_del.setVisibility(View.VISIBLE);
									hasPressOK = 0;
									txtv_home_bottom_del.setEnabled(true);
						    	}
						});

				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
				AlertDialog alt = builder.create();
				alt.setCanceledOnTouchOutside(false);
				alt.show();
			   } else {
					txtv_home_bottom_ok.setVisibility(View.GONE);
					txtv_home_bottom_del.setVisibility(View.VISIBLE);
					hasPressOK = 0;
					txtv_home_bottom_del.setEnabled(true);
			   }
			}
		});

		imgv_item_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside delete mode a tap opens ShareActivity for the image's feed. The detail
				// url travels through the static ShareActivity.imgdetailurl, set before the start.
				if (hasPressOK == 0) {
				    Feeds feeds = (Feeds) img_list.get(position).get("feed");
				    ShareActivity.imgdetailurl = feeds.getDetail_url();
                    Intent intent = new Intent(con,ShareActivity.class);
					intent.putExtra("feedid", feeds.getObjectId());
					intent.putExtra("fromWhere", "MySelfImgAdapter");
					con.startActivity(intent);
				} else {
					if (pressDel == posi) {
						// The size checks run before the change: removing when one selection is
						// left sets the label to "取消", and adding to an empty set sets it to "确认".
						if (imgv_item_choice.getVisibility() != View.GONE) {
							if (feedslist.size() == 1) {
								txtv_home_bottom_ok.setText("取消");
							}
							imgv_item_choice.setVisibility(View.GONE);
							feedslist.remove(posi + "-" + position);
						} else {
							if (feedslist.size() == 0) {
								txtv_home_bottom_ok.setText("确认");
							}
							imgv_item_choice.setVisibility(View.VISIBLE);
							feedslist.put(posi + "-" + position, (Feeds) img_list.get(position).get("feed"));
						}
					}

				}
			}
		});
		
		return convertView;
	}
	

	 //加载缓存图片
   private class LoadMyImg extends AsyncTask<String, Integer, Bitmap> {
		
		private ImageView imgv;
		private int position;
		private ProgressBar pro;
		
		public LoadMyImg(ImageView imgv_show, ProgressBar pb, int index) {
			imgv = imgv_show;
			pro = pb;
			position = index;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread with the downloaded bitmap and replaces the spinner.
			imgv.setImageBitmap(result);
			pro.setVisibility(View.GONE);
		}
	

		@Override
		protected Bitmap doInBackground(final String... params) {
			// Downloads on the task's worker thread, then queues the disk write on MyThreadPool
			// and returns without waiting, so the image can show before it is cached.
			final Bitmap bitmap = BaseUtils.getBitmap(params[0], 2);
			MyThreadPool.getIntance().submit(new Thread(new Runnable() {

				@Override
				public void run() {
				  String fileName = params[0].substring(params[0].lastIndexOf("/") + 1);
				  Log.d("Mrwang", "图片名称=====Myself====doInBackground==============" + fileName);
				  CacheToImage.startCacheToSD(con, bitmap, fileName);
				}
			}));
			return bitmap;
		}
	}

}
