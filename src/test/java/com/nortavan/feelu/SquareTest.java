/*
 * Checks the square grid, the post detail and its comment, like, forward and share actions by
 * driving the real screens. Helpers first save users, sorts, posts and comments through Bmob,
 * idling after each save. square then opens the main pager filtered to one sort through the sort
 * dialog. Touches and clicks are followed by settle, and results are read back through fresh
 * queries and static fields. Those static fields are shared across screens: the grid, the current
 * feed, the logged-in user, the friend list and the cached rows. Tests therefore set
 * Contants.loginUser before opening a screen.
 */
package com.nortavan.feelu;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.model.Sort;
import com.nortavan.feelu.utils.UserOperaUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The square, post detail, comments, likes, forwarding and sharing. */
public class SquareTest extends AppTest {

	/**
	 * The username is made unique so repeated runs do not collide, while the nickname stays plain
	 * for assertions such as "amy"; idle lets the save's callback run before the user is
	 * referenced by other rows.
	 */
	private RegUser user(String name) {
		RegUser u = new RegUser();
		u.setUsername(unique(name));
		u.setNickname(name);
		u.setPassword(md5("pw"));
		u.save(getApplication(), null);
		idle();
		return u;
	}

	private Sort sort() throws Exception {
		Sort s = new Sort();
		// The sort name is written through reflection and made unique, so filtering by this sort
		// shows only the posts this test created.
		Field f = Sort.class.getDeclaredField("sname");
		f.setAccessible(true);
		f.set(s, unique("sort"));
		s.save(getApplication(), null);
		idle();
		return s;
	}

	/**
	 * Type and level are fixed at 1; publish_time decides the grid order and good_count the hot
	 * order. The detail URL names a file that does not exist, so no image is loaded unless a test
	 * replaces it.
	 */
	private Feeds post(RegUser from, String content, int good, Sort sort, String time) {
		Feeds f = new Feeds();
		f.setFrom_id(from);
		f.setContent(content);
		f.setGood_count(good);
		f.setType(1);
		f.setLevel(1);
		f.setSid(sort);
		f.setPublish_time(time);
		f.setFeedAddress("北京市东城区");
		f.setDetail_url("file:///nonexistent/" + unique("img") + ".jpg");
		f.save(getApplication(), null);
		idle();
		return f;
	}

	private ViewPagerActivity main() {
		// Idling after setup lets the main screen's first load deliver its results before the
		// caller inspects the grid.
		ViewPagerActivity a = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		return a;
	}

	/** The sort filter fills the grid newest first; the menu's hot row orders it by likes. */
	@Test
	public void squareGridBySortAndHot() throws Exception {
		RegUser a = user("ann"), b = user("bob");
		Sort s = sort();
		// Newest first puts "third" (Jan 3) at the top; by likes the order is second (9), first
		// (5), third (1).
		post(a, "first", 5, s, "2024-01-01 10:00:00");
		post(b, "second", 9, s, "2024-01-02 10:00:00");
		post(a, "third", 1, s, "2024-01-03 10:00:00");
		ViewPagerActivity act = square(s);
		GridView grid = MainActivity.gridv_show_main;
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("third", ((Feeds) grid.getAdapter().getItem(0)).getContent());
		// Menu row 3 is the hot row, so after it the top item becomes "second" while the count
		// stays 3.
		act.switchContent(3);
		idle();
		assertEquals("second", ((Feeds) MainActivity.gridv_show_main.getAdapter().getItem(0)).getContent());
		assertEquals(3, MainActivity.gridv_show_main.getAdapter().getCount());
	}

