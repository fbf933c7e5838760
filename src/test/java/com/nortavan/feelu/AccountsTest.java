/*
 * Robolectric tests that drive the account screens (register, login, QQ/Weibo/WeChat sign-in and
 * the settings dialog) through their views. They check the results in toasts, started activities,
 * the "userLoginData/name_pwd" preference and rows read back with Bmob queries. Each test sets
 * feelu.* System properties to choose the location fix, the sign-in answer and the upgrade offer.
 * setUp snapshots the properties and restore puts them back, along with the static
 * Contants.newVersion. The Bmob calls complete asynchronously, so the helpers run the main looper
 * with idle() or poll with await() before anything is read.
 */
package com.nortavan.feelu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.AddThirdUserInfoActivity;
import com.nortavan.feelu.activity.LeftMenuFragment;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.RegisterActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.location.Location;
import com.nortavan.feelu.model.LoginLog;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.BaiduAPIUtil;
import com.nortavan.feelu.utils.BaseUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in and forced logout, third-party login, location, settings. */
public class AccountsTest extends AppTest {

	private Application app;
	/**
	 * Copy of the System properties taken before the test, so feelu.* values set by one test are
	 * gone in the next.
	 */
	private Properties settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The clone is needed because System.getProperties returns the live object, which later
		// setProperty calls would change too.
		settings = (Properties) System.getProperties().clone();
	}

	@After
	public void restore() {
		System.setProperties(settings);
		// Resets newVersion to currentVersion, so a version found by one test's check does not
		// carry into later tests.
		Contants.newVersion = Contants.currentVersion;
	}

	// ---- Register ----

	@Test
	public void registerFromScreen() {
		// The location fix comes first; it fills the address "北京市北京市东城区" and latitude 39.9042 that
		// the new row is checked for below.
		fix();
		String name = unique("reg");
		RegisterActivity screen = register("", "pw1", "pw1");
		assertEquals("请输入您要注册的用户名", ShadowToast.getTextOfLatestToast());
		screen = register(name, "pw1", "pw1");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		RegUser row = user(name);
		// The server row holds the MD5 of the password, not the password itself.
		assertEquals(md5("pw1"), row.getPassword());
		assertEquals(Contants.InstallationId, row.getInstallationId());
		assertEquals("北京市北京市东城区", row.getUseraddress());
		assertEquals(39.9042, row.getUserpoint().getLatitude(), 1e-6);
		// logged in as the server's user, with the id of its local row (type 3)
		assertEquals(md5("pw1"), Contants.loginUser.getPassword());
		assertTrue(Contants.loginUser.getId() > 0);
		// The stored login is name, MD5 of the password and objectId, joined by "-".
		assertEquals(name + "-" + md5("pw1") + "-" + row.getObjectId(), pref());
		assertEquals(ViewPagerActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());

		// A second registration of the same name is refused whatever its password.
		register(name, "pw2", "pw2");
		assertEquals("该用户名已经被注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerChecksTheInputInOrder() {
		fix();
		String tooLong = "a123456789012345678901234567890";
		// Each row is name, password, confirmation, expected toast. Apart from the flaw under test
		// each row is valid, so each toast proves one check. The first name is 31 characters of
		// letters and digits, so only its length fails.
		String[][] cases = {
				{tooLong, "p", "p", "用户名过长"},
				{"abc", "", "p", "请输入您的密码"},
				{"abc", "p", "", "请再次输入您的密码"},
				{"abc", "p", "q", "两次输入的密码不一致，请重新输入"},
				{"ab_c", "p", "p", "用户名只能为数字、中文或字母"}};
		for (String[] c : cases) {
			register(c[0], c[1], c[2]);
			// The name is the assertion message, to show which case failed.
			assertEquals(c[0], c[3], ShadowToast.getTextOfLatestToast());
		}
		// a name of several Chinese characters is accepted
		String chinese = "张三" + (char) ('一' + (int) (System.nanoTime() % 20000));
		register(chinese, "p", "p");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(user(chinese));

		String offline = unique("off");
		// With no active network the device looks offline; the registration must stop with the
		// network toast and create no row.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		register(offline, "p", "p");
		assertEquals("请检查你的网络是否已经连接", ShadowToast.getTextOfLatestToast());
		assertNull(user(offline));
	}

	// ---- Log in, restore, forced logout ----

	@Test
	public void loginFromScreenAndRestoreAtNextStart() throws Exception {
		// The seeded row holds the MD5 of "secret" and the installation id "elsewhere".
		RegUser seeded = seed(unique("lg"), "secret");
		login(seeded.getUsername(), "");
		assertEquals("请输入您的登录密码", ShadowToast.getTextOfLatestToast());
		login(seeded.getUsername(), "wrong");
		assertEquals("登录失败,用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login leaves no logged-in user.
		assertNull(Contants.loginUser);

		LoginActivity screen = login(seeded.getUsername(), "secret");
		assertEquals(seeded.getNickname() + "登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(md5("secret"), Contants.loginUser.getPassword());
		assertTrue(Contants.loginUser.getId() > 0);
		// The last-login update reaches the server asynchronously, so this waits for it before the
		// offline status is read.
		await(() -> user(seeded.getUsername()).getUserlastlogin() != null);
		assertEquals(1, user(seeded.getUsername()).getOffinestatu());
		Intent next = next(screen);
		assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ViewPagerActivity.class, next).setup();
		assertEquals(seeded.getNickname(), LeftMenuFragment.txtv_login_click.getText().toString());

		// the next start restores the login from userLoginData/name_pwd
		Contants.loginUser = null;
		((Location) app).onCreate();
		idle();
		assertEquals(seeded.getObjectId(), Contants.loginUser.getObjectId());
		assertEquals(md5("secret"), Contants.loginUser.getPassword());

		// logged in on another phone since, then logged out and in again here: this login is kept too
		RegUser elsewhere = user(seeded.getUsername());
		// Gives the server row a later last login, as if another phone had logged in since.
		elsewhere.setUserlastlogin("2026-01-01 08:00:00");
		elsewhere.update(app);
		idle();
		// "-1" is what the preference holds after a logout, as the forced-logout test shows.
		BaseUtils.writePreferences(app, "userLoginData", "name_pwd", "-1");
		Contants.loginUser = null;
		login(seeded.getUsername(), "secret");
		// The fresh login rewrites the preference even though the server row shows a later login
		// elsewhere.
		assertEquals(seeded.getUsername() + "-" + md5("secret") + "-" + seeded.getObjectId(),
				BaseUtils.readPreferences(app, "userLoginData", "name_pwd"));
	}

	@Test
	public void pushOfType4LogsOutOnlyWhenTheUserLoggedInElsewhere() throws Exception {
		RegUser seeded = seed(unique("fo"), "pw");
		LoginActivity screen = login(seeded.getUsername(), "pw");
		Robolectric.buildActivity(ViewPagerActivity.class, next(screen)).setup();
		idle();
		RegUser me = Contants.loginUser;

		// the user's installation is this device: the push changes nothing
		me.setInstallationId(Contants.InstallationId);
		push(me);
		assertNotEquals("-1", pref());

		// A different installation id makes the same push log out: preference "-1", a toast, and
		// the menu shows the login prompt again.
		me.setInstallationId("elsewhere");
		push(me);
		assertEquals("-1", pref());
		assertEquals("你的账号在别处登录", ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.login_txt_string), LeftMenuFragment.txtv_login_click.getText().toString());
	}

	// ---- Third-party login ----

	@Test
	public void qqLoginRegistersANewUserThenLogsInAKnownOne() throws Exception {
		fix();
		String id = unique("QQ");
		// The id and nickname the sign-in returns are taken from these properties; the user name
		// becomes "qqAPI" plus the id.
		System.setProperty("feelu.signin.id", id);
		System.setProperty("feelu.signin.nickname", "小Q");
		LoginActivity screen = buildLogin();
		screen.findViewById(R.id.imgv_login_qq).performClick();
		await(() -> Contants.loginUser != null);
		RegUser row = user("qqAPI" + id);
		assertEquals("小Q", row.getNickname());
		// With no gender property set, the row gets "男".
		assertEquals("男", row.getUsersex());
		assertEquals(row.getObjectId(), Contants.loginUser.getObjectId());
		assertEquals(ViewPagerActivity.class.getName(), next(screen).getComponent().getClassName());

		// the same QQ user again: AddThirdUserInfoActivity logs the known user in
		Contants.loginUser = null;
		screen = buildLogin();
		screen.findViewById(R.id.imgv_login_qq).performClick();
		idle();
		Intent known = next(screen);
		assertEquals(AddThirdUserInfoActivity.class.getName(), known.getComponent().getClassName());
		assertEquals(row.getObjectId(), known.getStringExtra("objID"));
		Activity add = Robolectric.buildActivity(AddThirdUserInfoActivity.class, known).setup().get();
		idle();
		assertEquals("小Q登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(row.getObjectId(), Contants.loginUser.getObjectId());
		assertTrue(Contants.loginUser.getId() > 0);
		assertEquals(ViewPagerActivity.class.getName(), next(add).getComponent().getClassName());
	}

	@Test
	public void weiboAndWechatLoginAndCancel() throws Exception {
		fix();
		String id = unique("sw");
		System.setProperty("feelu.signin.id", id);
		// Gender "f" stores "我是妹纸" as the user's sex.
		System.setProperty("feelu.signin.gender", "f");
		buildLogin().findViewById(R.id.imgv_login_sinaweibo).performClick();
		idle();
		assertEquals("我是妹纸", user("sinaAPI" + id).getUsersex());
		buildLogin().findViewById(R.id.imgv_login_wechat).performClick();
		idle();
		assertEquals("weChatAPI" + id, Contants.loginUser.getUsername());
		assertNotNull(user("weChatAPI" + id));

		// Without an id the sign-in is cancelled. Earlier started activities are cleared, because
		// the queue read by next() is kept by the application, not by each screen.
		System.clearProperty("feelu.signin.id");
		shadowOf(app).clearNextStartedActivities();
		LoginActivity cancelled = buildLogin();
		cancelled.findViewById(R.id.imgv_login_wechat).performClick();
		idle();
		assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
		// still on the login screen
		assertNull(next(cancelled));
		assertTrue(!cancelled.isFinishing());
	}

	// ---- Location ----

	@Test
	public void locationFixWritesOneLoginLogPerPlaceAndThePoint() {
		RegUser me = seed(unique("loc"), "pw");
		// A login log is written only while a user is logged in.
		Contants.loginUser = me;
		place("广东省", "深圳市", "南山区", "22.5431", "113.9298");
		fix();
		assertEquals("广东省深圳市南山区", BaiduAPIUtil.getAddress());
		assertEquals("22.5431", BaiduAPIUtil.getLatitude());
		fix();
		// Two fixes at the same place give one log in total, which is for 深圳.
		assertEquals(1, logs(me, null));
		assertEquals(1, logs(me, "深圳"));
		RegUser row = user(me.getUsername());
		assertEquals(22.5431, row.getUserpoint().getLatitude(), 1e-6);
		assertEquals(113.9298, row.getUserpoint().getLongitude(), 1e-6);
		// The longitude is stored as text as well as in the point.
		assertEquals("113.9298", row.getLoginlongitude());

		// a city that is no province's ("北京市北京市东城区") gives a log without a city name
		place("北京市", "北京市", "东城区", "39.9042", "116.4074");
		fix();
		assertEquals(2, logs(me, null));
		assertEquals(1, logs(me, "深圳"));

		// With nobody logged in a fix adds no log.
		Contants.loginUser = null;
		place("浙江省", "杭州市", "西湖区", "30.2741", "120.1551");
		fix();
		assertEquals(2, logs(me, null));
	}

	// ---- Settings ----

	@Test
	public void settingsFromTheMenu() throws Exception {
		RegUser seeded = seed(unique("set"), "old");
		LoginActivity screen = login(seeded.getUsername(), "old");
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class, next(screen)).setup().get();
		idle();
		ListView menu = (ListView) main.findViewById(R.id.flayout_left_menu_id).findViewById(android.R.id.list);
		// Menu entry 4 (position and id) opens the settings dialog.
		menu.performItemClick(menu.getAdapter().getView(4, null, menu), 4, 4);
		Dialog set = ShadowDialog.getLatestDialog();
		assertTrue(set.isShowing());

		// The old password is checked first; the new entries are still empty here.
		text(set, R.id.edit_myset_old_pwd_id, "bad");
		set.findViewById(R.id.btn_myset_modify_pwd_id).performClick();
		assertEquals("原密码输入不正确", ShadowToast.getTextOfLatestToast());
		text(set, R.id.edit_myset_old_pwd_id, "old");
		text(set, R.id.edit_myset_new_pwd_id, "new");
		text(set, R.id.edit_myset_new_pwd_again_id, "neu");
		set.findViewById(R.id.btn_myset_modify_pwd_id).performClick();
		assertEquals("两次输入密码不相同", ShadowToast.getTextOfLatestToast());
		text(set, R.id.edit_myset_new_pwd_id, "new");
		text(set, R.id.edit_myset_new_pwd_again_id, "new");
		set.findViewById(R.id.btn_myset_modify_pwd_id).performClick();
		idle();
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(md5("new"), user(seeded.getUsername()).getPassword());
		// A successful change closes the dialog.
		assertTrue(!set.isShowing());
		// a new start restores the login with the new password
		Contants.loginUser = null;
		((Location) app).onCreate();
		idle();
		assertEquals(seeded.getObjectId(), Contants.loginUser.getObjectId());
		assertEquals(seeded.getUsername() + "-" + md5("new") + "-" + seeded.getObjectId(), pref());

		// Reopens the settings dialog through the main frame, as the menu does.
		MainActivity.mainFrame.myset();
		set = ShadowDialog.getLatestDialog();
		text(set, R.id.edit_myset_nickname_id, "新名字");
		// The men button stores "我是汉纸" as the user's sex.
		set.findViewById(R.id.rbtn_myset_men_id).performClick();
		set.findViewById(R.id.btn_myset_save_info_id).performClick();
		idle();
		assertEquals("保存修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新名字", user(seeded.getUsername()).getNickname());
		assertEquals("我是汉纸", user(seeded.getUsername()).getUsersex());
		assertEquals("新名字", LeftMenuFragment.txtv_login_click.getText().toString());

		// no newer version: nothing to offer
		set.findViewById(R.id.btn_myset_check_version_id).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		System.setProperty("feelu.upgrade.version", "4.2");
		System.setProperty("feelu.upgrade.apk", "http://127.0.0.1:9/feelu.apk");
		System.setProperty("feelu.upgrade.comment", "修复问题");
		set.findViewById(R.id.btn_myset_check_version_id).performClick();
		idle();
		// A newer version changes the version label and opens an offer titled with its number.
		assertEquals("有最新版发布，可以升级", ((TextView) set.findViewById(R.id.txtv_myset_version_id)).getText().toString());
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("4.2 新版本发布提示", shadowOf(offer).getTitle().toString());
		// Accepting the offer must queue exactly one download of the given APK.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		await(() -> shadowOf(downloads).getRequestCount() == 1);
		assertEquals("http://127.0.0.1:9/feelu.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
	}

	// ---- helpers ----

	private void fix() {
		// what StartActivity does at each start
		BaiduAPIUtil.startBaiduLocation(app, 1);
		// Runs what the location start left on the main looper, so the fix is done when this
		// returns.
		idle();
	}

	/**
	 * Sets the place the next fix reports.
	 */
	private static void place(String province, String city, String district, String lat, String lon) {
		System.setProperty("feelu.location.province", province);
		System.setProperty("feelu.location.city", city);
		System.setProperty("feelu.location.district", district);
		System.setProperty("feelu.location.latitude", lat);
		System.setProperty("feelu.location.longitude", lon);
	}

	/**
	 * A new screen each call, so no input from an earlier attempt remains.
	 */
	private RegisterActivity register(String name, String pwd, String again) {
		RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		text(screen, R.id.et_username, name);
		text(screen, R.id.et_password, pwd);
		text(screen, R.id.sure_pwd_id, again);
		// The button is pressed with a down and an up touch event rather than a click call.
		touch(screen.findViewById(R.id.btn_register_id));
		idle();
		return screen;
	}

	private LoginActivity buildLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private LoginActivity login(String name, String pwd) throws InterruptedException {
		LoginActivity screen = buildLogin();
		text(screen, R.id.et_username, name);
		text(screen, R.id.et_password, pwd);
		// The toast showing before the press; the wait below ends once a different toast object is
		// the latest, or after about 5 s.
		CharSequence before = ShadowToast.getTextOfLatestToast();
		touch(screen.findViewById(R.id.btn_login));
		await(() -> ShadowToast.getTextOfLatestToast() != before);
		return screen;
	}

	private RegUser seed(String name, String pwd) {
		RegUser u = new RegUser();
		u.setUsername(name);
		u.setPassword(md5(pwd));
		u.setNickname("昵称" + name);
		u.setInstallationId("elsewhere");
		// Both callbacks are empty; idle() afterwards lets the save finish, and the same object is
		// returned to the test.
		u.save(app, new SaveListener() {
			public void onSuccess() {
			}

			public void onFailure(int code, String msg) {
			}
		});
		idle();
		return u;
	}

	private void push(RegUser user) throws InterruptedException {
		// Sends a type-4 message with the given user through the main screen's push manager.
		ViewPagerActivity.bmobPushManager.pushMessage(
				MyPushMessageReceiver.compoundMsg(app, 4, "你的账号在别处登录", user), new cn.bmob.v3.listener.PushListener() {
					public void onSuccess() {
					}

					public void onFailure(int code, String msg) {
					}
				});
		// The push gives the test no completion signal, so this runs the looper 20 times, 20 ms
		// apart, about 400 ms in all.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			idle();
		}
	}

	/**
	 * The first row with this user name, or null when there is none or the query fails.
	 */
	private RegUser user(String name) {
		final List<RegUser> out = new ArrayList<RegUser>();
		BmobQuery<RegUser> q = new BmobQuery<RegUser>();
		q.addWhereEqualTo("username", name);
		q.findObjects(app, new FindListener<RegUser>() {
			public void onSuccess(List<RegUser> list) {
				out.addAll(list);
			}

			public void onError(int code, String msg) {
			}
		});
		idle();
		return out.isEmpty() ? null : out.get(0);
	}

	private int logs(RegUser user, String city) {
		// Starts at -1, so a count that failed or did not finish returns -1, which no assertion
		// expects.
		final int[] n = {-1};
		BmobQuery<LoginLog> q = new BmobQuery<LoginLog>();
		q.addWhereEqualTo("user_id", user.getObjectId());
		// A null city counts all of the user's logs.
		if (city != null) {
			q.addWhereEqualTo("cityname", city);
		}
		q.count(app, LoginLog.class, new CountListener() {
			public void onSuccess(int count) {
				n[0] = count;
			}

			public void onFailure(int code, String msg) {
			}
		});
		idle();
		return n[0];
	}

	private String pref() {
		return BaseUtils.readPreferences(app, "userLoginData", "name_pwd");
	}

	private static Intent next(Activity screen) {
		// Takes the next intent from Robolectric's queue of started activities, or null when it is
		// empty.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static void text(Object in, int id, String value) {
		// Works for an Activity or a Dialog; any other owner fails the cast.
		View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		((EditText) v).setText(value);
	}

	private static void touch(View v) {
		// Down and up events at (0, 0) with time 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 s. It returns quietly on timeout, so the assertion
		// that follows reports the failure.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
	}
}
