/*
 * Robolectric tests of the friend flows (near people, search, request, accept, refuse, delete, the
 * friend strip) and of MySelfActivity profiles. Helpers save users, footprints and photos through
 * the Bmob API, query RelationShip and Feeds rows back, and look up local friend rows by friend,
 * owner and type. In these tests type 1 is a friend, 2 a sent request and 3 the user's own row,
 * while RelationShip status is read as 1 pending, 2 accepted and 3 refused. login() must run
 * before main() or profile(), so Contants.loginUser holds the local row with its id.
 */
package com.nortavan.feelu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.AddFriendActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.LoginLog;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.UserOperaUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Friends (near people, search, request, accept, refuse, delete, strip) and profiles. */
public class FriendsTest extends AppTest {

	/** Process state these screens keep in statics: a profile's album loads only while none is kept. */
	// ---- helpers ----

	/** A user saved on the Bmob replacement at the given place, as registration leaves one. */
	private static RegUser user(String nick, double lat, double lon) {
		// The nickname is set to the unique username, so each user's name text is unique and rows
		// can be found by it. The installation id is unique as well, so pushes to this user target
		// another installation unless a test changes it.
		RegUser u = new RegUser();
		u.setUsername(unique(nick));
		u.setNickname(u.getUsername());
		u.setPassword(md5("pw"));
		u.setUsersex("我是妹纸");
		u.setInstallationId(unique("inst"));
		u.setLoginlatitude(lat + "");
		u.setLoginlongitude(lon + "");
		// The geo point takes longitude first, then latitude, while the two string fields keep
		// latitude and longitude separately.
		u.setUserpoint(new BmobGeoPoint(lon, lat));
		u.setUserlastlogin("2026-01-01 10:00:00");
		// Saved with a null listener; idle() follows so the row exists before the user is
		// returned.
		u.save(RuntimeEnvironment.getApplication(), null);
		idle();
		return u;
	}

	private static void footprint(RegUser u, String city, double lat, double lon) {
		// One login-log row per call. The own profile counts these as footprints and counts their
		// distinct city names.
		LoginLog log = new LoginLog();
		log.setUser_id(u);
		log.setCityname(city);
		log.setLatitude(lat + "");
		log.setLongitude(lon + "");
		log.save(RuntimeEnvironment.getApplication(), null);
		idle();
	}

	private static Feeds photo(RegUser u, String time) {
		Feeds f = new Feeds();
		f.setFrom_id(u);
		// Each photo gets a unique file url under a path that does not exist, so the urls differ
		// even at equal times.
		f.setDetail_url("file:///nonexistent/" + unique("p") + ".jpg");
		f.setPublish_time(time);
		f.setType(1);
		f.setLevel(1);
		f.save(RuntimeEnvironment.getApplication(), null);
		idle();
		return f;
	}

	private static Feeds feed(String objectId) {
		final Feeds[] out = new Feeds[1];
		BmobQuery<Feeds> q = new BmobQuery<Feeds>();
		q.addWhereEqualTo("objectId", objectId);
		q.findObjects(RuntimeEnvironment.getApplication(), new FindListener<Feeds>() {
			// The query matches by objectId; the result stays null when no row matches, which the
			// delete test uses.
			public void onSuccess(List<Feeds> list) { out[0] = list.isEmpty() ? null : list.get(0); }
			public void onError(int code, String msg) { }
		});
		idle();
		return out[0];
	}

