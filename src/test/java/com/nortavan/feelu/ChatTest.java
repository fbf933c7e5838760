/*
 * Robolectric tests of the chat screen and of the push, realtime and messages-page behaviour
 * around it. Each test saves users with user(), links them with friends(), logs in with login(),
 * opens the main screen with home(), and then drives ChatActivity through clicks and touch events.
 * Results are read back from toasts, list adapters, broadcasts and notifications. Much of the
 * state lives in static fields of Contants, MainActivity, MessageActivity, ChatAdapter and
 * ViewPagerActivity, so the order of calls matters: login must come before home and before any
 * chat is opened. friends() puts back whichever user was logged in before it ran.
 */
package com.nortavan.feelu;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.AdminActivity;
import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.ShareActivity;
import com.nortavan.feelu.adapter.ChatAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.MyRecordingManager;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.model.RelationShip;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.pushmessage.MyPushMessageReceiver;
import com.nortavan.feelu.utils.UserOperaUtils;
import com.nortavan.feelu.utils.DBHelper;
import com.nortavan.feelu.utils.DBOperaHepler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Saves a new user. The username is made unique from nick, while the nickname stays exactly
	 * nick, so tests may repeat nicknames. The installation id is this device's, the same id
	 * push() targets. The empty listener ignores a failed save; the idle() call lets the save
	 * finish before the user is returned.
	 */
	private RegUser user(String nick) {
		RegUser u = new RegUser();
		u.setUsername(unique(nick));
		u.setNickname(nick);
		u.setInstallationId(Contants.InstallationId);
		u.save(app, new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
		return u;
	}

	/** Logs in as u, as LoginActivity leaves it: the local row of type 3 gives the local id. */
	private void login(RegUser u) {
		Contants.loginUser = u;
		DBHelper db = DBOperaHepler.getInstance(app);
		db.addFriendToA(app, u, u, 3);
		// The row just written is read back to get its local id, and u carries that id from then
		// on. olderHistoryLoadsAtTheTop, for example, forms a conversation key from a.getId() and
		// the friend row's getId().
		u.setId(db.getAFriendByObjId(app, u.getObjectId(), u.getObjectId(), 3).getId());
	}

	/** a and b are friends on the server; each has the other in its local friend list. */
	private void friends(RegUser a, RegUser b) {
		RelationShip rs = new RelationShip();
		rs.setMaster_id(a);
		rs.setGuest_id(b);
		// Status 2 with type 1 is the accepted friendship, matching FriendsTest, where an accepted
		// request moves from status 1 to 2.
		rs.setStatus(2);
		rs.setType(1);
		rs.save(app, new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
		// Each side's local friend row is written while that side is logged in, so login() runs
		// for a and then b. Only Contants.loginUser is put back afterwards; the type-3 rows and
		// ids that login() wrote stay.
		RegUser was = Contants.loginUser;
		login(a);
		// The arguments are friend, owner, type: b is stored as a friend (type 1) of a.
		DBOperaHepler.getInstance(app).addFriendToA(app, b, a, 1);
		login(b);
		DBOperaHepler.getInstance(app).addFriendToA(app, a, b, 1);
		Contants.loginUser = was;
	}

	/** The main screen, as the app shows it after the start (the chat is opened over it). */
	private ViewPagerActivity home() {
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		return main;
	}

	private ChatActivity openChat(RegUser with) throws Exception {
		// the friend strip hands on the local friend row
		Intent intent = new Intent(app, ChatActivity.class);
		// The extra is the logged-in user's local friend row for `with`, so it carries a local id.
		// The lookup gives null when friends() was not called for this pair.
		intent.putExtra("user", DBOperaHepler.getInstance(app).getAFriendByObjId(app, with.getObjectId(),
				Contants.loginUser.getObjectId(), 1));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// The sleep gives the chat's background loading time to post its results before idle()
		// runs them. Every chat opening in this file waits 700 ms the same way.
		Thread.sleep(700);
		idle();
		return chat;
	}

	/** The chat as a profile opens it: with the user as the server gives it, not the local friend row. */
	private ChatActivity openChatFromProfile(RegUser with) throws Exception {
		final RegUser[] got = new RegUser[1];
		// The user is fetched fresh from the server, so unlike openChat it has no local id. That
		// is the case the profile opening covers.
		new BmobQuery<RegUser>().getObject(app, with.getObjectId(), new cn.bmob.v3.listener.GetListener<RegUser>() {
			public void onSuccess(RegUser row) { got[0] = row; }
			public void onFailure(int c, String m) {}
		});
		idle();
		Intent intent = new Intent(app, ChatActivity.class);
		intent.putExtra("user", got[0]);
		intent.putExtra("msgCount", 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		Thread.sleep(700);
		idle();
		return chat;
	}

	/** Two friends' chats opened from their profiles keep their own histories. */
	@Test
	public void chatsOpenedFromProfilesKeepApart() throws Exception {
		RegUser a = user("阿亥"), b = user("阿甲乙"), c = user("阿丙丁");
		friends(a, b);
		friends(a, c);
		login(a);
		home();
		send(openChatFromProfile(b), "给乙的");
		assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
		ChatActivity withC = openChatFromProfile(c);
		// c's chat must have no adapter at all, which shows the message sent to b did not reach
		// another conversation.
		assertNull(((ListView) withC.findViewById(R.id.listv_chat_content)).getAdapter());
		// b's chat from the friend strip shows what was sent from his profile
		ListView withB = (ListView) openChat(b).findViewById(R.id.listv_chat_content);
		// One row: the message sent from b's profile chat is stored under the same conversation
		// that the friend-strip chat reads.
		assertEquals(1, withB.getAdapter().getCount());
	}

	/**
	 * Types the text and clicks the send button. Callers then read the latest toast to see which
	 * outcome the send produced.
	 */
	private void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chat_et)).setText(text);
		chat.findViewById(R.id.txtv_chat_launch).performClick();
		idle();
	}

	@Test
	public void sendsTextToAFriend() throws Exception {
		RegUser a = user("阿甲"), b = user("阿乙");
		friends(a, b);
		login(a);
		home();
		ChatActivity chat = openChat(b);
		TextView launch = (TextView) chat.findViewById(R.id.txtv_chat_launch);
		// An empty text is refused with the prompt toast, and nothing is added to the list.
		send(chat, "");
		assertEquals("请输入发送内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.chat_et)).setText("你好");
		assertTrue(launch.isShown());
		launch.performClick();
		idle();
		assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) chat.findViewById(R.id.listv_chat_content);
		assertEquals(1, list.getAdapter().getCount());
		// The send broadcasts a push; only the last broadcast is checked, and its message string
		// must contain the text sent.
		List<Intent> pushes = shadowOf(app).getBroadcastIntents();
		String last = pushes.get(pushes.size() - 1).getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
		assertTrue(last, last.contains("你好"));
	}

	private static MotionEvent touch(int action) {
		// The arguments are down time, event time, action, x, y and meta state. All are zero
		// except the action, since the views under test only react to the action.
		return MotionEvent.obtain(0, 0, action, 0, 0, 0);
	}

	@Test
	public void sendsAVoiceNoteThatPlays() throws Exception {
		RegUser a = user("阿丙"), b = user("阿丁");
		friends(a, b);
		login(a);
		home();
		ChatActivity chat = openChat(b);
		recordVoice(chat);
		assertEquals("私信发送成功", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) chat.findViewById(R.id.listv_chat_content);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		View bubble = row.findViewById(R.id.imgv_count_me_recording);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		// Every data source reports a 1000 ms duration and no preparation delay, so idle(1000)
		// below reaches the end of playback.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));// a one-second voice
		bubble.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		bubble.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// A down and an up on the bubble start playback, and the adapter's static flag records it.
		assertTrue(ChatAdapter.chatHasPlaying);
		// played to its end and played again: the first player is let go
		MediaPlayer first = playing();
		// Advancing 1000 ms completes the one-second voice, which must clear the playing flag.
		idle(1000);
		assertFalse(ChatAdapter.chatHasPlaying);
		bubble.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		bubble.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// The second play must use a new player, and the first must have been released to the END
		// state.
		assertNotSame(first, playing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	/** Holds the chat's record button a little over a second. */
	private static void recordVoice(ChatActivity chat) throws Exception {
		// Switches the input area from the text box to the record button, which must then be
		// shown.
		chat.findViewById(R.id.btn_record_click_id).performClick();
		View record = chat.findViewById(R.id.recordbtn_chat_recording);
		assertTrue(record.isShown());
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// the recorder writes the file while the button is held
		Field path = MyRecordingManager.class.getDeclaredField("filePath");
		path.setAccessible(true);
		File voice = new File((String) path.get(null));
		voice.getParentFile().mkdirs();
		Files.write(voice.toPath(), new byte[] {35, 33, 65, 77, 82, 10});
		// The button is held 1100 ms before release, the "little over a second" the doc comment
		// gives.
		Thread.sleep(1100);
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		idle();
	}

	/** The voice player once its background thread has started it. */
	private static MediaPlayer playing() throws Exception {
		// Polls up to 100 times at 20 ms, about two seconds, for the static mPlayer to reach
		// STARTED. It starts on a background thread, so a single look could miss it.
		for (int i = 0; i < 100; i++) {
			MediaPlayer player = (MediaPlayer) field(null, MyRecordingManager.class, "mPlayer");
			if (player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				return player;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("the voice does not play");
	}

	/** A friend's message arrives while the chat with him is open: realtime puts it under the earlier ones. */
	@Test
	public void receivesMessagesInTheOpenChat() throws Exception {
		RegUser a = user("阿戊"), b = user("阿己");
		friends(a, b);
		login(b);
		home();
		ChatActivity chat = openChat(a);
		ListView list = (ListView) chat.findViewById(R.id.listv_chat_content);
		// The two feeds differ only in a five-second gap in publish time. With both arrived, the
		// list must hold them in that order, the earlier at position 0.
		fromFriend(a, b, "第一句", "2026-01-01 10:00:00");
		fromFriend(a, b, "第二句", "2026-01-01 10:00:05");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("第一句", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtv_other_count)).getText().toString());
		assertEquals("第二句", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtv_other_count)).getText().toString());
	}

	/** The friend's device saves his chat message (type 3, level 1), unread. */
	private void fromFriend(RegUser from, RegUser to, String text, String time) {
		Feeds f = new Feeds();
		f.setFrom_id(from);
		f.setTo_id(to);
		f.setContent(text);
		f.setType(3);
		f.setLevel(1);
		f.setReadstatu(0);
		f.setIs_delete(2);
		f.setPublish_time(time);
		f.save(app, new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
	}

	/** Sends one push to this device's installation, the way the app sends every push. */
	private void push(JSONObject json) {
		// The recipient list is cleared first, so the push goes only to this device's
		// installation. The last argument, 0, is passed as the app's own callers pass it here.
		Contants.sendToFriends.clear();
		Contants.sendToFriends.add(Contants.InstallationId);
		MyPushMessageReceiver.sendToMore(app, json, 0);
		idle();
	}

	/**
	 * Builds an unsaved feed with a unique object id and a fixed publish time, for use as a push
	 * payload.
	 */
	private Feeds chatFeed(RegUser from, RegUser to, String text) {
		Feeds f = new Feeds();
		f.setObjectId(unique("f"));
		f.setFrom_id(from);
		f.setTo_id(to);
		f.setContent(text);
		f.setPublish_time("2026-01-02 09:00:00");
		return f;
	}

	private Reply comment(RegUser from, RegUser to, String text) {
		// The commented post is a feed from `to` with a picture url; the reply goes from `from` to
		// `to` on that post.
		Feeds post = chatFeed(to, null, "帖子");
		post.setDetail_url("file:///post.jpg");
		Reply r = new Reply();
		r.setObjectId(unique("r"));
		r.setReply_id(from);
		r.setTo_reply_id(to);
		r.setFeeds_id(post);
		r.setContent(text);
		r.setReply_time("2026-01-02 09:00:00");
		return r;
	}

	/**
	 * An unsaved friend request from `from` to `to`, used only as a push payload.
	 */
	private RelationShip request(RegUser from, RegUser to) {
		RelationShip rs = new RelationShip();
		rs.setObjectId(unique("s"));
		rs.setMaster_id(from);
		rs.setGuest_id(to);
		return rs;
	}

	@Test
	public void pushInFrontShowsToastsAndTheBadge() throws Exception {
		RegUser a = user("阿庚"), b = user("阿辛");
		friends(a, b);
		login(b);
		home();
		// msgtype 0 is an official notice: with the app in front it shows as a toast, prefixed
		// before the message text.
		push(new JSONObject("{'msgtype':'0','msg':'今晚维护'}"));
		assertEquals("官方通知：今晚维护", ShadowToast.getTextOfLatestToast());
		// compoundMsg type 2 wraps a chat feed. In front, it gives the new-message toast and sets
		// the main badge to "1".
		push(MyPushMessageReceiver.compoundMsg(app, 2, "", chatFeed(a, b, "在吗")));
		assertEquals("有新消息了", ShadowToast.getTextOfLatestToast());
		assertTrue(MainActivity.textv_alert_message.isShown());
		assertEquals("1", MainActivity.textv_alert_message.getText().toString());
		// Type 1 wraps a comment; it is counted in newMessage under the sender's objectId, so the
		// first one reads "1".
		push(MyPushMessageReceiver.compoundMsg(app, 1, "好看", comment(a, b, "好看")));
		assertEquals("1", UserOperaUtils.newMessage.get(a.getObjectId()).get("infocount"));
		// before the main screen's badge is made, a chat push is counted all the same
		TextView badge = MainActivity.textv_alert_message;
		MainActivity.textv_alert_message = null;
		push(MyPushMessageReceiver.compoundMsg(app, 2, "", chatFeed(a, b, "还在吗")));
		MainActivity.textv_alert_message = badge;
		assertEquals("2", UserOperaUtils.msgToFeed.get(a.getObjectId()).get("infocount"));
	}

	/** With the app behind, each push is a notification that opens its screen. */
	@Test
	public void pushBehindPostsNotifications() throws Exception {
		RegUser a = user("阿壬"), b = user("阿癸");
		friends(a, b);
		login(b);
		home();
		// With the app behind, none of the four pushes shows a toast. Each posts a notification,
		// in the order sent: notice, comment, chat, request.
		appBehind(true);
		push(new JSONObject("{'msgtype':'0','msg':'今晚维护'}"));
		push(MyPushMessageReceiver.compoundMsg(app, 1, "好看", comment(a, b, "好看")));
		push(MyPushMessageReceiver.compoundMsg(app, 2, "", chatFeed(a, b, "在吗")));
		push(MyPushMessageReceiver.compoundMsg(app, 3, a.getNickname(), request(a, b)));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(4, shown.size());
		assertEquals("今晚维护", shadowOf(shown.get(0)).getContentText());
		// A comment opens ShareActivity, a chat opens ChatActivity and a friend request (type 3)
		// opens MySelfActivity. The chat's intent carries the sender as its "user" extra.
		assertEquals(ShareActivity.class.getName(), opens(shown.get(1)));
		assertEquals(ChatActivity.class.getName(), opens(shown.get(2)));
		assertEquals(MySelfActivity.class.getName(), opens(shown.get(3)));
		assertEquals(a.getObjectId(), ((RegUser) shadowOf(shown.get(2).contentIntent).getSavedIntent().getSerializableExtra("user")).getObjectId());
	}

	private static String opens(Notification n) {
		// The class name of the activity that the notification's content intent starts.
		return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
	}

	/**
	 * Saves any Bmob object, ignoring failure, and then idles so the save and any realtime
	 * reaction to it run before the caller checks the page.
	 */
	private static void saved(cn.bmob.v3.BmobObject o) {
		o.save(RuntimeEnvironment.getApplication(), new SaveListener() {
			public void onSuccess() {}
			public void onFailure(int c, String m) {}
		});
		idle();
	}

	/** The rows of the messages page: name and what happened. */
	private static View row(String what) {
		// Each row is built fresh from the adapter with no convertView, and matched by the exact
		// text of its event label. Returns null when no row matches, which the tests use to prove
		// a row is gone.
		ListView list = MessageActivity.listv_left_message;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (what.equals(((TextView) row.findViewById(R.id.history_item_comment)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
	}

	/** A comment and a friend request arrive (realtime) on the messages page; each opens. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void messagesPageShowsACommentAndARequest() throws Exception {
		RegUser a = user("阿子"), b = user("阿丑"), c = user("阿寅");
		login(b);
		home();
		Feeds post = chatFeed(b, null, "我的帖子");
		// chatFeed gave the post a unique id; clearing it lets the save create a new row with its
		// own id.
		post.setObjectId(null);
		post.setDetail_url("file:///post.jpg");
		post.setType(1);
		saved(post);
		Reply r = comment(a, b, "拍得好");
		r.setObjectId(null);
		r.setFeeds_id(post);
		r.setPointx(230);
		r.setPointy(150);
		saved(r);
		RelationShip rs = request(c, b);
		rs.setObjectId(null);
		rs.setStatus(1);
		rs.setType(1);
		rs.setAddtime("2026-01-02 09:00:00");
		saved(rs);
		// One more idle, so the realtime reactions to the last save reach the messages page before
		// its rows are read.
		idle();
		View commented = row("评论了我"), asked = row("请求加好友");
		assertEquals("阿子", ((TextView) commented.findViewById(R.id.history_item_name)).getText().toString());
		assertEquals("阿寅", ((TextView) asked.findViewById(R.id.history_item_name)).getText().toString());
		// as drawn, each row's name has room beside its time
		idle(100);
		ListView list = MessageActivity.listv_left_message;
		assertEquals(2, list.getChildCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.history_item_name);
			// A name wider than its TextView would be cut off beside the time; the assertion
			// message gives the name and the width.
			assertTrue(name.getText() + " in " + name.getWidth(), name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
		}
		tap(commented.findViewById(R.id.rll_history));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(post.getObjectId(), opened.getStringExtra("feedid"));
		// reading it (ShareActivity from the messages page) removes it from the page
		DBOperaHepler.readCommentMsg(app, MessageActivity.listv_left_message, opened.getIntExtra("replyId", -1));
		idle();
		assertNull(row("评论了我"));
		// a comment on a post since removed (no picture): a tap says so and takes the message away
		Feeds gone = chatFeed(b, null, "删掉的帖子");
		gone.setObjectId(null);
		gone.setType(1);
		saved(gone);
		Reply late = comment(a, b, "还在吗");
		late.setObjectId(null);
		late.setFeeds_id(gone);
		late.setPointx(230);
		late.setPointy(150);
		saved(late);
		tap(row("评论了我").findViewById(R.id.rll_history));
		assertEquals("该消息可能已经被管理删除或者屏蔽了", ShadowToast.getTextOfLatestToast());
		// After the toast, a refresh reloads the page and the stale comment row must be gone.
		DBOperaHepler.refreshMsg(app, MessageActivity.listv_left_message);
		idle();
		assertNull(row("评论了我"));
		tap(asked.findViewById(R.id.rll_history));
		assertEquals(MySelfActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The accept button on the request row makes the two users friends and shows the
		// friends-now toast.
		row("请求加好友").findViewById(R.id.imgv_show_argue_add_id).performClick();
		idle();
		assertEquals("你和阿寅已经是好友了\n可以互相聊天了", ShadowToast.getTextOfLatestToast());
	}

	/** Lets the messages page's background loading and its callbacks finish. */
	private static void settle() throws Exception {
		// Five rounds of a 200 ms sleep followed by idle(), about a second, so background threads
		// can post their callbacks before the next round runs them.
		for (int i = 0; i < 5; i++) {
			Thread.sleep(200);
			idle();
		}
	}

	/** The helper account's message is counted on the messages page and opens its chat; the helper sees the admin head. */
	@Test
	public void helperChatAdminPageAndBack() throws Exception {
		RegUser helper = helper();
		RegUser b = user("阿卯");
		Feeds note = chatFeed(helper, null, "活动开始了");
		note.setObjectId(null);
		// A type-4 feed from the helper at level 1 with readstatu 1 is what the messages page
		// counts as the helper's message, shown as "1".
		note.setType(4);
		note.setLevel(1);
		note.setReadstatu(1);
		saved(note);
		login(b);
		ViewPagerActivity main = home();
		settle();
		assertEquals("小助手", MessageActivity.txtv_show_company_name.getText().toString());
		assertEquals("1", MessageActivity.txtv_show_company_msg_count.getText().toString());
		// A user other than the helper does not see the admin head.
		assertEquals(View.GONE, MessageActivity.imgv_admin_head_click.getVisibility());
		MessageActivity.imgv_show_msg_person.performClick();
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(helper.getObjectId(), ((RegUser) chat.getSerializableExtra("user")).getObjectId());
		// The started intent carries the helper as "user" and the unread count as "msgCount".
		assertEquals(1, chat.getIntExtra("msgCount", 0));
		// opened before the main screen's badge exists, it still marks the helper's messages read
		TextView badge = MainActivity.textv_alert_message;
		MainActivity.textv_alert_message = null;
		// The chat is built from the started intent itself, so it receives the extras checked
		// above.
		org.robolectric.android.controller.ActivityController<ChatActivity> helperChat = Robolectric.buildActivity(ChatActivity.class, chat).setup();
		Thread.sleep(700);
		idle();
		MainActivity.textv_alert_message = badge;
		// Opening the chat resets the helper's count to "0", even while the badge was null.
		assertEquals("0", MessageActivity.txtv_show_company_msg_count.getText().toString());
		// The chat is torn down before the back button is tested on the main screen.
		helperChat.pause().stop().destroy();
		// Page 1 is selected without animation; the back button on the main screen must return the
		// pager to page 0.
		ViewPagerActivity.vp.setCurrentItem(1, false);
		tap(main.findViewById(R.id.imgv_back_id));
		assertEquals(0, ViewPagerActivity.vp.getCurrentItem());

		// Logged in as the helper, the admin head is visible and opens AdminActivity.
		login(helper);
		home();
		settle();
		assertEquals(View.VISIBLE, MessageActivity.imgv_admin_head_click.getVisibility());
		MessageActivity.imgv_admin_head_click.performClick();
		assertEquals(AdminActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The helper account (username company_zhu): one in the kept tables. */
	private RegUser helper() {
		// Looks up the account by its fixed username and reuses the first match; only when none
		// exists is it created, with this device's installation id.
		final List<RegUser> found = new java.util.ArrayList<RegUser>();
		BmobQuery<RegUser> q = new BmobQuery<RegUser>();
		q.addWhereEqualTo("username", "company_zhu");
		q.findObjects(app, new FindListener<RegUser>() {
			public void onSuccess(List<RegUser> list) { found.addAll(list); }
			public void onError(int c, String m) {}
		});
		idle();
		if (!found.isEmpty()) {
			return found.get(0);
		}
		RegUser helper = new RegUser();
		helper.setUsername("company_zhu");
		helper.setNickname("小助手");
		helper.setInstallationId(Contants.InstallationId);
		saved(helper);
		return helper;
	}

	/** The helper's new message reaches the open app by realtime (its from_id is a pointer). */
	@Test
	public void helperMessageArrivesByRealtime() throws Exception {
		RegUser helper = helper(), b = user("阿辰");
		login(b);
		// b asked the helper to be a friend: the helper's local row of type 2
		DBOperaHepler.getInstance(app).addFriendToA(app, helper, b, 2);
		home();
		settle();
		Feeds note = chatFeed(helper, null, "新活动");
		note.setObjectId(null);
		note.setType(4);
		note.setLevel(1);
		note.setReadstatu(1);
		saved(note);
		// The realtime arrival shows the new-message toast without the page being opened.
		assertEquals("您有新的消息", ShadowToast.getTextOfLatestToast());
	}

	private void network(boolean up) {
		// The active network is set to a connected Wi-Fi network, or to null when offline. The
		// connectivity broadcast then tells the app's receivers to react.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/** Offline the messages page goes; online it comes back. */
	@Test
	public void networkLossRemovesTheMessagesPage() throws Exception {
		login(user("阿巳"));
		home();
		// Online, the pager has two pages; offline it drops to one. Back online it has two again,
		// with MessageActivity at index 1.
		assertEquals(2, ViewPagerActivity.vp.getAdapter().getCount());
		network(false);
		assertEquals(1, ViewPagerActivity.vp.getAdapter().getCount());
		network(true);
		assertEquals(2, ViewPagerActivity.vp.getAdapter().getCount());
		assertTrue(ViewPagerActivity.mFragments.get(1) instanceof MessageActivity);
	}

	/** Ten rows a page, newest at the bottom; at the top a second stop loads the older page above. */
	@Test
	public void olderHistoryLoadsAtTheTop() throws Exception {
		RegUser a = user("阿午"), b = user("阿未");
		friends(a, b);
		login(a);
		RegUser friend = DBOperaHepler.getInstance(app).getAFriendByObjId(app, b.getObjectId(), a.getObjectId(), 1);
		// Twelve messages from a with publish seconds 11 to 22, so i also gives their order. They
		// are stored directly under the key a.getId() + friend.getId(), as the chat screen reads
		// them.
		for (int i = 1; i <= 12; i++) {
			Feeds f = chatFeed(a, b, "第" + i + "条");
			f.setPublish_time("2026-01-03 10:00:" + (10 + i));
			DBOperaHepler.addFeedsMsg(app, f, a.getId() + friend.getId(), 1);
		}
		home();
		ChatActivity chat = openChat(b);
		ListView list = (ListView) chat.findViewById(R.id.listv_chat_content);
		// The first page holds the newest ten, oldest first, so message 12 sits last at position
		// 9.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("第12条", text(list, 9));
		list.setSelection(0);
		idle();
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// The first idle stop at the top only shows the pull-for-more toast. The second loads the
		// two older messages above, giving 12 rows with message 1 first.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("下拉加载更多聊天记录", ShadowToast.getTextOfLatestToast());
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("第1条", text(list, 0));
		assertEquals("第12条", text(list, 11));
	}

	private static String text(ListView list, int i) {
		// Reads the text of the own-message view, since every stored message here was sent by a.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtv_me_count)).getText().toString();
	}

	/** The send button's refusals: to yourself, offline, and once the other has removed you. */
	@Test
	public void sendRefusals() throws Exception {
		RegUser a = user("阿申"), b = user("阿酉");
		login(a);
		// b exists only as a local friend of a, with no RelationShip on the server. Opening the
		// chat therefore shows the toast that b removed a.
		DBOperaHepler.getInstance(app).addFriendToA(app, b, a, 1);
		home();
		ChatActivity chat = openChat(b);
		assertTrue(ShadowToast.showedToast("你和阿酉已经不是好友了:对方已经从好友列表中移除了你\n请添加为好友再聊天"));
		send(chat, "在吗");
		assertEquals("你和阿酉不是好友：可能对方已经移除了你\n请重新添加该好友", ShadowToast.getTextOfLatestToast());
		// The static friend flag is forced true so that the next send reaches the network check
		// rather than the friendship check.
		ChatActivity.isfriend = true;
		network(false);
		send(chat, "在吗");
		assertEquals("请检查您的网络是否已经连接或连接是否正常", ShadowToast.getTextOfLatestToast());
		network(true);
		// A chat with yourself: the "user" extra is the logged-in user, with sendtype 3.
		Intent self = new Intent(app, ChatActivity.class);
		self.putExtra("user", a);
		self.putExtra("sendtype", 3);
		ChatActivity own = Robolectric.buildActivity(ChatActivity.class, self).setup().get();
		Thread.sleep(700);
		idle();
		send(own, "在吗");
		assertEquals("不能给自己发送私信", ShadowToast.getTextOfLatestToast());
		// With no logged-in user, both sending text and recording give the please-log-in toast.
		Contants.loginUser = null;
		ChatActivity loggedOut = openChatFromProfile(b);
		send(loggedOut, "在吗");
		assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
		// Toasts are reset so that the record check can only pass on a toast the recording itself
		// showed.
		ShadowToast.reset();
		recordVoice(loggedOut);
		assertEquals("请登录后操作", ShadowToast.getTextOfLatestToast());
	}
}
