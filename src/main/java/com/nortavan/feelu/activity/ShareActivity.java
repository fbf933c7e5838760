/*
 * Shows one feed in detail: onCreate starts a background HandlerThread whose runnable asks
 * UserOperaUtils.getFeedsByObjId for the feed when the network is up. returnDataShow, given the
 * Feeds, fills the texts, optional voice playback, the send-more action and the friend list.
 * showTag, given the replies, fetches the large image and posts MSG_TOAST to the main-thread
 * handler, which loads the avatar, adds each reply as a floating tag window through addTag2 and
 * dismisses the loading dialog. Tag windows live in the WindowManager and the static list until
 * onPause removes them and clears mWM. Flags in Contants and MainActivity are set while this
 * screen is open and cleared in onDestroy and onBackPressed.
 */
package com.nortavan.feelu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.ReplyCountAdapter;
import com.nortavan.feelu.adapter.ShareRightSelectAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.DisplayUtil;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.MyAnimationUtils;
import com.nortavan.feelu.utils.MyRecordingManager;
import com.nortavan.feelu.utils.NetWorkUtils;
import com.nortavan.feelu.utils.ScreenUtils;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看大图详情的分享界面
 */
public class ShareActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener

{
	/**
	 * Message code sent with the detail URL as obj once the large image is ready; handler only
	 * checks obj, not what.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Static fields: each new ShareActivity reassigns them in initView, so they hold the views of
	 * the most recently created instance.
	 */
	public static ImageView user_icon, bg_img, send_time_2, squareImgView;
	public static ListView listvDialog;
	private TextView txtvPraise, txtvUsername, txtvAddress, txtvContent,
			txtvTime;
	private LinearLayout llayoutBottom, llayoutShare, lloutFriend,
			llayout_back, llayout_cancel_tag,
			llayout_click_home;

	private RelativeLayout rllTop, rlayout_show_time_2;

	private WindowManager mWM;

	private WindowManager.LayoutParams mWMParams;

	private ImageView imgv_show_help_1, imgv_show_help_2, imgv_show_help_3;

	private ImageButton btnBack, btnCamera, btnPraise, btnReply, btnplay;
	
	/**
	 * Created in replyDialog only when UserOperaUtils.replylist already has items; stays null
	 * until then.
	 */
	public  static ReplyCountAdapter replyAdapter = null;

	/**
	 * Static and null until returnDataShow assigns it; onClick, the handler and the tag code all
	 * dereference it.
	 */
	public static Feeds feeds;
	private Dialog dialog = null;
	private Intent intent = null;
	public static boolean hasPraise = true;
	/**
	 * 1 means the friend panel is hidden and 3 means it is shown; initListView flips between the
	 * two.
	 */
	private int current = 1;
	/**
	 * Replaced in onCreate by the "fromWhere" extra; returnDataShow compares it with
	 * "MessageAdapter" to mark a comment as read.
	 */
	private String fromStr = "GridViewAdapter";
	private List<Reply> replyList = null;
	private String feedid;

	private ListView listvFriend;
	private Animation animation;

	private View view;

	/**
	 * Holds the current activity, set in onCreate and returned by getContext.
	 */
	private static Context mContext;
	/**
	 * Every tag view added by addTag2; the cancel-tag button toggles their visibility and
	 * removeAllTag takes their windows off screen.
	 */
	private static List<View> list = null;

	/**
	 * Read by the play button to choose between starting and stopping playback; reset in
	 * onDestroy.
	 */
	public static boolean isPlaying = false;

	public static AnimationDrawable animDraw;
	public static ImageView imgv_playing_record_show_1_id;
	public static RelativeLayout rlayout_playing_show;
	public static ListView lsitv_send_more;
	/**
	 * The handler and onLoadingComplete act only when this is non-empty and equals the image URL;
	 * onDestroy empties it so late messages are ignored.
	 */
	public static String imgdetailurl = "";
	private TextView txtv_click_send_more;

	private Bitmap bt_head;

	/**
	 * Background looper for myhandler, so the feed fetch runs off the main thread; quit in
	 * onDestroy.
	 */
	private HandlerThread handlerThread = null;

	/**
	 * Network check and feed fetch; returnDataShow removes it from myhandler so a queued copy does
	 * not run again.
	 */
	private Runnable runShare = null;