	/** Opens a profile; its map and album load from a thread half a second after onCreate. */
	private static MySelfActivity profile(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), MySelfActivity.class);
		MySelfActivity self = Robolectric.buildActivity(MySelfActivity.class, intent).setup().get();
		// 800 ms covers the half-second delay before the map and album load; idle(100) then runs
		// what they posted.
		sleep(800);
		idle(100);
		return self;
	}

	private static void sleep(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<RelationShip> ships(String master, String guest) {
		final List<RelationShip> out = new ArrayList<RelationShip>();
		BmobQuery<RelationShip> q = new BmobQuery<RelationShip>();
		// Both ids are objectId strings; the result holds every relationship from master to guest,
		// so size() shows duplicates.
		q.addWhereEqualTo("master_id", master);
		q.addWhereEqualTo("guest_id", guest);
		q.findObjects(RuntimeEnvironment.getApplication(), new FindListener<RelationShip>() {
			public void onSuccess(List<RelationShip> list) { out.addAll(list); }
			public void onError(int code, String msg) { }
		});
		idle();
		return out;
	}

	private static RegUser local(RegUser friend, RegUser owner, int type) {
		return DBOperaHepler.getInstance(RuntimeEnvironment.getApplication())
				.getAFriendByObjId(RuntimeEnvironment.getApplication(), friend.getObjectId(), owner.getObjectId(), type);
	}

	private static void tap(View v) {
		// Both events use the current uptime, so the down and up form one quick tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	/** The row of a list whose text contains the given text, laid out from its adapter. */
	private static View row(ListView lv, String text) {
		ListAdapter a = lv.getAdapter();
		// Tolerates a list with no adapter yet, returning null as when no row matches.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, lv);
			if (texts(v).contains(text)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Collects the text of every TextView depth-first, each followed by "|". contains() on the
	 * result can therefore match a name or a fragment anywhere in the row.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	private static Dialog shownDialogWith(int id) {
		// The first dialog still showing that contains the view id; null when none does.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** Logs in as LoginActivity does: the user's own local row (type 3) gives its local id. */
	private static void login(RegUser u) {
		Contants.loginUser = u;
		// yesLoad keeps addFriendToA's result. loginUser is then replaced by the own local row
		// (type 3), so it carries the local id, and the geo point is copied onto it from u.
		Contants.yesLoad = DBOperaHepler.getInstance(RuntimeEnvironment.getApplication())
				.addFriendToA(RuntimeEnvironment.getApplication(), u, u, 3);
		Contants.loginUser = local(u, u, 3);
		Contants.loginUser.setUserpoint(u.getUserpoint());
	}

	private static ViewPagerActivity main(RegUser login) {
		login(login);
		// The static adapter is cleared first, so the loop waits for the adapter this new activity
		// sets, not one left from an earlier test.
		MessageActivity.friendAdapter = null;
		ViewPagerActivity vpa = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Up to 50 rounds of idle(100) and a 50 ms sleep, until the friend strip shows the new
		// adapter; one more second of idle follows for the rows.
		for (int i = 0; i < 50 && (MessageActivity.friendAdapter == null
				|| MessageActivity.listv_right_friends.getAdapter() != MessageActivity.friendAdapter); i++) {
			idle(100);
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
		idle(1000);
		return vpa;
	}

	// ---- Friends ----

	/** A opens near people from the strip's "+" slot and asks B; the row, A's local friend and the push agree. */
	@Test
	public void nearPeopleFromStripAndRequest() {
		RegUser b = user("b", 39.9142, 116.4074);
		RegUser a = user("a", 39.9042, 116.4074);
		main(a);
		ListView strip = MessageActivity.listv_right_friends;
		// The last slot of the friend strip is the "+" that opens near people.
		View plus = strip.getAdapter().getView(strip.getAdapter().getCount() - 1, null, strip);
		plus.findViewById(R.id.imgv_send_head_image).performClick();
		idle();
		Dialog near = shownDialogWith(R.id.listv_main_near_friends_id);
		assertNotNull(near);
		ListView list = (ListView) near.findViewById(R.id.listv_main_near_friends_id);
		// Taps "more" until the no-new-data toast appears, at most 100 times, so every page of
		// nearby users is loaded before the rows are checked.
		for (int i = 0; i < 100 && !"无新数据".equals(ShadowToast.getTextOfLatestToast()); i++) {
			near.findViewById(R.id.btn_main_near_more_id).performClick();
			idle();
		}
		// The logged-in user never appears among near people; b's row shows a distance.
		assertNull(row(list, a.getNickname()));
		View rowB = row(list, b.getNickname());
		assertNotNull(rowB);
		assertTrue(texts(rowB), texts(rowB).contains("相距"));
		rowB.findViewById(R.id.llayout_add_friend_click_id).performClick();
		idle();
		List<RelationShip> rows = ships(a.getObjectId(), b.getObjectId());
		assertEquals(1, rows.size());
		// Asking writes one pending relationship (status 1) and a local row of type 2 for b under
		// a.
		assertEquals(1, rows.get(0).getStatus());
		assertNotNull(local(b, a, 2));
		assertEquals("添加好友请求发送成功", ShadowToast.getTextOfLatestToast());
	}

	/** B accepts A's request from the messages row; both strips show the other; A deletes B from 我的好友. */
	@Test
	public void acceptFromMessagesRowThenDelete() throws Exception {
		RegUser a = user("a", 39.9042, 116.4074);
		RegUser b = user("b", 39.9142, 116.4074);
		RegUser c = user("c", 39.9242, 116.4074);
		// a's installation becomes this device's, so the accept push addressed to a is broadcast
		// here and can be found below.
		a.setInstallationId(Contants.InstallationId); // A's phone is this device
		a.update(RuntimeEnvironment.getApplication());
		Contants.loginUser = c; // C and A ask on their phones; A's first login on this one below loads A's friends
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
		idle();
		Contants.loginUser = a;
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
		idle();

		main(b);
		assertNotNull(row(MessageActivity.listv_left_message, c.getNickname()));
		View request = row(MessageActivity.listv_left_message, a.getNickname());
		request.findViewById(R.id.imgv_show_argue_add_id).performClick();
		idle();
		assertEquals("你和" + a.getNickname() + "已经是好友了\n可以互相聊天了", ShadowToast.getTextOfLatestToast());
		// Accepting sets the relationship to status 2 and writes a as b's local friend (type 1).
		assertEquals(2, ships(a.getObjectId(), b.getObjectId()).get(0).getStatus());
		assertNotNull(local(a, b, 1));
		// The extra idle lets the friend strip refresh before it is checked for a.
		idle(1000);
		assertNotNull(row(MessageActivity.listv_right_friends, a.getNickname()));
		// C's request stays, to be handled on its own
		assertNull(row(MessageActivity.listv_left_message, a.getNickname()));
		assertNotNull(row(MessageActivity.listv_left_message, c.getNickname()));
		assertEquals(1, ships(c.getObjectId(), b.getObjectId()).get(0).getStatus());
		// A's phone is told (msgtype 5); with the app behind and A logged in, it is a notification
		Intent told = null;
		// Scans all broadcasts and keeps the last one whose message has msgtype "5", the accept
		// notice.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			String msg = i.getStringExtra(cn.bmob.push.PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			if (msg != null && "5".equals(new JSONObject(msg).optString("msgtype"))) {
				told = i;
			}
		}
		assertNotNull(told);
		Contants.loginUser = a;
		appBehind(true);
		// The broadcast is handed straight to a new receiver, with a logged in and the app behind.
		new MyPushMessageReceiver().onReceive(RuntimeEnvironment.getApplication(), told);
		List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(b.getNickname() + "同意了你的好友请求", shadowOf(shown.get(shown.size() - 1)).getContentText());
		appBehind(false);

		main(a);
		assertNotNull(row(MessageActivity.listv_right_friends, b.getNickname()));
		// fromType 1 opens the logged-in user's own profile.
		Intent own = new Intent(RuntimeEnvironment.getApplication(), MySelfActivity.class)
				.putExtra("username", Contants.loginUser).putExtra("fromType", 1);
		MySelfActivity self = profile(own); // its album loads in this test, not the next
		tap(self.findViewById(R.id.llayout_home_my_friend));
		Intent started = shadowOf(self).getNextStartedActivity();
		assertEquals(AddFriendActivity.class.getName(), started.getComponent().getClassName());
		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class, started).setup().get();
		ListView mine = (ListView) friends.findViewById(R.id.listv_my_friends);
		assertEquals(1, mine.getAdapter().getCount());
		ImageView gender = (ImageView) row(mine, b.getNickname()).findViewById(R.id.imgv_del_friend_gender);
		// The women icon follows from the user sex set in user().
		assertEquals(R.drawable.icon_women, shadowOf(gender.getDrawable()).getCreatedFromResId());
		mine.performItemClick(row(mine, b.getNickname()), 0, 0);
		// Confirming the delete removes the relationship row, a's local friend row and the list
		// row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ships(a.getObjectId(), b.getObjectId()).size());
		assertNull(local(b, a, 1));
		assertEquals(0, mine.getAdapter().getCount());
	}

	/** Of two requests, the first row's is accepted: at once the list shows the other one alone. */
	@Test
	public void acceptingTheFirstRequestLeavesTheOtherRow() {
		RegUser a = user("a", 39.9042, 116.4074);
		RegUser b = user("b", 39.9142, 116.4074);
		RegUser c = user("c", 39.9242, 116.4074);
		for (RegUser asks : new RegUser[] { a, c }) {
			Contants.loginUser = asks;
			UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
			idle();
		}
		main(b);
		ListView list = MessageActivity.listv_left_message;
		View first = list.getAdapter().getView(0, null, list);
		// Which request comes first is not fixed, so the other name is chosen by what the first
		// row shows.
		String other = texts(first).contains(a.getNickname()) ? c.getNickname() : a.getNickname();
		first.findViewById(R.id.imgv_show_argue_add_id).performClick();
		// Checked with no idle in between: the list must drop the accepted row at once.
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(row(list, other));
	}

	/** C opens A's request from the messages row and refuses it on A's profile. */
	@Test
	public void refuseOnRequestersProfile() {
		RegUser a = user("a", 39.9042, 116.4074);
		RegUser c = user("c", 39.9242, 116.4074);
		Contants.loginUser = a;
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), c, 1);
		idle();
		ViewPagerActivity vpa = main(c);
		tap(row(MessageActivity.listv_left_message, "请求加好友").findViewById(R.id.rll_history));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A request row opens the requester's profile with fromType 2.
		assertEquals(2, started.getIntExtra("fromType", 0));
		MySelfActivity self = profile(started);
		assertEquals(a.getNickname() + "想添加你为好友", text(self, R.id.txtv_userinfo_show_id));
		tap(self.findViewById(R.id.llayout_home_refuse));
		assertEquals("你拒绝了" + a.getNickname() + "加你为好友", ShadowToast.getTextOfLatestToast());
		assertEquals("你拒绝了ta", text(self, R.id.txtv_home_modify));
		// Refusing sets status 3 and writes no local friend row for a under c.
		assertEquals(3, ships(a.getObjectId(), c.getObjectId()).get(0).getStatus());
		assertNull(local(a, c, 1));
		// for A, who asked, the relationship says C refused
		Contants.loginUser = a;
		// Checked as a, the requester, the same status reads as being refused.
		UserOperaUtils.isFriend(self, c, 1);
		idle();
		assertEquals("ta拒绝了你", text(self, R.id.txtv_home_modify));
	}

	/** Search by name in 我的好友 lists others only and can ask them; no match says so. */
	@Test
	public void searchByName() {
		// Both names share one unique prefix. A search for it finds only b, because the searcher
		// is left out.
		String name = unique("s");
		RegUser a = user(name + "a", 39.9042, 116.4074);
		RegUser b = user(name + "b", 39.9142, 116.4074);
		login(a);
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class,
				new Intent().putExtra("user", Contants.loginUser)).setup().get();
		EditText box = (EditText) screen.findViewById(R.id.edit_find_friend);
		ListView found = (ListView) screen.findViewById(R.id.listv_find_friends);
		box.setText(name);
		screen.findViewById(R.id.btn_find_friend).performClick();
		idle();
		assertEquals(1, found.getAdapter().getCount());
		// a look-up by id never answers with the user an earlier look-up fetched
		UserOperaUtils.findUserByObjectID(screen, a.getObjectId());
		idle();
		assertNull(UserOperaUtils.findUserByObjectID(screen, b.getObjectId()));
		row(found, b.getNickname()).findViewById(R.id.llayout_add_friend_click_id).performClick();
		idle();
		// Asking from the search row creates exactly one relationship.
		assertEquals(1, ships(a.getObjectId(), b.getObjectId()).size());

		box.setText(unique("nobody"));
		screen.findViewById(R.id.btn_find_friend).performClick();
		idle();
		assertEquals("没找到用户", ShadowToast.getTextOfLatestToast());
	}

	/** Asking again waits, asking a friend says so, and deleting one who already left says so. */
	@Test
	public void requestAndDeleteRules() {
		RegUser a = user("a", 39.9042, 116.4074);
		RegUser b = user("b", 39.9142, 116.4074);
		login(a);
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
		idle();
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
		idle();
		// A second request while one is pending only shows the please-wait toast and adds no row.
		assertEquals("已发送请求，请等候", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ships(a.getObjectId(), b.getObjectId()).size());
		// With the relationship set to accepted, asking again shows the already-friends toast.
		UserOperaUtils.updateRelationShip(RuntimeEnvironment.getApplication(), ships(a.getObjectId(), b.getObjectId()).get(0), 2);
		idle();
		UserOperaUtils.addfriend(RuntimeEnvironment.getApplication(), b, 1);
		idle();
		assertEquals("你们已经是好友了", ShadowToast.getTextOfLatestToast());

		// b is added as a's local friend and the list refreshed, so b shows in the friends screen
		// while the server row is then deleted.
		DBOperaHepler.getInstance(RuntimeEnvironment.getApplication()).addFriendToA(RuntimeEnvironment.getApplication(), b, Contants.loginUser, 1);
		DBOperaHepler.getAllFriendRefresh(RuntimeEnvironment.getApplication(), Contants.loginUser, null, 1, 1);
		AddFriendActivity screen = Robolectric.buildActivity(AddFriendActivity.class,
				new Intent().putExtra("user", Contants.loginUser)).setup().get();
		ships(a.getObjectId(), b.getObjectId()).get(0).delete(screen, null); // B removed A meanwhile
		idle();
		ListView mine = (ListView) screen.findViewById(R.id.listv_my_friends);
		mine.performItemClick(row(mine, b.getNickname()), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Deleting a friend whose relationship is already gone fails with the not-friends toast.
		assertEquals("操作失败，你们还不是好友", ShadowToast.getTextOfLatestToast());
	}

	// ---- Profiles ----

	/** Past 100 photos, scrolling the album to its end adds the next page to its day. */
	@Test
	public void albumNextPage() throws Exception {
		RegUser a = user("a", 39.9042, 116.4074);
		// 101 photos, one second apart: minutes are i / 60 and seconds i % 60, so photo 100 is at
		// 10:01:40 and all fall on one day.
		for (int i = 0; i < 101; i++) {
			photo(a, String.format("2026-04-01 10:%02d:%02d", i / 60, i % 60));
		}
		login(a);
		profile(new Intent().putExtra("username", Contants.loginUser).putExtra("fromType", 1));
		ListView days = MySelfActivity.listv_show_history_photo;
		List<?> day = (List<?>) ((java.util.Map<?, ?>) days.getAdapter().getItem(0)).get("listPhoto");
		// The first page stops at 100 photos.
		assertEquals(100, day.size());
		// The list's scroll listener is read from AbsListView's private field. onScroll reports
		// the first row of a one-row list as visible, so the end is reached, and the idle state
		// then loads the next page.
		java.lang.reflect.Field f = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener) f.get(days);
		scroll.onScroll(days, 0, 1, 1);
		scroll.onScrollStateChanged(days, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		// The page is added to the same day's list in place, so the list read earlier grows to
		// 101.
		assertEquals(101, day.size());
	}


	/** Another user's profile: "加为好友" asks once, then "申请中"; a friend's shows "互为好友" and its camera opens the chat. */
	@Test
	public void otherProfileFriendState() {
		RegUser a = user("a", 39.9042, 116.4074);
		RegUser b = user("b", 39.9142, 116.4074);
		photo(b, "2026-03-01 10:00:00");
		// logged out, the profile with a photo asks to log in
		assertEquals("请登陆", text(profile(new Intent().putExtra("username", b).putExtra("fromType", 4)), R.id.txtv_home_modify));
		login(a);
		MySelfActivity self = profile(new Intent().putExtra("username", b).putExtra("fromType", 4));
		assertEquals(b.getNickname() + "的主页", text(self, R.id.txtv_userinfo_show_id));
		assertEquals("加为好友", text(self, R.id.txtv_home_modify));
		// On another user's profile the camera button is hidden until the two are friends.
		assertEquals(View.GONE, self.findViewById(R.id.btn_myself_camera).getVisibility());
		tap(self.findViewById(R.id.llayout_home_modify));
		assertEquals("申请中", text(self, R.id.txtv_home_modify));
		assertEquals(1, ships(a.getObjectId(), b.getObjectId()).size());
		// Reopened, the profile still reads pending, taken from the stored request.
		self = profile(new Intent().putExtra("username", b).putExtra("fromType", 4));
		assertEquals("申请中", text(self, R.id.txtv_home_modify));

		// as after B accepts and A's friends load: B is stored as a friend (1), no longer pending (2)
		DBOperaHepler.getInstance(self).addFriendToA(self, b, Contants.loginUser, 1);
		// The type-2 row is removed by its local id, so only the friend row (type 1) is left.
		DBOperaHepler.getInstance(self).removeFriend(self, local(b, a, 2).getId());
		self = profile(new Intent().putExtra("username", b).putExtra("fromType", 4));
		assertEquals("互为好友", text(self, R.id.txtv_home_modify));
		self.findViewById(R.id.btn_myself_camera).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
	}


	/** The own profile shows name, footprints and the album by day; a chosen photo is deleted. */
	@Test
	public void ownProfileFootprintsAlbumAndDelete() throws Exception {
		RegUser a = user("a", 39.9042, 116.4074);
		footprint(a, "北京", 39.9042, 116.4074);
		footprint(a, "上海", 31.2304, 121.4737);
		footprint(a, "北京", 39.9100, 116.4100);
		Feeds first = photo(a, "2026-03-01 10:00:00");
		photo(a, "2026-03-02 09:00:00");
		login(a);
		MySelfActivity self = profile(new Intent().putExtra("username", Contants.loginUser).putExtra("fromType", 1));
		assertEquals(a.getNickname(), text(self, R.id.txtv_my_home_nickname));
		assertEquals("我的主页", text(self, R.id.txtv_userinfo_show_id));
		// Three footprints in two distinct cities; "我" is shown as the footprint label on the own
		// profile.
		assertEquals("3", text(self, R.id.txtv_my_home_mark));
		assertEquals("2", text(self, R.id.txtv_my_home_city));
		assertEquals("我", text(self, R.id.txtv_my_home_foot));
		// a tap on each footprint marker names its own city
		List<String> cities = new ArrayList<String>();
		// BaiduMap's overlays and markerClickListener are read by reflection. Each marker is
		// clicked and the toast it shows is collected; the two footprints in one city give one
		// marker.
		for (Object o : (List<?>) field(MySelfActivity.mMap, BaiduMap.class, "overlays")) {
			((BaiduMap.OnMarkerClickListener) field(MySelfActivity.mMap, BaiduMap.class, "markerClickListener")).onMarkerClick((Marker) o);
			cities.add(ShadowToast.getTextOfLatestToast());
		}
		assertEquals(Arrays.asList("北京", "上海"), cities);

		ListView days = MySelfActivity.listv_show_history_photo;
		assertEquals(2, days.getAdapter().getCount());
		View day = null;
		for (int i = 0; i < 2; i++) {
			View v = days.getAdapter().getView(i, null, days);
			// Picks the day row that holds the first photo.
			if (texts(v).contains("2026-03-01")) {
				day = v;
			}
		}
		// The day's grid fills later; it is polled up to 50 times at 20 ms before a cell is used.
		for (int i = 0; i < 50 && ((GridView) day.findViewById(R.id.gridv_show_img_id)).getAdapter() == null; i++) {
			sleep(20);
			idle();
		}
		GridView grid = (GridView) day.findViewById(R.id.gridv_show_img_id);
		View cell = grid.getAdapter().getView(0, null, grid);
		// Delete mode is entered, the first cell selected and the choice confirmed; the feed row
		// is then gone from the server.
		day.findViewById(R.id.txtv_home_bottom_del).performClick();
		cell.findViewById(R.id.imgv_item_img_id).performClick();
		day.findViewById(R.id.txtv_home_bottom_ok).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("删除发出的," + a.getNickname() + "的Feeds成功", ShadowToast.getTextOfLatestToast());
		assertNull(feed(first.getObjectId()));
	}
}
