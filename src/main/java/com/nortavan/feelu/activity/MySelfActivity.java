/*
 * Shows one user's profile on two pages that scroll vertically. The top page holds the avatar,
 * nickname, gender, map and friend actions; the bottom page lists the user's posted images, loaded
 * a page at a time as the list scrolls. onCreate reads the "fromType" extra to pick where the
 * shown user comes from and stores it in the static user field. It then builds both pages and
 * starts a thread that, after 500 ms, sends message 1 to the handler. The handler loads the
 * images, map, marks and city through UserOperaUtils and closes the loading dialog. Touch and
 * click handlers cover going back, friend requests, accepting or refusing a request, and opening
 * the camera, chat or avatar picker.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.DisplayUtil;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;
import com.nortavan.feelu.view.VerticalPagerAdapter;
import com.nortavan.feelu.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

public class MySelfActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Vertical pager whose adapter serves the views in showViews; it is bound in getview and gets
	 * its adapter only when the user has an object id.
	 */
	private VerticalViewPager viewPager;
	/**
	 * Holds exactly two pages once getShowViews has run: index 0 is the top profile page and index
	 * 1 is the image list. The page-change listener and the "next page" touch rely on these
	 * indexes.
	 */
	private List<View> showViews = new ArrayList<View>();

	private LinearLayout llayout_my_back;// 点击事件
	private ImageButton imgbtn_back;// 返回按钮//
	private ImageButton camera_btn;// 照相

	private RelativeLayout rlayout_scroll_top;
	private Animation animation;

	// // 上半部控件
	private TextView txtv_my_home_nickname;
	public ImageView imgv_home_add;
	public ImageView imgv_home_reduce;
	public ImageView imgv_home_head_bg;// 背景
	public ImageView imgv_my_home_gender;// 性别
	private TextView user_info;// 用户信息
	public static LinearLayout llayout_home_modify;// 修改、添加
	public static ImageView imgv_home_modify;// 修改、添加按钮的图标
	public static TextView txtv_home_modify;// 修改、添加
	public static LinearLayout llayout_home_agree_or_refuse;// 同意、拒绝的layout
	public static LinearLayout llayout_home_agree;// 同意的layout
	public static LinearLayout llayout_home_refuse;// 拒绝的layout
	public static ImageView imgv_home_agree;
	public static ImageView imgv_home_refuse;
	public static TextView txtv_home_agree;
	public static TextView txtv_home_refuse;
	private LinearLayout llayout_home_my_friend;
	private ImageView imgv_home_my_friend;
	private TextView txtv_home_my_friend;
	private LinearLayout llayout_home_next_page;// 点下一页的layout
	private TextView txtv_myimg_title; // 照片title
	// 上半部控件

	public static ListView listv_show_history_photo; // 台词列表//
	/**
	 * Static, so every method reads the shown user from here. onCreate sets it from one of four
	 * sources, and a later instance of this activity overwrites it.
	 */
	public static RegUser user;
	private ImageView imgv_user_img;// 用户头像
	private RelativeLayout llayout_map;// 百度地图的布局//
	public static TextView txtv_show_img_alert;// alert//
	private GridView gridv_show_img;// 台词图片
	private Intent intent = null;

	/**
	 * Static and defaulting to 1 when the extra is absent. Values 1 to 4 pick the source of user;
	 * any other value assigns nothing, so user keeps whatever it already held.
	 */
	public static int fromType = 1;
	public static Context mContext;

	// ///百度地图
	public static BaiduMap mMap;
	/**
	 * Marker icon built once in onCreate and handed to both initBaiduMap and addMark.
	 */
	private BitmapDescriptor bitmap;
	public static MapView mMapView;
	public static Marker mark = null;
	// ///百度地图

	public static int myPhotoWight=0;// 台词图片的宽度

	// // 自定义dialog
	private Dialog dialog = null;
	// // 自定义dialog
	public boolean angrue = false;// 同意标志，默认没有同意//
	/**
	 * Exists only to delay the first data load by half a second; it sends a single message and
	 * ends.
	 */
	private Thread thread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_activity);
		mContext = MySelfActivity.this;
		// The loading dialog is closed on one of two paths: the missing-user branch below, or
		// handler message 1. Because it is cancelable, the user can also close it with back.
		dialog = DialogUtils.alertLoadDialog(MySelfActivity.this,
				"正在加载数据！请稍后...");
		dialog.setCancelable(true);

		intent = getIntent();
		fromType = intent.getIntExtra("fromType", 1);// 1代表从MainActivity跳转过来
		// Built before any map setup, because the handler passes it to initBaiduMap and the map
		// listener passes it to addMark.
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_null);
		// Must come before the fromType branches, because they change camera_btn, which is only
		// bound here.
		getview();
		if (fromType == 1) {
			camera_btn.setVisibility(View.VISIBLE);
			MySelfActivity.user = (RegUser) intent
					.getSerializableExtra("username");

		} else if (fromType == 2) {// 2，代表从好友栏跳转过来，那么需要发送Rship对象
			// rship is kept in its field because the agree and refuse touches read its master id
			// later.
			this.rship = (RelationShip) intent.getSerializableExtra("addFriend");
			MySelfActivity.user = this.rship.getMaster_id();
		} else if (fromType == 3) {// 3，代表从好友栏跳转过来，那么需要发送消息对象
			this.reply = (Reply) intent.getSerializableExtra("reply");
			MySelfActivity.user = this.reply.getReply_id();
		} else if (fromType == 4) {
			camera_btn.setVisibility(View.VISIBLE);
			MySelfActivity.user = (RegUser) intent
					.getSerializableExtra("username");
		}
		// An empty or null object id shows a toast and closes the dialog. It also skips the pages,
		// the adapter and the delayed load, so the pager stays without an adapter.
		if (BaseUtils.isEmptyOrNull(MySelfActivity.user.getObjectId())) {
			BaseUtils.getToast(MySelfActivity.this, "该用户不存在，可能已被移除", Toast.LENGTH_SHORT, 2);
			dialog.dismiss();
		} else {
			// On the logged-in user's own page, the camera button gets the device camera icon.
			if (MySelfActivity.user != null && Contants.loginUser != null
					&& MySelfActivity.user.getObjectId().equals(Contants.loginUser.getObjectId())) {
				camera_btn.setImageResource(R.drawable.ic_action_device_access_camera);
			}
			// getShowViews must run before the adapter is set, because getCount reads showViews.
			// It must also run before initHead, which draws into image views created there.
			getShowViews();
			initHead();// 下载头像
			// The adapter never creates views; it adds and removes the two prebuilt pages, so each
			// page keeps its state across swipes.
			VerticalPagerAdapter pageAdapter = new VerticalPagerAdapter() {
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				public int getCount() {
					return showViews.size();
				}

				// Removes the child at the given position, which assumes the container's child
				// order matches the page order.
				public void destroyItem(ViewGroup view, int position, Object arg2) {
					view.removeViewAt(position);
				}

				public Object instantiateItem(ViewGroup view, int position) {
					view.addView(showViews.get(position));
					return showViews.get(position);
				}
			};
			viewPager.setAdapter(pageAdapter);
			viewPager
					.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
						// Page 0 hides the image title and makes the top bar transparent; page 1
						// shows the title on the blue bar.
						public void onPageSelected(int position) {
							if (position == 0) {
								txtv_myimg_title.setVisibility(View.GONE);
								rlayout_scroll_top.setBackgroundColor(Color.TRANSPARENT);
							} else if (position == 1) {
								txtv_myimg_title.setVisibility(View.VISIBLE);
								rlayout_scroll_top.setBackgroundColor(MySelfActivity.this.getResources().getColor(
										R.color.login_top_blue));
							}
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}
					});

			// Runs off the main thread and only sleeps. The handler, created with the activity,
			// then does the UI and loading work on the main thread.
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(1);

				}
			});
			thread.start();
		}
	}

	/**
	 * Handles message 1 from the delay thread; any other what value is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A screen left within the half second loads nothing.
				if (isFinishing()) {
					break;
				}
				// The first image page (index 0, no dialog) loads only while the shared adapter is
				// null. onDestroy nulls it, so the next visit loads again.
				if (UserOperaUtils.imgAdapter == null) {
					myPhotoWight = (DisplayUtil.getScreenWidth()-30)/4;
					UserOperaUtils.findAllImgByID(MySelfActivity.this, MySelfActivity.user, listv_show_history_photo, 0, null);
				}
				
				// The map gets the status listener, which adds marks for the visible area, and the
				// marker listener, which shows a city toast.
				UserOperaUtils.initBaiduMap(MySelfActivity.this,MySelfActivity.user, llayout_map, 
						mChangListener , bitmap, markClickListener);
				// 寻找用户Mark信息
				UserOperaUtils.findUserMark(MySelfActivity.this, MySelfActivity.user, 1);
				UserOperaUtils.findUserCity(MySelfActivity.this, MySelfActivity.user); 
				handler.removeCallbacks(thread);
				dialog.dismiss();
				dialog.cancel();
				break;
			}
		};
	};
	
	/**
	 * Drops the static map references and the shared image adapter so the next instance starts
	 * fresh. The static widgets and user are not cleared here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMap != null) {
			mMap  = null;
		}
		if (mMapView != null) {
			mMapView  = null;
		}
		if (UserOperaUtils.imgAdapter != null) {
			UserOperaUtils.imgAdapter = null;
		}
		CacheToImage.clearToImgHome(); // 释放图片缓存空间
		// Clears a shared flag in Contants each time this screen is destroyed.
		Contants.yesReadAddFr = false;
		
	}

	/***
	 * 下载头像
	 */
	private void initHead() {
		// With an avatar URL, the same image loads into the avatar and into the header background
		// with different display options. Without one, a default head rounded by 2f is used and
		// the background turns white.
		if (!BaseUtils.isEmptyOrNull(MySelfActivity.user.getUserimgurl())) {
			ImageLoader.getInstance().displayImage(MySelfActivity.user.getUserimgurl(), imgv_user_img, ImageLoadOptions.getOptions(200));
			ImageLoader.getInstance().displayImage(MySelfActivity.user.getUserimgurl(), imgv_home_head_bg, ImageLoadOptions.getOptions(MySelfActivity.this, 200, null));
		}else {
			imgv_user_img.setImageBitmap(
					BaseUtils.getRoundedCornerBitmap(
							BaseUtils.getBitmap(getResources(), R.drawable.default_head), 2f));
			imgv_home_head_bg.setBackgroundColor(getResources().getColor(R.color.base_color_text_white));
		}
	}

	/**
	 * Binds the views of the activity layout. The back button and back area use the touch
	 * listener, so they finish on ACTION_UP; the camera button uses the click listener.
	 */
	private void getview() {
		viewPager = (VerticalViewPager) findViewById(R.id.pager_container_id);
		llayout_my_back = (LinearLayout) findViewById(R.id.llayout_my_back_id);
		rlayout_scroll_top = (RelativeLayout) findViewById(R.id.rll_myself_top);
		// 发贴照相按钮//
		camera_btn = (ImageButton) findViewById(R.id.btn_myself_camera);
		imgbtn_back = (ImageButton) findViewById(R.id.btn_myselef_back);
		txtv_myimg_title = (TextView) findViewById(R.id.txtv_show_title_img_id);
		imgbtn_back.setOnTouchListener(MySelfActivity.this);
		camera_btn.setOnClickListener(MySelfActivity.this);
		llayout_my_back.setOnTouchListener(MySelfActivity.this);
	}

	/**
	 * Builds both pages, sets the friend and action buttons by fromType, login state and the local
	 * friend records, then appends top and bottom to showViews in that order.
	 */
	private void getShowViews() {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, because the pager adapter attaches it later.
		View viewtop = inflater.inflate(R.layout.myself_top, null);
		llayout_home_next_page = (LinearLayout) viewtop
				.findViewById(R.id.llayout_home_next_page);
		imgv_user_img = (ImageView) viewtop
				.findViewById(R.id.imgv_show_user_icon_id);// 获取用户头像
		imgv_user_img.setOnClickListener(this);
		llayout_map = (RelativeLayout) viewtop// 地图布局
				.findViewById(R.id.llayout_my_live_map_id);
		txtv_my_home_nickname = (TextView) viewtop.findViewById(R.id.txtv_my_home_nickname);// 昵称
		imgv_home_add = (ImageView) viewtop.findViewById(R.id.imgv_home_add);
		imgv_home_reduce = (ImageView) viewtop.findViewById(R.id.imgv_home_reduce);
		imgv_home_head_bg = (ImageView) viewtop.findViewById(R.id.imgv_home_head_bg);// 我的背景
		imgv_my_home_gender = (ImageView) viewtop.findViewById(R.id.imgv_my_home_gender);// 我的性别
		user_info = (TextView) viewtop.findViewById(R.id.txtv_userinfo_show_id);// 我的字号用户信息
		llayout_home_modify = (LinearLayout) viewtop.findViewById(R.id.llayout_home_modify);
		imgv_home_modify = (ImageView) viewtop.findViewById(R.id.imgv_home_modify);
		txtv_home_modify = (TextView) viewtop.findViewById(R.id.txtv_home_modify);
		llayout_home_agree_or_refuse = (LinearLayout) viewtop.findViewById(R.id.llayout_home_agree_or_refuse);
		llayout_home_agree = (LinearLayout) viewtop.findViewById(R.id.llayout_home_agree);
		llayout_home_refuse = (LinearLayout) viewtop.findViewById(R.id.llayout_home_refuse);
		imgv_home_agree = (ImageView) viewtop.findViewById(R.id.imgv_home_agree);
		imgv_home_refuse = (ImageView) viewtop.findViewById(R.id.imgv_home_refuse);
		txtv_home_agree = (TextView) viewtop.findViewById(R.id.txtv_home_agree);
		txtv_home_refuse = (TextView) viewtop.findViewById(R.id.txtv_home_refuse);
		llayout_home_modify.setOnTouchListener(MySelfActivity.this);
		llayout_home_agree.setOnTouchListener(MySelfActivity.this);
		llayout_home_refuse.setOnTouchListener(MySelfActivity.this);
		llayout_home_my_friend = (LinearLayout) viewtop.findViewById(R.id.llayout_home_my_friend);
		imgv_home_my_friend = (ImageView) viewtop.findViewById(R.id.imgv_home_my_friend);
		txtv_home_my_friend = (TextView) viewtop.findViewById(R.id.txtv_home_my_friend);
		llayout_home_my_friend.setOnTouchListener(MySelfActivity.this);
		// A non-null result for type 1 counts as a mutual friend here and below; type 2 counts as
		// a pending request. With no logged-in user loginId is null: no friend, and not the own page.
		String loginId = Contants.loginUser == null ? null : Contants.loginUser.getObjectId();
		RegUser currentUser = loginId == null ? null : DBOperaHepler.getInstance(MySelfActivity.this).getAFriendByObjId(MySelfActivity.this, MySelfActivity.user.getObjectId(), loginId, 1);
		// Counts as "own page" when arriving with type 1, or when the shown id equals the
		// logged-in id.
		if (fromType == 1 || MySelfActivity.user.getObjectId().equals(loginId)) {// 从首页和自己的首页跳转过来，将编辑按钮设置成"我的主页"
			user_info.setText("我的主页");
		} else {
			if (fromType == 2) { // 2,说明从添加允许添加我好友的列表中点的
				user_info.setText(MySelfActivity.user.getNickname() + "想添加你为好友");
				llayout_home_agree_or_refuse.setVisibility(View.VISIBLE);
				llayout_home_modify.setVisibility(View.GONE);
			} else if (fromType == 3) {
				user_info.setText(MySelfActivity.user.getNickname());
				// ///判断是否为好友/////
				if (Contants.loginUser != null && currentUser != null) {
					Log.d("Mrwang", "进入了我的主页=======1111111==============");
					imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
					txtv_home_modify.setText("互为好友");
					llayout_home_modify.setEnabled(false);
				} else {
					Log.d("Mrwang", "进入了我的主页=======2222222222==============");
					txtv_home_modify.setText("加为好友");
					llayout_home_modify.setEnabled(true);
				}
			} else if (fromType == 4) {
				user_info.setText(MySelfActivity.user.getNickname() + "的主页");
			}
		}
		// On another user's page, the camera (send) button shows only when a mutual-friend record
		// exists.
		if (!MySelfActivity.user.getObjectId().equals(loginId)) {
			if (currentUser == null) {
				camera_btn.setVisibility(View.GONE);
			} else {
				camera_btn.setVisibility(View.VISIBLE);
			}
		}
		Log.d("Mrwang", "进入了我的主页====333333=========="+fromType);
		// Without a login, the modify area shows a login prompt, and both it and the friend button
		// are disabled, whatever the branches above set.
		if (Contants.loginUser == null) {
			txtv_home_modify.setText("请登陆");
			llayout_home_modify.setEnabled(false);
			llayout_home_my_friend.setEnabled(false);
		} 
		// The add and reduce images are disabled on the own page, but they still get click
		// listeners below.
		if (fromType == 1 || MySelfActivity.user.getObjectId().equals(loginId)) {
			imgv_home_add.setEnabled(false);
			imgv_home_reduce.setEnabled(false);
		} 
		// For another user's page, a pending record (type 2) is checked first and shows "申请中".
		// Otherwise a mutual record (type 1) shows "互为好友", and with neither the add-friend state
		// is shown. This overrides the text set in the fromType 3 branch.
		if (Contants.loginUser != null && !MySelfActivity.user.getObjectId().equals(Contants.loginUser.getObjectId())) {// 当为TA的主页时判断是否为好友，以及好友后的状态
			Log.d("Mrwang", "=======判断是否为好友==sdddddddddddddddddddddddddd====");
			llayout_home_my_friend.setEnabled(false);
			if (DBOperaHepler.getInstance(MySelfActivity.this).getAFriendByObjId(MySelfActivity.this, MySelfActivity.user.getObjectId(), Contants.loginUser.getObjectId(), 2) != null) {
				imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
				txtv_home_modify.setText("申请中");
				llayout_home_modify.setEnabled(false);
			} else {
					if (DBOperaHepler.getInstance(MySelfActivity.this).getAFriendByObjId(MySelfActivity.this, MySelfActivity.user.getObjectId(), Contants.loginUser.getObjectId(), 1) != null) {
						Log.d("Mrwang", "进入了我的主页=======1111111==============");
						imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
						txtv_home_modify.setText("互为好友");
						llayout_home_modify.setEnabled(false);
					} else {
						imgv_home_modify.setImageResource(R.drawable.icon_my_home_add);
						txtv_home_modify.setEnabled(true);
						txtv_home_modify.setText("加为好友");
					}
			}
			
		}

		// Only this exact string picks the female icon; any other value, null included, shows the
		// male icon.
		if ("我是妹纸".equals(MySelfActivity.user.getUsersex())) {
			imgv_my_home_gender.setImageResource(R.drawable.icon_women);
		} else {
			imgv_my_home_gender.setImageResource(R.drawable.icon_men);
		}
		txtv_my_home_nickname.setText(MySelfActivity.user.getNickname());
		imgv_home_add.setOnClickListener(this);
		imgv_home_reduce.setOnClickListener(this);
		llayout_home_next_page.setOnTouchListener(MySelfActivity.this);

		// 获取用户台词图片
		View viewbottom = inflater.inflate(R.layout.myself_bottom, null);
		// On someone else's page, the bottom page's empty-list message is replaced by the text for
		// other users.
		if (!MySelfActivity.user.getObjectId().equals(loginId)) {
			 TextView txt_no_send = (TextView)viewbottom.findViewById(R.id.txtv_show_img_id);
			 txt_no_send.setText(R.string.myself_other_no_send_img_string);
		}
		listv_show_history_photo = (ListView) viewbottom
				.findViewById(R.id.listv_show_all_photo_id);// 台词图片

		txtv_show_img_alert = (TextView) viewbottom.findViewById(R.id.txtv_show_img_id);
		// Loads further image pages. onScroll marks when the last row is visible in a non-empty
		// list, and the next idle state requests page i. i starts at 1 because the handler already
		// asked for page 0; e.g. the first scroll to the end requests page 1 and leaves i at 2.
		listv_show_history_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow = false;
			int i=1;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					
					Dialog myDialog = DialogUtils.alertLoadDialog(MySelfActivity.this, "正在加载图片");
					int n = UserOperaUtils.findAllImgByID(MySelfActivity.this, MySelfActivity.user, listv_show_history_photo, i, myDialog);
					// A return of -1 means the request could not be sent, so the dialog is closed
					// here and a network toast shown.
					if (n == -1) {
						myDialog.dismiss();
						BaseUtils.getToast(MySelfActivity.this, "信息发送失败\n请检查您的网络是否已经连接,或者连接是否正常", Toast.LENGTH_SHORT, 2);
					} else {
						// i advances only after a page was requested, so a failed page is asked for again.
						i++;
					}
					// Cleared after each attempt, so another load needs the list scrolled to the
					// end again.
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount&& totalItemCount > 0) {
					isLastRow = true;
				}

			}
		});

		// The order sets the page indexes that the adapter and the page listener use.
		showViews.add(viewtop);
		showViews.add(viewbottom);
	}// 获取所有控件结束/////

	// 点击事件
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_myself_camera:// 发送台词//
			if (Contants.loginUser == null) {
				BaseUtils.getToast(mContext, "请登录后操作", Toast.LENGTH_SHORT, 2);
				return;
			}
			intent = new Intent(MySelfActivity.this, CameraActivity.class);
			if (fromType == 1) { // 从主页过来的，需要新建刷新
				intent.putExtra("from", "MainActivity");
				startActivity(intent);
			} else if (fromType == 3 || fromType == 4) {// 私信
				if (Contants.loginUser.getObjectId().equals(MySelfActivity.user.getObjectId())) {
					BaseUtils.getToast(mContext, "自己不能给自己发送私信", Toast.LENGTH_SHORT, 2);
					return;
				}
				
				if (Contants.loginUser != null&& DBOperaHepler.getInstance(MySelfActivity.this).getAFriendByObjId(MySelfActivity.this, user.getObjectId(), Contants.loginUser.getObjectId(), 1)!=null) {
					intent = new Intent(MySelfActivity.this, ChatActivity.class);
					intent.putExtra("user", MySelfActivity.user);
					intent.putExtra("msgCount", 0);
					startActivity(intent);
				}else{
					BaseUtils.getToast(mContext, "请先添加当前用户为好友", Toast.LENGTH_SHORT, 2);
					return;
				}
			}
			break;
		case R.id.imgv_show_user_icon_id:// 更换自己的头像
			if (Contants.loginUser != null && MySelfActivity.user.getObjectId().equals(Contants.loginUser.getObjectId())) {
				intent = new Intent(MySelfActivity.this, SelectLocalImgActivity.class);
				intent.putExtra("fromType", 2);
				startActivity(intent);
			}
			break;
		}// 点击事件结束
	}

	/**
	 * Always returns true, so each view consumes the whole gesture and keeps getting its later
	 * events. ACTION_DOWN shows the pressed colour, ACTION_UP restores the background and acts,
	 * and ACTION_CANCEL only restores it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.llayout_my_back_id:
		case R.id.btn_myselef_back:
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_UP:
				finish();
				break;
			default:
				break;
			}
			break;

		// Opens AddFriendActivity for the shown user, then finishes this screen.
		case R.id.llayout_home_my_friend:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llayout_home_my_friend.setBackgroundColor(getResources().getColor(R.color.my_home_menu_d0cdcd));
				break;
			case MotionEvent.ACTION_UP:
				llayout_home_my_friend.setBackgroundResource(R.drawable.base_edit_input);
				Intent intent = new Intent(MySelfActivity.this, AddFriendActivity.class);
				intent.putExtra("user",MySelfActivity.user);
				startActivity(intent);
				finish();
				break;
			case MotionEvent.ACTION_CANCEL:
				llayout_home_my_friend.setBackgroundResource(R.drawable.base_edit_input);
				break;
			}
			break;
		// On the own page, this hands off to MainActivity.mainFrame.myset() and finishes. For
		// types 3 and 4, it sends a type-1 friend request and shows the pending state, disabling
		// the button so it is sent once.
		case R.id.llayout_home_modify: // 修改、添加按钮
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llayout_home_modify.setBackgroundColor(MySelfActivity.this.getResources().getColor(R.color.my_home_menu_d0cdcd));
				break;
			case MotionEvent.ACTION_UP:
				Log.d("Mrwang", "我的主页数据==============================fromType===" + fromType);
				llayout_home_modify.setBackgroundResource(R.drawable.base_edit_input);
				if (fromType == 1 || Contants.loginUser.getObjectId().equals(MySelfActivity.user.getObjectId())) {// 进入到自己的主页
					Log.d("Mrwang", "我的主页数据====================asdgfghfg34645645==========fromType===" + fromType);
					MainActivity.mainFrame.myset();
					finish();
				} else {
					if (fromType == 3) { // 从好友处点进来的，并且只能添加好友
						Log.d("Mrwang", "我的主页数据============adfghghfgha645645==========fromType===" + fromType);
						UserOperaUtils.addfriend(this, user, 1);
						imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
						txtv_home_modify.setText("申请中");
						llayout_home_modify.setEnabled(false);
					} else if (fromType == 4) { // 从台词处点进来的,并且只能添加好友
						Log.d("Mrwang", "我的主页数据================sdfhdfghsd455637sdhsfg====asdgfghfg34645645==========fromType===" + fromType);
						if (Contants.loginUser != null ) {
							Log.d("Mrwang", "我的主页数据================sdfhdfghsd455637sdhsfg====asdgfghfg34645645==========fromType===" + fromType);
							UserOperaUtils.addfriend(this, user, 1);
							imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
							txtv_home_modify.setText("申请中");
							llayout_home_modify.setEnabled(false);
						}else{
							BaseUtils.getToast(this, "请登录后操作", Toast.LENGTH_SHORT, 2);

						}
						}
					}
				break;
			case MotionEvent.ACTION_CANCEL:
				llayout_home_modify.setBackgroundResource(R.drawable.base_edit_input);
				break;
			}
			break;
		// For type 2 it accepts once, calling getRegUserByID with mode 1. The buttons switch to
		// the mutual-friend state whatever the fromType.
		case R.id.llayout_home_agree: // 同意
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llayout_home_agree.setBackgroundColor(MySelfActivity.this.getResources().getColor(R.color.my_home_menu_d0cdcd));
				break;
			case MotionEvent.ACTION_UP:
				llayout_home_agree.setBackgroundResource(R.drawable.base_edit_input);
				System.out.println("=============fromType============="+ fromType+"=======angrue======"+ angrue);
				if (fromType == 2) { // 同意添加我为好友
					if (!angrue) {
						angrue = true;
						UserOperaUtils.getRegUserByID(MySelfActivity.this, this.rship.getMaster_id().getObjectId(),this.rship, 1);
					}
				}
				llayout_home_agree_or_refuse.setVisibility(View.GONE);
				llayout_home_modify.setVisibility(View.VISIBLE);
				llayout_home_modify.setEnabled(false);
				imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
				txtv_home_modify.setText("互为好友");
				break;
			case MotionEvent.ACTION_CANCEL:
				llayout_home_agree.setBackgroundResource(R.drawable.base_edit_input);
				break;
			}
			break;
		// Mirrors the agree branch with mode 2 and a refused label. The shared angrue flag stops a
		// later agree from also firing.
		case R.id.llayout_home_refuse: // 拒绝
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llayout_home_refuse.setBackgroundColor(this.getResources().getColor(R.color.my_home_menu_d0cdcd));
				break;
			case MotionEvent.ACTION_UP:
				llayout_home_refuse.setBackgroundResource(R.drawable.base_edit_input);
				if (fromType == 2) { // 拒绝添加我为好友
					if (!angrue) {
						angrue = true;
						UserOperaUtils.getRegUserByID(MySelfActivity.this,this.rship.getMaster_id().getObjectId(),this.rship, 2);
					}
				}
				llayout_home_agree_or_refuse.setVisibility(View.GONE);
				llayout_home_modify.setVisibility(View.VISIBLE);
				llayout_home_modify.setEnabled(false);
				imgv_home_modify.setImageResource(R.drawable.icon_home_friend);
				txtv_home_modify.setText("你拒绝了ta");
				break;
			case MotionEvent.ACTION_CANCEL:
				llayout_home_refuse.setBackgroundResource(R.drawable.base_edit_input);
				break;
			}
			break;

		// Jumps the pager to the image list on page 1.
		case R.id.llayout_home_next_page: // 点击下一页的布局
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				llayout_home_next_page.setBackgroundColor(MySelfActivity.this.getResources().getColor(R.color.my_home_menu_d0cdcd));
				break;
			case MotionEvent.ACTION_CANCEL:
				llayout_home_next_page.setBackgroundResource(R.drawable.base_edit_input);
				break;
			case MotionEvent.ACTION_UP:
				llayout_home_next_page.setBackgroundResource(R.drawable.base_edit_input);
				viewPager.setCurrentItem(1);
				break;
			}
			break;
		}
		return true;
	}// 响应事件结束/////

	/**
	 * Set only when fromType is 3.
	 */
	private Reply reply;
	/**
	 * Set only when fromType is 2; the agree and refuse touches read its master id.
	 */
	private RelationShip rship;

	/**
	 * Only the finish callback does work; it re-adds marks for the area now on screen each time
	 * the map stops moving.
	 */
	private BaiduMap.OnMapStatusChangeListener mChangListener = new BaiduMap.OnMapStatusChangeListener() {
		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {

		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) { // 地图移动停止事件
			// Corners are taken half the view size either side of the map's screen centre, e.g.
			// centre (540, 400) in a 1080 x 800 view gives (0, 0) and (1080, 800). leftTop holds
			// the top-left point and rightBottom the bottom-right, as LatLng for addMark.
			Point cenpt = mMap.getMapStatus().targetScreen;
			int width = mMapView.getWidth();
			int height = mMapView.getHeight();
			Point p1 = new Point(cenpt.x - width / 2, cenpt.y - height / 2);// 左上角
			Point p2 = new Point(cenpt.x + width / 2, cenpt.y + height / 2);// 右下角
			LatLng leftTop = mMap.getProjection().fromScreenLocation(p1);
			LatLng rightBottom = mMap.getProjection().fromScreenLocation(p2);
			// Passes the visible bounds so the marks are fetched for the area the map now shows.
			UserOperaUtils.addMark(MySelfActivity.this,user,bitmap,leftTop,rightBottom,mMap );// 添加标记
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) { // 地图移动

		}

	};

	/**
	 * Reads the "city" string from the marker's extra-info bundle and shows it in a toast.
	 */
	private BaiduMap.OnMarkerClickListener markClickListener = new BaiduMap.OnMarkerClickListener() { // 点击标记
		@Override
		public boolean onMarkerClick(Marker marker) {
			String txt = marker.getExtraInfo().getString("city");
			BaseUtils.getToast(MySelfActivity.this, txt, Toast.LENGTH_SHORT, 2);
			return false;
		}

	};
}//////MySelfActivity结束
