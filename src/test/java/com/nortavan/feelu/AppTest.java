package com.nortavan.feelu;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.nortavan.feelu.activity.ChatActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.Feeds;
import com.nortavan.feelu.model.Reply;
import com.nortavan.feelu.stub.FakeServers;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBHelper;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.UserOperaUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the servers' stand-in runs, and the app's process-wide state that
 * Robolectric keeps between tests (static fields) starts fresh, as in a new process.
 * The Bmob replacement's tables are kept, so tests use names of their own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshProcess() throws Exception {
		FakeServers.start();
		setStatic(DBOperaHepler.class, "dbHelper", null);
		setStatic(DBHelper.class, "sqlwritdata", null);
		setStatic(DBHelper.class, "sqlreaddata", null);
		Contants.loginUser = null;
		// the square, the profile album and an open chat, as a new process has them
		setStatic(MainActivity.class, "showType", 1);
		MainActivity.currentShowContent = 1;
		MainActivity.choiceSortId = "";
		MainActivity.yesCheckDetail = false;
		UserOperaUtils.sortToChoice.clear();
		UserOperaUtils.mainData = new ArrayList<Feeds>();
		UserOperaUtils.replylist = new ArrayList<Reply>();
		// empty, as null is to the adapter, so a grid that an earlier test left on screen can still lay out
		GridViewAdapter.allView = new java.util.HashMap<Integer, android.view.View>();
		UserOperaUtils.imgAdapter = null;
		Contants.isChat = -1;
		Contants.noreadcount = 0;
		ChatActivity.chatSpaceId = 0;
		UserOperaUtils.newMessage.clear();
		UserOperaUtils.msgToFeed.clear();
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Puts the app behind another one (the launcher on top), or back in front. */
	protected static void appBehind(boolean behind) {
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(behind ? Arrays.asList(launcher) : new ArrayList<ActivityManager.RunningTaskInfo>());
	}

	/** Runs what is due on the main looper, with the clock moved on by the given milliseconds. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A name no other test uses, within the Bmob replacement's tables kept between tests. */
	protected static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	protected static String md5(String text) {
		return BaseUtils.Md5(text);
	}
}
