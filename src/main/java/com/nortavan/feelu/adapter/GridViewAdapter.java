/*
 * Fills the main feed grid, building each row only once per position and keeping it in the static
 * allView map. Later calls for that position return the stored row unchanged. Building a row
 * stores the feed in the local database if it is absent and picks the square image URL, or else
 * the detail URL. The image is shown through ImageLoader, while a loadImg task fetches it and
 * caches it on SD when there is no local copy, then checks the user's like state. The row also
 * wires the like button, the avatar (which opens the profile screen) and the row touch (which
 * opens ShareActivity); the static flags MainActivity.yesCheckDetail and UserOperaUtils.yesclick
 * block repeated launches and like clicks until they are cleared.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

	private Context context = null;
	/**
	 * Replaced by each constructor, so the newest adapter's list is what every instance and the
	 * touch handler read.
	 */
	public static List<Feeds> list        = null;//用于保存所有的数据
	private LayoutInflater layoutInflater = null;
	/**
	 * Keyed by position. A row built once is returned as is until the map is cleared.
	 */
	public static Map<Integer, View> allView = null;//用于保存所有的view对象
	private Intent intent = null;
	/**
	 * Shared by all rows and overwritten each time a row is built.
	 */
	private String  requestUrlToImg = null;//要请求的大图
	
	/** 构造方法 **/
	@SuppressLint("UseSparseArrays")
	public GridViewAdapter(Context context, List<Feeds> listv) {
		this.context   = context;
		list      = listv;
		// A non-empty cache survives a new adapter, so its stored rows are reused for the same
		// positions.
		if (allView == null || allView.size() <= 0) {
			allView = new HashMap<Integer, View>();//初始化对象
		}
		this.layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View item, ViewGroup arg2) {
		// A cached row is returned without rebinding, and the recycled view passed in is
		// discarded.
		if (allView.containsKey(position)) {
			item = allView.get(position);
		}
		else {

			ViewHolder vh  = new ViewHolder();
			item    = layoutInflater.inflate(R.layout.main_grid_item, null);
			vh.progrebar = (ProgressBar) item.findViewById(R.id.progress_loading_img_id);
			vh.ivBig  = (ImageView) item.findViewById(R.id.grid_iv_big);	
			vh.imgv_opera = (ImageView) item.findViewById(R.id.imgv_zan_id);
			vh.tvName  = (TextView) item.findViewById(R.id.grid_name_id);
			vh.tvSpeak = (TextView) item.findViewById(R.id.grid_speak_id);			
			vh.rlayout_zan = (RelativeLayout) item.findViewById(R.id.rlayout_zan_id);
			vh.txtv_show_count = (TextView) item.findViewById(R.id.txtv_main_itme_show_zan_count_id);
			vh.llayoutMain = (LinearLayout) item.findViewById(R.id.llayout_grid_main);
			vh.iv = (ImageView) item.findViewById(R.id.grid_iv);//头像
			
			vh.progrebar.setVisibility(View.VISIBLE);
			
			// Must not be null, because its avatar URL is read below and the avatar click passes
			// it on.
			final RegUser userToFrom = list.get(position).getFrom_id();//这个描述产生新鲜事的用户信息

			// The feed is inserted only if absent. The insert runs later on the pool, with the feed
			// this row shows, whatever list is static then.
			if (!DBOperaHepler.getInstance(context).isExitsFeeds(context, list.get(position).getObjectId())) {
				final Feeds feedToSave = list.get(position);
				MyThreadPool.getIntance().submit(new Runnable() {
					
					@Override
					public void run() {
						DBOperaHepler.getInstance(context).addMainData(context, feedToSave);
					}
				});
			}
			// The square URL comes first and the detail URL is the fallback. With an empty square
			// URL and a detail URL ending in "/b.jpg", the request is that detail URL.
			requestUrlToImg = list.get(position).getSquare_url();
			if (!BaseUtils.isEmptyOrNull(list.get(position).getSquare_url())) {
				requestUrlToImg = list.get(position).getSquare_url();
			}
			else {
				requestUrlToImg = list.get(position).getDetail_url();
			}
			if (!BaseUtils.isEmptyOrNull(requestUrlToImg)) {
				
				Log.d("Mrwang", "我正在加载主页大图=========");

				loadImg loading = null;
				// Local copies are looked up by the text after the last '/', for example "abc.jpg"
				// for ".../img/abc.jpg". A miss makes the task download and store the image; a hit
				// makes it skip straight to the like check.
				if(CacheToImage.getBitToLocal(requestUrlToImg.substring(requestUrlToImg.lastIndexOf("/") +1), 1) == null) {
					loading = new loadImg(vh.ivBig, vh.imgv_opera, vh.txtv_show_count, vh.progrebar, list.get(position), true);
				
				} else {
					loading = new loadImg(vh.ivBig, vh.imgv_opera, vh.txtv_show_count, vh.progrebar, list.get(position), false);
				}
				   
				// The task's bitmap is not put into the view. ImageLoader below does the display,
				// with the progress bar handed to its options.
				loading.execute(requestUrlToImg);
				
				ImageLoader.getInstance().displayImage(requestUrlToImg, vh.ivBig, ImageLoadOptions.getOptions(this.context, 1000, vh.progrebar));
			
			}

			vh.txtv_show_count.setText(new StringBuilder(list.get(position).getGood_count() + "").toString());

			//注册赞点击监听事件
			vh.imgv_opera.setOnClickListener(new Click(list.get(position), position, vh.txtv_show_count, vh.imgv_opera));
			
			vh.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The network is checked before the login, and each failure shows its own
					// toast instead of opening the profile.
					if (BaseUtils.isNetWork("Mrwang", context)) {
						if (Contants.loginUser != null){
							intent = new Intent(context, MySelfActivity.class);
							intent.putExtra("fromType", 4); /* 从哪个界面跳过来的 */
							intent.putExtra("username", userToFrom);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
						else {
							BaseUtils.getToast(context, "请登录后操作", Toast.LENGTH_SHORT, 2);
						}
					}
					else {
						BaseUtils.getToast(context, "请检查你的网络是否已经连接", Toast.LENGTH_SHORT, 2);
					}	
				}
			});
			

			//这个是用户头像
			if (!BaseUtils.isEmptyOrNull(userToFrom.getUserimgurl())) {
				ImageLoader.getInstance().displayImage(userToFrom.getUserimgurl(), vh.iv, ImageLoadOptions.getOptions(200));
			}
			
			//这个是用户的宣言
			vh.tvSpeak.setText(list.get(position).getContent());
			
			// Fixes the row height to Contants.griditemheight at full width. The first child of
			// llayoutMain must be a RelativeLayout for the cast to work.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, Contants.griditemheight);
			((RelativeLayout) vh.llayoutMain.getChildAt(0)).setLayoutParams(lp);			
			
			//注册listview的item touch事件
			item.setOnTouchListener(new onTouch(position));
			// Stored only after full binding, so later calls for this position reuse the finished
			// row.
			allView.put(position, item);
		}		
	
		return item;
	}
	
	/**
	 * item的触摸事件
	 */
	private class onTouch implements View.OnTouchListener {

		private int position = 0;

		public onTouch(int posi){
			this.position = posi;
		}

		@Override
		public boolean onTouch(View v, MotionEvent e) {
			switch (v.getId()) {
			case R.id.llayout_grid_main:
				switch (e.getAction()){
				case MotionEvent.ACTION_UP:					

					Log.d("Mrwang", "==============list============" + GridViewAdapter.list + "======position=" + position + "==========yesCheckDetail===" + MainActivity.yesCheckDetail);
					if (!MainActivity.yesCheckDetail) {
						if (GridViewAdapter.list.size() > 0) {

							// The detail URL is passed through ShareActivity's static field before
							// the start. The flag is then raised, so further taps do nothing until
							// it is set false again.
							ShareActivity.imgdetailurl = GridViewAdapter.list.get(position).getDetail_url();
							Intent intent = new Intent(context, ShareActivity.class);
							intent.putExtra("feedid",list.get(position).getObjectId());
							intent.putExtra("fromWhere", "GridViewAdapter");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							MainActivity.yesCheckDetail = true;//为了防止快速点击进来的
						}
						else {
							Log.d("Mrwang", "===============sdfsdf=g===============" + GridViewAdapter.list + "======position=" + position);
						}
					}				

					break;
				}
				break;

			default:
				break;
			}
			return true;
		}		
	}
		
	/**
	 * 点赞的点击事件
	 */
	private class Click implements View.OnClickListener {

		private Feeds feed = null;
		private int position;
		private ImageView imgv_zan;
		private TextView tv_zan;

		/** 构造方法 **/
		public Click(Feeds fee, int po, TextView tv, ImageView imgv) {
			this.feed   = fee;
			this.tv_zan = tv;
			this.imgv_zan = imgv;
			this.position = po;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imgv_zan_id:
				if (Contants.loginUser == null){

					DialogUtils.alertToShow(ViewPagerActivity.main, R.drawable.alert_xing, "你也觉得这张照片美呆了", "登录再去点赞吧", null, 1);

					return;
				}
				// The tag carries the liked state as "yes" or "no". While the tag is still null,
				// the click is refused with a toast.
				if (imgv_zan != null && imgv_zan.getTag() == null) {
					BaseUtils.getToast(context, "网络加载慢，请稍候再试...", Toast.LENGTH_SHORT, 2);
					return;
				}
				Log.d("Mrwang", "==============================yesclick=======" + UserOperaUtils.yesclick);
				// yesclick is raised here and never lowered in this class, so later clicks are
				// ignored until it is set false again.
				if (!UserOperaUtils.yesclick) {

					UserOperaUtils.yesclick = true;//防止快速点击
					Log.d("Mrwang", "=====vh.imgv_opera.getTag().toString()===" + imgv_zan.getTag().toString());
					// A "yes" tag takes the mode 2 call and becomes "no". Any other tag takes the
					// mode 1 call and becomes "yes", right after the call returns.
					if (imgv_zan.getTag().toString().equals("yes")){ /* 表示已经点赞 可以取消赞了 */
						UserOperaUtils.delOrAddPraise(context, feed, 2, tv_zan, imgv_zan, position);
						imgv_zan.setTag("no");
						Log.d("Mrwang", "我取消了赞===feeds==" + feed.getObjectId());
					}				
					else {
						UserOperaUtils.delOrAddPraise(context, feed, 1, tv_zan, imgv_zan, position);
						imgv_zan.setTag("yes");
						Log.d("Mrwang", "我赞了===feeds==" + feed.getObjectId());
					}					
				}

				break;
			}
		}		
	}

	/**
	 * Runs alongside the ImageLoader display. When isGetImg is true, it downloads the image in the
	 * background and hands it to a pool thread for SD caching. Afterwards, for a logged-in user,
	 * it checks the like state of the feed.
	 */
	private class loadImg extends AsyncTask<String, Integer, Bitmap> {

		private ImageView imgshow = null;
		private ProgressBar probar    = null;
		private Feeds feed = null;
		private TextView show_count = null;
		private ImageView imgv_zan  = null;
		private boolean isGetImg = false;

		/** 构造方法 
		 * @param isG **/
		public loadImg(ImageView img, ImageView zan, TextView show, ProgressBar bar, Feeds f,boolean isG) {
			this.imgshow = img; 
			this.probar  = bar;
			this.feed    = f;
			this.show_count = show;
			this.imgv_zan = zan;
			this.isGetImg = isG;

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Bitmap result) {
			
			/** 判断用户是否已经点赞 **/
			if (Contants.loginUser != null) {
				
				Log.d("Mrwang", "正在检测该项是否已经点赞了==============================");
				UserOperaUtils.hasPraise(context, feed, imgv_zan, show_count);
				
			}

		}

		@Override
		protected Bitmap doInBackground(final String... params) {
			Bitmap bitmap = null;
			// With isGetImg false, nothing is fetched and null is returned.
			if (isGetImg) {
				bitmap = ImageLoader.getInstance().loadImageSync(params[0]);

				final Bitmap bm = bitmap;
				// The SD write runs on the pool, so doInBackground returns without waiting. The
				// file name is the same last URL segment that the cache lookup in getView uses.
				MyThreadPool.getIntance().submit(new Thread(new Runnable() {
					
					@Override
					public void run() {
						String fileName = params[0].substring(params[0].lastIndexOf("/") + 1);
						
						Log.d("Mrwang", "图片名称=========doInBackground==============" + fileName);
						
						CacheToImage.startCacheToSD(context, bm, fileName);
					}
				}));

			}
			return bitmap;
		}
	}
	//主页相关类
	private static class ViewHolder{
		ImageView ivBig;
		ImageView iv;
		TextView tvName;
		TextView tvSpeak;
		TextView  txtv_show_count;
		ImageView imgv_opera;
		RelativeLayout  rlayout_zan;
		ProgressBar progrebar;
		ProgressBar icon_progrebar;
		LinearLayout llayoutMain;
	}


}
