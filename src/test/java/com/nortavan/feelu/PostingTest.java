package com.nortavan.feelu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.DraftsActivity;
import com.nortavan.feelu.activity.SelectLocalImgActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.DBOperaHepler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J7, J8, J9, J16: posting photos and voice, private and group sends, drafts, the avatar. */
public class PostingTest extends AppTest {

	@Test
	public void postsLocalImageWithTextToTheSquare() throws Exception {
		RegUser me = login();
		File img = image("j7" + unique(""), Color.RED);
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, img);
		((android.widget.EditText) cam.findViewById(R.id.edit_input_id)).setText("海边");
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 1);
		waitFor(() -> "发送至广场成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Feeds> sent = feeds("from_id", me.getObjectId());
		assertEquals(1, sent.size());
		Feeds f = sent.get(0);
		assertEquals(1, f.getType());
		assertEquals("海边", f.getContent());
		for (String url : new String[] { f.getDetail_url(), f.getSquare_url(), f.getThumb_url() }) {
			assertTrue(url, url.startsWith("file://") && new File(url.substring(7)).isFile());
		}
		assertTrue(cam.isFinishing());
	}

	@Test
	public void sendsALocalImageToOneFriend() throws Exception {
		RegUser me = login();
		RegUser friend = friend("f1", Contants.InstallationId);
		File img = image("j8" + unique(""), Color.BLUE);
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, img);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 4);
		waitFor(() -> "私信发送成功".equals(ShadowToast.getTextOfLatestToast()));
		Feeds f = feeds("to_id", friend.getObjectId()).get(0);
		assertEquals(3, f.getType());
		assertEquals(me.getObjectId(), f.getFrom_id().getObjectId());
		assertTrue(new File(f.getDetail_url().substring(7)).isFile());
		assertTrue(pushed(f.getObjectId()));
	}

	@Test
	public void groupSendNeedsARecipientThenSendsOneFeedEach() throws Exception {
		login();
		RegUser a = friend("ga", unique("i")), b = friend("gb", unique("i"));
		File img = image("j8g" + unique(""), Color.GREEN);
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, img);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 2);
		View more = (View) cam.findViewById(R.id.listv_left_send_more_id).getParent();
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		assertEquals("请选择至少一个及以上的接收好友", ShadowToast.getTextOfLatestToast());
		assertEquals(0, feeds("to_id", a.getObjectId()).size());

		tapRow(cam, 2);
		ListView left = (ListView) cam.findViewById(R.id.listv_left_send_more_id);
		for (int i = 0; i < 2; i++) {
			touch(left.getAdapter().getView(i, null, left).findViewById(R.id.rltive_left_item));
		}
		more.performClick();
		waitFor(() -> "群发成功".equals(ShadowToast.getTextOfLatestToast()));
		for (RegUser u : new RegUser[] { a, b }) {
			List<Feeds> got = feeds("to_id", u.getObjectId());
			assertEquals(1, got.size());
			assertEquals(3, got.get(0).getType());
			assertTrue(new File(got.get(0).getDetail_url().substring(7)).isFile());
		}
	}

	@Test
	public void aPhotoTakenFromAChatGoesIntoThatChat() throws Exception {
		login();
		RegUser friend = friend("c1", unique("i"));
		File img = image("j8c" + unique(""), Color.YELLOW);
		Robolectric.buildActivity(ViewPagerActivity.class).setup();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		open.putExtra("user", friend);
		open.putExtra("msgCount", 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		idle();
		chat.findViewById(R.id.btn_chat_camera).performClick();
		CameraActivity cam = (CameraActivity) next(chat);
		pickLocal(cam, img);
		cam.findViewById(R.id.imgv_click_share_send_id).performClick();
		waitFor(() -> feeds("to_id", friend.getObjectId()).size() == 1);
		Feeds f = feeds("to_id", friend.getObjectId()).get(0);
		assertEquals(3, f.getType());
		assertTrue(new File(f.getDetail_url().substring(7)).isFile());
		assertTrue(cam.isFinishing());
	}

	@Test
	public void twoPhotosGoToDraftsAndADraftIsSentAgain() throws Exception {
		login();
		RegUser friend = friend("d1", unique("i"));
		CameraActivity cam = cameraFromMain();
		capture(cam, Color.RED);
		capture(cam, Color.BLUE);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 0);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片保存成功，路径为:"));
		File draft = new File(toast.substring(toast.indexOf(':') + 1));
		assertTrue(draft.isFile());
		assertTrue(cam.isFinishing());

		CameraActivity again = cameraFromMain();
		again.findViewById(R.id.imgv_choise_loc).performLongClick();
		DraftsActivity drafts = (DraftsActivity) next(again);
		ListView days = (ListView) drafts.findViewById(R.id.listv_show_all_drafts_id);
		waitFor(() -> days.getAdapter() != null);
		GridView grid = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.gridv_drafts_show_id);
		ListAdapter photos = grid.getAdapter();
		int at = -1;
		for (int i = 0; i < photos.getCount(); i++) {
			if (draft.getPath().equals(photos.getItem(i))) {
				at = i;
			}
		}
		photos.getView(at, null, grid).findViewById(R.id.imv_show_img_id).performClick();
		idle();
		assertTrue(drafts.isFinishing());
		again.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(again, 4);
		waitFor(() -> feeds("to_id", friend.getObjectId()).size() == 1);
		String url = feeds("to_id", friend.getObjectId()).get(0).getDetail_url();
		assertEquals(draft.length(), new File(url.substring(7)).length());
	}

	@Test
	public void loggedOutTwoPhotosAskToLogInAndARowSavesADraft() throws Exception {
		CameraActivity cam = cameraFromMain();
		capture(cam, Color.RED);
		capture(cam, Color.BLUE);
		android.app.AlertDialog prompt = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
		assertEquals("拍了一张美美的照片,想要发布,去登录吧", shadowOf(prompt).getMessage().toString());
		prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.nortavan.feelu.activity.LoginActivity.class.getName(), login.getComponent().getClassName());
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存成功，路径为:"));
	}

	@Test
	public void aPickedImageCroppedSquareBecomesTheHeadOfMenuAndProfile() throws Exception {
		RegUser me = login();
		File img = image("j16" + unique(""), Color.MAGENTA);
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		main.switchContent(2);
		Activity profile = next(main);
		pickLocal(profile, R.id.imgv_show_user_icon_id, img);
		Activity clip = next(profile);
		clip.findViewById(R.id.llayout_upload_id).performClick();
		waitFor(() -> stored(me).getUserimgurl() != null);
		String url = stored(me).getUserimgurl();
		Bitmap head = android.graphics.BitmapFactory.decodeFile(url.substring(7));
		assertEquals(head.getWidth(), head.getHeight());
		assertTrue(clip.isFinishing());

		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		Bitmap mb = ((android.graphics.drawable.BitmapDrawable) com.nortavan.feelu.activity.LeftMenuFragment.head_icon
				.getBackground()).getBitmap();
		assertEquals(head.getWidth() / 2, mb.getWidth());// read from the new url at half size
		main.switchContent(2);
		final android.widget.ImageView shown = (android.widget.ImageView) next(main).findViewById(R.id.imgv_show_user_icon_id);
		waitFor(() -> !(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		assertTrue(com.nostra13.universalimageloader.utils.MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).size() > 0);
	}

	// ---- helpers ----

	@org.junit.Before
	public void log() {
		DBOperaHepler.myAllFriends.clear();
		DBOperaHepler.myAllFriendsMap.clear();
		com.nortavan.feelu.pushmessage.MyPushMessageReceiver.sendMoreToUser.clear();
		Contants.sendToFriends.clear();
		// the device has its storage card in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private RegUser login() throws Exception {
		RegUser me = saved(unique("me"));
		Contants.loginUser = me;
		return me;
	}

	/** A friend of the logged-in user, with the given push installation, in the send lists. */
	private RegUser friend(String name, String installation) {
		RegUser u = saved(unique(name), installation);
		DBOperaHepler.getInstance(RuntimeEnvironment.getApplication()).addFriendToA(RuntimeEnvironment.getApplication(), u,
				Contants.loginUser, 1);
		return u;
	}

	/** Whether a push message naming the given object reached this device. */
	private static boolean pushed(String objectId) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			String msg = i.getStringExtra(cn.bmob.push.PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			if (msg != null && msg.contains(objectId)) {
				return true;
			}
		}
		return false;
	}

	private RegUser saved(String name) {
		return saved(name, unique("inst"));
	}

	private RegUser saved(String name, String installation) {
		RegUser u = new RegUser();
		u.setUsername(name);
		u.setNickname(name);
		u.setInstallationId(installation);
		u.save(RuntimeEnvironment.getApplication(), new SaveListener() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		idle();
		return u;
	}

	/** A small picture in a folder of its own on the device's storage. */
	private static File image(String folder, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File f = new File(dir, "p.jpg");
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private CameraActivity cameraFromMain() throws Exception {
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		main.findViewById(R.id.btn_main_camera_id).performClick();
		return (CameraActivity) next(main);
	}

	private static Activity next(Activity from) throws Exception {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", i);
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
				.setup().get();
		idle();
		return a;
	}

	private void pickLocal(Activity from, File img) throws Exception {
		pickLocal(from, R.id.imgv_choise_loc, img);
	}

	/** The picker, opened from the given button, shows the folder of the image; the image is tapped. */
	private void pickLocal(Activity from, int button, File img) throws Exception {
		from.findViewById(button).performClick();
		final SelectLocalImgActivity pick = (SelectLocalImgActivity) next(from);
		final ListView folders = (ListView) pick.findViewById(R.id.listv_img_folders);
		waitFor(() -> folders.getAdapter() != null);
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (folders.getAdapter().getItem(i).toString().startsWith(img.getParentFile().getName())) {
				folders.performItemClick(null, i, i);
			}
		}
		GridView grid = (GridView) pick.findViewById(R.id.gridv_local_imgs);
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.id_item_image).performClick();
		idle();
		assertTrue(pick.isFinishing());
	}

	/** The camera hands the activity a photo, as after a shot. */
	private static void capture(CameraActivity cam, int color) throws Exception {
		java.lang.reflect.Field f = CameraActivity.class.getDeclaredField("cameraDataCallback");
		f.setAccessible(true);
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		((com.nortavan.feelu.camera.CameraInterface.CameraDataCallback) f.get(cam)).onPictureTakenCallback(b, 0);
		idle();
	}

	private static RegUser stored(RegUser u) {
		final RegUser[] got = new RegUser[1];
		new BmobQuery<RegUser>().getObject(RuntimeEnvironment.getApplication(), u.getObjectId(), new GetListener<RegUser>() {
			public void onSuccess(RegUser row) {
				got[0] = row;
			}

			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		return got[0];
	}

	private static void tapRow(Activity cam, int position) {
		ListView list = (ListView) cam.findViewById(R.id.listv_show_friend_list_id);
		View row = list.getAdapter().getView(position, null, list);
		View target = row.findViewById(R.id.llayout_send_right);
		touch(target);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100; i++) {
			idle(100);
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
	}

	/** The Feeds rows whose field key holds value. */
	private static List<Feeds> feeds(String key, Object value) {
		final Object[] result = new Object[1];
		BmobQuery<Feeds> q = new BmobQuery<Feeds>();
		q.addWhereEqualTo(key, value);
		q.setLimit(100);
		q.findObjects(RuntimeEnvironment.getApplication(), new FindListener<Feeds>() {
			public void onSuccess(List<Feeds> list) {
				result[0] = list;
			}

			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		idle();
		@SuppressWarnings("unchecked")
		List<Feeds> list = (List<Feeds>) result[0];
		return list;
	}
}
