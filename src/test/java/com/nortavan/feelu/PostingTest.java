/*
 * Drives the app's screens under Robolectric to check that a picked or captured photo, with
 * optional text and voice, ends up as Feeds rows on the Bmob backend, as a draft file on storage,
 * or as a new head picture. Each test saves a user and sets it as the static Contants.loginUser,
 * opens the camera screen from a fresh main pager, and steps through started screens with next(),
 * which builds whatever activity the last one fired. Slow work is polled by waitFor, and results
 * are read back through BmobQuery helpers at the end of the class.
 */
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
import com.nortavan.feelu.activity.AdminActivity;
import com.nortavan.feelu.activity.CameraActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.DraftsActivity;
import com.nortavan.feelu.activity.SelectLocalImgActivity;
import com.nortavan.feelu.camera.CameraInterface;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.DBOperaHepler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting photos and voice, private and group sends, drafts, the avatar. */
public class PostingTest extends AppTest {

	/** Under native graphics, as the README's run; the user has no head picture, so drafts/null is empty. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void postsLocalImageWithTextToTheSquare() throws Exception {
		// login saves the user and only sets the static logged-in field, so the feeds sent below
		// carry its objectId in from_id.
		RegUser me = login();
		// The folder name is unique, so pickLocal finds exactly this image's folder by its name
		// prefix.
		File img = image("j7" + unique(""), Color.RED);
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, img);
		((android.widget.EditText) cam.findViewById(R.id.edit_input_id)).setText("海边");
		// 1100 ms is held in real time, over one second; the short-press test holds 0 ms and gets
		// no recording, so press length decides whether a voice note is kept.
		record(cam, 1100);
		assertEquals("录音成功，长按试听键取消录音", ShadowToast.getTextOfLatestToast());
		View play = cam.findViewById(R.id.recordbtn_camera_record_play_id);
		assertEquals(View.VISIBLE, play.getVisibility());
		// The first click starts playback and swaps in the stop drawable; the second click stops
		// it before sending.
		play.performClick();
		assertEquals(R.drawable.camera_record_stop, shadowOf(play.getBackground()).getCreatedFromResId());
		play.performClick();
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 1);
		// Sending finishes asynchronously, so the toast is polled before the backend is queried.
		waitFor(() -> "发送至广场成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Feeds> sent = feeds("from_id", me.getObjectId());
		assertEquals(1, sent.size());
		Feeds f = sent.get(0);
		assertEquals(1, f.getType());
		assertEquals("海边", f.getContent());
		for (String url : new String[] { f.getDetail_url(), f.getSquare_url(), f.getThumb_url(), f.getVoiceurl() }) {
			assertTrue(url, url.startsWith("file://") && new File(url.substring(7)).isFile());
		}
		assertTrue(cam.isFinishing());
		// The main grid is a static field, so the newest feed is expected at its position 0.
		android.widget.Adapter grid = com.nortavan.feelu.activity.MainActivity.gridv_show_main.getAdapter();
		assertEquals(f.getObjectId(), ((Feeds) grid.getItem(0)).getObjectId());
	}

	@Test
	public void aPressShorterThanASecondIsNoVoiceNoteButLocalMusicIs() throws Exception {
		login();
		// A three-byte file under Music, listed by the MediaStoreOf provider below, gives the
		// local-music dialog one row pointing at it.
		File song = new File(Environment.getExternalStorageDirectory(), "Music/" + unique("s") + ".mp3");
		song.getParentFile().mkdirs();
		java.nio.file.Files.write(song.toPath(), new byte[] { 1, 2, 3 });
		android.database.MatrixCursor songs = new android.database.MatrixCursor(new String[] { "title", "artist", "album", "_data" });
		songs.addRow(new Object[] { "海浪", "某人", "某辑", song.getPath() });
		// Registering under the "media" authority makes every query the activity sends there
		// return this one cursor.
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new MediaStoreOf(songs));
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, image("j7m" + unique(""), Color.CYAN));
		// A 0 ms press is under a second: the record button stays visible and pathRecord is left
		// empty, so no voice note would be attached.
		record(cam, 0);
		assertEquals(View.VISIBLE, cam.findViewById(R.id.recordbtn_camera_luyin_id).getVisibility());
		assertEquals("", CameraActivity.pathRecord);

		cam.findViewById(R.id.imgv_music_select_loca_id).performClick();
		waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
		ListView list = (ListView) shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The row view is built from the dialog adapter directly; clicking its text sets
		// pathRecord to the song's path.
		list.getAdapter().getView(0, null, list).findViewById(R.id.txtv_music_content_other).performClick();
		assertEquals(song.getPath(), CameraActivity.pathRecord);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 1);
		waitFor(() -> "发送至广场成功".equals(ShadowToast.getTextOfLatestToast()));
		Feeds f = feeds("from_id", Contants.loginUser.getObjectId()).get(0);
		// The uploaded voice file has the song's 3 bytes, so the music file, not a recording, was
		// sent.
		assertEquals(3, new File(f.getVoiceurl().substring(7)).length());
	}

	/** The device's media store, holding the given songs. */
	public static class MediaStoreOf extends android.content.ContentProvider {
		/**
		 * Returned from every query whatever the uri, projection or selection, so each caller
		 * receives this same cursor.
		 */
		private final android.database.Cursor songs;

