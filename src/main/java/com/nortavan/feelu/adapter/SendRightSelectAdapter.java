/*
 * Backs the send-target list in CameraActivity and carries out the send chosen by a touch. The
 * first four rows are fixed targets (drafts, square, group send, share), and every later row is a
 * user from send_list shifted by four. A touch release checks network and login, uploads any
 * pending recording, then calls exteSendMsg. That method maps the row to sendMessage for the
 * square or a single user, a multi-select list for group send, or the share sheet. Uploads go
 * through BmobFile callbacks, so each later step starts inside the previous step's onSuccess, and
 * results pass through CameraActivity's static fields such as path, pathRecord and shuiyinpath.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.UploadFileListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DisplayUtil;
import com.nortavan.feelu.utils.FileUtil;
import com.nortavan.feelu.utils.ImageLoadOptions;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Rows 0 to 3 have no user; row n from 4 on shows send_list.get(n - 4), and every method below
 * repeats this offset of four.
 */
public class SendRightSelectAdapter extends BaseAdapter {

	private List<RegUser> send_list;
	private LayoutInflater inflater;
	private Context con;
	/**
	 * Static, so each constructor call overwrites the value for all instances; the share row reads
	 * it as the local image to share.
	 */
	public static String imgPath = "";
	/**
	 * Set only after the square thumbnail upload succeeds, to that thumbnail's file URL.
	 */
	public static String imgPathToThumb = "";// 发送到广场时缩略图的网络地址
	public Dialog dialog = null;


	public SendRightSelectAdapter(Context con, List<RegUser> list, String path,
			Dialog dia) {
		this.con = con;
		this.inflater = LayoutInflater.from(con);
		this.send_list = list;
		this.imgPath = path;
		this.dialog = dia;
	}