	/** Lets the app's own threads (AsyncTask, pools) run and delivers their results. */
	private static void settle() throws InterruptedException {
		// Twenty rounds of a 50 ms real sleep (1 s in all) each followed by idle(10), so work
		// finishing on other threads gets its callbacks run on the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle(10);
		}
	}

	/**
	 * Lists a post's replies oldest first, up to 100. An error leaves the list empty, and only
	 * results delivered during the idle call are returned.
	 */
	private static List<Reply> replies(Feeds feed) {
		final List<Reply> out = new ArrayList<Reply>();
		BmobQuery<Reply> q = new BmobQuery<Reply>();
		q.addWhereEqualTo("feeds_id", feed.getObjectId());
		q.order("createdAt");
		q.setLimit(100);
		q.findObjects(getApplication(), new FindListener<Reply>() {
			public void onSuccess(List<Reply> list) { out.addAll(list); }
			public void onError(int c, String m) { }
		});
		idle();
		return out;
	}

	private static List<Feeds> feeds(String field, Object value) {
		final List<Feeds> out = new ArrayList<Feeds>();
		BmobQuery<Feeds> q = new BmobQuery<Feeds>();
		q.addWhereEqualTo(field, value);
		// include asks the query to return the pointed-to users of from_id and to_id with each
		// post.
		q.include("from_id,to_id");
		q.setLimit(100);
		q.findObjects(getApplication(), new FindListener<Feeds>() {
			public void onSuccess(List<Feeds> list) { out.addAll(list); }
			public void onError(int c, String m) { }
		});
		idle();
		return out;
	}

	/** Shows the square filtered by the given sort, as the sort dialog does. */
	private ViewPagerActivity square(Sort s) {
		ViewPagerActivity act = main();
		act.findViewById(R.id.btn_main_sort_id).performClick();
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (s.getSname().equals(items.getItemAtPosition(i))) items.performItemClick(null, i, i);
		}
		idle();
		// The grid is given a 480×800 size and laid out so it creates child cells that tests can
		// reach with getChildAt.
		MainActivity.gridv_show_main.measure(480, 800);
		MainActivity.gridv_show_main.layout(0, 0, 480, 800);
		return act;
	}

	/** The grid heart likes (Reply of type 2, count up) and unlikes (Reply gone, count down). */
	@Test
	public void likeAndUnlikeFromTheGridHeart() throws Exception {
		RegUser a = user("amy"), b = user("ben");
		Sort s = sort();
		Feeds p = post(a, "liked", 3, s, "2024-02-01 10:00:00");
		Contants.loginUser = b;
		square(s);
		settle();
		android.view.View item = MainActivity.gridv_show_main.getChildAt(0);
		android.widget.ImageView heart = (android.widget.ImageView) item.findViewById(R.id.imgv_zan_id);
		TextView count = (TextView) item.findViewById(R.id.txtv_main_itme_show_zan_count_id);
		// The heart's tag records the like state: "no" before the click, "yes" after a successful
		// like.
		assertEquals("no", heart.getTag());
		// The first child of the cell must have been measured with a height before it is tapped.
		assertTrue(((android.view.ViewGroup) item).getChildAt(0).getHeight() > 0);
		heart.performClick();
		settle();
		List<Reply> likes = replies(p);
		assertEquals(1, likes.size());
		assertEquals(2, likes.get(0).getReply_type());
		// The like raises the stored good_count from 3 to 4 and the shown count follows; the
		// second click brings both back to 3 and removes the Reply.
		assertEquals(4, feeds("objectId", p.getObjectId()).get(0).getGood_count());
		assertEquals("4", count.getText().toString());
		assertEquals("yes", heart.getTag());
		heart.performClick();
		settle();
		assertEquals(0, replies(p).size());
		assertEquals(3, feeds("objectId", p.getObjectId()).get(0).getGood_count());
		assertEquals("3", count.getText().toString());
		assertEquals("no", heart.getTag());
		// With no logged-in user the heart does not like but shows a dialog with this title.
		Contants.loginUser = null;
		heart.performClick();
		assertEquals("你也觉得这张照片美呆了", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	private String image() throws Exception {
		java.io.File f = java.io.File.createTempFile("post", ".png");
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return "file://" + f.getAbsolutePath();
	}

	/**
	 * Saves a text comment (reply_type 1) from one user to another, unread (readstatu 0), placed
	 * at point 20,40 on the image.
	 */
	private Reply comment(Feeds p, RegUser from, RegUser to, String text) {
		Reply r = new Reply();
		r.setFeeds_id(p);
		r.setReply_id(from);
		r.setTo_reply_id(to);
		r.setReply_type(1);
		r.setContent(text);
		r.setReadstatu(0);
		r.setPointx(20);
		r.setPointy(40);
		r.setReply_time("2024-03-01 10:00:00");
		r.save(getApplication(), null);
		idle();
		return r;
	}

	private static android.view.MotionEvent touch(int action, float x, float y) {
		return android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * Drains the queue of started intents and returns the last one, or null if none; calling it
	 * before an action clears older intents so the next call sees only that action's.
	 */
	private static android.content.Intent started() {
		android.content.Intent last = null;
		for (android.content.Intent i; (i = shadowOf(getApplication()).getNextStartedActivity()) != null; ) {
			last = i;
		}
		return last;
	}

	/** A post of amy's with a voice note and twelve comments to ben, opened from ben's grid. */
	private ShareActivity openPost(RegUser a, RegUser b, int comments) throws Exception {
		Sort s = sort();
		Feeds p = post(a, "sunset", 2, s, "2024-03-01 09:00:00");
		// The same blank PNG serves as the detail image and the voice note, replacing the
		// nonexistent file; update saves both.
		p.setDetail_url(image());
		p.setVoiceurl(image());
		p.update(getApplication(), null);
		for (int i = 0; i < comments; i++) {
			comment(p, a, b, "c" + i);
		}
		Contants.loginUser = b;
		square(s);
		settle();
		android.view.View item = MainActivity.gridv_show_main.getChildAt(0);
		started();
		// A DOWN and UP at the same point is delivered as a tap on the grid cell, which should
		// open the post.
		item.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 5, 5));
		item.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 5, 5));
		android.content.Intent open = started();
		assertEquals(p.getObjectId(), open.getStringExtra("feedid"));
		// The detail is built from the intent the tap started, so it receives the same feedid
		// extra.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		settle();
		return share;
	}

	/** The detail shows the post's author, place, content, voice and first comments as tags. */
	@Test
	public void postDetailFromTheGrid() throws Exception {
		RegUser a = user("amy"), b = user("ben");
		ShareActivity share = openPost(a, b, 12);
		assertEquals("amy", ((TextView) share.findViewById(R.id.txtv_share_name_id)).getText().toString());
		assertEquals("sunset", ((TextView) share.findViewById(R.id.txtv_share_content)).getText().toString());
		assertEquals("北京市东城区", ((TextView) share.findViewById(R.id.txtv_share_address)).getText().toString());
		assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.btn_share_play).getVisibility());
		// With 12 comments only the first 10 become tags on the image; the tag list is a static
		// field, hence the null target.
		assertEquals(10, ((List<?>) field(null, ShareActivity.class, "list")).size());
		assertEquals(null, field(share, ShareActivity.class, "dialog"));
		assertTrue(MainActivity.yesCheckDetail);
		// a commenter's head that is slow to come does not hold up the screen
		java.net.ServerSocket silent = new java.net.ServerSocket(0);
		RegUser slow = new RegUser();
		slow.setUserimgurl("http://127.0.0.1:" + silent.getLocalPort() + "/head.png");
		Reply late = new Reply();
		late.setReply_id(slow);
		late.setContent("late");
		long began = System.currentTimeMillis();
		// addTag2 must return within 2 seconds even though the head image URL never responds.
		share.addTag2(late, -1);
		assertTrue(System.currentTimeMillis() - began < 2000);
		silent.close();
		android.view.View name = share.findViewById(R.id.txtv_share_name_id);
		// A tap on the author's name opens the user screen with fromType 4 and the post's author;
		// the icon click below opens the same author.
		name.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 1, 1));
		name.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 1, 1));
		android.content.Intent byName = started();
		assertEquals(4, byName.getIntExtra("fromType", 0));
		assertEquals(a.getObjectId(), ((RegUser) byName.getSerializableExtra("username")).getObjectId());
		share.findViewById(R.id.imgv_user_icon_id).performClick();
		assertEquals(a.getObjectId(), ((RegUser) started().getSerializableExtra("username")).getObjectId());
	}

	/** Left before its big image has come, the detail takes the image without a fault; closed, its loader thread ends. */
	@Test
	public void leavingTheDetailEarly() throws Exception {
		// the image host answers once ben has left the screen
		final java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		// The handler waits on the latch before answering, so the big image only reaches the app
		// after the screen has been paused; a cached thread pool keeps one waiting request from
		// holding up others.
		final byte[] png = java.nio.file.Files.readAllBytes(new java.io.File(new java.net.URI(image())).toPath());
		com.sun.net.httpserver.HttpServer host = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/", ex -> {
			try {
				left.await();
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, png.length);
			ex.getResponseBody().write(png);
			ex.close();
		});
		host.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		host.start();
		RegUser a = user("amy"), b = user("ben");
		Feeds p = post(a, "sunset", 2, sort(), "2024-03-01 09:00:00");
		String big = "http://127.0.0.1:" + host.getAddress().getPort() + "/" + unique("big") + ".png";
		p.setDetail_url(big);
		p.update(getApplication(), null);
		comment(p, a, b, "c0");
		comment(p, a, b, "c1");
		Contants.loginUser = b;
		// opened as a comment's notification opens it
		ShareActivity.imgdetailurl = big;
		android.content.Intent open = new android.content.Intent(getApplication(), ShareActivity.class);
		open.putExtra("feedid", p.getObjectId());
		open.putExtra("fromWhere", "MyPushMessageReceiver");
		org.robolectric.android.controller.ActivityController<ShareActivity> screen = Robolectric.buildActivity(ShareActivity.class, open).setup();
		ShareActivity share = screen.get();
		settle();
		screen.pause();
		left.countDown();
		// Polls for up to 100 settle rounds until the dialog field is cleared, after which the
		// server is stopped.
		for (int i = 0; i < 100 && field(share, ShareActivity.class, "dialog") != null; i++) {
			settle();
		}
		host.stop(0);
		assertEquals(null, field(share, ShareActivity.class, "dialog"));
		// After stop and destroy the screen's handler thread is given 2 seconds to finish and must
		// no longer be alive.
		screen.stop().destroy();
		Thread loader = (Thread) field(share, ShareActivity.class, "handlerThread");
		loader.join(2000);
		assertFalse(loader.isAlive());
	}

	/** The reply dialog pages comments, marks mine read, refuses an empty one, sends, drags, opens. */
	@Test
	public void commentOnAPost() throws Exception {
		RegUser a = user("amy"), b = user("ben");
		ShareActivity share = openPost(a, b, 12);
		Feeds p = ShareActivity.feeds;
		share.findViewById(R.id.btn_share_reply).performClick();
		idle();
		ListView lv = ShareActivity.listvDialog;
		assertEquals(10, lv.getAdapter().getCount());
		// The list's scroll listener is read from AbsListView through reflection; reporting rows 0
		// to 10 of 10 visible and then idle makes the dialog load the remaining 2, giving 12.
		android.widget.AbsListView.OnScrollListener scroll = (android.widget.AbsListView.OnScrollListener)
				field(lv, android.widget.AbsListView.class, "mOnScrollListener");
		scroll.onScroll(lv, 0, 10, 10);
		scroll.onScrollStateChanged(lv, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(12, lv.getAdapter().getCount());
		// Building the view of row 11 (comment c11, addressed to ben) marks it as read, so its
		// readstatu becomes 1.
		lv.getAdapter().getView(11, null, lv);
		idle();
		assertEquals(1, replies(p).get(11).getReadstatu());
		android.view.View send = ((android.view.View) lv.getParent()).getRootView().findViewById(R.id.imgbtn_reply_btn_id);
		send.performClick();
		// An empty text is refused with a toast before any network check.
		assertEquals("请输入评论内容~", ShadowToast.getTextOfLatestToast());
		((TextView) lv.getRootView().findViewById(R.id.edt_dialog)).setText("lovely");
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) share.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the send is refused with a network toast; the saved NetworkInfo
		// is restored before the real send.
		shadowOf(cm).setActiveNetworkInfo(null);
		send.performClick();
		assertEquals("请检查你的网络是否已经连接或连接是否正常", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		send.performClick();
		settle();
		List<Reply> all = replies(p);
		Reply mine = all.get(all.size() - 1);
		assertEquals("lovely", mine.getContent());
		// A comment typed in the dialog is addressed to the post's author and placed at x 230.
		assertEquals(a.getObjectId(), mine.getTo_reply_id().getObjectId());
		assertEquals(230, mine.getPointx());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		List<?> tags = (List<?>) field(null, ShareActivity.class, "list");
		android.view.View tag = (android.view.View) tags.get(tags.size() - 1);
		// Dragging the new tag 60 px down moves its stored y to 150 plus 60 divided by screen
		// density; at density 1 that is 210.
		tag.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 0, 0));
		tag.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 0, 60));
		idle();
		all = replies(p);
		assertEquals(150 + 60 / (int) share.getResources().getDisplayMetrics().density, all.get(all.size() - 1).getPointy());
		// Clicking row 1 opens a user screen with fromType 3 and the clicked reply, here c1.
		lv.performItemClick(null, 1, 1);
		android.content.Intent who = started();
		assertEquals(3, who.getIntExtra("fromType", 0));
		assertEquals("c1", ((Reply) who.getSerializableExtra("reply")).getContent());
	}

	/** A comment with no author (anonymous) is listed in the reply dialog with the default head. */
	@Test
	public void aCommentWithoutAuthorInTheReplyDialog() throws Exception {
		RegUser a = user("amy"), b = user("ben");
		ShareActivity share = openPost(a, b, 1);
		// A comment with no author is saved, then the detail is built again from the same intent
		// so it reloads with 2 comments.
		comment(ShareActivity.feeds, null, a, "anon");
		share = Robolectric.buildActivity(ShareActivity.class, share.getIntent()).setup().get();
		settle();
		share.findViewById(R.id.btn_share_reply).performClick();
		idle();
		ListView lv = ShareActivity.listvDialog;
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("anon", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.txtv_comment_content_id)).getText().toString());
	}

	/** Taps a row of the detail's share panel (0 share, 1 group send, 2.. a friend). */
	private static void tapShareRow(ShareActivity share, int row) {
		ListView panel = (ListView) share.findViewById(R.id.listv_share_friend);
		// The row view is made straight from the adapter rather than the laid-out list, and the
		// tap goes to its llayout_send_right child.
		android.view.View v = panel.getAdapter().getView(row, null, panel).findViewById(R.id.llayout_send_right);
		v.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 1, 1));
		v.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 1, 1));
		idle();
	}

	/** A post forwarded to one friend, then to two at once, as Feeds of type 3 with pushes. */
	@Test
	public void forwardAPostToFriends() throws Exception {
		RegUser a = user("amy"), b = user("ben"), c = user("cat"), d = user("dan");
		ShareActivity share = openPost(a, b, 0);
		// ben's friends, as the friends list loads them
		com.nortavan.feelu.utils.DBOperaHepler.myAllFriends.add(c);
		com.nortavan.feelu.utils.DBOperaHepler.myAllFriends.add(d);
		share.findViewById(R.id.llayout_share_send_id).performClick();
		assertEquals(android.view.View.VISIBLE, share.findViewById(R.id.llayout_share_friend).getVisibility());
		tapShareRow(share, 2);
		List<Feeds> toCat = feeds("to_id", c.getObjectId());
		assertEquals(1, toCat.size());
		assertEquals(3, toCat.get(0).getType());
		assertEquals("sunset", toCat.get(0).getContent());
		assertEquals(b.getObjectId(), toCat.get(0).getFrom_id().getObjectId());
		assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
		// Row 1 opens the group-send picker; tapping its rows 0 and 1 selects cat and dan before
		// sending.
		tapShareRow(share, 1);
		ListView pick = ShareActivity.lsitv_send_more;
		for (int i = 0; i < 2; i++) {
			android.view.View row = pick.getAdapter().getView(i, null, pick).findViewById(R.id.rltive_left_item);
			row.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 1, 1));
			row.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 1, 1));
		}
		share.findViewById(R.id.txtv_share_send_more_id).performClick();
		idle();
		// Cat now has 2 forwarded posts, one from the single forward and one from the group send;
		// dan has 1.
		assertEquals(2, feeds("to_id", c.getObjectId()).size());
		assertEquals(3, feeds("to_id", d.getObjectId()).get(0).getType());
		assertEquals("群发成功", ShadowToast.getTextOfLatestToast());
	}

	/** The detail's share row and the camera's share row hand the image and text to the share service. */
	@Test
	public void shareAPost() throws Exception {
		ShareActivity share = openPost(user("amy"), user("ben"), 0);
		tapShareRow(share, 0);
		// The share library keeps the last panel it showed in a static field, which is read here.
		cn.sharesdk.onekeyshare.OnekeyShare shown = cn.sharesdk.onekeyshare.OnekeyShare.lastShown;
		assertEquals(ShareActivity.feeds.getDetail_url(), shown.imageUrl);
		assertEquals(ShareActivity.feeds.getDetail_url(), shown.titleUrl);
		assertTrue(shown.text.endsWith(ShareActivity.feeds.getDetail_url()));
		// the camera's list of where a new photo goes: row 3 shares it
		ListView rows = new ListView(share);
		java.io.File photo = java.io.File.createTempFile("shot", ".jpg");
		// A new adapter is given only the photo's path; its row 3 shares that file, so the shown
		// panel carries the same path.
		rows.setAdapter(new com.nortavan.feelu.adapter.SendRightSelectAdapter(share, null, photo.getPath(), null));
		android.view.View row = rows.getAdapter().getView(3, null, rows).findViewById(R.id.llayout_send_right);
		row.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, 1, 1));
		row.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, 1, 1));
		assertEquals(photo.getPath(), cn.sharesdk.onekeyshare.OnekeyShare.lastShown.imagePath);
	}

	/** A finger put down on a post's cell of the grid, moved by dy and lifted, as a pull is. */
	private static void pull(GridView grid, android.view.View cell, int dy) {
		// Starts from the cell's centre and moves in 10 steps of dy/10, e.g. dy 300 gives y+30,
		// y+60 … y+300, then lifts at y+dy.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, x, y));
		for (int i = 1; i <= 10; i++) {
			grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10));
		}
		grid.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, x, y + dy));
		idle();
	}

	/** A pull on the posts refreshes at the top and loads 20 more at the bottom; a tap opens a post; offline shows the saved rows. */
	@Test
	public void pullToRefreshLoadMoreAndOffline() throws Exception {
		RegUser a = user("amy");
		Sort s = sort();
		// 22 posts at 10:10 through 10:31, one minute apart, so more than one page of 20 exists.
		for (int i = 0; i < 22; i++) {
			post(a, "old", 0, s, "2024-04-01 10:" + (10 + i) + ":00");
		}
		Contants.loginUser = user("ben");
		square(s);
		settle();
		// Posted after the grid loaded, so "new" only appears once the pull at the top refreshes
		// it.
		post(a, "new", 0, s, "2024-04-02 10:00:00");
		GridView grid = MainActivity.gridv_show_main;
		pull(grid, grid.getChildAt(0), 300);
		settle();
		grid = MainActivity.gridv_show_main;
		assertEquals("new", ((Feeds) grid.getAdapter().getItem(0)).getContent());
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals(android.view.View.GONE, MainActivity.mainFrame.getView().findViewById(R.id.flayout_main_header_id).getVisibility());
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		// Selecting the last loaded row and laying out again makes the last child the bottom cell;
		// pulling it up loads the 3 remaining posts, 23 in all.
		grid.setSelection(19);
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		pull(grid, grid.getChildAt(grid.getChildCount() - 1), -300);
		settle();
		assertEquals(23, MainActivity.gridv_show_main.getAdapter().getCount());
		grid = MainActivity.gridv_show_main;
		grid.setSelection(22);
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		// A further pull at the bottom finds nothing more and shows the all-loaded toast.
		pull(grid, grid.getChildAt(grid.getChildCount() - 1), -300);
		assertEquals("数据已经加载完毕", ShadowToast.getTextOfLatestToast());
		settle();
		android.view.View cell = MainActivity.gridv_show_main.getChildAt(0);
		started();
		// A tap on the grid itself, inside the first cell, opens the post detail.
		MainActivity.gridv_show_main.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5));
		MainActivity.gridv_show_main.dispatchTouchEvent(touch(android.view.MotionEvent.ACTION_UP, cell.getLeft() + 5, cell.getTop() + 5));
		assertEquals(ShareActivity.class.getName(), started().getComponent().getClassName());
		settle();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) MainActivity.mainFrame.getActivity()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Offline, a refresh shows the network alert and the grid keeps showing the saved rows,
		// both new and old.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity.mainFrame.refresh();
		idle();
		assertEquals(Contants.network_alert_text, ShadowToast.getTextOfLatestToast());
		List<String> saved = new ArrayList<String>();
		for (int i = 0; i < MainActivity.gridv_show_main.getAdapter().getCount(); i++) {
			saved.add(((Feeds) MainActivity.gridv_show_main.getAdapter().getItem(i)).getContent());
		}
		assertTrue(saved.toString(), saved.contains("new") && saved.contains("old"));
	}

	/** A first launch loads the square before the main screen; the avatar opens the author. */
	@Test
	public void firstLoadFromStartAndAuthorAvatar() throws Exception {
		RegUser a = user("amy");
		// No sort and the current time make this the newest post, so starting the app puts it
		// first in the shared main data.
		Feeds p = post(a, "newest", 0, null, com.nortavan.feelu.utils.BaseUtils.getNowStringDateTime(new java.util.Date()));
		Robolectric.buildActivity(com.nortavan.feelu.activity.StartActivity.class).setup();
		idle();
		assertEquals(p.getObjectId(), UserOperaUtils.mainData.get(0).getObjectId());
		Contants.loginUser = user("ben");
		main();
		GridView grid = MainActivity.gridv_show_main;
		grid.measure(480, 800);
		grid.layout(0, 0, 480, 800);
		assertEquals("newest", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_speak_id)).getText().toString());
		started();
		// Clicking the cell's image opens the author's screen with fromType 4, the same as the
		// name tap on the detail.
		grid.getChildAt(0).findViewById(R.id.grid_iv).performClick();
		android.content.Intent who = started();
		assertEquals(4, who.getIntExtra("fromType", 0));
		assertEquals(a.getObjectId(), ((RegUser) who.getSerializableExtra("username")).getObjectId());
	}

	/** Closing the main screen lets go of the grid's cached cells, which hold its views. */
	@Test
	public void closingTheMainScreenLetsGoOfTheGridCells() throws Exception {
		// The shared main data is filled directly, so the grid has a cell to create as soon as it
		// is laid out.
		UserOperaUtils.mainData.add(post(user("amy"), "kept", 0, null, "2024-06-01 10:00:00"));
		org.robolectric.android.controller.ActivityController<ViewPagerActivity> screen = Robolectric.buildActivity(ViewPagerActivity.class).setup();
		idle();
		MainActivity.gridv_show_main.measure(480, 800);
		MainActivity.gridv_show_main.layout(0, 0, 480, 800);
		assertTrue(GridViewAdapter.allView.size() > 0);
		// Destroying the pager activity must empty the adapter's static set of cached cells.
		screen.destroy();
		assertTrue(GridViewAdapter.allView.isEmpty());
	}

	/** With two liked posts on the grid, unliking one deletes that post's like, not the other's. */
	@Test
	public void unlikeDeletesThatPostsLike() throws Exception {
		RegUser a = user("amy"), b = user("ben");
		Sort s = sort();
		Feeds older = post(a, "older", 1, s, "2024-05-01 10:00:00");
		Feeds newer = post(a, "newer", 1, s, "2024-05-02 10:00:00");
		// ben likes both posts, so both cells start liked.
		for (Feeds p : new Feeds[] { older, newer }) {
			Reply like = new Reply();
			like.setFeeds_id(p);
			like.setReply_id(b);
			like.setReply_type(2);
			like.save(getApplication(), null);
		}
		Contants.loginUser = b;
		square(s);
		settle();
		android.view.View first = MainActivity.gridv_show_main.getChildAt(0);
		assertEquals("newer", ((TextView) first.findViewById(R.id.grid_speak_id)).getText().toString());
		// Newest first puts "newer" in cell 0; its heart is clicked, and only that post's like
		// must be deleted.
		first.findViewById(R.id.imgv_zan_id).performClick();
		settle();
		assertEquals(0, replies(newer).size());
		assertEquals(1, replies(older).size());
	}
}