		MediaStoreOf(android.database.Cursor songs) {
			this.songs = songs;
		}

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return songs;
		}

		public String getType(android.net.Uri u) {
			return null;
		}

		/**
		 * Writes are not supported: insert returns null, and delete and update report 0 rows.
		 */
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void theTextStopsAtFiftyCharactersWithAWarning() throws Exception {
		login();
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, image("j7t" + unique(""), Color.WHITE));
		android.widget.EditText input = (android.widget.EditText) cam.findViewById(R.id.edit_input_id);
		for (int i = 0; i < 60; i++) {// typed one by one
			input.getText().append('字');
		}
		// 60 characters are typed but the field keeps 50, and CameraActivity.sendText matches it,
		// so the limit acts while typing, not only on send.
		assertEquals(50, input.getText().length());
		assertEquals(50, CameraActivity.sendText.length());
		assertEquals("最多输入50个字", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendsALocalImageToOneFriend() throws Exception {
		RegUser me = login();
		// The friend is given this device's Contants.InstallationId, and the test later expects
		// pushed() to find a broadcast naming the new feed.
		RegUser friend = friend("f1", Contants.InstallationId);
		File img = image("j8" + unique(""), Color.BLUE);
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, img);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		// Row 4 is also the row the drafts test uses to send to its one friend.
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
		// Row 2 opens the group-send list; the list's parent view acts as its send button.
		tapRow(cam, 2);
		View more = (View) cam.findViewById(R.id.listv_left_send_more_id).getParent();
		assertEquals(View.VISIBLE, more.getVisibility());
		// With nobody selected the click only shows a toast, and no feed is written for a, as
		// checked next.
		more.performClick();
		assertEquals("请选择至少一个及以上的接收好友", ShadowToast.getTextOfLatestToast());
		assertEquals(0, feeds("to_id", a.getObjectId()).size());

		tapRow(cam, 2);
		ListView left = (ListView) cam.findViewById(R.id.listv_left_send_more_id);
		// Both rows are touched before the send click, selecting the two friends.
		for (int i = 0; i < 2; i++) {
			touch(left.getAdapter().getView(i, null, left).findViewById(R.id.rltive_left_item));
		}
		more.performClick();
		waitFor(() -> "群发成功".equals(ShadowToast.getTextOfLatestToast()));
		// Each recipient gets exactly one type-3 feed with its own local image file.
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
		// The main pager is set up first; ChatActivity is then started directly with the friend
		// and a message count of 0.
		Robolectric.buildActivity(ViewPagerActivity.class).setup();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		open.putExtra("user", friend);
		open.putExtra("msgCount", 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		waitFor(() -> chat.findViewById(R.id.btn_chat_camera).hasOnClickListeners());// wired after its delay
		chat.findViewById(R.id.btn_chat_camera).performClick();
		CameraActivity cam = (CameraActivity) next(chat);
		pickLocal(cam, img);
		// The share-send button sends straight to the chat's friend without the send list, so the
		// test waits for that friend's feed count to reach 1.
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
		// Two bitmaps go through the activity's private callback, as two shots.
		capture(cam, Color.RED);
		capture(cam, Color.BLUE);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		// Row 0 saves a draft; the saved path is everything after the first ':' in the toast.
		tapRow(cam, 0);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片保存成功，路径为:"));
		File draft = new File(toast.substring(toast.indexOf(':') + 1));
		assertTrue(draft.isFile());
		assertTrue(cam.isFinishing());

		CameraActivity again = cameraFromMain();
		// A long click on the local-image button opens drafts instead of the image picker.
		again.findViewById(R.id.imgv_choise_loc).performLongClick();
		DraftsActivity drafts = (DraftsActivity) next(again);
		ListView days = (ListView) drafts.findViewById(R.id.listv_show_all_drafts_id);
		waitFor(() -> days.getAdapter() != null);
		// Row 0 of the day list; its grid's items are file paths, searched for the one just saved.
		GridView grid = (GridView) days.getAdapter().getView(0, null, days).findViewById(R.id.gridv_drafts_show_id);
		ListAdapter photos = grid.getAdapter();
		int at = -1;
		for (int i = 0; i < photos.getCount(); i++) {
			if (draft.getPath().equals(photos.getItem(i))) {
				at = i;
			}
		}
		// Tapping the draft ends DraftsActivity and puts the draft back into the camera screen,
		// which then sends it to the friend.
		photos.getView(at, null, grid).findViewById(R.id.imv_show_img_id).performClick();
		idle();
		assertTrue(drafts.isFinishing());
		again.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(again, 4);
		waitFor(() -> feeds("to_id", friend.getObjectId()).size() == 1);
		String url = feeds("to_id", friend.getObjectId()).get(0).getDetail_url();
		// Equal lengths show the sent image is the draft file itself.
		assertEquals(draft.length(), new File(url.substring(7)).length());
	}

	/** The camera screen of a user whose head cannot be loaded, its flash tapped while no lens is open (as during a flip). */
	@Test
	public void theCameraScreenWithoutAHeadOrAnOpenLens() throws Exception {
		RegUser me = login();
		// The head URL points at a file that cannot exist, and the user is updated before the
		// camera screen opens.
		me.setUserimgurl("file:///nonexistent/" + unique("head") + ".png");
		me.update(RuntimeEnvironment.getApplication(), null);
		idle();
		CameraActivity cam = cameraFromMain();
		// The head view still holds a bitmap when loading from that URL fails.
		assertNotNull(((android.graphics.drawable.BitmapDrawable) CameraActivity.imgv_head_icon.getDrawable()).getBitmap());
		// After the stop no lens is open; the flash tap must still show its toast.
		CameraInterface.getInstance(cam).doStopCamera();
		cam.findViewById(R.id.imgv_photograph_blink).performClick();
		assertEquals("关闭闪光灯", ShadowToast.getTextOfLatestToast());
	}

	/** The camera (Robolectric's, one back lens): a new surface gets the preview; after a shot it restarts. */
	@Test
	public void thePreviewRestartsOnANewSurfaceAndAfterAShot() throws Exception {
		// One back-facing camera with orientation 90 is registered as camera 0 before
		// CameraInterface opens it.
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		CameraInterface camera = CameraInterface.getInstance(RuntimeEnvironment.getApplication());
		// The singleton's JPEG callback is private and swapped by reflection; the finally block
		// puts the old one back, since other tests share the instance.
		java.lang.reflect.Field jpeg = CameraInterface.class.getDeclaredField("mJpegPictureCallback");
		jpeg.setAccessible(true);
		Object decodes = jpeg.get(camera);
		// Robolectric's camera hands over no JPEG; the device stops its preview as it takes the picture
		jpeg.set(camera, (android.hardware.Camera.PictureCallback) (data, lens) -> lens.stopPreview());
		try {
			camera.doOpenCamera(0);
			camera.doStartPreview(new android.graphics.SurfaceTexture(0), -1);
			org.robolectric.shadows.ShadowCamera lens = shadowOf(CameraInterface.mCamera);
			assertTrue(lens.isPreviewing());
			// A second doStartPreview on a new SurfaceTexture must leave the lens previewing.
			camera.doStartPreview(new android.graphics.SurfaceTexture(1), -1);
			assertTrue(lens.isPreviewing());
			// The swapped callback stops the preview, so previewing is false until
			// doRestartPreview.
			camera.doTakePicture(null);
			assertFalse(lens.isPreviewing());
			camera.doRestartPreview();
			assertTrue(lens.isPreviewing());
		} finally {
			camera.doStopCamera();
			jpeg.set(camera, decodes);
		}
	}

	/** A group send carries the voice note recorded with the photo. */
	@Test
	public void aGroupSendCarriesTheVoiceNote() throws Exception {
		login();
		RegUser a = friend("gv", unique("i"));
		CameraActivity cam = cameraFromMain();
		pickLocal(cam, image("j8v" + unique(""), Color.BLACK));
		// 1100 ms records a voice note, which the group send must carry to each recipient.
		record(cam, 1100);
		cam.findViewById(R.id.imgv_camera_after).performClick();
		tapRow(cam, 2);
		ListView left = (ListView) cam.findViewById(R.id.listv_left_send_more_id);
		touch(left.getAdapter().getView(0, null, left).findViewById(R.id.rltive_left_item));
		((View) left.getParent()).performClick();
		waitFor(() -> "群发成功".equals(ShadowToast.getTextOfLatestToast()));
		String voice = feeds("to_id", a.getObjectId()).get(0).getVoiceurl();
		assertTrue(voice, new File(voice.substring(7)).isFile());
	}

	@Test
	public void loggedOutTwoPhotosAskToLogInAndARowSavesADraft() throws Exception {
		// login() is not called; after two captures a dialog appears, and its positive button must
		// start LoginActivity.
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
		// Even without a login, row 1 still saves a draft, checked by the toast's prefix.
		tapRow(cam, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片保存成功，路径为:"));
	}

	@Test
	public void aPickedImageCroppedSquareBecomesTheHeadOfMenuAndProfile() throws Exception {
		RegUser me = login();
		File img = image("j16" + unique(""), Color.MAGENTA);
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		// Page 2 of the pager starts the profile screen, which next() builds.
		main.switchContent(2);
		Activity profile = next(main);
		// Picking from the profile's head button leads to a clip screen, whose upload layout
		// stores the cropped head.
		pickLocal(profile, R.id.imgv_show_user_icon_id, img);
		Activity clip = next(profile);
		clip.findViewById(R.id.llayout_upload_id).performClick();
		// stored re-reads the user from Bmob on each poll until userimgurl is set.
		waitFor(() -> stored(me).getUserimgurl() != null);
		String url = stored(me).getUserimgurl();
		Bitmap head = android.graphics.BitmapFactory.decodeFile(url.substring(7));
		// Equal sides show the crop produced a square.
		assertEquals(head.getWidth(), head.getHeight());
		assertTrue(clip.isFinishing());

		// A fresh main pager loads the left-menu head from the new URL.
		main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		Bitmap mb = ((android.graphics.drawable.BitmapDrawable) com.nortavan.feelu.activity.LeftMenuFragment.head_icon
				.getBackground()).getBitmap();
		assertEquals(head.getWidth() / 2, mb.getWidth());// read from the new url at half size
		main.switchContent(2);
		final android.widget.ImageView shown = (android.widget.ImageView) next(main).findViewById(R.id.imgv_show_user_icon_id);
		// The wait ends once the view's drawable is no longer a BitmapDrawable; the memory cache
		// must then hold a bitmap under the new URL.
		waitFor(() -> !(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
		assertTrue(com.nostra13.universalimageloader.utils.MemoryCacheUtils
				.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).size() > 0);
	}

	@Test
	public void theAdminPageShowsTheImagePickedForIt() throws Exception {
		login();
		File img = image("j16a" + unique(""), Color.GRAY);
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		// The admin head button opens AdminActivity, whose select button leads to the picker; the
		// picked path lands in the static selected_img_path.
		main.findViewById(R.id.imgv_admin_head_id).performClick();
		Activity admin = next(main);
		pickLocal(admin, R.id.btn_admin_select_img, img);
		assertEquals(img.getPath(), AdminActivity.selected_img_path);
		waitFor(() -> ((android.widget.ImageView) admin.findViewById(R.id.imgv_admin_show)).getDrawable() != null);
	}

	// ---- helpers ----

	/** The app's lists of friends and recipients start empty, as in a new process. */
	@org.junit.Before
	public void freshListsAndACard() {
		DBOperaHepler.myAllFriends.clear();
		DBOperaHepler.myAllFriendsMap.clear();
		com.nortavan.feelu.pushmessage.MyPushMessageReceiver.sendMoreToUser.clear();
		Contants.sendToFriends.clear();
		// the device has its storage card in
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * No login screen runs; the static field alone makes this unique user the logged-in one.
	 */
	private RegUser login() throws Exception {
		RegUser me = saved(unique("me"));
		Contants.loginUser = me;
		return me;
	}

	/** A friend of the logged-in user, with the given push installation, in the send lists. */
	private RegUser friend(String name, String installation) {
		// login() must run first: the friend is recorded locally through addFriendToA and on Bmob
		// as a RelationShip from Contants.loginUser, with type 1 and status 2.
		RegUser u = saved(unique(name), installation);
		DBOperaHepler.getInstance(RuntimeEnvironment.getApplication()).addFriendToA(RuntimeEnvironment.getApplication(), u,
				Contants.loginUser, 1);
		com.nortavan.feelu.model.RelationShip r = new com.nortavan.feelu.model.RelationShip();
		r.setMaster_id(Contants.loginUser);
		r.setGuest_id(u);
		r.setType(1);
		r.setStatus(2);
		r.save(RuntimeEnvironment.getApplication(), null);
		idle();
		return u;
	}

	/** Whether a push message naming the given object reached this device. */
	private static boolean pushed(String objectId) {
		// Every broadcast the application sent is scanned; one without the push message extra is
		// skipped.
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
		u.setUseraddress("北京市北京市东城区"); // as registration leaves it
		// Both listener methods are empty, so a failed save does not stop the test at this point.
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
		// Each image is the only file, p.jpg, in its own folder, so pickLocal can take the first
		// cell of that folder's grid.
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File f = new File(dir, "p.jpg");
		// A 120×160 bitmap in one colour, written as JPEG at quality 90.
		Bitmap b = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	private CameraActivity cameraFromMain() throws Exception {
		// Each call builds a new main pager, so every camera screen comes from a fresh main
		// screen.
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		main.findViewById(R.id.btn_main_camera_id).performClick();
		return (CameraActivity) next(main);
	}

	private static Activity next(Activity from) throws Exception {
		// Takes the next intent the application recorded; a test that started no activity fails
		// here, and otherwise the class named in the intent is built with that intent.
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
			// Every folder whose label starts with the image's folder name is clicked; the unique
			// names make that a single folder.
			if (folders.getAdapter().getItem(i).toString().startsWith(img.getParentFile().getName())) {
				folders.performItemClick(null, i, i);
			}
		}
		GridView grid = (GridView) pick.findViewById(R.id.gridv_local_imgs);
		// The first cell is taken, as the folder holds only p.jpg.
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.id_item_image).performClick();
		idle();
		assertTrue(pick.isFinishing());
	}

	/** The camera hands the activity a photo, as after a shot. */
	private static void capture(CameraActivity cam, int color) throws Exception {
		// cameraDataCallback is private, so reflection reads it and hands it a 120×90 bitmap with
		// a second argument of 0.
		java.lang.reflect.Field f = CameraActivity.class.getDeclaredField("cameraDataCallback");
		f.setAccessible(true);
		Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		((com.nortavan.feelu.camera.CameraInterface.CameraDataCallback) f.get(cam)).onPictureTakenCallback(b, 0);
		idle();
	}

	private static RegUser stored(RegUser u) {
		// A one-slot array lets the anonymous listener hand the row out; a failed lookup throws
		// AssertionError from inside the listener.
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

	/**
	 * Holds the record button for the given real time; the recorder's file gets the bytes a
	 * microphone would give (Robolectric's recorder writes none).
	 */
	private static void record(CameraActivity cam, long millis) throws Exception {
		View button = cam.findViewById(R.id.recordbtn_camera_luyin_id);
		long t = SystemClock.uptimeMillis();
		// DOWN at t and UP at t + millis share the down time, with a real sleep of millis between,
		// so event times and the wall clock both show the press length.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// DOWN must come first: the recorder's static filePath is read after it, and six fixed
		// bytes are written there before the sleep.
		java.lang.reflect.Field f = com.nortavan.feelu.utils.MyRecordingManager.class.getDeclaredField("filePath");
		f.setAccessible(true);
		java.nio.file.Files.write(new File((String) f.get(null)).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		Thread.sleep(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static void tapRow(Activity cam, int position) {
		// The row view is built fresh from the adapter at that position, not found on screen, and
		// only its llayout_send_right child is touched.
		ListView list = (ListView) cam.findViewById(R.id.listv_show_friend_list_id);
		View row = list.getAdapter().getView(position, null, list);
		View target = row.findViewById(R.id.llayout_send_right);
		touch(target);
	}

	private static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0);
		// A 50 ms tap at point (1,1), down then up.
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		idle();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 100 rounds of idle(100) and a 50 ms sleep, about 5000 ms of sleeping, before
		// failing with the latest toast in the message.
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
		// Only the first 100 matching rows are returned.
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
		// The cast is unchecked because the listener fills an Object slot; if it never ran, null
		// is returned.
		@SuppressWarnings("unchecked")
		List<Feeds> list = (List<Feeds>) result[0];
		return list;
	}
}