	private Handler myhandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Raised while this screen is open and lowered again in onDestroy.
		Contants.yesReadReply = true;
		// The thread must be started before getLooper is called below, since an unstarted
		// HandlerThread has no looper to give.
		handlerThread = new HandlerThread("shareactivity");
		handlerThread.start();
		this.isShowToTag = true;
		// A fresh tag list per creation, replacing the static list left by any earlier instance.
		list = new ArrayList<View>();
		setContentView(R.layout.activity_share);
		ShareActivity.mContext = this;
		intent = getIntent();
		feedid = intent.getStringExtra("feedid");
		fromStr = intent.getStringExtra("fromWhere");
		// Views must be bound before the fetch can call back into returnDataShow and showTag.
		this.initView();		
		// Loading dialog; the handler dismisses and nulls it once the image and tags are ready.
		dialog = DialogUtils.alertLoadDialog(ShareActivity.this, "正在加载数据,请稍后...");		
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// Bound to the background looper, so runShare runs on handlerThread rather than the UI
		// thread.
		myhandler = new Handler(handlerThread.getLooper());
		runShare = new Runnable() {

			@Override
			public void run() {
				// Without a network only a toast is shown and nothing is fetched, so the loading
				// dialog remains until the user cancels it.
				if (!NetWorkUtils.isNetworkConnected(ShareActivity.this)) {
					BaseUtils.getToast(getApplicationContext(),
							"请检查您的网络是否已经连接或连接是否正常", Toast.LENGTH_SHORT,
							2);
				}else{
					UserOperaUtils.getFeedsByObjId(ShareActivity.this, feedid);
				}	
			}
		};
		myhandler.post(runShare);
	}

	/**
	 * Fills the screen from the loaded feed: texts in fake bold, voice playback, send-more
	 * handling, address and time rows, reply count, first-use help animations, read marking and
	 * the friend list adapter.
	 */
	public void returnDataShow(Feeds feed) {
		// Writes the static feeds field that the click handlers and the image handler read later.
		this.feeds = feed;

		TextPaint tp = txtvContent.getPaint();
		tp.setFakeBoldText(true);
		txtvUsername.getPaint().setFakeBoldText(true);
		txtvAddress.getPaint().setFakeBoldText(true);
		txtvTime.getPaint().setFakeBoldText(true);
		// 设置播放的按钮
		if (!BaseUtils.isEmptyOrNull(feeds.getVoiceurl())) {
			// The play button appears only when the feed has a voice URL.
			btnplay.setVisibility(View.VISIBLE);
			// With auto-play set to 1, playback and the playing animation start at once, the same
			// steps the play button takes.
			if (Contants.recordAutoPlay == 1) {
				Uri uri = Uri.parse(feeds.getVoiceurl());
				MyRecordingManager.startPlay(ShareActivity.this, uri, btnplay);
				rlayout_playing_show.setVisibility(View.VISIBLE);
				imgv_playing_record_show_1_id
						.setBackgroundResource(R.drawable.share_anim_playing_record);
				animDraw = (AnimationDrawable) imgv_playing_record_show_1_id
						.getBackground();
				animDraw.start();
			}
		}
		
		// Send-more hides the panel holding lsitv_send_more, then sends the image and voice URLs
		// with code -2 only if at least one recipient is in MyPushMessageReceiver.sendMoreToUser.
		txtv_click_send_more.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				((FrameLayout) lsitv_send_more.getParent()).setVisibility(View.GONE);
				if (MyPushMessageReceiver.sendMoreToUser.size() <= 0) {
					BaseUtils.getToast(ShareActivity.this, "请选择至少1个及以上的接收好友", Toast.LENGTH_SHORT,2);
				} else {
					BaseUtils.getToast(ShareActivity.this, "群发中，请稍候...", Toast.LENGTH_SHORT,2);
					UserOperaUtils.sendInfo(ShareActivity.this, feeds.getDetail_url(), null, -2, feeds.getVoiceurl());
				}
			}
		});

		// The nickname is shown only when the feed has a sender.
		if (feeds.getFrom_id() != null) {
			txtvUsername.setText(feeds.getFrom_id().getNickname());
		}

		// Both address views start visible and the second row hidden, so every call resets the
		// layout before choosing.
		String address = feeds.getFeedAddress();
		txtvAddress.setText(address);
		send_time_2.setVisibility(View.VISIBLE);
		txtvAddress.setVisibility(View.VISIBLE);
		rlayout_show_time_2.setVisibility(View.GONE);
		if (!BaseUtils.isEmptyOrNull(address)) {
			// An address longer than 15 characters, such as one of 16, hides the inline address
			// and its icon and shows the second row with the text in child 1; 15 or fewer stays
			// inline.
			if (address.length() > 15) {
				send_time_2.setVisibility(View.GONE);
				txtvAddress.setVisibility(View.GONE);
				((TextView) rlayout_show_time_2.getChildAt(1)).setText(address);
				rlayout_show_time_2.setVisibility(View.VISIBLE);
			}
		}

		txtvContent.setText(feeds.getContent());
		// A non-empty time is formatted by showTimeToStr; an empty or null one is set as is.
		if (!BaseUtils.isEmptyOrNull(feeds.getPublish_time())) {
			txtvTime.setText(BaseUtils.showTimeToStr(feeds.getPublish_time()));
		} else {
			txtvTime.setText(feeds.getPublish_time());
		}

		// Reply count lookup with no list or view, starting at page 0.
		UserOperaUtils.findReplyCount(mContext, feeds, null, null, 0);

		// The three help animations play while the stored "alertcount" preference is 3 or less,
		// e.g. "2" plays them and "4" does not.
		if (Integer.parseInt(BaseUtils.readPreferences(ShareActivity.this,
				"alertenter",
				"alertcount")) <= 3) {
			MyAnimationUtils.alertAnimation(ShareActivity.this, 1,
					imgv_show_help_1);
			MyAnimationUtils.alertAnimation(ShareActivity.this, 1,
					imgv_show_help_2);
			MyAnimationUtils.alertAnimation(ShareActivity.this, 2,
					imgv_show_help_3);
		}

		// When opened from a message entry, the comment given by the "replyId" extra (default -1)
		// is marked as read in the message list.
		if (fromStr.equals("MessageAdapter")) {
			DBOperaHepler.readCommentMsg(mContext,
					MessageActivity.listv_left_message,
					intent.getIntExtra("replyId", -1));
			Log.d("DevDB",
					"阅读评论ID===" + intent.getIntExtra("replyId", -1));
		}
		// Friend picker for sharing, built from DBOperaHepler.myAllFriends and this feed.
		ShareRightSelectAdapter adapter = new ShareRightSelectAdapter(getContext().getApplicationContext(), DBOperaHepler.myAllFriends, feeds);
		listvFriend.setAdapter(adapter);
		Log.d("DevDB","=====================================适配器设置完毕");
		// The feed has arrived, so any still-queued fetch is dropped.
		myhandler.removeCallbacks(runShare);
	}

	/**
	 * 显示标签
	 * 
	 * @param replys
	 *            标签数据集合replys
	 */
	public void showTag(List<Reply> replys) {
		// Kept for the handler, which draws these replies as tags once the large image is ready.
		replyList = replys;
		// Must be set before addTag2 runs, as addTag2 returns early while mWM is null.
		mWM = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// 加载大图url,解析成为图片
		if (!BaseUtils.isEmptyOrNull(feeds.getDetail_url())) {
			// A locally cached copy of the large image is used first; only on a miss is it
			// downloaded.
			Bitmap bitmapShareBG = CacheToImage.getBitToLocal(CacheToImage
					.getFileName(feeds.getDetail_url()),
					2);
			// On a cache hit the message is posted and the image shown at once; if the detail URL
			// is empty nothing is posted, so the handler neither adds tags nor dismisses the
			// loading dialog.
			if (bitmapShareBG != null) {
				Message msg = new Message();
				msg.obj = feeds.getDetail_url();
				msg.what = MSG_TOAST;
				handler.sendMessage(msg);
				bg_img.setImageBitmap(bitmapShareBG);
			} else {				
				ImageLoader.getInstance().loadImage(feeds.getDetail_url(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// A failed download only shows a toast and posts no message, so tags are
						// not drawn.
						BaseUtils.getToast(getApplicationContext(), imageUri
										+ "加载图片失败", Toast.LENGTH_SHORT,
								2);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The message is posted before the URL check below, so the handler applies
						// the same imgdetailurl match on its own.
						Message msg = new Message();
						msg.obj = feeds.getDetail_url();
						msg.what = MSG_TOAST;
						handler.sendMessage(msg);
						if (!BaseUtils.isEmptyOrNull(imgdetailurl)) {
							if (msg.obj.toString().equals(imgdetailurl)) {
								bg_img.setImageBitmap(loadedImage);
							}
						}
						
						// The downloaded image is written to SD; a false result triggers the
						// low-storage toast.
						boolean yesCache = CacheToImage.startCacheToSD(ShareActivity.mContext, loadedImage,
								CacheToImage.getFileName(feeds.getDetail_url()));

						if (!yesCache) {
							BaseUtils
									.getToast(
											getApplicationContext(),
											"SD卡存储空间不足20MB，可能会影响软件的正常使用，"
													+ "请及时清理SD卡", Toast.LENGTH_SHORT,
											2);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {


					}
				});
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {	
		// Binds every view this screen touches; must run before returnDataShow, showTag or any
		// click.
		lsitv_send_more = (ListView) findViewById(R.id.listv_left_send_more_id);
		llayout_click_home = (LinearLayout) findViewById(R.id.llayout_clickhome_id);
		rllTop = (RelativeLayout) findViewById(R.id.rll_share_top);
		rlayout_show_time_2 = (RelativeLayout) findViewById(R.id.rlayout_show_itme_2_id);
		llayoutBottom = (LinearLayout) findViewById(R.id.llayout_share_bottom);
		user_icon = (ImageView) findViewById(R.id.imgv_user_icon_id);
		send_time_2 = (ImageView) findViewById(R.id.imgv_send_time);
		imgv_show_help_1 = (ImageView) findViewById(R.id.share_alert_1_id);
		imgv_show_help_2 = (ImageView) findViewById(R.id.share_alert_2_id);
		imgv_show_help_3 = (ImageView) findViewById(R.id.share_alert_3_id);
		bg_img = (ImageView) findViewById(R.id.imgv_show_bg_id);
		lloutFriend = (LinearLayout) findViewById(R.id.llayout_share_friend);
		llayout_back = (LinearLayout) findViewById(R.id.llayout_share_back_id);
		txtvAddress = (TextView) findViewById(R.id.txtv_share_address);
		txtv_click_send_more = (TextView) findViewById(R.id.txtv_share_send_more_id);
		txtvTime = (TextView) findViewById(R.id.txtv_share_time);
		txtvPraise = (TextView) findViewById(R.id.txtv_share_praise);
		txtvUsername = (TextView) findViewById(R.id.txtv_share_name_id);
		txtvContent = (TextView) findViewById(R.id.txtv_share_content);
		llayoutShare = (LinearLayout) findViewById(R.id.llayout_share_send_id);
		btnBack = (ImageButton) findViewById(R.id.btn_share_back);
		btnCamera = (ImageButton) findViewById(R.id.btn_share_camera);
		btnPraise = (ImageButton) findViewById(R.id.btn_share_praise);
		btnReply = (ImageButton) findViewById(R.id.btn_share_reply);
		btnplay = (ImageButton) findViewById(R.id.btn_share_play);
		rlayout_playing_show = (RelativeLayout) findViewById(R.id.rlayout_playing_id);
		imgv_playing_record_show_1_id = (ImageView) findViewById(R.id.imgv_playing_record_show_1_id);
		llayout_cancel_tag = (LinearLayout) findViewById(R.id.llayout_share_tag_cancel_id);
		listvFriend = (ListView) findViewById(R.id.listv_share_friend);

		// Tappable views use onClick; the back, home and username views use onTouch so they can
		// tint on press and act on release.
		bg_img.setOnClickListener(this);
		llayout_cancel_tag.setOnClickListener(this);
		user_icon.setOnClickListener(this);
		btnCamera.setOnClickListener(this);
		btnPraise.setOnClickListener(this);
		btnReply.setOnClickListener(this);
		llayoutShare.setOnClickListener(this);
		btnBack.setOnTouchListener(this);
		btnplay.setOnClickListener(this);
		llayout_back.setOnTouchListener(this);
		txtvUsername.setOnTouchListener(this);
		llayout_click_home.setOnTouchListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击图片
		case R.id.imgv_show_bg_id:
			// Tapping the large image closes the screen.
			finish();
			break;
		// 从详情返回摄影界面
		case R.id.btn_share_camera:
			// The camera screen is started from the static ViewPagerActivity.main context, with
			// "from" set to "MainActivity".
			Intent intent = new Intent(ViewPagerActivity.main,
					CameraActivity.class);

			intent.putExtra("from", "MainActivity");

			startActivity(intent);
			break;
		// 进入个人中心
		case R.id.imgv_user_icon_id:
			// Opening the author's profile needs a logged-in user.
			if (Contants.loginUser == null) {
				BaseUtils.getToast(ShareActivity.this, "请登录后操作", Toast.LENGTH_SHORT,
						2);
				return;
			}
			// Opens the author's profile with fromType 4 and the sender, then closes this screen.
			intent = new Intent(ShareActivity.this, MySelfActivity.class);
			intent.putExtra("fromType", 4);
			intent.putExtra("username", feeds.getFrom_id());
			startActivity(intent);
			finish();
			break;
		case R.id.llayout_share_tag_cancel_id:
			// Toggles all tag views between hidden and shown, swapping the button icon and
			// tracking the state in isShowToTag.
			if (isShowToTag) {
				llayout_cancel_tag.getChildAt(0).setBackgroundResource(
						R.drawable.share_open);
				for (int i = 0; i < list.size(); i++) {
					View view = list.get(i);
					view.setVisibility(View.GONE);
				}
				isShowToTag = false;
			} else {
				llayout_cancel_tag.getChildAt(0).setBackgroundResource(
						R.drawable.share_cancel);
				for (int i = 0; i < list.size(); i++) {
					View view = list.get(i);
					view.setVisibility(View.VISIBLE);
				}
				isShowToTag = true;
			}
			break;
		case R.id.llayout_share_send_id:
			// Without login a prompt dialog asks the user to log in to share; otherwise the friend
			// panel slides in or out.
			if (Contants.loginUser == null) {
				MainActivity.yesCheckDetail = false;
				DialogUtils.alertToShow(ShareActivity.this,
						R.drawable.share_top_alert_icon, "你也想转发一下这张照片",
						"登录来转发吧", null, 2);
			} else {
				initListView();
			}
			break;
		case R.id.btn_share_reply:
			// Without login a prompt dialog asks the user to log in to comment; otherwise the
			// reply dialog opens.
			if (Contants.loginUser == null) {
				MainActivity.yesCheckDetail = false;
				DialogUtils.alertToShow(ShareActivity.this,
						R.drawable.share_comment, "你也想评论这张照片",
						"登录来评论吧", null, 2);
			} else {
				replyDialog();
			}
			break;
		case R.id.btn_share_play:
			// When not playing, the voice URL is played and the playing animation started;
			// otherwise playback is stopped.
			if (!isPlaying) {
				BaseUtils.getToast(ShareActivity.this, "正准备播放音频，请稍候...", Toast.LENGTH_SHORT,
						2);
				System.out.println("=======这个录音在播放========");
				if (BaseUtils.isEmptyOrNull(feeds.getVoiceurl())) {
					BaseUtils.getToast(mContext, "播放音频失败,没有音频可以播放", Toast.LENGTH_SHORT,
							2);
				} else {
					Uri uri = Uri.parse(feeds.getVoiceurl());
					MyRecordingManager.startPlay(ShareActivity.this, uri,
							btnplay);
					rlayout_playing_show.setVisibility(View.VISIBLE);
					imgv_playing_record_show_1_id
							.setBackgroundResource(R.drawable.share_anim_playing_record);
					animDraw = (AnimationDrawable) imgv_playing_record_show_1_id
							.getBackground();
					animDraw.start();
				}
			} else {
				System.out.println("=======这个录音被停止========");
				MyRecordingManager.stopPlay();
			}

			break;
		// Reply button from replyDialog: needs a network and non-empty text, then builds the
		// reply, shows it in the list, submits it and closes the dialog.
		case R.id.imgbtn_reply_btn_id:
			String content = edt.getText().toString();
			if (!BaseUtils.isNetWork("Dev", this)) {
				BaseUtils.getToast(this, "请检查你的网络是否已经连接或连接是否正常", Toast.LENGTH_SHORT,2);
				break;
			}
			if (BaseUtils.isEmptyOrNull(content)) {
				BaseUtils.getToast(this, "请输入评论内容~", Toast.LENGTH_SHORT,2);
				break;
			}
			// A reply from the author-facing dialog: reply type 1, send type 2, unread status 0,
			// stamped with the current time.
			Reply replyFromGuang = new Reply();
			replyFromGuang.setFeeds_id(feeds);
			replyFromGuang.setReply_id(Contants.loginUser);
			replyFromGuang.setTo_reply_id(feeds.getFrom_id());
			replyFromGuang.setReply_type(1);
			replyFromGuang.setSend_type(2);
			replyFromGuang.setContent(content);
			replyFromGuang.setReadstatu(0);
			replyFromGuang.setReply_time(BaseUtils
					.getNowStringDateTime(new Date()));
			Contants.noAdd = false;
			edt.setText("");
			// Added to the list before submitting so the new comment shows at once, and the list
			// scrolls to it.
			replyAdapter.addItem(replyFromGuang);
			UserOperaUtils.submitContent(ShareActivity.this, replyFromGuang,null);
			if (replyAdapter != null) {
				listvDialog.setSelection(replyAdapter.getCount() - 1);
			}
			// Hides the input and dismisses the reply dialog, which replyDialog stored in the
			// dialog field.
			input_container.setVisibility(View.GONE);
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 显示分享
	 */
	private void initListView() {
		// Slides the friend panel in when hidden (current 1 to 3) and out when shown (3 to 1).
		if (current == 1) {
			animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_bottom_layout_in);
			lloutFriend.startAnimation(animation);
			lloutFriend.setVisibility(View.VISIBLE);
			current = 3;
		} else {
			animation = AnimationUtils.loadAnimation(this,
					R.anim.anim_bottom_layout);
			lloutFriend.startAnimation(animation);
			lloutFriend.setVisibility(View.GONE);
			current = 1;
		}

	}

	/**
	 * Input field of the reply dialog; null until replyDialog first runs.
	 */
	private EditText edt;

	/**
	 * True while the tags are shown; the cancel-tag button flips it.
	 */
	private boolean isShowToTag = true;

	/**
	 * Input row of the reply dialog, hidden after a reply is sent.
	 */
	private LinearLayout input_container;

	/**
	 * 显示评论对话框
	 */
	private void replyDialog() {

		// A fresh dialog layout is inflated on each call, so edt, listvDialog and input_container
		// point at the newest dialog.
		view = getLayoutInflater().inflate(R.layout.dialog_reply, null);

		edt = (EditText) view.findViewById(R.id.edt_dialog);
		listvDialog = (ListView) view
				.findViewById(R.id.listv_show_reply_info_id);
		final Button btn_reply = (Button) view.findViewById(R.id.imgbtn_reply_btn_id);
		input_container = (LinearLayout) view
				.findViewById(R.id.llayout_input_container_id);
		// The send button goes through onClick under imgbtn_reply_btn_id.
		btn_reply.setOnClickListener(this);

		// The send button is coloured and clickable only while the text is non-empty.
		edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (BaseUtils.isEmptyOrNull(s.toString())) {
					btn_reply.setBackgroundColor(getResources().getColor(
							R.color.base_color_text_white));
					btn_reply.setClickable(false);
				} else {
					btn_reply.setBackgroundColor(getResources().getColor(
							R.color.base_ffcf2d_color));
					btn_reply.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The reply list takes half the screen height, e.g. 960 px on a 1920 px screen.
		listvDialog.getLayoutParams().height = ScreenUtils
				.getScreenHeight(ShareActivity.this) / 2;
		listvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Tapping a reply opens that reply's profile view with fromType 3, taken from
				// UserOperaUtils.replylist at the same position.
				intent = new Intent(ShareActivity.this, MySelfActivity.class);
				intent.putExtra("fromType", 3);
				intent.putExtra("reply", UserOperaUtils.replylist.get(position));
				startActivity(intent);
			}
		});

		// Replaces the dialog field, so the reply button dismisses this dialog rather than the
		// loading one.
		dialog = new Dialog(this.getContext(), R.style.MyDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		Contants.sendToFriends.clear();
		// 如果数据有
		if (UserOperaUtils.replylist.size() > 0) {
			System.out.println("我被重用了++++++++++++++++++++++++++++++++++++++++++++");
			replyAdapter = new ReplyCountAdapter(ShareActivity.this, UserOperaUtils.replylist);
			listvDialog.setAdapter(replyAdapter);
		} else {
			System.out.println("我第一次被用了++++++++++++++++++++++++++++++++++++++++++++");
			UserOperaUtils.findReplyCount(mContext, feeds, listvDialog, view, 0);
		}

		// Paging: page 0 is loaded first, so i starts at 1 and goes up after each fetch.
		listvDialog.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow = false;
			int i = 1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fetch runs only once scrolling stops with the last row showing.
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					UserOperaUtils.findReplyCount(mContext, feeds,listvDialog, view, i);
					i++;
					isLastRow = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// E.g. first 15, visible 5, total 20 gives 20 == 20, so the last row is showing;
				// an empty list never qualifies.
				if (firstVisibleItem + visibleItemCount == totalItemCount&& totalItemCount > 0) {
					isLastRow = true;
				}
			}
		});
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// isCommentDetail is 1 while the reply dialog is open and -1 after.
				Contants.isCommentDetail = 1;
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Contants.isCommentDetail = -1;
			}
		});

		// Pinned to the top; the full screen width is applied to the window after show.
		dialog.getWindow().setGravity(Gravity.TOP);
		dialog.setContentView(view);
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ScreenUtils.getScreenWidth(ShareActivity.this);
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Static access to the current activity, for code outside an instance context.
	 */
	private static Context getContext() {
		return mContext;
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI looper. It
	 * acts only when the posted URL equals imgdetailurl: shows the author avatar or a rounded
	 * default head, adds each stored reply as a non-draggable tag (type -1) and dismisses the
	 * loading dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (!BaseUtils.isEmptyOrNull(imgdetailurl)) {
				if (msg.obj.toString().equals(imgdetailurl)) {
					if (feeds.getFrom_id() != null
							&& !BaseUtils.isEmptyOrNull(feeds.getFrom_id().getUserimgurl())) {
						ImageLoader.getInstance().displayImage(feeds.getFrom_id().getUserimgurl(), user_icon,ImageLoadOptions.getOptions(200));
					} else {// 创建者头像不存在
						// Kept in bt_head so onDestroy can recycle it.
						bt_head = BaseUtils.getBitmap(getResources(), R.drawable.default_head);
						user_icon.setImageBitmap(BaseUtils.getRoundedCornerBitmap(bt_head,2.0F));
					}
					if (replyList != null) {
						for (Reply tag : replyList) {
							addTag2(tag, -1);
						}
					}
					System.gc();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		}
	};

	/**
	 * Gives the back and profile views a pressed tint on ACTION_DOWN, acts on ACTION_UP and clears
	 * the tint on ACTION_CANCEL. Returning true consumes every event, so ACTION_UP is their only
	 * action path.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.llayout_share_back_id:
		case R.id.btn_share_back:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only llayout_back is tinted, whether the touch began on it or on the back
				// button.
				llayout_back.setBackgroundColor(getResources().getColor(
						R.color.color_transparent_bg));
				break;
			case MotionEvent.ACTION_UP:
				Contants.isCommentDetail = -1;
				llayout_back.setBackgroundColor(Color.TRANSPARENT);
				finish();
				break;

			case MotionEvent.ACTION_CANCEL:
				llayout_back.setBackgroundColor(Color.TRANSPARENT);
				break;

			}
			break;

		case R.id.llayout_clickhome_id:
		case R.id.txtv_share_name_id:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((LinearLayout) llayout_click_home.getParent())
						.setBackgroundColor(getResources().getColor(
								R.color.color_transparent_bg));
				break;
			case MotionEvent.ACTION_UP:
				((LinearLayout) llayout_click_home.getParent())
						.setBackgroundColor(Color.TRANSPARENT);
				// Same profile opening as the avatar click: fromType 4, the sender, then finish.
				intent = new Intent(ShareActivity.this, MySelfActivity.class);
				intent.putExtra("fromType",
						4);
				intent.putExtra("username", feeds.getFrom_id());
				startActivity(intent);
				finish();
				break;

			case MotionEvent.ACTION_CANCEL:
				((LinearLayout) llayout_click_home.getParent())
						.setBackgroundColor(Color.TRANSPARENT);
				break;

			}
			break;
		}

		return true;
	}
	
	@Override
	protected void onDestroy() {
		// The default-head bitmap is recycled only if the handler made one.
		if (bt_head != null) {
			bt_head.recycle();
		}
		// Emptying this makes the handler ignore any image message that arrives late.
		imgdetailurl = "";
		MainActivity.yesCheckDetail = false;
		Contants.isCommentDetail = -1;
		MyRecordingManager.stopPlay();
		isPlaying = false;
		System.gc();
		Contants.yesReadReply = false;
		// Stops the background looper so the fetch thread ends with the activity.
		handlerThread.quit();
		super.onDestroy();

	}

	/**
	 * Adds one reply as a floating tag window at its stored dp position. Type 1 marks the user's
	 * own tag: red text, a drag hint, dragging, and the new position uploaded on release. The
	 * handler passes -1, which shows the tag without dragging.
	 */
	@SuppressLint("NewApi")
	public void addTag2(final Reply reply, final int type) {
		// After onPause has removed the tag windows there is no window manager to add to.
		if (mWM == null) {
			return;
		}
		// 新建一个view，布局是share_tag_item.xml
		LayoutInflater inflater = LayoutInflater.from(ShareActivity.this);
		final View view = inflater.inflate(R.layout.share_tag_item, null);
		final ImageView imgv_head = (ImageView) view
				.findViewById(R.id.imgv_user_head_id);
		final LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.llayout_tag_container_id);
		final TextView txtv_tag_text = (TextView) view
				.findViewById(R.id.txtv_tag_text_id);
		// The drag hint appears only for own tags, while "alertcount" is 3 or less and a user is
		// logged in.
		if (type == 1) {
			if (Integer.parseInt(BaseUtils.readPreferences(ShareActivity.this,
					"alertenter",
					"alertcount")) <= 3) {
				if (Contants.loginUser != null) {
					BaseUtils.getToast(ShareActivity.this, "可拖动至任意位置", Toast.LENGTH_SHORT,
							1);
				}
			}
			txtv_tag_text.setTextColor(Color.RED);
		}

		// Tapping the tag's head opens the reply's profile view with fromType 3 when logged in,
		// else asks for login.
		imgv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Contants.loginUser != null) {
					intent = new Intent(ShareActivity.this, MySelfActivity.class);
					intent.putExtra("fromType",3);
					intent.putExtra("reply", reply);
					startActivity(intent);
				} else {
					BaseUtils.getToast(mContext, "请登录后操作", Toast.LENGTH_SHORT,
							2);
				}
			}
		});



		// The default head shows first; a loaded avatar replaces it once it is rounded without a
		// null result.
		if (reply != null && reply.getReply_id() != null) {
			if (!BaseUtils.isEmptyOrNull(reply.getReply_id().getUserimgurl())) {
				// 头像在后台加载，加载完成前或加载失败时显示默认头像
				imgv_head.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_head));
				ImageLoader.getInstance().loadImage(reply.getReply_id().getUserimgurl(), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap bt) {
						Bitmap bitmap = BaseUtils.getRoundedCornerBitmap(bt,
								2.0F);
						if (bitmap != null) {
							imgv_head.setBackgroundDrawable(BaseUtils
									.getDrawable(bitmap));
						}
					}
				});
			} else {
				imgv_head.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.default_head));
			}
		} else {
			imgv_head.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.default_head));
		}
		txtv_tag_text.setText(reply.getContent());
		// The tag carries its reply, so a drag starts from the reply's current stored position.
		view.setTag(reply);
		// Tracked so the cancel-tag toggle and removeAllTag can reach this view.
		list.add(view);
		// Wrap-content window of the given type; not focusable and not touch-modal, so touches
		// outside the tag reach the activity.
		mWMParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				2097152,WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.RGBA_8888);
		// Top-left gravity makes x and y offsets from the screen's top-left corner.
		mWMParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Stored points are dp strings, converted to pixels by DisplayUtil.dip2px.
		mWMParams.x = DisplayUtil.dip2px(ShareActivity.this,Float.valueOf(reply.getPointx()));
		mWMParams.y = DisplayUtil.dip2px(ShareActivity.this,Float.valueOf(reply.getPointy()));
		System.out.println("=================dp======获取数据x==" + reply.getPointx());
		System.out.println("==================dp=====获取数据y==" + reply.getPointy());
		System.out.println("=================px======获取数据x==" + mWMParams.x);
		System.out.println("==================px=====获取数据y==" + mWMParams.y);
		mWM.addView(view, mWMParams);

		// On press the finger's raw position and the tag's pixel origin are recorded; the new
		// position is origin plus finger offset, e.g. origin x 100, press at 300, finger at 340
		// gives 140.
		view.setOnTouchListener(new View.OnTouchListener() {
			int lastX, lastY;
			int x, y;
			int downx, downy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (v == view) {
						downx = (int) event.getRawX();
						downy = (int) event.getRawY();
						Reply pos = (Reply) v.getTag();
						x = DisplayUtil.dip2px(ShareActivity.this,Float.valueOf(pos.getPointx()));
						y = DisplayUtil.dip2px(ShareActivity.this,Float.valueOf(pos.getPointy()));
					}
					break;
				case MotionEvent.ACTION_MOVE:

					// 只有自己的标签可拖动
					if (type == 1) {
						lastX = x + (int) event.getRawX() - downx;
						lastY = y + (int) event.getRawY() - downy;
						mWMParams.x = lastX;
						mWMParams.y = lastY;
						mWMParams.gravity = Gravity.TOP | Gravity.LEFT;
						mWM.updateViewLayout(view, mWMParams);
					}
					break;
				// On release the final position is turned back into dp, stored in the reply and
				// tag, uploaded for own tags, and the content shown as a toast.
				case MotionEvent.ACTION_UP:
					lastX = x + (int) event.getRawX() - downx;
					lastY = y + (int) event.getRawY() - downy;
					Float floatx = (float) lastX;
					Float floatY = (float) lastY;
					reply.setPointx(DisplayUtil.px2dip(ShareActivity.this, floatx.floatValue()));
					reply.setPointy(DisplayUtil.px2dip(ShareActivity.this, floatY.floatValue()));
					System.out.println("================dp=======上传数据x==" + reply.getPointx());
					System.out.println("=================dp======上传数据y==" + reply.getPointy());
					System.out.println("================px=======上传数据x==" + lastX);
					System.out.println("=================px======上传数据y==" +lastY);
					view.setTag(reply);
					if (type == 1) {
						UserOperaUtils.updateComment(ShareActivity.this, reply);
					}
					BaseUtils.getToast(getApplicationContext(),
							reply.getContent(), Toast.LENGTH_SHORT, 2);
					break;
				}
				return true;
			}
		});

	}

	/**
	 * 删除所有标签
	 */
	private void removeAllTag() {

		// Removes each tag window once, then clears mWM so later addTag2 calls return early and a
		// second call does nothing; the list keeps the views.
		if (mWM != null) {
			for (int i = 0; i < list.size(); i++) {
				View view = list.get(i);
				mWM.removeView(view);
			}
			mWM = null;
		}

	}

	@Override
	protected void onPause() {
		// Tag windows are taken off the window manager whenever the screen pauses.
		removeAllTag();
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		// Clears the detail flags before closing, as the back button does.
		Contants.isCommentDetail = -1;
		MainActivity.yesCheckDetail = false;
		finish();
		super.onBackPressed();
	}
}