	@Override
	public int getCount() {
		// With a null list only the four fixed rows show; with three friends the count is 7.
		int size = 4;
		if (send_list != null) {
			size = send_list.size() + 4;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// The four fixed rows have no user.
		return position < 4 ? null : send_list.get(position - 4);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View reusedView, ViewGroup parent) {
		View convertView = inflater.inflate(R.layout.right_select_list_item,
				null);
		final TextView txtv_item_send_name = (TextView) convertView
				.findViewById(R.id.txtv_send_position_name_id);
		final ImageView imgv_item_send_image = (ImageView) convertView
				.findViewById(R.id.imgv_send_head_image);
		final LinearLayout llayout_send_right = (LinearLayout) convertView
				.findViewById(R.id.llayout_send_right);
		// White is the resting text colour; the touch handler switches it to base_actionbar_bg
		// once the row is pressed.
		txtv_item_send_name.setTextColor(con.getResources().getColor(
				R.color.white));
		if (position < 4) {
			if (position == 0) {
				txtv_item_send_name.setText("草稿箱");
				Bitmap lastCircle = null;
				// Each fixed row decodes its icon resource and rounds its corners with radius 2.0f
				// through BaseUtils before display.
				lastCircle = BaseUtils.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(con.getResources(),
								R.drawable.drafts_icon), 2.0f);
				imgv_item_send_image.setImageBitmap(lastCircle);
				System.gc();
			} else if (position == 1) {
				txtv_item_send_name.setText("广场");
				Bitmap lastCircle = null;
				lastCircle = BaseUtils.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(con.getResources(),
								R.drawable.guang_share), 2.0f);
				imgv_item_send_image.setImageBitmap(lastCircle);
				System.gc();
			} else if (position == 2) {
				txtv_item_send_name.setText("群发");
				Bitmap lastCircle = null;
				lastCircle = BaseUtils.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(con.getResources(),
								R.drawable.qun_share), 2.0f);
				imgv_item_send_image.setImageBitmap(lastCircle);
				System.gc();
			} else if (position == 3) {
				txtv_item_send_name.setText("分享");
				Bitmap lastCircle = null;
				lastCircle = BaseUtils.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(con.getResources(),
								R.drawable.orther_share), 2.0f);
				imgv_item_send_image.setImageBitmap(lastCircle);
				System.gc();
			}
		} else {

			// The remark name is shown whenever it is non-empty; otherwise the nickname is shown.
			if (BaseUtils.isEmptyOrNull(send_list.get(position - 4)
					.getRemarkname())) {
				txtv_item_send_name.setText(send_list.get(position - 4)
						.getNickname());
			} else {
				txtv_item_send_name.setText(send_list.get(position - 4)
						.getRemarkname());
			}

			// A user with an image URL gets it loaded by ImageLoader; otherwise the rounded
			// default_head bitmap is set as the view's background rather than its image.
			if (!BaseUtils
					.isEmptyOrNull((send_list.get(position - 4).getUserimgurl()))) {
				ImageLoader.getInstance().displayImage(
						send_list.get(position - 4).getUserimgurl(),
						imgv_item_send_image, ImageLoadOptions.getOptions(200));
			} else {

				Bitmap lastCircle2 = BaseUtils.getRoundedCornerBitmap(
						BitmapFactory.decodeResource(con.getResources(),
								R.drawable.default_head), 2.0f);
				imgv_item_send_image
						.setBackgroundDrawable(new BitmapDrawable(lastCircle2));
				System.gc();
			}

		}

		// The listener returns true for every event, so the row consumes the whole gesture and no
		// click listener on it would fire.
		llayout_send_right.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (view.getId()) {
				case R.id.llayout_send_right:
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
						txtv_item_send_name.setTextColor(con.getResources()
								.getColor(R.color.base_actionbar_bg));
						break;
					case MotionEvent.ACTION_UP:
						llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
						txtv_item_send_name.setTextColor(con.getResources()
								.getColor(R.color.base_actionbar_bg));

						// The icon animation starts on every release, whichever branch runs next.
						Animation sa = AnimationUtils.loadAnimation(con,
								R.anim.anim_touch_btn);
						imgv_item_send_image.startAnimation(sa);

						// The drafts row, a missing network or no logged-in user all fall through
						// to saveToDrafts(1); only rows 1 and up, with network and a login, go on
						// to send.
						if (BaseUtils.isNetWork("Mrlee", con)
								&& position != 0 && Contants.loginUser != null) {
							if (!BaseUtils
									.isEmptyOrNull(CameraActivity.pathRecord)) {
								// 如果有录音的话先上传录音再执行发送命令
								uploadRecord(CameraActivity.pathRecord,
										position);
								Log.d("Lee",
										"======================有录音发送了");
							} else {
								// A null recording path is normalised to an empty string before
								// sending.
								CameraActivity.pathRecord = "";
								exteSendMsg(position);
								Log.d("Lee",
										"======================么有录音发送了");
							}
						} else {
							// This cast requires the adapter to have been built with a
							// CameraActivity context; any other context throws ClassCastException.
							CameraActivity con = (CameraActivity) SendRightSelectAdapter.this.con;
							con.saveToDrafts(1);
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						llayout_send_right.setBackgroundColor(Color.TRANSPARENT);
						txtv_item_send_name.setTextColor(con.getResources()
								.getColor(R.color.base_actionbar_bg));
						break;
					}
					break;
				}
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Routes a touched row by position - 4: -3 is the square (row 1), -2 group send, -1 share, and
	 * 0 or more a single user. It runs either directly or from uploadRecord's callbacks, by which
	 * time pathRecord holds the uploaded recording URL or an empty string.
	 */
	@SuppressLint("NewApi")
	private void exteSendMsg(final int position) {
		// When tu is set, finalPath replaces path before any route reads it; tu is cleared at the
		// end, so the swap applies to one send only.
		if (CameraActivity.tu) {
			CameraActivity.path = CameraActivity.finalPath;
		}

		if (position - 4 < 0) {
			if (position - 4 == -3) {
				CameraActivity con = (CameraActivity) SendRightSelectAdapter.this.con;
				if (CameraActivity.btnmodel == 1) {
					sendMessage(position - 4, CameraActivity.path);
				} else {
					sendMessage(position - 4, CameraActivity.path);
				}
				((CameraActivity) SendRightSelectAdapter.this.con).finish();
			} else if (position - 4 == -2) {
				// Group send starts from an empty recipient set and reveals the multi-select list
				// over all friends; the activity stays open so the user can pick.
				Contants.sendToFriends.clear();
				((FrameLayout) CameraActivity.listv_send_more.getParent())
						.setVisibility(View.VISIBLE);
				SendLeftSelectMoreAdapter selectAdapter = new SendLeftSelectMoreAdapter(
						con, DBOperaHepler.myAllFriends);
				CameraActivity.listv_send_more.setAdapter(selectAdapter);
			} else if (position - 4 == -1) {
				// Share hands the static imgPath to the OnekeyShare sheet; nothing is uploaded.
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle("feel");
				oks.setTitleUrl("http://mob.com");
				String url = imgPath;
				System.out.println("=======imgPath========" + url);
				oks.setImagePath(url);
				oks.setText("我分享了一张照片,大家快来围观啊!");
				oks.show(con);
			}
		} else {
			BaseUtils.getToast(con, "消息发送中，请稍候...", Toast.LENGTH_SHORT, 2);
			// The recipient set is replaced by this one user's installation id, in either mode.
			Contants.sendToFriends.clear();
			Contants.sendToFriends.add(send_list.get(position - 4)
					.getInstallationId());
			// The index passed is position - 4, which sendMessage uses to look up send_list again
			// once the upload succeeds.
			sendMessage(position - 4, CameraActivity.path);
			((CameraActivity) SendRightSelectAdapter.this.con).finish();
		}
		CameraActivity.tu = false;
	}

	/**
	 * Only pos -3 goes through the thumbnail pipeline; any other pos uploads the single file at
	 * locapath and sends its URL once uploadblock succeeds. A negative pos sends to no particular
	 * user and passes pos on to sendInfo; a pos of 0 or more indexes send_list and passes 1
	 * instead.
	 */
	public void sendMessage(final int pos, String locapath) {

		if (pos == -3) {
			// 发送到广场
			Log.d("Lee", "当前录音==================" + CameraActivity.pathRecord);
			LoadThumbImg loadFile= new LoadThumbImg(pos);
			// pathRecord is read at this call, so the pipeline keeps that value even if the field
			// changes later.
			loadFile.execute(locapath, CameraActivity.pathRecord);
		} else {
			final File file = new File(locapath);
			final BmobFile bmobFile = new BmobFile(file);
			bmobFile.uploadblock(con, new UploadFileListener() {

				@Override
				public void onSuccess() {
					if (pos < 0) {
						UserOperaUtils.sendInfo(con,
								bmobFile.getFileUrl(con), null, pos,
								CameraActivity.pathRecord);
					} else {
						// 发送给指定用户
						UserOperaUtils.sendInfo(con,
								bmobFile.getFileUrl(con), send_list.get(pos),
								1, CameraActivity.pathRecord);
					}
				}

				@Override
				public void onProgress(Integer progress) {

				}

				@Override
				public void onFailure(int errorCode, String errorInfo) {
					System.out.println("=================================================图片上传失败"
							+ errorCode + "错误信息：" + errorInfo);
					// Failure shows only a toast; on the routes from exteSendMsg the activity has
					// already been finished.
					BaseUtils.getToast(con, "图片上传失败", Toast.LENGTH_SHORT, 2);
				}
			});
		}
	}

	// 上传图片后发送给指定用户
	public static void sendMessageFromShare(final Context con,
			final String imgurl, final RegUser user,
			final String fromHere) {
		// Uploads the image at imgurl first; every later step runs in its onSuccess, so nothing is
		// sent if this upload fails.
		final File file = new File(imgurl);
		final BmobFile bmobFile = new BmobFile(file);
		bmobFile.uploadblock(con, new UploadFileListener() {

			@Override
			public void onSuccess() {
				// A fromHere of "ChatActivity" builds and submits a Feeds record directly; any
				// other value goes through sendInfo, and a null fromHere throws here. After either
				// branch the context is finished at once as a CameraActivity, without waiting for
				// any voice upload.
				if (fromHere.equals("ChatActivity")) {
					if (BaseUtils
							.isEmptyOrNull(CameraActivity.pathRecord)) {
						// Feeds built here carry an empty voiceurl, is_delete 2, level 1, type 3,
						// content from CameraActivity.sendText and the current time.
						Feeds feed = new Feeds();
						feed.setTo_id(user);
						feed.setVoiceurl("");
						feed.setFrom_id(Contants.loginUser);
						feed.setDetail_url(bmobFile.getFileUrl(con));
						feed.setContent(CameraActivity.sendText);
						feed.setIs_delete(2);
						feed.setLevel(1);
						feed.setType(3);
						feed.setPublish_time(BaseUtils
								.getNowStringDateTime(new Date()));
						// 展示刚刚上传的图片
						CacheToImage.addCacheToImg(
								"sendImg",
								BaseUtils.getBitmap(imgurl,
										DisplayUtil.getScreenWidth(),
										DisplayUtil.getScreenHeight()));
						// The image is scaled to screen size and cached under "sendImg" so the
						// chat background can show it; the null check skips this when ChatActivity
						// has no bg_img.
						if (ChatActivity.bg_img != null) {
							ChatActivity.bg_img
									.setImageBitmap(CacheToImage
											.getBitToImgByKey("sendImg"));
						}
						UserOperaUtils.submitContent(con, null, feed);
					} else {
						// 如果有语音录入
						final BmobFile bmobFileToVoice = new BmobFile(
								new File(CameraActivity.pathRecord));
						// The feed is submitted only after the voice upload succeeds. If the voice
						// upload fails, nothing is submitted and the user is told.
						bmobFileToVoice.uploadblock(con,
								new UploadFileListener() {

									@Override
									public void onSuccess() {
										// Same fields as the no-voice feed except voiceurl, which
										// takes the uploaded recording's URL.
										Feeds feed = new Feeds();
										feed.setTo_id(user);
										feed.setVoiceurl(bmobFileToVoice
												.getFileUrl(con));
										feed.setFrom_id(Contants.loginUser);
										feed.setDetail_url(bmobFile
												.getFileUrl(con));
										feed.setContent(CameraActivity.sendText);
										feed.setIs_delete(2);
										feed.setLevel(1);
										feed.setType(3);
										feed.setPublish_time(BaseUtils
												.getNowStringDateTime(new Date()));
										// 展示刚刚上传的图片
										CacheToImage
												.addCacheToImg(
														"sendImg",
														BaseUtils.getBitmap(
																imgurl,
																DisplayUtil
																		.getScreenWidth(),
																DisplayUtil
																		.getScreenHeight()));
										if (ChatActivity.bg_img != null) {
											ChatActivity.bg_img
													.setImageBitmap(CacheToImage
															.getBitToImgByKey("sendImg"));
										}
										UserOperaUtils.submitContent(con, null,
												feed);
									}

									@Override
									public void onFailure(int errorCode,
											String errorInfo) {
										BaseUtils.getToast(con, "录音发送失败", Toast.LENGTH_SHORT, 2);
									}
								});
					}
				} else {
					UserOperaUtils.sendInfo(con,
							bmobFile.getFileUrl(con), user, 1,
							CameraActivity.pathRecord);
				}
				((CameraActivity) con).finish();
			}

			@Override
			public void onProgress(Integer progress) {

			}

			@Override
			public void onFailure(int errorCode, String errorInfo) {
				// An image upload failure shows a toast and leaves the activity open, since finish
				// runs only on success.
				BaseUtils.getToast(con, "图片上传失败", Toast.LENGTH_SHORT, 2);
			}
		});
	}

	/**
	 * 判断是否长按事件发生
	 */
	static boolean isLongPressed(float lastX, float lastY, float thisX,
			float thisY, long lastDownTime, long thisEventTime,
			long longPressTime) {
		// A long press needs both axes to move at most 30 and at least longPressTime to pass since
		// the down event; offsets 10 and 20 after 600 with longPressTime 500 give true, while an
		// offset of 31 gives false.
		float offsetX = Math.abs(thisX - lastX);
		float offsetY = Math.abs(thisY - lastY);
		long intervalTime = thisEventTime - lastDownTime;
		if (offsetX <= 30 && offsetY <= 30 && intervalTime >= longPressTime) {
			return true;
		}
		return false;
	}
	/**
	 * 上传录音文件
	 */
	private void uploadRecord(String path, final int position) {
		// The toast shows before the check, so the user sees it on both paths.
		BaseUtils.getToast(con, "消息发送中，请稍候...", Toast.LENGTH_SHORT, 2);
		// An empty path skips the upload and sends at once.
		if (BaseUtils.isEmptyOrNull(path)) {
			CameraActivity.pathRecord = "";
			exteSendMsg(position);
		} else {
			final BmobFile fileToRecord = new BmobFile(new File(path));
			fileToRecord.upload(con, new UploadFileListener() {

				@Override
				public void onSuccess() {
					// pathRecord is replaced by the recording's remote URL, so exteSendMsg and
					// everything after it send the URL, not the local file.
					CameraActivity.pathRecord = fileToRecord.getFileUrl(con);
					exteSendMsg(position);
					Log.d("Lee",
							"=====sgsdfhfgh====上传录音成功====" + CameraActivity.pathRecord);
				}

				@Override
				public void onFailure(int errorCode, String errorInfo) {
					Log.d("Lee", "=====sgsdfhfgh====上传录音失败");
					// On failure the recording is dropped and the image is still sent without
					// voice.
					CameraActivity.pathRecord = "";
					BaseUtils.getToast(con, "录音发送失败", Toast.LENGTH_SHORT, 2);
					exteSendMsg(position);
				}
			});
		}
	}
	
	/**
	 * 异步生成缩略图，并依次上传大图、缩略图和水印图
	 */
	private class LoadThumbImg extends AsyncTask<String, Integer, String> {

		/**
		 * The row offset from sendMessage; the only construction site passes -3.
		 */
		int position;

		public LoadThumbImg(int position) {
			this.position = position;
		}

		/**
		 * strings[0] is the local image path and strings[1] the recording value; this method only
		 * starts the upload chain and returns null at once, while the chain continues in the Bmob
		 * callbacks.
		 */
		@Override
		protected String doInBackground(final String... strings) {
			// 保存本地 缩略图
			int videoThumbnailWidth = 480;
			int videoThumbnailHeight = 800;
			// If saveFileThumb returns null, nothing is uploaded and no message is shown.
			final String localSaveThumbStr = FileUtil.saveFileThumb(con,
					strings[0], videoThumbnailWidth, videoThumbnailHeight);
			if(localSaveThumbStr != null){
				// 让系统重新扫描
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(new File(localSaveThumbStr));
				intent.setData(uri);
				con.sendBroadcast(intent);
			
				Log.d("Lee", "============================================创建本地缩略图成功"
						+ localSaveThumbStr +"==========" + CameraActivity.pathRecord);
				// 先上传大图
				final BmobFile bmobFileToBig = new BmobFile(
						new File(strings[0]));
				// The order is the big image, then the thumbnail, then the shuiyinpath image; each
				// upload starts only in the previous one's onSuccess, and any failure stops the
				// chain with a toast.
				bmobFileToBig.uploadblock(con,
						new UploadFileListener() {
	
							@Override
							public void onSuccess() {
								Log.d("Lee",
										"=============上传大图成功==="
												+ bmobFileToBig
														.getFileUrl(con) + "========空的了==" + strings[1]);
								// 成功后上传缩略图
								final BmobFile bmobFileToThumb = new BmobFile(
										new File(localSaveThumbStr));
								bmobFileToThumb
										.uploadblock(
												con,
												new UploadFileListener() {

													@Override
													public void onSuccess() {
														// 成功后上传水印图
														imgPathToThumb = bmobFileToThumb
																.getFileUrl(con);
														Log.d("Lee",
																"=============上传缩略图成功=="
																		+ imgPathToThumb
																		+ "=====CameraActivity.pathRecord===="
																		+ strings[1]);
														final BmobFile bmobFileToShuiyin = new BmobFile(
																new File(
																		CameraActivity.shuiyinpath));
														bmobFileToShuiyin
																.uploadblock(
																		con,
																		new UploadFileListener() {

																			@Override
																			public void onSuccess() {
																				// shuiyinpath is replaced by the uploaded file's URL
																				// before sendInfo is called.
																				CameraActivity.shuiyinpath = bmobFileToShuiyin
																						.getFileUrl(con);
																				// With -3 this branch is always taken, sending the
																				// big image's URL and strings[1] to no particular
																				// user.
																				if (position < 0) {
																					UserOperaUtils.sendInfo(
																							con,
																							bmobFileToBig
																									.getFileUrl(con),
																							null,
																							position,
																							strings[1]);
																				} else {
																					// 发送给指定用户
																					UserOperaUtils
																							.sendInfo(
																									con,
																									bmobFileToBig
																											.getFileUrl(con),
																									send_list
																											.get(position),
																									1,
																									strings[1]);
																				}
																			}

																			@Override
																			public void onFailure(
																					int errorCode,
																					String errorInfo) {
																				BaseUtils.getToast(con,
																						"发送至广场失败：图片上传失败", Toast.LENGTH_SHORT, 2);
																			}
																		});
													}

													@Override
													public void onFailure(
															int errorCode,
															String errorInfo) {
														System.out
																.println("=============上传缩略图失败=="
																		+ errorInfo);
														BaseUtils.getToast(con,
																"发送至广场失败：图片上传失败", Toast.LENGTH_SHORT, 2);

													}
												});
	
							}
	
							@Override
							public void onFailure(int errorCode,
									String errorInfo) {
								System.out
										.println("=============上传大图失败=="
												+ errorInfo);
								BaseUtils.getToast(con,
										"发送至广场失败：图片上传失败", Toast.LENGTH_SHORT, 2);
							}
						});

			}
			return null;
		}
	}
}
