/*
 * Shows a one-to-one chat with the user passed in the "user" extra. onCreate reads the extras,
 * shows a loading dialog and starts a thread that waits 500 ms and then posts message 1 to the
 * handler. The handler binds the views, records the chatting pair in the push receiver's map,
 * loads the first page of stored messages for the computed room id, and clears unread state. Text
 * is sent from the send button, and voice from the record button after an upload; both go through
 * sendChatMsg. Several public static fields (list view, adapter, page index, room id, friend flag,
 * message handler) expose the chat state to other classes, and onDestroy resets the room id and
 * the handler.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadFileListener;

import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.ChatAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.FastBlur;
import com.nortavan.feelu.utils.MyRecordingManager;
import com.nortavan.feelu.utils.UserOperaUtils;
import com.nortavan.feelu.view.RecordButton;

import java.io.File;
import java.util.Date;

/**
 * @ClassName: ChatActivity
 * @Description: 聊天页面
 * 
 */
public class ChatActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	private InputMethodManager imm = null;
	/** 输入框 */
	private EditText editText;
	public RecordButton btn_recording;
	private RelativeLayout rl;
	/**
	 * Static so code outside this activity can reach the chat list; it is assigned in getView, so
	 * it stays null until the delayed handler message runs.
	 */
	public static ListView content;
	private TextView txtvContent;
	private int current = 1;
	/** 是否已提示过下拉加载，再次滑到顶部时加载更多 */
	public static boolean isLastRow = false;

	/**
	 * Created only when the first page of history is non-empty. It wraps the shared
	 * DBOperaHepler.chat_info_list, so pages added to that list appear after notifyDataSetChanged.
	 */
	public static ChatAdapter chatAdapter = null;

	private String feedsid = null;

	/**
	 * The chat partner from the "user" extra; it is the recipient of every sent message and part
	 * of the room id.
	 */
	private RegUser user = null;
	
	private Intent intent = null;

	/**
	 * The last message built by sendChatMsg; each send replaces it.
	 */
	public static Feeds feedToFrom;
	/** 设置聊天窗口的背景图片 */
	public static ImageView bg_img;

	/** 切换录音和文字输入 */
	public static ImageView imgv_click_show_record;
	/**聊天返回按钮*/
	private LinearLayout llayout_chat_back;
	
	/**消息列表返回按钮*/
	private ImageButton imgbtn_chat_back;
	
	/**聊天列表里相机按钮*/
	private ImageButton imgbtn_chat_camera;
	
	/**聊天发射按钮*/
	private TextView txtv_chat_launch;
	
	/**聊天页面当前用户名称*/
	private TextView txtv_chat_username;

	/**
	 * Unread count from the "msgCount" extra. When it is positive, opening the chat marks the room
	 * read, and in the sendtype case this count is subtracted from the global unread total.
	 */
	private int noReadChatCount = 0;

	/**
	 * Page of history to load next, starting at 1. onCreate resets it, and it is incremented only
	 * when getCurrentChatList returns true.
	 */
	public static int indexToChat = 1;

	/**
	 * Reset just before history loads and read right after; a non-empty value is decoded into
	 * bg_img.
	 */
	public static String bgImgUrl = "";

	/**
	 * Message type stamped on every sent Feeds: 3 unless the "sendtype" extra supplies another
	 * value.
	 */
	private int sendType = 3;
	/** 缓存起来的当前的chat空间id */
	public static int chatSpaceId = 0;

	/**
	 * Starts true and is static; nothing in this class sets it. When false, text sends are refused
	 * with a not-friends toast.
	 */
	public static boolean isfriend = true;
	/**
	 * Points at handler from onCreate until onDestroy nulls it, so outside code can post to this
	 * screen only while it is alive.
	 */
	public static Handler msgHandler = null;

	private Thread thread = null;
	private Dialog dialog;
	private Animation animation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Every opening restarts history paging from the first page.
		indexToChat = 1;
		msgHandler = handler;
		intent = getIntent();
		user = (RegUser) intent.getSerializableExtra("user");
		//提示框
		dialog = DialogUtils.alertLoadDialog(this, "正在加载聊天记录，请稍候...");
		dialog.setCancelable(true);
		txtv_chat_username = (TextView) findViewById(R.id.txtv_chat_username);
		if (Contants.loginUser != null) {
			txtv_chat_username.setText(Contants.loginUser.getNickname());
		}
		//没有sendtype时检查对方是否为好友
		if (!intent.hasExtra("sendtype")) {

			// isChat is 1 for a chat opened without sendtype and 0 with it; the back controls and
			// onDestroy set it to -1.
			Contants.isChat = 1;
			UserOperaUtils.isFriendToChat(this,user);
		}else{
			sendType = intent.getIntExtra("sendtype", 3);
			Contants.isChat = 0;
		}
		//是否有未读消息
		if (intent.hasExtra("msgCount")) {
			noReadChatCount = intent.getIntExtra("msgCount", 0);
		}
		
		//延迟加载控件和聊天记录
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The pause lets the layout appear first; the loading itself runs on the main
					// thread once the handler receives message 1.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		});
		thread.start();
		
		
	}

	/**
	 * Only what 1 is handled. It runs once per opening and closes the loading dialog whatever the
	 * outcome.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The views must be bound before the adapter, background image and list selection
				// below use them.
				getView();

				if (user != null && Contants.loginUser != null) {
					//设置当前聊天双方的信息
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// fromUser is the partner and toUser the logged-in user. When either user is
					// missing, the else branch at the end blanks fromUser instead.
					MyPushMessageReceiver.chatingUser.put("fromUser", user.getObjectId());
					if (Contants.loginUser != null) {
						MyPushMessageReceiver.chatingUser.put("toUser", Contants.loginUser.getObjectId());
					}else{
						MyPushMessageReceiver.chatingUser.put("toUser", "");
					}

					// The room id is the logged-in user's local id plus the partner's local
					// friend row id, e.g. 12 + 30 = 42, as the messages received are stored. A
					// partner handed on as the server gives it (from a profile) carries no
					// local id, so its friend row is looked up; rows are kept per logged-in
					// user, so each friend has a room of his own.
					RegUser friendRow = DBOperaHepler.getInstance(ChatActivity.this).getAFriendByObjId(ChatActivity.this,
							user.getObjectId(), Contants.loginUser.getObjectId(), 1);
					chatSpaceId = Contants.loginUser.getId() + (friendRow != null ? friendRow.getId() : user.getId());
					//聊天记录集合
					DBOperaHepler.chat_info_list.clear();
					//重置聊天背景
					bgImgUrl = "";
					//加载聊天记录
					if (DBOperaHepler.getCurrentChatList(ChatActivity.this, Contants.loginUser,
							indexToChat, chatSpaceId)) {
						indexToChat++;
					}
					
					// An empty room gets a toast and no adapter.
					if (DBOperaHepler.chat_info_list != null && DBOperaHepler.chat_info_list.size() <= 0) {
						BaseUtils.getToast(getApplicationContext(),	"当前聊天窗口暂无聊天记录~", Toast.LENGTH_SHORT, 2);
					} else {
						//添加适配器
						chatAdapter = new ChatAdapter(ChatActivity.this, DBOperaHepler.chat_info_list,bg_img);
						content.setAdapter(chatAdapter);
						// Selects the last row so the end of the list is visible; for example, 20
						// loaded rows select index 19.
						content.setSelection(chatAdapter.getCount()-1);
					}
					Log.d("ChatDebug", "聊天室ID==========" + chatSpaceId
							+ "=user.getId()===" + user.getId() + "======="
							+ Contants.loginUser.getId());
					// With a sendtype, the unread total and the badges are adjusted directly here;
					// without it, getFeedsMsgShow refreshes them instead.
					if (intent.hasExtra("sendtype")) {

						//修改未读消息
						if (Contants.loginUser != null && noReadChatCount > 0) {
							Log.d("ChatDebug", "我在更新状态了==========" + chatSpaceId);
							if (DBOperaHepler.getInstance(ChatActivity.this)
									.updateChatStatuById(ChatActivity.this,
											chatSpaceId)) {
								Log.d("ChatDebug", "更新状态成功了========" + chatSpaceId);

								// Example: a total of 7 with 3 unread here leaves 4, which the
								// badge then shows. A total of 0 or less hides the badge.
								Contants.noreadcountAll = Contants.noreadcountAll
										- noReadChatCount;
								// The main screen's badge may not have been created yet.
								if (MainActivity.textv_alert_message != null) {
									MainActivity.textv_alert_message
											.setText(Contants.noreadcountAll + "");
									if (Contants.noreadcountAll > 0) {
										if (MainActivity.textv_alert_message
												.getVisibility() == View.GONE) {
											MainActivity.textv_alert_message
													.setVisibility(View.VISIBLE);
										}
									} else {
										if (MainActivity.textv_alert_message
												.getVisibility() == View.VISIBLE) {
											MainActivity.textv_alert_message
													.setVisibility(View.GONE);
										}
									}
								}
								//聊天列表
								if (MessageActivity.txtv_show_company_msg_count != null) {
									MessageActivity.txtv_show_company_msg_count
											.setText("0");
									MessageActivity.txtv_show_company_msg_count
											.setVisibility(View.GONE);
								}
							}
						}

					} else {
						//设置消息已读
						if (Contants.loginUser != null && noReadChatCount > 0) {
							Log.d("ChatTrace", "设置聊天窗口背景图片=======1111=========="
									+ chatSpaceId);

							// The display is refreshed through getFeedsMsgShow only when marking
							// the room read succeeds.
							if (DBOperaHepler.getInstance(ChatActivity.this)
									.updateChatStatuById(ChatActivity.this,
											chatSpaceId)) {
								//更改消息未读及列表已读未读
								DBOperaHepler
										.getFeedsMsgShow(ChatActivity.this);
								Log.d("ChatTrace",
										"我在聊天窗口中=======重新获取好友列表了=========="
												+ chatSpaceId);
							}

						}

					}
					
					// A background URL picked up while loading history replaces the chat
					// background.
					if(!BaseUtils.isEmptyOrNull(bgImgUrl)){
						bg_img.setImageBitmap(BaseUtils.getBitmap(bgImgUrl, 2));
					}
				} else {
					// Without a partner or a login, the receiver's fromUser entry is blanked.
					MyPushMessageReceiver.chatingUser.put("fromUser", "");
				}
				if (dialog != null) {
					dialog.dismiss();
					dialog.cancel();
				}
				if (thread != null) {
					handler.removeCallbacks(thread);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the views and wires the listeners. Because the handler calls it, the static view
	 * fields stay null until the delayed message arrives.
	 */
	private void getView() {
		content = (ListView) findViewById(R.id.listv_chat_content);
		bg_img = (ImageView) findViewById(R.id.imgv_bg_chat_id);
		//切换录音和文字输入
		imgv_click_show_record = (ImageView) findViewById(R.id.btn_record_click_id);
		//发送文本框
		editText = (EditText) findViewById(R.id.chat_et);
		rl = (RelativeLayout) findViewById(R.id.chat_rl);
		//消息列表返回按钮
		llayout_chat_back = (LinearLayout) findViewById(R.id.llayout_chat_back_id);
		
		imgbtn_chat_back = (ImageButton) findViewById(R.id.btn_chat_back);
		imgbtn_chat_camera = (ImageButton) findViewById(R.id.btn_chat_camera);
		txtv_chat_launch = (TextView) findViewById(R.id.txtv_chat_launch);
		//按住录音
		btn_recording = (RecordButton) findViewById(R.id.recordbtn_chat_recording);
		
		imgv_click_show_record.setOnClickListener(this);
		
		llayout_chat_back.setOnTouchListener(this);
		imgbtn_chat_back.setOnTouchListener(this);
		imgbtn_chat_camera.setOnClickListener(this);
		txtv_chat_launch.setOnClickListener(this);
		
		//根据内容显示发送按钮或录音按钮
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Whitespace-only text counts as empty, so the record toggle shows instead of the
				// send button.
				if(BaseUtils.isEmptyOrNull(s.toString().trim())){
					txtv_chat_launch.setVisibility(View.GONE);
					imgv_click_show_record.setVisibility(View.VISIBLE);
				}else{
					imgv_click_show_record.setVisibility(View.GONE);
					txtv_chat_launch.setVisibility(View.VISIBLE);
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
		
		
		// The recording is uploaded first, and the message is sent with the file URL and empty
		// text. If the upload fails, nothing is sent and the user is told; logged out, nothing
		// is uploaded.
		btn_recording.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
					public void onFinishedRecord(String audioPath) {
						
						// If the recorded file is missing, nothing is uploaded and only the log
						// line runs.
						File fileRecord = new File(audioPath);
						if (Contants.loginUser == null) {
							BaseUtils.getToast(getApplicationContext(), "请登录后操作", Toast.LENGTH_SHORT, 2);
						} else if (fileRecord.exists()) {
							final BmobFile upChatVoice = new BmobFile(new File(audioPath));
							upChatVoice.uploadblock(ChatActivity.this, new UploadFileListener() {

								@Override
								public void onSuccess() {
									// The uploaded file's URL goes in as voiceUrl with empty text,
									// the reverse of a text message.
									sendChatMsg(upChatVoice.getFileUrl(ChatActivity.this),"");
								}
								
								@Override
								public void onFailure(int arg0, String arg1) {
									BaseUtils.getToast(getApplicationContext(), "录音上传失败", Toast.LENGTH_SHORT, 2);
								}

							});
							Log.d("ChatTrace", "录音成功，已经上传了=========chat=="
							+audioPath);
						} 
						Log.d("ChatTrace", "录音完成=========chat==" + audioPath);
		
					}
				});

		//滑到顶部时加载更多聊天记录
		content.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acts only when scrolling stops with the first row visible. For example: the
				// first stop shows a hint, and the next stop loads page 2.
				if (view.getFirstVisiblePosition() == 0
						&& scrollState == SCROLL_STATE_IDLE) {
					if (isLastRow) {
						
						final Dialog dialog = DialogUtils.alertLoadDialog(ChatActivity.this, "正在加载数据,请稍后...");
						// New pages go into the shared list behind chatAdapter, so
						// notifyDataSetChanged shows them; indexToChat advances only on success.
						if(DBOperaHepler.getCurrentChatList(ChatActivity.this, Contants.loginUser, indexToChat, chatSpaceId)){
							chatAdapter.notifyDataSetChanged();
							indexToChat++;
						}
						
						// The load runs synchronously, so the dialog is closed on a fixed 2-second
						// delay, posted through bg_img.
						bg_img.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								dialog.dismiss();
								dialog.cancel();
							}
						}, 2000);
						
						isLastRow = false;
					} else {

						BaseUtils.getToast(ChatActivity.this
								.getApplicationContext(), "下拉加载更多聊天记录",
								Toast.LENGTH_SHORT, 1);
						isLastRow = true;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Toggles the soft keyboard and focuses the input. It uses imm, which the handler sets only
	 * when both the partner and the login are present.
	 */
	public void inputText(View v) {
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换软键盘
		editText.setFocusable(true);
		editText.requestFocus();
		current = 3;
	}

	/**
	 * Waits for the next pre-draw of bg_img and removes the listener so it fires once. It then
	 * blurs the background's drawing cache into the input box's background.
	 */
	private void applyBlur() {
		bg_img.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						bg_img.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						bg_img.buildDrawingCache();

						Bitmap bmp = bg_img.getDrawingCache();
						blur(bmp, editText);
						return true;
					}
				});
	}

	/**
	 * Draws the background scaled down by 8 and offset by the target view's position, so the
	 * overlay holds only the part behind that view. For example, a 720x96 view gives a 90x12
	 * bitmap, which is blurred with radius 2 and set as the view's background. Blurring the small
	 * bitmap keeps the work low.
	 */
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();

		float scaleFactor = 8;
		float radius = 2;
		System.out.println("==================view.getMeasuredWidth()========="
				+ view.getMeasuredWidth());

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// The translation is in the overlay's pixels, so the view's position is divided by the
		// scale as well.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);

		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		Drawable drawable = new BitmapDrawable(overlay);
		view.setBackgroundDrawable(drawable);
	}

	// 设置监听
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.llayout_chat_back_id:
		case R.id.btn_chat_back:
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				Contants.isChat = -1;
				finish();
				break;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Builds a Feeds from the logged-in user to the partner, with read status 0 and the current
	 * time, and passes it to UserOperaUtils.submitContent. Callers pass either a voice URL or
	 * text, leaving the other empty.
	 */
	private void sendChatMsg(final String voiceUrl,final String txt) {
			feedToFrom = new Feeds();
			feedToFrom.setTo_id(user);
			feedToFrom.setContent(txt);
			feedToFrom.setFrom_id(Contants.loginUser);
			feedToFrom.setVoiceurl(voiceUrl);
			feedToFrom.setIs_delete(2);
			feedToFrom.setLevel(1);
			feedToFrom.setType(sendType);
			feedToFrom.setReadstatu(0);
			feedToFrom.setPublish_time(BaseUtils.getNowStringDateTime(new Date()));
			
			UserOperaUtils.submitContent(this, null, feedToFrom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Camera messages go through CameraActivity with the partner as to_user; they are refused
		// when logged out or when chatting with oneself.
		case R.id.btn_chat_camera:
			if (Contants.loginUser == null) {
				BaseUtils.getToast(getApplicationContext(), "请登录后操作", Toast.LENGTH_SHORT, 2);
			} else {
				if (user.getObjectId().equals(Contants.loginUser.getObjectId())) {
					BaseUtils.getToast(getApplicationContext(), "自己不能给自己发私信", Toast.LENGTH_SHORT, 2);
				} else {
					intent = new Intent(this,CameraActivity.class);
					intent.putExtra("from", "ChatActivity");
					intent.putExtra("to_user", user);
					startActivity(intent);
				}
			}
			break;
		case R.id.txtv_chat_launch:
			// The friend flag is checked first. Then sending needs a login, a partner other than
			// oneself, non-empty text and a network.
			if(isfriend){
			if (Contants.loginUser != null) {
				if (user.getObjectId().equals(Contants.loginUser.getObjectId())) {
					BaseUtils.getToast(getApplicationContext(), "不能给自己发送私信", Toast.LENGTH_SHORT, 2);
				} else {

					String input_content = editText.getText().toString();
					if (BaseUtils.isEmptyOrNull(input_content)) {
						BaseUtils.getToast(
								getApplicationContext(),
								"请输入发送内容",
								Toast.LENGTH_SHORT, 2);
					} else {
						if (BaseUtils.isNetWork("ChatTrace", ChatActivity.this)) {
							sendChatMsg("",input_content);

						} else {
							BaseUtils.getToast(ChatActivity.this,	"请检查您的网络是否已经连接或连接是否正常", Toast.LENGTH_SHORT, 2);
						}
					}
				}
			} else {
				BaseUtils.getToast(getApplicationContext(), "请登录后操作", Toast.LENGTH_SHORT, 2);
			}
			

			// Whenever imm exists, the keyboard is hidden and the box cleared after any send
			// attempt by a friend, including refused ones.
			if (imm != null) {
				// 强制隐藏键盘
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				editText.setText("");
			}
			} else{
				BaseUtils.getToast(getApplicationContext(), "你和" + user.getNickname()+"不是好友：可能对方已经移除了你\n请重新添加该好友", Toast.LENGTH_SHORT, 2);
			}

			break;

		case R.id.btn_record_click_id:
			
			// The input's visibility decides the direction: a visible box switches to record mode,
			// a hidden one switches back to text.
			if (editText.getVisibility() == View.VISIBLE) {
				imgv_click_show_record
				.setImageResource(R.drawable.chat_jianpan);
				editText.setVisibility(View.GONE);
				btn_recording.setVisibility(View.VISIBLE);
				// Making the box unfocusable stops the keyboard from reopening while in record
				// mode.
				editText.setFocusable(false);
				editText.setFocusableInTouchMode(false); 
				editText.setCursorVisible(false);
				
				BaseUtils.operaKeyboard(this, editText, 0);
			} else {
				imgv_click_show_record
				.setImageResource(R.drawable.chat_record);
				//直接隐藏和显示两种操作模式
				editText.setVisibility(View.VISIBLE);
				btn_recording.setVisibility(View.GONE);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.setCursorVisible(true);
				editText.requestFocus();
				
				BaseUtils.operaKeyboard(this, editText, 1);
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		
		// Clears the cached send images and marks no chat as open. Nulling the room id and handler
		// means outside code no longer reaches this screen, and any voice playback stops.
		CacheToImage.clearToImg("sendImg");

		Contants.isChat = -1;
		chatSpaceId = 0;
		msgHandler = null;
		MyRecordingManager.stopPlay();
		super.onDestroy();
	}

}
