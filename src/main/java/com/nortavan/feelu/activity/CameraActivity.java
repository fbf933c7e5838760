/*
 * Runs a two-shot camera screen. The user takes one picture into the top half and one into the
 * bottom half, each from a live CameraTextureView preview in camera_preview_1 or camera_preview_2,
 * and the two are composed into one JPEG that can be saved or sent to friends with optional text
 * and a voice recording. curr_alive_index records which half holds the live camera, and three maps
 * keyed by Alive_Top and Alive_Bottom track each half's ImageView, bitmap and camera id; swipe
 * handlers flip or move pictures and cameras while keeping these maps in step. Each shutter
 * picture goes through cameraDataCallback into updateUI, which, once both halves are filled, posts
 * message 1 so the handler runs savePictrueImg to compose, save and wire the send buttons. Public
 * static fields keep capture state that is reachable from outside the activity, and initialData
 * resets them each time the activity is created.
 */
package com.nortavan.feelu.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadFileListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.SendRightSelectAdapter;
import com.nortavan.feelu.camera.CameraInterface;
import com.nortavan.feelu.camera.CameraTextureView;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.gesturecam.OnSwipeTouchListener;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaiduAPIUtil;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.DisplayUtil;
import com.nortavan.feelu.utils.FileUtil;
import com.nortavan.feelu.utils.ImageUtil;
import com.nortavan.feelu.utils.MyAnimationUtils;
import com.nortavan.feelu.utils.MyRecordingManager;
import com.nortavan.feelu.utils.ScreenUtils;
import com.nortavan.feelu.utils.UserOperaUtils;
import com.nortavan.feelu.view.RecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuEditComponent;
import org.lasque.tusdk.impl.components.base.TuSdkComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class CameraActivity extends Activity implements View.OnClickListener,View.OnTouchListener, TuCameraFragment.TuCameraFragmentDelegate,TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
	/**
	 * Direction commands. The Flip values choose the sign of the rotationY turn in
	 * animateFlipImageView, and the Move values pick which camera swap runs when
	 * animateTranslateImageView ends.
	 */
	private static final int Flip_Left_To_Right = 0;
	private static final int Flip_Right_To_Left = 1;
	private static final int Move_Camera_Up_To_Down = 2;
	private static final int Move_Camera_Down_To_Up = 3;
	private static final int Move_ImageView_Direct = 4;
	/**
	 * Keys for iv_show_map, src_show_map and src_id_map, and the values of curr_alive_index: top
	 * half live, bottom half live, or no live camera once both pictures exist.
	 */
	private static final int Alive_Top = 0;
	private static final int Alive_Bottom = 1;
	private static final int Alive_None = -1;// 表示对当前页面的控件全部失活

	private static final String TAG = "CameraActivity";

	/**
	 * Set to true by the edit component callback once it has written an edited image to finalPath.
	 */
	public static boolean tu = false;
	public static ImageView shutterBtn = null;// 点击拍摄按钮
	/**
	 * saveCurrentImg sets this to a new timestamped JPEG; the send paths replace it with finalPath
	 * whenever finalPath is non-null.
	 */
	public static String path = null;// 保存图片的路径
	/**
	 * Cleared to null in initialData and set only by the edit component callback; while non-null
	 * it takes precedence over path when sending.
	 */
	public static String finalPath;// 最终的图片路径
	public static String shuiyinpath = null;// 水印图片的路径
	public static String pathRecord = null;// 保存录音的路径
	/**
	 * Incremented in updateUI for every picture and decremented when a retake is confirmed; the
	 * values 1 and 2 select which hint icons updateUI shows.
	 */
	public static int picture_count = 0;
	public static Context mContext;
	/**
	 * Holds yesPictrue or noPictrue. The shutter sets noPictrue before doTakePicture, so further
	 * taps are ignored until a camera is reopened and the value returns to yesPictrue.
	 */
	public static int takePictrue = 1;// 是否可拍照
	public static final boolean noLight = false;
	public static final boolean yesLight = true;
	/**
	 * initialData always starts in two-picture mode (2); a shutter tap in mode 1 also switches
	 * back to 2.
	 */
	public static int btnmodel = 1;// 照片模式(1代表一张,2代表两张)
	/**
	 * Read when initUI picks the flash icon and toggled by the flash button; being static, it
	 * keeps its value across instances of the activity.
	 */
	public static boolean Light = false;// 为false不开灯
	public final static int FRONT = 1;
	public final static int BACK = 0;
	public static final int noPictrue = -1;
	public static final int yesPictrue = 1;
	/**
	 * Overwritten in initialData from the intent extra "from"; compared with "MainActivity",
	 * "HistoryRecordAdapter" and "ChatActivity" to choose the send flow.
	 */
	private static String from = "UserOperaSelectActivity";// 从何而来
	/**
	 * True only after saveCurrentImg has written the composed image; the group-send and share
	 * handlers refuse to send while it is false.
	 */
	public static boolean yesPictureToMore = false;
	public static int which = 0;//0: 后置摄像头   1 ：前置                
	/**
	 * Kept in step with the input box by the second TextWatcher in initUI, and reset to empty in
	 * initialData.
	 */
	public static String sendText = "";// 从输入框取出来的文字
	
	/**图片结果控件*/
	public static ImageView imgv_loca_img;//左侧本地选择图片
	private LinearLayout llayout_back;
	private static LinearLayout llayout_pictrue_info;
	private static TextView txtv_current_time;//照片时间
	private static TextView txtv_current_position;//照片位置信息
	public static ImageView imgv_show_one;
	public static ImageView imgv_show_two;
	private static TextView txtv_input_text;//显示输入的文字
	private static LinearLayout llayout_input_container;//文字输入容器
	public static ListView listv_send_more;//发送图片至多人

	/**左侧发送至某个朋友界面控件*/
	public static ImageView imgv_head_icon;
	private static ListView listv_show_friends;
	private LinearLayout llayout_right_friend;

	
	private static final String keyToTotalImg = "totalPhoto";
	private static final String keyToCameraImg = "cameraimg";


	int DST_CENTER_RECT_WIDTH;
	int DST_CENTER_RECT_HEIGHT;
	
	private Dialog dialog = null;
	private Intent intent = null;
	private RegUser to_user = null;// 右侧发送界面中附带的那个接受信息的好友（也就是正在和自己聊天的朋友）

	FrameLayout iv_parent_layout_1;
	FrameLayout iv_parent_layout_2;

	FrameLayout camera_preview_1;
	FrameLayout camera_preview_2;
	
	CameraTextureView mCameraPreview = null;	
	
	private RelativeLayout rlayout_record_container;



	/**
	 * initialData sets Alive_None, and onCreate sets Alive_Top once the back-camera preview is
	 * placed in the top container.
	 */
	private int curr_alive_index = 0;// 0 代表顶部摄像头活着，1代表底部摄像头活着，-1代表全部都死了（在修改空间区域时就需要全部置为-1））
	private boolean isTopImageShowing = false;
	private boolean isBottomImageShowing = false;
	/**
	 * Flipped by doSwapSrcMapAfterMove each time the two halves trade places. The move animations
	 * use it to choose direction: after one swap the containers must travel back the opposite way.
	 */
	boolean isRightOrder = true;// 两张图片是否处于上下顺序

	/**
	 * All three maps use only the keys Alive_Top and Alive_Bottom, and a null value marks a half
	 * with no picture. After a direct move the ImageViews are swapped, so Alive_Top may map to
	 * imgv_show_two.
	 */
	private Map<Integer, ImageView> iv_show_map;// 这个map保存顶部和底部用于显示图片的ImageView
	private Map<Integer, Bitmap> src_show_map;// 这个map保存原始的位图（未转换成透视，调整大小等效果的位图）
	private Map<Integer, Integer> src_id_map;// 这个map保存src_show_map指定key对应的原始位图的相机来源（0或者1代表后置和前置摄像机）

	/**
	 * Assigned in saveCurrentImg from the two views' drawing caches and then written to path.
	 */
	private Bitmap composedBitmap;// 合成后的图片

	/**底部控件*/
	private ImageView shutterBtnCamera_after;
	private ImageView shutterBtnToShare;// 共享或者发送
	
	private ImageView select_loca_music;
	private ImageView imgv_light;//闪光灯图片
	public Button btn_record_play;//开始播放录音	
	private RecordButton btn_record;
	
	private EditText input_text;
	/**提示图标*/
	private ImageView imgv_camera_alert_1;// 文字输入提示图标
	private ImageView imgv_camera_alert_2;// 图片位置移动图标
	private ImageView imgv_camera_alert_3;// 发送按钮提示图标
	private ImageView imgv_camera_alert_4;// 试听按钮提示图标
	private ImageView imgv_camera_alert_5;// 录音按钮提示图标
	
	private ImageView left_select_loca_img;//请选择本地图片

	private LinearLayout lLayout;

	/**
	 * Holds the Runnable built in saveCurrentImg; that method invokes run(), so the work executes
	 * on the calling thread and the Thread object is never started.
	 */
	private Thread thread = null;
	/**
	 * Toggled by taps on the play button; it records only whether the last tap started playback.
	 */
	private boolean yesCameraRecordPlaying = false;//开始播放录音
	
	float previewRate = -1f;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialData must run before initUI because initUI stores the picture views in
		// iv_show_map, which initialData creates; it also sets the mContext that the location
		// start below receives.
		super.onCreate(savedInstanceState);
		initialData();
		setContentView(R.layout.activity_camera);
		BaiduAPIUtil.startBaiduLocation(mContext,10);// 调用（启动）百度地图提供的接口
		initUI();// 查找控件并添加OnClick等事件
		initViewParams();// 初始化部分控件参数
		initViewTouchListeners();
		shuiyinpath = null;
		if(mCameraPreview!=null){
			mCameraPreview=null;
		}
		
		// The "alertcount" preference is parsed as an int, and the swipe hint is animated only
		// while it is at most 3.
		int alertcount = Integer.parseInt(BaseUtils.readPreferences(this, "alertenter", "alertcount"));
		if (alertcount <=3) {//判断是否提醒左右滑动changePosition
			imgv_camera_alert_2.setImageResource(R.drawable.camera_change_photo);
			MyAnimationUtils.alertAnimation(this, 2, imgv_camera_alert_2);
		}
		// The first live preview is always the back camera (BACK = 0) placed in the top container;
		// isSwitchCamera is false because that container starts empty.
		mCameraPreview = new CameraTextureView(this, BACK);
		addCameraPreview(camera_preview_1, mCameraPreview, false);
		curr_alive_index = Alive_Top;// 首先把上层的float层中的相机打开来
		// Both result views start hidden; updateUI shows each one once its picture arrives.
		imgv_show_one.setVisibility(View.GONE);
		imgv_show_two.setVisibility(View.GONE);
		yesPictureToMore = false;// 暂不允许群发
		llayout_input_container.setVisibility(View.GONE);
		
		shutterBtn.setOnClickListener(new ClickListeners());
		llayout_back.setOnClickListener(this);
		shutterBtnCamera_after.setOnClickListener(this);
		btn_record_play.setOnClickListener(this);
		select_loca_music.setOnClickListener(this);

		
		// pathRecord is kept only when the recorded file exists; otherwise it is emptied so the
		// later checks treat the shot as having no recording. On success the record button gives
		// way to the play button.
		btn_record.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {//录音完成事件                 
					public void onFinishedRecord(String audioPath) {
				File fileRecord = new File(audioPath);
				if (fileRecord.exists()) {// 有声音录进去
					pathRecord = audioPath;
					btn_record.setVisibility(View.GONE);
					btn_record_play.setVisibility(View.VISIBLE);
					
					int alertcount = Integer.parseInt(BaseUtils.readPreferences(CameraActivity.this, "alertenter","alertcount"));
					if(alertcount <=3){//判断是否显示提醒用户试听
						MyAnimationUtils.alertAnimation(CameraActivity.this, 1, imgv_camera_alert_4);
					}
					BaseUtils.getToast(CameraActivity.this, "录音成功，长按试听键取消录音", Toast.LENGTH_SHORT, 1);
				} else {
					pathRecord = "";
				}
				Log.d("CameraDebug", "录音完成=====camera="+"===audioPath=="+audioPath+"===pathRecord=="+pathRecord);
			}
		});
		// A long press on play discards the recording and brings back the record button; it
		// returns false, so the event is not marked consumed.
		btn_record_play.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				pathRecord = "";
				btn_record.setVisibility(View.VISIBLE);
				imgv_camera_alert_4.setVisibility(View.GONE);
				btn_record_play.setVisibility(View.GONE);
				BaseUtils.getToast(CameraActivity.this, "录音取消了",Toast.LENGTH_SHORT, 2);
				return false;
			}
		});
		tuset();
		// The recording container is given half the screen height; the parameters are changed
		// during onCreate, before the first layout pass, so that pass uses the new height.
		android.widget.RelativeLayout.LayoutParams rlp =(android.widget.RelativeLayout.LayoutParams) rlayout_record_container.getLayoutParams();
		rlp.height=ScreenUtils.getScreenHeight(this)/2;
	}

	/*** 推出一个专辑组件*/
	private void albumComponentHandler() {

		// Opens the TuSdk album component, which dismisses itself when done; its callback only
		// logs the result and error.
		TuSdk.albumCommponent(this, new TuSdkComponent.TuSdkComponentDelegate() {

			public void onComponentFinished(TuSdkResult result,
					Error error, TuFragment lastFragment) {

				TLog.d("onAlbumCommponentReaded: %s | %s", result, error);

			}

		}).setAutoDismissWhenCompleted(true).showComponent();
	}
	/**
	 * Built as a field initializer, so the edit component is created when the activity object is
	 * constructed, before onCreate runs. Its callback writes the edited image to a timestamped
	 * JPEG in finalPath and copies that path to path. In single-picture mode it shows a small
	 * thumbnail in imgv_loca_img; in two-picture mode it hides both picture containers and uses
	 * the image as lLayout's background instead.
	 */
	TuEditComponent component = TuSdk.editCommponent(CameraActivity.this,new TuSdkComponent.TuSdkComponentDelegate() {



		@Override
		public void onComponentFinished(TuSdkResult result, Error error,
				TuFragment lastFragment) {

			long dataTake_imgname = System.currentTimeMillis();
			finalPath = FileUtil.initPath(1)
					+ "/" + dataTake_imgname + ".jpg";
			ImageUtil.saveToLocal(mContext, finalPath, result.image);
			if (finalPath != null) {
				path = finalPath;
				if(btnmodel==1){
					if(imgv_loca_img.getVisibility() == View.GONE){
						imgv_loca_img.setVisibility(View.VISIBLE);
					}
					imgv_loca_img.setImageBitmap(ImageUtil.getSmallBitmap(finalPath));
				}else{//默认为双图模式
					iv_parent_layout_1.setVisibility(View.GONE);
					iv_parent_layout_2.setVisibility(View.GONE);
					Bitmap background =BitmapFactory.decodeFile(finalPath);
					BitmapDrawable bdbk = new BitmapDrawable(background);
					lLayout.setBackgroundDrawable(bdbk);
				}
				tu=true;
			}
			

		}});



	private List<RegUser> friendList = null;
	private Context conFromCamera = null;
	private Dialog dialogFromCamera = null;

	// 初始化数据
	private final void initialData() {
		
		DisplayUtil.initialize(this);
		
		mContext = this;
		takePictrue = yesPictrue;
		btnmodel = 2;
		sendText="";
		pathRecord = "";
		path = "";
		finalPath =null;
		picture_count = 0;
		intent = getIntent();
		// from decides later which send flow is offered; every comparison calls from.equals, so
		// each of them depends on this extra being present.
		from = intent.getStringExtra("from");
		iv_show_map = new HashMap<Integer, ImageView>();
		src_show_map = new HashMap<Integer, Bitmap>();// 保存原始的位图
		src_id_map = new HashMap<Integer, Integer>();// 保存原始位图所对应的摄像机id
		curr_alive_index = Alive_None;
		// For any other entry to_user stays null; it is handed on to sendMessageFromShare when
		// handler message 3 is processed.
		if (from.equals("HistoryRecordAdapter") || from.equals("ChatActivity")) {// 判断入口  两个界面都能强行指定接收信息
			// 从这两个入口过来的一定是指定好的接收信息
			// 一个是历史记录中的项，一个是聊天窗口（不然怎会点击”+“）
			to_user = (RegUser) intent.getSerializableExtra("to_user");
		}
	}
	/**
	 * Returns the instance most recently created, as stored in initialData.
	 */
	public static Context getContext() {
		return mContext;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera, menu);
		return true;
	}

	private void initUI() {
		// Looks up every view first and wires listeners afterwards; iv_show_map must already exist
		// because the two picture views are put into it further down.
		imgv_camera_alert_1 = (ImageView) findViewById(R.id.imgv_input_alert_id);
		imgv_camera_alert_2 = (ImageView) findViewById(R.id.imgv_camera_1_alert_id);
		imgv_camera_alert_3 = (ImageView) findViewById(R.id.imgv_camera_send_alert_id);
		imgv_camera_alert_4 = (ImageView) findViewById(R.id.imgv_shiting_alert_id);
		imgv_camera_alert_5 = (ImageView) findViewById(R.id.imgv_record_alert_id);
		rlayout_record_container = (RelativeLayout) findViewById(R.id.rlayout_record_container_id);

		imgv_light = (ImageView) findViewById(R.id.imgv_photograph_blink);// 灯
		imgv_head_icon = (ImageView) findViewById(R.id.imgv_user_head_icon);// 头像
		select_loca_music = (ImageView) findViewById(R.id.imgv_music_select_loca_id);// 选择本地音乐

		shutterBtnCamera_after = (ImageView) findViewById(R.id.imgv_camera_after);// 再去拍照


		iv_parent_layout_1 = (FrameLayout) findViewById(R.id.iv_parent_layout_1);
		iv_parent_layout_2 = (FrameLayout) findViewById(R.id.iv_parent_layout_2);

		camera_preview_1 = (FrameLayout) findViewById(R.id.camera_preview_1);
		camera_preview_2 = (FrameLayout) findViewById(R.id.camera_preview_2);

		btn_record_play = (Button) findViewById(R.id.recordbtn_camera_record_play_id);// 播放
		shutterBtn = (ImageView) findViewById(R.id.imgv_camera_before);
		btn_record = (RecordButton) findViewById(R.id.recordbtn_camera_luyin_id);// 录音键
		shutterBtnToShare = (ImageView) findViewById(R.id.imgv_click_share_send_id);// 也是再去拍照的

		imgv_loca_img = (ImageView) findViewById(R.id.imgv_show_big_loca_id);// 最后选的本地照片
		left_select_loca_img = (ImageView) findViewById(R.id.imgv_choise_loc);

		imgv_show_one = (ImageView) findViewById(R.id.imgv_photo_one_id);
		imgv_show_two = (ImageView) findViewById(R.id.imgv_photo_two_id);
		
		txtv_input_text = (TextView) findViewById(R.id.txtv_photo_user_input_id);// 输入的照片文字
		listv_send_more = (ListView) findViewById(R.id.listv_left_send_more_id);// 群发listview
			
		llayout_input_container = (LinearLayout) findViewById(R.id.llayout_input_text_id);// 文字输入区域
		
		llayout_back = (LinearLayout) findViewById(R.id.llayout_back_id);
		llayout_pictrue_info = (LinearLayout) findViewById(R.id.llayout_pictrue_info_id);// 显示信息的layout
		txtv_current_time = (TextView) findViewById(R.id.txtv_photo_time_id);// 显示拍照时间
		txtv_current_position = (TextView) findViewById(R.id.txtv_photo_position_id);// 显示拍照地址

		listv_show_friends = (ListView) findViewById(R.id.listv_show_friend_list_id);// 好友列表
		llayout_right_friend = (LinearLayout) findViewById(R.id.llayout_right_container_id);// 包含好友列表的界面容器

		lLayout = (LinearLayout) findViewById(R.id.frame_container_id);
		
		input_text = (EditText) findViewById(R.id.edit_input_id);
		
		iv_parent_layout_1.setVisibility(View.VISIBLE);
		iv_parent_layout_2.setVisibility(View.VISIBLE);

		if (Contants.loginUser!=null&&!BaseUtils.isEmptyOrNull(Contants.loginUser.getUserimgurl())) {// 从网络上加载图片（后台加载，之前或失败时显示布局中的默认头像）
			ImageLoader.getInstance().loadImage(Contants.loginUser.getUserimgurl(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imgv_head_icon.setImageBitmap(BaseUtils.getRoundedCornerBitmap(loadedImage, 2.0f));
				}
			});
		}else {//默认的图片
			imgv_head_icon.setImageBitmap(BaseUtils.getRoundedCornerBitmap(
					BaseUtils.getBitmap(getResources(), R.drawable.default_head), 2.0f));
		}
		
		// temp holds the CharSequence seen before each edit; after the edit the limit toast
		// appears when temp has exactly 50 characters. This watcher only warns and leaves the text
		// unchanged.
		input_text.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;//监听前的文本
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}     
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				temp=s;
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (temp.length()==50) {
					BaseUtils.getToast(CameraActivity.this, "最多输入50个字", Toast.LENGTH_SHORT, 2);
				}
			}
		});

		// Top and bottom picture views are keyed by the same constants as curr_alive_index, so
		// updateUI can look up the view for the live half directly.
		iv_show_map.put(Alive_Top, imgv_show_one);
		iv_show_map.put(Alive_Bottom, imgv_show_two);
		txtv_input_text.setVisibility(View.GONE);// 输入文字提示层
		shutterBtnCamera_after.setVisibility(View.GONE);

		if (Light) {
			imgv_light.setImageResource(R.drawable.ic_photograph_blink_yes);// 已开启
		} else {
			imgv_light.setImageResource(R.drawable.ic_photograph_blink_no);// 已屏蔽
		}

		imgv_light.setOnClickListener(new View.OnClickListener() {// false没有光 true有光
			Camera.Parameters parameters = null;
			@Override
			public void onClick(View arg0) {
				// Flash is turned on only for the back camera (which == 0) while a camera is open.
				// Any other click turns it off; with no camera open (during a flip or move) only
				// the setting changes, and the next preview applies it.
				if (!Light && which == BACK&& CameraInterface.mCamera != null) {
					Light = true;
					parameters = CameraInterface.mCamera
							.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					CameraInterface.mCamera.setParameters(parameters);
					imgv_light.setImageResource(R.drawable.ic_photograph_blink_yes);
					BaseUtils.getToast(mContext, "开启闪光灯",
							Toast.LENGTH_SHORT, 2);
				} else {
					Light = false;
					if (CameraInterface.mCamera != null) {
						parameters = CameraInterface.mCamera
								.getParameters();
						parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						CameraInterface.mCamera.setParameters(parameters);
					}
					imgv_light
							.setImageResource(R.drawable.ic_photograph_blink_no);
					BaseUtils.getToast(mContext, "关闭闪光灯",
							Toast.LENGTH_SHORT, 2);
				}
			}
		});
		left_select_loca_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// 已有本地图片时显示好友列表，否则进入本地图片选择
			
				if(imgv_loca_img.getVisibility() == View.VISIBLE){
					LinearLayout layout = (LinearLayout) listv_show_friends.getParent();
					layout.setVisibility(View.VISIBLE);// 显示好友列表容器
				}else{
					// Before SelectLocalImgActivity opens with fromType 1, the preview is stopped
					// and the shutter button is shown again with its show animation.
					CameraInterface.getInstance(CameraActivity.this).doStopPreview();
					shutterBtnToShare.setVisibility(View.GONE);
					Animation anim = AnimationUtils.loadAnimation(CameraActivity.this, R.anim.camera_after_btn_show);
					anim.setFillAfter(true);
					shutterBtn.startAnimation(anim);
					shutterBtn.setVisibility(View.VISIBLE);
					System.out.println("============1111=============="+shutterBtn);
					shutterBtnCamera_after.setVisibility(View.GONE);
					//初始化并转入选择本地界面
					intent =new Intent(CameraActivity.this,SelectLocalImgActivity.class);
					intent.putExtra("fromType", 1);
					startActivity(intent);
				}
			}
		});
		// Returning true consumes the long press, so the click handler above does not also run.
		left_select_loca_img.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {// 长按进入草稿箱
				startActivity(new Intent(CameraActivity.this, DraftsActivity.class));
				return true;
			}
		});
		((FrameLayout) listv_send_more.getParent()).setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				((FrameLayout) listv_send_more.getParent())
						.setVisibility(View.GONE);
				
				// Sending to several friends needs yesPictureToMore, a non-empty path and at least
				// one friend in MyPushMessageReceiver.sendMoreToUser; each missing condition ends
				// with a toast instead.
				if(yesPictureToMore){
					if ( !BaseUtils.isEmptyOrNull(path)) {
						if (MyPushMessageReceiver.sendMoreToUser.size() <= 0) {
							BaseUtils.getToast(CameraActivity.this, "请选择至少一个及以上的接收好友",Toast.LENGTH_SHORT, 2);
						} else {
							BaseUtils.getToast(CameraActivity.this,"群发中，请稍候...", Toast.LENGTH_SHORT, 2);
							// finish() is requested before the upload starts; the upload callbacks
							// still use this activity as their context and call finish() again on
							// success.
							finish();
								if(finalPath!=null)
								path=finalPath;
								// When the edit component set finalPath, the edited image is
								// uploaded instead of the composed one.
								final File file=new File(path);
								final BmobFile bmobFile=new BmobFile(file);
								bmobFile.uploadblock(CameraActivity.this, new UploadFileListener() {
									
									@Override
									public void onSuccess() {
										yesPictureToMore = false;//处理后置位
										
										// Without a recording, the image URL is sent alone. The
										// friend list has already uploaded a recording, so
										// pathRecord holds its URL and goes with the image. A
										// local recording file is uploaded first and both URLs
										// are sent together; if that upload fails the user is
										// told.
										if(BaseUtils.isEmptyOrNull(pathRecord) || !new File(pathRecord).isFile()){
											UserOperaUtils.sendInfo(CameraActivity.this, bmobFile.getFileUrl(CameraActivity.this), null, -2, pathRecord);
										}else{
											final BmobFile bmobFileToRecord=new BmobFile(new File(pathRecord));
											bmobFileToRecord.uploadblock(CameraActivity.this, new UploadFileListener() {

												@Override
												public void onSuccess() {
													UserOperaUtils.sendInfo(CameraActivity.this, bmobFile.getFileUrl(CameraActivity.this), null,-2, bmobFileToRecord.getFileUrl(CameraActivity.this) );

												}
												@Override
												public void onFailure(int arg0, String arg1) {
													BaseUtils.getToast(CameraActivity.this, "录音上传失败", Toast.LENGTH_SHORT, 2);
												}
											});
										}
										
										finish();
									}
									
									@Override
									public void onFailure(int arg0, String arg1) {
										BaseUtils.getToast(CameraActivity.this, "图片上传失败", Toast.LENGTH_SHORT, 2);
									}
									
									@Override
									public void onProgress(Integer arg0) {
										
									}
								});
						}
					}
				}else{
					BaseUtils.getToast(CameraActivity.this, "图片未保存成功，请重新发送~", Toast.LENGTH_SHORT, 2);
				}
				
			}
		});
		// 监听录入的文本并显示在图片上
		input_text.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
			}
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				txtv_input_text.setVisibility(View.VISIBLE);
			}
			public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
				sendText = s.toString();
				if (BaseUtils.isEmptyOrNull(sendText)) {
					txtv_input_text.setVisibility(View.GONE);
				} else {
					txtv_input_text.setText(sendText.trim());
				}
			}
		});
		// A tap on the friend-list area hides its parent container.
		llayout_right_friend.setOnClickListener(new View.OnClickListener() {// 点击后隐藏好友列表容器
			
			@Override
			public void onClick(View v) {
				((LinearLayout) v.getParent()).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Both picture views get screen width by DisplayUtil.getPreviewRealHeight(); the top one is
	 * pinned with gravity TOP and the bottom one with gravity BOTTOM inside their frames.
	 */
	private void initViewParams() {
		android.widget.FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(
				DisplayUtil.getScreenWidth(), DisplayUtil.getPreviewRealHeight(),
				Gravity.TOP);
	
		iv_show_map.get(Alive_Top).setLayoutParams(lp3);

		android.widget.FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(
				DisplayUtil.getScreenWidth(), DisplayUtil.getPreviewRealHeight(),
				Gravity.BOTTOM);
		
		iv_show_map.get(Alive_Bottom).setLayoutParams(lp4);
	}

	private void initViewTouchListeners() {
		// On the top container a horizontal swipe flips the live camera when the top half is live,
		// or mirrors the stored top picture when it already holds one; the container is made
		// unclickable before each action.
		camera_preview_1.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				camera_preview_1.setClickable(false);
				if (curr_alive_index == Alive_Top) {
					animateFlipCameraPreview(Flip_Left_To_Right);
				} else {
					if (isTopImageShowing) {// 表示顶部容器已有了图片，现在只需将图片做翻转处理
						// The mirrored bitmap replaces the stored one in src_show_map, so a second
						// swipe mirrors it back to the original orientation.
						Bitmap temp = src_show_map.get(Alive_Top);
						Bitmap flip = ImageUtil.getFlipImg(mContext, temp);
						src_show_map.put(Alive_Top, flip);
						animateFlipImageView(iv_show_map.get(Alive_Top),Flip_Left_To_Right, flip, false);
					}
				}
				super.onSwipeLeft();
			}

			@Override
			public void onSwipeRight() {
				camera_preview_1.setClickable(false);
				if (curr_alive_index == Alive_Top) {
					animateFlipCameraPreview(Flip_Right_To_Left);
				} else {
					if (isTopImageShowing) {// 表示顶部容器已有了图片，现在只需将图片做翻转就可以了
						Bitmap temp = src_show_map.get(Alive_Top);
						Bitmap flip = ImageUtil.getFlipImg(mContext, temp);
						src_show_map.put(Alive_Top,flip);// 将指定极的原始位图翻转并置于src_map中
						animateFlipImageView(iv_show_map.get(Alive_Top),Flip_Right_To_Left, flip, false);// 将顶部view中的图片进行翻转
					}
				}
				super.onSwipeRight();
			}

			@Override
			public void onSwipeBottom() {
				camera_preview_1.setClickable(false);
				// Three cases: a top picture with the bottom camera live moves the camera up; a
				// bottom picture with the top camera live moves it down; two pictures make the
				// containers trade places. With neither picture present nothing happens.
				if (isTopImageShowing && curr_alive_index == Alive_Bottom) {// 当前是底部flaot层中的相机活着，需要将底部的layout中的iv置为0
					// 并且iv_parent_layout_2后退（back）成为同样尺寸的iv_layout_1
					animateTranslateCameraPreview(Move_Camera_Down_To_Up);// 由下到上移动相机
				} else if (isBottomImageShowing && curr_alive_index == Alive_Top) {// 当前是顶部flaot层中的相机活着，需要将顶部的layout置为0
					// 并且iv_parent_layout_1后退（back）成为同样尺寸的iv_layout_2
					animateTranslateCameraPreview(Move_Camera_Up_To_Down);//
				} else if (isTopImageShowing && isBottomImageShowing) {
					animateMoveImageViewDirect_2(iv_parent_layout_1,iv_parent_layout_2);// 这个方法可以直接让两个父容器分别移动，但是需要在移动将对应的iv重新置为0尺寸，并修改各两个fview创建的相机的活着状态，即旧的相机死去，新的相机诞生
				}
				super.onSwipeBottom();
			}

		});

		// The bottom container mirrors the top one: it flips the live camera when the bottom half
		// is live, otherwise it mirrors the stored bottom picture.
		camera_preview_2.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeLeft() {
				camera_preview_2.setClickable(false);
				if (curr_alive_index == Alive_Bottom) {
					animateFlipCameraPreview(Flip_Left_To_Right);
				} else {
					if (isBottomImageShowing) {// 表示底部容器已有了图片，现在只需将图片做翻转即可
						Bitmap temp = src_show_map.get(Alive_Bottom);// 这里是对原始位图做翻转处理
						Bitmap flip = ImageUtil.getFlipImg(mContext, temp);
						src_show_map.put(Alive_Bottom, flip);
						animateFlipImageView(iv_show_map.get(Alive_Bottom),Flip_Left_To_Right, flip, false);// 将底部view中的图片进行翻转
					}
				}
				super.onSwipeLeft();
			}

			@Override
			public void onSwipeRight() {
				camera_preview_2.setClickable(false);
				if (curr_alive_index == Alive_Bottom) {
					animateFlipCameraPreview(Flip_Right_To_Left);
				} else {
					if (isBottomImageShowing) {// 表示底部容器已有了图片，现在只需将图片做翻转就可以了
						Bitmap temp = src_show_map.get(Alive_Bottom);
						Bitmap flip = ImageUtil.getFlipImg(mContext, temp);
						src_show_map.put(Alive_Bottom, flip);
						animateFlipImageView(iv_show_map.get(Alive_Bottom),Flip_Right_To_Left, flip, false);// 将底部view中的图片进行翻转
					}
				}
				super.onSwipeRight();
			}

			@Override
			public void onSwipeTop() {
				camera_preview_2.setClickable(false);
				// An upward swipe here checks the same three cases as a downward swipe on the top
				// container and starts the same moves.
				if (isBottomImageShowing && curr_alive_index == Alive_Top) {// 当前是顶部flaot层中的相机活着，需要将顶部的layout置为0
					// 并且iv_parent_layout_1后退回归（back）成为同样尺寸的iv_layout_2
					animateTranslateCameraPreview(Move_Camera_Up_To_Down);
				} else if (isTopImageShowing && curr_alive_index == Alive_Bottom) {// 当前是底部flaot层中的相机活着，需要将底部的layout置为0
					// 并且iv_parent_layout_2后退回归（back）成为同样尺寸的iv_layout_1
					animateTranslateCameraPreview(Move_Camera_Down_To_Up);
				} else if (isTopImageShowing && isBottomImageShowing) {
					animateMoveImageViewDirect_2(iv_parent_layout_1,iv_parent_layout_2);
				}
				super.onSwipeTop();
			}
		});
		
		System.out.println("===============设置监听器============================");
		// Both containers share ClickListeners, which dispatches on the view id to the retake
		// flow.
		camera_preview_1.setOnClickListener(new ClickListeners());
		camera_preview_2.setOnClickListener(new ClickListeners());
	}

	// 更新主界面
	public void updateUI(Bitmap b) {
		// Runs with each shutter picture: the bitmap is shown in the live half's view and stored,
		// together with the current camera id, under curr_alive_index, so a half must be live when
		// this is called.
		iv_show_map.get(curr_alive_index).setImageBitmap(b);
		iv_show_map.get(curr_alive_index).setVisibility(View.VISIBLE);
		
		src_show_map.put(curr_alive_index, b);// 原始位图保存
		src_id_map.put(curr_alive_index, CameraInterface.getInstance(this)
				.getCurrCameraId());// 保存当前拍照所用的相机id
		int old_alive_index = curr_alive_index;
		if (old_alive_index == Alive_Top) {// 旧的活着的相机表示第一张图出现了

			// The preview view is dropped from its container so the taken picture shows in its
			// place.
			camera_preview_1.removeAllViewsInLayout();
			isTopImageShowing = true;// 图片出现了
		} else if (old_alive_index == Alive_Bottom) {// 旧的活着的相机表示第二张图出现了
			camera_preview_2.removeAllViewsInLayout();
			isBottomImageShowing = true;
		}
		// Example: the first shot fills the top (count 1) and the camera moves to the bottom; the
		// second shot fills the bottom (count 2). Both flags are now true, so curr_alive_index
		// becomes Alive_None and message 1 starts the save flow.
		picture_count++;
		if (isTopImageShowing && isBottomImageShowing) {// 两张图片都已经显示出来了
			curr_alive_index = Alive_None;// 将整个流程线置为死亡，无法再触发任何可操作事件
			handler.sendEmptyMessage(1);
		}
		// The first picture brings the swipe-to-change hint; the second brings the position hint
		// plus the input, send and record hints, and the listen hint only when the play button is
		// visible.
		if (picture_count == 1) {

			// 判断提示左右滑动照片组合照片的图标是否出现
			int alertcount = Integer.parseInt(BaseUtils.readPreferences(this,
					"alertenter", "alertcount"));
			if (alertcount <= 3) {// 提醒左右滑动改变照片

				imgv_camera_alert_2
						.setImageResource(R.drawable.camera_change_pictrue);

				MyAnimationUtils.alertAnimation(this, 2, imgv_camera_alert_2);
			}
		} else if (picture_count == 2) {

			int alertcount = Integer.parseInt(BaseUtils.readPreferences(this,
					"alertenter", "alertcount"));
			if (alertcount <= 3) {// 提醒左右滑动改变照片布局
				imgv_camera_alert_2
						.setImageResource(R.drawable.camera_change_position);

				MyAnimationUtils.alertAnimation(this, 1, imgv_camera_alert_1);
				MyAnimationUtils.alertAnimation(this, 2, imgv_camera_alert_2);
				MyAnimationUtils.alertAnimation(this, 1, imgv_camera_alert_3);
				Log.d("CameraDebug", "录音键使显示的吗================"+btn_record.getVisibility());
				MyAnimationUtils.alertAnimation(this, 1, imgv_camera_alert_5);
				if (btn_record_play.getVisibility() == View.VISIBLE) {
					MyAnimationUtils.alertAnimation(this, 1, imgv_camera_alert_4);
				}
			}
		}
	}

	/**
	 * Composes the two views' drawing caches into one bitmap and names a timestamped JPEG. save 1
	 * writes the file and finishes on success; save 2 writes nothing here and passes bitmap and
	 * path to DialogUtils.alertToShow; any other value only toggles the drawing caches on and off
	 * again.
	 */
	public void saveToDrafts(int save) {// 保存 或者 保存到草稿箱去

		iv_show_map.get(Alive_Top).setDrawingCacheEnabled(true);
		iv_show_map.get(Alive_Bottom).setDrawingCacheEnabled(true);
		Bitmap bm_no = ImageUtil.getComposedTwoBitmap(this, iv_show_map
				.get(Alive_Top).getDrawingCache(), iv_show_map.get(Alive_Bottom)
				.getDrawingCache());
		long dataTake = System.currentTimeMillis();
		String ph = FileUtil.initPath(1) + "/" + dataTake
				+ ".jpg";
		if (save == 1) {
			Boolean save1 = ImageUtil.saveToLocal(this, ph, bm_no);
			if (save1) {
				BaseUtils.getToast(this, "图片保存成功，路径为:" + ph,
						Toast.LENGTH_SHORT, 1);
				finish();
			} else {
				BaseUtils.getToast(this, "图片保存失败!", Toast.LENGTH_SHORT, 1);
			}
		} else if (save == 2) {
			DialogUtils.alertToShow(this, 0, "两处风景\t"
					+ "一张照片", "网络出错!保存至:" + ph, bm_no, 4);
		}
		iv_show_map.get(Alive_Top).setDrawingCacheEnabled(false);
		iv_show_map.get(Alive_Bottom).setDrawingCacheEnabled(false);
	}

	@SuppressLint("NewApi")
	public void savePictrueImg() {// 保存图片并进入发送界面，或者不进入发送界面
		// Called from handler message 1 once both pictures exist. In two-picture mode the composed
		// file is written first, so path and yesPictureToMore are already set when the adapter and
		// send button below read them.
		if (btnmodel == 2)
			saveCurrentImg();
		left_select_loca_img.setVisibility(View.GONE);
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.camera_after_second_ok_after);
		operatingAnim.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		shutterBtn.startAnimation(operatingAnim);

		System.out.println("===================第二次拍照");
		// A kept recording leaves the play button showing; without one, the record button is
		// offered again.
		if (BaseUtils.isEmptyOrNull(pathRecord)) {
			imgv_camera_alert_4.setVisibility(View.GONE);
			btn_record_play.setVisibility(View.GONE);
			btn_record.setVisibility(View.VISIBLE);
		} else {
			btn_record_play.setVisibility(View.VISIBLE);
			btn_record.setVisibility(View.GONE);
		}
		llayout_input_container.setVisibility(View.VISIBLE);// 显示文字输入容器
		imgv_light.setVisibility(View.GONE);
		shutterBtn.setVisibility(View.INVISIBLE);
		llayout_pictrue_info.setVisibility(View.VISIBLE);// 消息描述信息显示出来
		// From MainActivity the send-after button appears and the friend list adapter receives
		// path; from any other entry the share button sends directly to to_user through handler
		// message 3.
		if (from.equals("MainActivity")) {
			shutterBtnToShare.setVisibility(View.GONE);
			shutterBtnCamera_after.setVisibility(View.VISIBLE);// 出现“发送”按钮
			BaseUtils.getToast(getApplicationContext(), "请在右边选择你要发送至的好友",
					Toast.LENGTH_SHORT, 1);
			SendRightSelectAdapter sendAdapter = new SendRightSelectAdapter(
					this, DBOperaHepler.myAllFriends, path, dialog);
			listv_show_friends.setAdapter(sendAdapter);
		} else {
			shutterBtnCamera_after.setVisibility(View.GONE);
			shutterBtnToShare.setVisibility(View.VISIBLE);// 出现“发送”按钮
			// 隐藏好友列表容器
			LinearLayout layout = (LinearLayout) listv_show_friends.getParent();
			layout.setVisibility(View.GONE);

			shutterBtnToShare.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					BaseUtils.getToast(CameraActivity.this, "信息发送中，请稍候...",
							Toast.LENGTH_SHORT, 2);
					// In single-picture mode path (or finalPath, when set) is sent without
					// checking yesPictureToMore.
					if (btnmodel == 1) {
						Message message = new Message();
						message.what = 3;
						if (finalPath != null) {
							path = finalPath;
						}
						message.obj = path;
						handler.sendMessage(message);
					} else if (btnmodel == 2) {// 如果已经保存了图片且成功，那么就可以直接发送
						// In two-picture mode a send needs yesPictureToMore, which saveCurrentImg
						// set only if the file was written; otherwise the compose-failed toast is
						// shown.
						if (yesPictureToMore) {//处理后置位
							Message message = new Message();
							message.what = 3;
							if (finalPath != null) {
								path = finalPath;
							}
							message.obj = path;
							handler.sendMessage(message);
						} else {
							BaseUtils.getToast(CameraActivity.this, "图片合成失败", Toast.LENGTH_SHORT, 2);
						}
					}
				}
			});
		}
	}
	/**
	 * Created with the no-argument constructor on the thread that builds the activity, so messages
	 * run on the main looper. Codes: 1 both pictures taken, 2 swap the maps after a move, 3 send
	 * the path in msg.obj, 5 show the music list in msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 根据msg.what来更新UI
			switch (msg.what) {
			case 1:
				// In single-picture mode the image at path is replaced by a thumbnail; if
				// getthumbimgtoloca returns null, path keeps its value and nothing is cached.
				if(btnmodel==1){
					Log.d("handlerbtnmodel", "--1--");
					Object objStr =  ImageUtil.getthumbimgtoloca(mContext, path, 1);
					if(objStr!=null){
						path = objStr.toString();
						// The thumbnail is decoded at the screen size converted to dip, cached
						// under keyToTotalImg, and then shown from that cache.
						Bitmap bit = BaseUtils.getBitmap(path, DisplayUtil.px2dip(DisplayUtil.getScreenMetrics(CameraActivity.this).x)
								, DisplayUtil.px2dip(DisplayUtil.getScreenMetrics(CameraActivity.this).y));
						
						CacheToImage.addCacheToImg(keyToTotalImg, bit);
					imgv_loca_img.setImageBitmap(CacheToImage.getBitToImgByKey(keyToTotalImg));
					}
				
				}
				// 显示拍照地址和时间
				if (Contants.loginUser == null) {
					txtv_current_position.setText("未知地址");
				} else {
					txtv_current_position.setText(BaiduAPIUtil.getAddress());
				}
				txtv_current_time.setText(BaseUtils.getNowStringDateTime(new Date()));
				// Without a logged-in user the two pictures are composed for the login prompt;
				// savePictrueImg still runs after that.
				if(Contants.loginUser == null){// 未登录时提示去登录

					iv_show_map.get(Alive_Top).setDrawingCacheEnabled(true);
					iv_show_map.get(Alive_Bottom).setDrawingCacheEnabled(true);
					Bitmap bm = ImageUtil.getComposedTwoBitmap(CameraActivity.this,
							 iv_show_map.get(Alive_Top).getDrawingCache(),
							 iv_show_map.get(Alive_Bottom).getDrawingCache());
					DialogUtils.alertToShow(CameraActivity.this, 0, "两处风景\t合成一张图片",
							"拍了一张美美的照片,想要发布,去登录吧", bm, 3);
					iv_show_map.get(Alive_Top).setDrawingCacheEnabled(false);
					iv_show_map.get(Alive_Bottom).setDrawingCacheEnabled(false);
				}
				savePictrueImg();
				break;
			case 2:
				doSwapSrcMapAfterMove();
				break;
			case 3:// 从左侧发出信息
				SendRightSelectAdapter.sendMessageFromShare(CameraActivity.this,
						msg.obj.toString(), to_user, from);
				break;
			case 5:// 显示本地音乐列表
				DialogUtils.showAllRecordDialog(mContext,
						(List<Map<String, String>>) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * path is set here, and the picture is composed from the views and written on the UI thread
	 * before this returns, so the friend list that savePictrueImg hands path to, and the send
	 * buttons, find the file written and yesPictureToMore set.
	 */
	private void saveCurrentImg() {// 合成两张图片并保存至本地
		// Each call names a new file from the current millisecond time under FileUtil.initPath(1)
		// and stores it in path before composing.
		final long dataTake_imgname = System.currentTimeMillis();
		path = FileUtil.initPath(1) + "/" + dataTake_imgname + ".jpg";
		thread = new Thread(new Runnable() {
			public void run() {
				iv_show_map.get(Alive_Top).setDrawingCacheEnabled(true);
				iv_show_map.get(Alive_Bottom).setDrawingCacheEnabled(true);
				System.out.println("===========================开始合成图片");
				// Composes from each view's drawing cache, which shows the picture as currently
				// displayed (mirrored or swapped), rather than from src_show_map.
				composedBitmap = ImageUtil.getComposedTwoBitmap(CameraActivity.this,iv_show_map.get(Alive_Top).getDrawingCache(),iv_show_map.get(Alive_Bottom).getDrawingCache());
				Boolean save = ImageUtil.saveToLocal(CameraActivity.this, path,
						composedBitmap);
				// yesPictureToMore mirrors the result of saveToLocal, so a failed write blocks the
				// send buttons.
				if (save) {
					yesPictureToMore = true;
				} else {//照片暂未合成完成
					yesPictureToMore = false;
				}
				if(from.equals("MainActivity")){
					Message msg = new Message();
					msg.what=6;
					handler.sendMessage(msg);
				}
			}
		});
		thread.run();

	}

	@Override
	protected void onDestroy() {

		// outClear runs before super.onDestroy so the cached images are cleared and the camera is
		// released while the activity is still valid.
		outClear();
		super.onDestroy();
	}

	/**
	 * Empties the recording path, clears both cached image keys ("cameraimg" equals
	 * keyToCameraImg), stops the camera through CameraInterface and drops the preview reference.
	 */
	public void outClear() {
		pathRecord = "";
		CacheToImage.clearToImg("cameraimg");
		CacheToImage.clearToImg(keyToTotalImg);
		CameraInterface.getInstance(this).doStopCamera();
		mCameraPreview = null;

	}

	private void addCameraPreview(FrameLayout frameLayout,CameraTextureView camreaPreview, boolean isSwitchCamera) {
		// With isSwitchCamera the container is emptied first, so the old preview is replaced
		// instead of stacked; the new preview goes in at index 0, beneath any other children.
		if (isSwitchCamera) {
			frameLayout.removeAllViewsInLayout();
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		frameLayout.addView(camreaPreview, 0, params);
	}

	/**
	 * 切换拍照的相机，后置/前置
	 */
	private void switchCamera() {
		// The next camera id is read before doStopCamera, and a preview for that id is opened in
		// whichever container is live; with Alive_None no container receives it.
		int id = CameraInterface.getInstance(this).getNextCameraId();
		CameraInterface.getInstance(this).doStopCamera();
		mCameraPreview = new CameraTextureView(this, id);

		if (curr_alive_index == Alive_Top) {
			addCameraPreview(camera_preview_1, mCameraPreview, true);
		} else if (curr_alive_index == Alive_Bottom) {
			addCameraPreview(camera_preview_2, mCameraPreview, true);
		}
	}

	private void swapCameraUpToDown() {
		// Moves the live camera from the top container to the bottom one with the same camera id.
		// swapImageViewIfNeed runs first, while curr_alive_index still says Top, so a bottom
		// picture is moved up before the index changes; when the top is not live the method does
		// nothing.
		if (curr_alive_index == Alive_Top) {
			swapImageViewIfNeed();
			CameraInterface.getInstance(this).doStopCamera();// 关闭camera_1处的相机，并创建camera_2处的相机
			camera_preview_1.removeAllViewsInLayout();
			int id = CameraInterface.getInstance(this).getCurrCameraId();
			mCameraPreview = new CameraTextureView(this, id);
			addCameraPreview(camera_preview_2, mCameraPreview, false);
			curr_alive_index = Alive_Bottom;
			takePictrue = yesPictrue;
		}
	}

	private void swapCameraDownToUp() {
		// Moves the live camera from the bottom container to the top one with the same id; the
		// same order of steps as swapCameraUpToDown applies.
		if (curr_alive_index == Alive_Bottom) {
			swapImageViewIfNeed();// 调整两个容器中的imgaeview
			CameraInterface.getInstance(this).doStopCamera();// 关闭camera_2处的相机，并创建camera_1处的相机
			camera_preview_2.removeAllViewsInLayout();
			int id = CameraInterface.getInstance(this).getCurrCameraId();
			mCameraPreview = new CameraTextureView(this, id);
			addCameraPreview(camera_preview_1, mCameraPreview, false);
			curr_alive_index = Alive_Top;
			takePictrue = yesPictrue;
		}
	}

	private void swapImageViewIfNeed() {// 两个容器上的iv的src对调
		// Moves the picture out of the half the camera is about to enter into the live half.
		// Example: top live with a bottom picture, so the bitmap and camera id move from
		// Alive_Bottom to Alive_Top, the bottom view is cleared and the two flags swap. The two
		// branches need different curr_alive_index values, and neither changes it, so at most one
		// runs.
		if (curr_alive_index == Alive_Top && isBottomImageShowing) {//底部容器存在图片时，把它移到顶部容器
			Bitmap temp = src_show_map.get(Alive_Bottom);
			iv_show_map.get(Alive_Bottom).setImageBitmap(null);
			iv_show_map.get(Alive_Bottom).setVisibility(View.INVISIBLE);
			iv_show_map.get(curr_alive_index).setImageBitmap(temp);
			iv_show_map.get(curr_alive_index).setVisibility(View.VISIBLE);

			src_show_map.put(Alive_Bottom, null);
			src_show_map.put(Alive_Top, temp);
			int id = src_id_map.get(Alive_Bottom);
			src_id_map.put(curr_alive_index, id);
			src_id_map.put(Alive_Bottom, null);

			isBottomImageShowing = false;
			isTopImageShowing = true;
		}
		if (curr_alive_index == Alive_Bottom && isTopImageShowing) {
			Bitmap temp = src_show_map.get(Alive_Top);
			iv_show_map.get(Alive_Top).setImageBitmap(null);
			iv_show_map.get(Alive_Top).setVisibility(View.INVISIBLE);
			iv_show_map.get(curr_alive_index).setImageBitmap(temp);
			iv_show_map.get(curr_alive_index).setVisibility(View.VISIBLE);

			src_show_map.put(Alive_Top, null);
			src_show_map.put(Alive_Bottom, temp);
			int id = src_id_map.get(Alive_Top);
			src_id_map.put(curr_alive_index, id);
			src_id_map.put(Alive_Top, null);

			isTopImageShowing = false;
			isBottomImageShowing = true;
		}
	}

	/**
	 * 点击事件, 重新拍摄第一张图或者第二张图
	 *
	 * @param click_index 0为顶部，1为底部
	 */
	private void doCameraPreviewClick(int click_index) {
		// A retake is offered only for a half that already shows a picture; the dialog names the
		// back or front camera from the id stored for that half (BACK is 0).
		boolean flag1 = click_index == Alive_Top && isTopImageShowing ? true : false;
		boolean flag2 = click_index == Alive_Bottom && isBottomImageShowing ? true : false;
		if (flag1 || flag2) {
			int id = src_id_map.get(click_index);
			String msg = "您确定要重拍" + (id == BACK ? "后置" : "前置")
					+ "Camera图片么？";
			showRetakeAlertDialog(msg, click_index);// 弹出是否重新进行拍摄的提示框
		}
	}

	/**
	 * 重新拍摄照片对话框
	 *
	 * @param msg 提示文字
	 * @param click_index 0为顶部，1为底部
	 */
	@SuppressLint("NewApi")
	private void showRetakeAlertDialog(String msg, final int click_index) {
		// Built on mContext, the most recently created instance; the negative button only closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(msg).setTitle("请选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming decrements picture_count, restores the shutter and flash controls,
				// hides the text input, the send hint and whichever record button is visible, and
				// then reopens the camera on the tapped half.
				picture_count--;

				shutterBtnToShare.setVisibility(View.GONE);

				Animation anim = AnimationUtils.loadAnimation(CameraActivity.this,R.anim.camera_after_btn_show);
				anim.setFillAfter(true);
				shutterBtn.startAnimation(anim);
				shutterBtn.setVisibility(View.VISIBLE);
				shutterBtnCamera_after.setVisibility(View.GONE);
				imgv_light.setVisibility(View.VISIBLE);// 闪光灯提示

				llayout_input_container.setVisibility(View.GONE);// 隐藏输入文字容器

				imgv_camera_alert_3.setVisibility(View.GONE);
				if (btn_record_play.getVisibility() == View.VISIBLE) {
					btn_record_play.setVisibility(View.GONE);
					imgv_camera_alert_4.setVisibility(View.GONE);
					Log.d("CameraDebug",
							"===========imgv_camera_alert_4======"
									+ imgv_camera_alert_4);
				}
				if (btn_record.getVisibility() == View.VISIBLE) {
					btn_record.setVisibility(View.GONE);
					imgv_camera_alert_5.setVisibility(View.GONE);

					Log.d("CameraDebug",
							"===========imgv_camera_alert_5======"
									+ imgv_camera_alert_5);
				}
				adjustCameraPreviewWhenRetake(click_index);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private void adjustCameraPreviewWhenRetake(final int click_index) {
		// Clears the tapped half's view, bitmap and camera id, keeping the id so the retake uses
		// the same camera.
		iv_show_map.get(click_index).setVisibility(View.GONE);
		iv_show_map.get(click_index).setImageBitmap(null);
		src_show_map.put(click_index, null);
		int id = src_id_map.get(click_index);
		src_id_map.put(click_index, null);// 使得之前src_id_map中的旧的相机多余
		if (click_index == Alive_Top) {
			isTopImageShowing = false;
			// Example: both pictures taken (Alive_None) and the top is tapped. The bottom picture
			// exists, so the camera is stopped, camera_preview_2 is emptied and a preview with the
			// old top id goes into camera_preview_1.
			if (isBottomImageShowing || curr_alive_index == Alive_Bottom) {// 当底部的图片存在，或者底部的相机存在时，就需要将顶部的相机提供id，并置于顶部的layout中
				CameraInterface.getInstance(this).doStopCamera();
				camera_preview_2.removeAllViewsInLayout();
				if(mCameraPreview!=null){
					mCameraPreview=null;
				}
				mCameraPreview = new CameraTextureView(this, id);
				addCameraPreview(camera_preview_1, mCameraPreview, false);
			}
		} else if (click_index == Alive_Bottom) {
			isBottomImageShowing = false;
			if (isTopImageShowing || curr_alive_index == Alive_Top) {
				CameraInterface.getInstance(this).doStopCamera();
				camera_preview_1.removeAllViewsInLayout();
				if(mCameraPreview!=null){
					mCameraPreview=null;
				}
				mCameraPreview = new CameraTextureView(this, id);
				addCameraPreview(camera_preview_2, mCameraPreview, false);
			}
		}
		// The tapped half becomes live and takePictrue is re-enabled, so the next shutter press
		// refills it.
		curr_alive_index = click_index;
		takePictrue = yesPictrue;
	}

	/**
	 * 翻转Camera画面
	 *
	 * @param command 翻转方向
	 */
	private void animateFlipCameraPreview(final int command) {
		// Grabs one preview frame, stops the camera and freezes that frame in the live view, then
		// spins the view. For the back camera the frame is mirrored and shown on the far side of
		// the spin; for another camera flip is null and the frame stays as it is. When the spin
		// ends, the view is cleared and switchCamera opens the next camera in the same container.
		CameraInterface.getInstance(this).doSetOneShotPreviewCallbck(
				new CameraInterface.CameraDataCallback() {
					@Override
					public void onPictureTakenCallback(Bitmap b, int cameraId) {
						hideCameraPreview();// 将当前活着的相机置为失活，并关闭相机
						iv_show_map.get(curr_alive_index).setImageBitmap(b);
						iv_show_map.get(curr_alive_index).setVisibility(
								View.VISIBLE);// 展示camera中新获取的图片
						Bitmap flip = null;
						int id = CameraInterface.getInstance(mContext)
								.getCurrCameraId();// 获得camera的id
						if (id == BACK) {// 当前是后置摄像头
							flip = ImageUtil.getFlipImg(mContext, b);
						}
						animateFlipImageView(iv_show_map.get(curr_alive_index),command, flip, true);
					}
				});
	}

	/**
	 * 翻转每个View中的图片
	 * @param view 要翻转的控件
	 * @param command 翻转方向
	 * @param flip 翻转后显示的图片，可为null
	 * @param needSwitchCamera 翻转结束后是否切换相机
	 */
	@SuppressLint("NewApi")
	private void animateFlipImageView(final ImageView view, int command,final Bitmap flip, final boolean needSwitchCamera) {
		// Four animators play one after another: a 1 ms alpha no-op, a 125 ms turn from 0 to f
		// degrees about Y, another 1 ms no-op, and a 125 ms turn from -f back to 0. Example:
		// Flip_Left_To_Right gives f = -90, so the view turns 0 to -90, changes image while
		// edge-on, then comes in from 90 to 0.
		float f = (command == Flip_Left_To_Right) ? -90f : 90f;
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 1f, 1f });
		animator1.setDuration(1);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "rotationY",
				new float[] { 0f, f });
		animator2.setDuration(125);
		animator2.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The image is replaced only at the end of the first half, when the view is
				// edge-on and the change cannot be seen.
				if (flip != null) {
					view.setImageBitmap(flip);// 留下翻转后的图片
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "alpha",
				new float[] { 1f, 1f });
		animator3.setDuration(1);
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "rotationY",
				new float[] { -f, 0f });
		animator4.setDuration(125);
		animator4.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Only a camera flip clears the view and reopens a camera; a picture flip leaves
				// the mirrored image in place.
				if (needSwitchCamera) {
					view.setVisibility(View.INVISIBLE);
					view.setImageBitmap(null);
					switchCamera();//修改mCameraPreview为另一个id相机
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(animator1, animator2, animator3, animator4);
		animatorSet.start();
	}
	/**
	 * 上下移动Camera画面
	 * @param command 移动方向
	 */
	private void animateTranslateCameraPreview(final int command) {
		// Freezes a preview frame into the live view and stops the camera before the containers
		// slide, so a still image moves instead of the live preview; the camera swap follows when
		// the slide ends.
		CameraInterface.getInstance(this).doSetOneShotPreviewCallbck(new CameraInterface.CameraDataCallback() {
					@Override
					public void onPictureTakenCallback(Bitmap b, int cameraId) {
						hideCameraPreview();
						iv_show_map.get(curr_alive_index).setImageBitmap(b);
						iv_show_map.get(curr_alive_index).setVisibility(View.VISIBLE);
						animateTranslateImageView(command);
					}
				});
	}

	private void animateTranslateImageView(final int command) {// 将两个父容器移动，并保证重新两个已存在着的iv的大小合适，从而让这两个layout形成连接
		TranslateAnimation animation1;
		// Both containers slide by the preview height h over 250 ms in opposite directions: with
		// isRightOrder the top moves down h and the bottom up h, otherwise the reverse. These are
		// view animations without fillAfter, so both snap back to their layout positions; the
		// picture and camera swap at the end gives the moved look.
		int h = DisplayUtil.getPreviewRealHeight();
		animation1 = new TranslateAnimation(0f, 0f, 0f, isRightOrder ? h: -h);
		animation1.setDuration(250);
		iv_parent_layout_1.clearAnimation();
		iv_parent_layout_1.startAnimation(animation1);

		h = isRightOrder ? -h : h;
		TranslateAnimation animation2;
		animation2 = new TranslateAnimation(0f, 0f, 0f, h);

		animation2.setDuration(250);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_parent_layout_2.clearAnimation();
				// The frozen frame is hidden before the swap, so only the moved picture and the
				// newly opened preview remain.
				iv_show_map.get(curr_alive_index).setVisibility(View.GONE);
				if (command == Move_Camera_Down_To_Up) {
					// 前后摄像头交换,置于iv_layout_1中
					swapCameraDownToUp();
				} else if (command == Move_Camera_Up_To_Down) {
					swapCameraUpToDown();
				}
			}
		});
		iv_parent_layout_2.clearAnimation();
		iv_parent_layout_2.startAnimation(animation2);

	}

	/**
	 * 动画结束之后将顶部父容器中的ImgaeView对象和底部父容器的ImageView对象交换，以及
	 * 各自内存储的位图和相机id的对应关系
	 */
	private void doSwapSrcMapAfterMove() {
		// Runs only with both pictures present, after the containers have traded places through
		// translationY. The view now in the top position is the other ImageView, so each map
		// exchanges its two entries. Example: before, Alive_Top maps to imgv_show_one; after one
		// move it maps to imgv_show_two, along with that view's bitmap and camera id.
		if (isBottomImageShowing && isTopImageShowing) {
			ImageView upView = iv_show_map.get(Alive_Top);// 存储的是旧的上下两个容器的imgview和对应的位图
			ImageView downView = iv_show_map.get(Alive_Bottom);
			iv_show_map.clear();
			iv_show_map.put(Alive_Top, downView);
			iv_show_map.put(Alive_Bottom, upView);

			Bitmap up = src_show_map.get(Alive_Top);
			Bitmap down = src_show_map.get(Alive_Bottom);
			src_show_map.put(Alive_Top, down);
			src_show_map.put(Alive_Bottom, up);

			int upId = src_id_map.get(Alive_Top);
			int downId = src_id_map.get(Alive_Bottom);
			src_id_map.put(Alive_Top, downId);
			src_id_map.put(Alive_Bottom, upId);

			isRightOrder = !isRightOrder;// 上下容器交换
		}
	}

	private void hideCameraPreview() {// 根据当前活着的容器，将其父容器移除所有view，并关闭相机
		// Removes the preview view only from the live container, but always stops the camera,
		// including when curr_alive_index is Alive_None.
		if (curr_alive_index == Alive_Top) {
			camera_preview_1.removeAllViewsInLayout();
		} else if (curr_alive_index == Alive_Bottom) {
			camera_preview_2.removeAllViewsInLayout();
		}
		CameraInterface.getInstance(this).doStopCamera();
	}

	/**
	 * 点击下上移动ImageView
	 */
	private void animateMoveImageViewDirect() {
		TranslateAnimation animation1;

		// Slides both containers by h with view animations, then pins each at its moved place with
		// layout() using bounds captured before the animation started; a later layout pass by the
		// parent repositions them by its own rules.
		int h = DisplayUtil.getPreviewRealHeight();
		if (isRightOrder)
			animation1 = new TranslateAnimation(0f, 0f, 0f, h);
		else
			animation1 = new TranslateAnimation(0f, 0f, 0f, -h);
		animation1.setDuration(250);
		animation1.setFillAfter(false);
		final int l1 = iv_parent_layout_1.getLeft();
		final int r1 = iv_parent_layout_1.getRight();
		final int t1 = iv_parent_layout_1.getTop();
		final int b1 = iv_parent_layout_1.getBottom();
		animation1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_parent_layout_1.clearAnimation();
				if (isRightOrder) {
					iv_parent_layout_1.layout(l1, t1 + h, r1, b1 + h);// 让容器直接跳到移动后的位置
				} else {
					iv_parent_layout_1.layout(l1, t1 - h, r1, b1 - h);
				}
				iv_parent_layout_1
						.recomputeViewAttributes(CameraActivity.imgv_show_one);
			}
		});
		iv_parent_layout_1.clearAnimation();
		iv_parent_layout_1.startAnimation(animation1);

		TranslateAnimation animation2;
		if (isRightOrder)
			animation2 = new TranslateAnimation(0f, 0f, 0f, -h);
		else
			animation2 = new TranslateAnimation(0f, 0f, 0f, h);

		final int l = iv_parent_layout_2.getLeft();// 在layout重新安置位置之前获取界面位置
		final int r = iv_parent_layout_2.getRight();
		final int t = iv_parent_layout_2.getTop();
		final int b = iv_parent_layout_2.getBottom();
		animation2.setDuration(250);
		animation2.setFillAfter(false);
		animation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_parent_layout_2.clearAnimation();
				if (isRightOrder) {
					iv_parent_layout_2.layout(l, t - h, r, b - h);
				} else {
					iv_parent_layout_2.layout(l, t + h, r, b + h);
				}
				iv_parent_layout_2
						.recomputeViewAttributes(CameraActivity.imgv_show_two);
				swapMapAfterMoveTwoImageView();
			}
		});
		iv_parent_layout_2.clearAnimation();
		iv_parent_layout_2.startAnimation(animation2);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(animation1);
		set.addAnimation(animation2);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		});
		set.start();
	}

	@SuppressLint("NewApi")
	private void animateMoveImageViewDirect_2(View up, View down) {
		// Uses translationY property animators, which keep their final offset. With isRightOrder
		// the top goes 0 to h and the bottom 0 to -h; after the swap they go h to 0 and -h to 0.
		// Example h = 800: the first move leaves the top at +800 and the bottom at -800, the
		// second returns both to 0.
		int h = DisplayUtil.getPreviewRealHeight();
		ObjectAnimator animation1;
		if (isRightOrder) {
			animation1 = ObjectAnimator.ofFloat(up, "translationY", 0f, h);
		} else {
			animation1 = ObjectAnimator.ofFloat(up, "translationY", h, 0f);
		}
		animation1.setDuration(250);
		up.clearAnimation();

		ObjectAnimator animation2;
		if (isRightOrder) {
			animation2 = ObjectAnimator.ofFloat(down, "translationY", 0f, -h);
		} else {
			animation2 = ObjectAnimator.ofFloat(down, "translationY", -h, 0f);
		}
		animation2.setDuration(250);
		down.clearAnimation();

		AnimatorSet set = new AnimatorSet();
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Both translations have finished by now, so the maps are swapped to match the new
				// positions.
				swapMapAfterMoveTwoImageView();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		set.playTogether(animation1, animation2);
		set.start();
	}

	/**
	 * 在移动两个imageView后交换内部各map
	 */
	private void swapMapAfterMoveTwoImageView() {
		// Removing any pending message 2 first keeps at most one queued swap; the swap runs 50 ms
		// later on the main looper.
		handler.removeMessages(2);
		handler.sendEmptyMessageDelayed(2, 50);
	}

	/**
	 * 监听器
	 */
	private class ClickListeners implements View.OnClickListener {
		/**
		 * Handles the shutter and taps on the two containers; taps reach the retake flow only in
		 * two-picture mode.
		 */
		@Override
		public void onClick(View v) {
			System.out.println("==============进入监听器中===========================");
			switch (v.getId()) {
				case R.id.camera_preview_1:
					if (btnmodel == 2) {//如果是两张
						doCameraPreviewClick(Alive_Top);
					}
					break;
				case R.id.camera_preview_2:
					if (btnmodel == 2) {
						doCameraPreviewClick(Alive_Bottom);
					}
					break;
				case R.id.imgv_camera_before://拍照事件
					// In single-picture mode a tap restarts the preview while fewer than two
					// pictures exist, adjusts the shutter and send buttons by entry point and
					// count, and then switches to two-picture mode.
					if(btnmodel==1){//一张照片

						if (picture_count < 2) {
							CameraInterface.getInstance(CameraActivity.this)
									.doRestartPreview();
						}
						imgv_loca_img.setVisibility(View.GONE);

						if (from.equals("MainActivity")) {

							if (picture_count < 2) {
								shutterBtnCamera_after.setVisibility(View.GONE);// 控制布局不显示
								Animation anim = AnimationUtils.loadAnimation(CameraActivity.this,R.anim.camera_after_btn_show);
								anim.setFillAfter(true);
								shutterBtn.startAnimation(anim);
								shutterBtn.setVisibility(View.VISIBLE);// 控制按钮显示
								shutterBtnToShare.setVisibility(View.GONE);

							} else {
								shutterBtnCamera_after.setVisibility(View.VISIBLE);
								Animation anim = AnimationUtils.loadAnimation(CameraActivity.this,R.anim.camera_after_btn_hide);
								anim.setFillAfter(true);
								shutterBtn.startAnimation(anim);
								shutterBtn.setVisibility(View.GONE);
								shutterBtnToShare.setVisibility(View.GONE);
							}
						} else {
							if (picture_count == 2) {
								shutterBtnCamera_after.setVisibility(View.GONE);

								Animation anim = AnimationUtils.loadAnimation(CameraActivity.this,R.anim.camera_after_btn_hide);
								anim.setFillAfter(true);
								shutterBtn.startAnimation(anim);
								shutterBtn.setVisibility(View.GONE);

								shutterBtnToShare.setVisibility(View.VISIBLE);// 出现“发送”按钮
							} else {
								shutterBtnCamera_after.setVisibility(View.GONE);

								Animation anim = AnimationUtils.loadAnimation(CameraActivity.this,R.anim.camera_after_btn_show);
								anim.setFillAfter(true);
								shutterBtn.startAnimation(anim);
								shutterBtn.setVisibility(View.VISIBLE);// 出现拍照按钮

								shutterBtnToShare.setVisibility(View.GONE);

							}
						}
						btnmodel = 2;
					} else if (btnmodel == 2) {// 如果是两张
						// A picture is taken only while some half is still empty and takePictrue
						// is yesPictrue; it becomes noPictrue first, so further taps before the
						// callback do nothing.
						if (!isBottomImageShowing || !isTopImageShowing) {// 顶部或者底部没有图片
							if (takePictrue == yesPictrue) {// 进入拍照
								takePictrue = noPictrue;
								CameraInterface.getInstance(CameraActivity.this).doTakePicture(cameraDataCallback);
							}
						}
					}

					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_back_id:
			finish();
			break;
		case R.id.recordbtn_camera_record_play_id:// 播放或停止录音
			// A tap while playing stops playback; otherwise playback starts from pathRecord when
			// it is set, and the flag is set even when it is not.
			if (yesCameraRecordPlaying) {
				MyRecordingManager.stopPlay();
				yesCameraRecordPlaying = false;
				break;
			}
			if (!BaseUtils.isEmptyOrNull(pathRecord)) {
				MyRecordingManager.startPlay(this, Uri.parse(pathRecord), btn_record_play);
			}
			yesCameraRecordPlaying = true;
			break;
		case R.id.imgv_camera_after:
			// Only from MainActivity: hides the flash control, writes the composed file in
			// two-picture mode and shows the friend list.
			if (from.equals("MainActivity")) {
				imgv_light.setVisibility(View.GONE);
				if (btnmodel == 2) {
					saveCurrentImg();
				}
				((LinearLayout) listv_show_friends.getParent()).setVisibility(View.VISIBLE);// 显示好友列表容器
			}
			break;
		case R.id.imgv_music_select_loca_id:// 在子线程中读取本地音乐列表
			// Queries the external audio store sorted by title_key on a worker thread and maps
			// each row to title, singer, album and url; the list is posted as message 5 so the
			// dialog is built on the main thread. With a null resolver or cursor nothing is
			// posted.
			new Thread(new Runnable() {
				public void run() {
					ContentResolver cr = getApplication().getContentResolver();
					if (cr != null) {
						Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
								"title_key");
						if (cursor != null) {
							List<Map<String, String>> soundList = new ArrayList<Map<String, String>>();
							if (cursor.moveToFirst()) {
								do {
									Map<String, String> sound = new HashMap<String, String>();
									String title = cursor.getString(cursor.getColumnIndex("title"));
									String singer = cursor.getString(cursor.getColumnIndex("artist"));
									String album = cursor.getString(cursor.getColumnIndex("album"));
									String url = cursor.getString(cursor.getColumnIndex("_data"));
									sound.put("title", title);
									sound.put("singer", singer);
									sound.put("album", album);
									sound.put("url", url);
									soundList.add(sound);
									System.out.println("=============音乐===========" + url
											+ "===名称===" + title);
								} while (cursor.moveToNext());
							}
							cursor.close();
							Message message = new Message();
							message.what = 5;
							message.obj = soundList;
							handler.sendMessage(message);
						}
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returns false, so touches passed here are never consumed.
		return false;
	}

	@Override
	public void onComponentError(TuFragment lastFragment,TuSdkResult result, Error error) {

	}

	@Override
	public void onTuEditTurnAndCutFragmentEdited(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {

	}

	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {

		return false;
	}


	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			TuSdkResult result) {

	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
			TuSdkResult result) {

		return false;
	}
	
	private CameraInterface.CameraDataCallback cameraDataCallback = new CameraInterface.CameraDataCallback() {
		// updateUI stores each shutter picture first. If a half is still empty, the camera is
		// stopped and a preview for getNextCameraId opens in the other container, which becomes
		// live. Example: after the first shot in the top, the next camera opens in
		// camera_preview_2 and curr_alive_index becomes Alive_Bottom. After the second shot both
		// halves are filled and no camera is reopened.
		public void onPictureTakenCallback(Bitmap b, int cameraId) {
			updateUI(b);
				
				if ((!isBottomImageShowing || !isTopImageShowing)) {
					System.out.println("===================第一次拍照");
					Animation operatingAnim = AnimationUtils.loadAnimation(
							CameraActivity.this, R.anim.camera_after_first_ok_after);
					operatingAnim.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
					shutterBtn.startAnimation(operatingAnim);
					int id = CameraInterface.getInstance(mContext)
							.getNextCameraId();
					// 第一个页面切换到第二个页面
					CameraInterface.getInstance(CameraActivity.this)
							.doStopCamera();
					if(mCameraPreview!=null){
						mCameraPreview=null;
					}
					mCameraPreview = new CameraTextureView(CameraActivity.this,
							id);
					if (curr_alive_index == Alive_Bottom) {
						addCameraPreview(camera_preview_1, mCameraPreview, false);
						curr_alive_index = Alive_Top;
					} else if (curr_alive_index == Alive_Top) {
						addCameraPreview(camera_preview_2, mCameraPreview, false);
						curr_alive_index = Alive_Bottom;
					}
					takePictrue = yesPictrue;
				}
			}
	};

	public void tuset() {
	
	
	}
	
}
