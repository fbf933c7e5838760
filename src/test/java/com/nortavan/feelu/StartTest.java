/*
 * Robolectric tests that drive the app's launch path and its main sliding-menu screen. On a first
 * launch StartActivity hands off to the three-page WelcomeActivity; on later launches it waits out
 * a splash before opening ViewPagerActivity, and neither wait fires while the activity is stopped.
 * The later tests open ViewPagerActivity's menu logged out and logged in, then run
 * CacheToImage.removeCache on files of set sizes and ages. The steps share state through the
 * InstallData preference, the static Contants.loginUser, the static ViewPagerActivity fields and
 * the image cache directory. The started helper reads and consumes each started intent.
 */
package com.nortavan.feelu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.activity.StartActivity;
import com.nortavan.feelu.activity.WelcomeActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the main container. */
public class StartTest extends AppTest {

	/**
	 * Gives the class name of the next intent the activity started and not yet read, or null. Each
	 * call takes that intent off Robolectric's queue, so a second check after one start gives
	 * null; the tests rely on this to prove a wait fired only once.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheThreeWelcomePagesThenTheMainScreen() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Nothing in this test has written the InstallData preference, so StartActivity goes
		// straight to the welcome pages and finishes itself.
		assertEquals(WelcomeActivity.class.getName(), started(start));
		assertTrue(start.isFinishing());

		ActivityController<WelcomeActivity> shown = Robolectric.buildActivity(WelcomeActivity.class).setup();
		WelcomeActivity welcome = shown.get();
		ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager_show_welcome_id);
		assertEquals(3, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		// the third page's icons have their entry animations
		assertNotNull(welcome.findViewById(R.id.app_12).getAnimation());
		// Five seconds on a page before the last start nothing, so the timed hand-off is armed
		// only by reaching page index 2.
		idle(5000);
		assertNull(started(welcome));
		// the last page, back and to it again: one wait; leaving the app stops it, coming back starts it again
		pages.setCurrentItem(2);
		pages.setCurrentItem(1);
		pages.setCurrentItem(2);
		shown.pause().stop();
		// 4000 ms pass while stopped without a start, which is more than the 3000 ms that fire it
		// once the activity is resumed.
		idle(4000);
		assertNull(started(welcome));
		shown.restart().resume();
		idle(3000);
		assertEquals(ViewPagerActivity.class.getName(), started(welcome));
		// Another 3000 ms bring no second start, so going from page 2 back to 1 and to 2 again
		// left a single pending wait.
		idle(3000);
		assertNull(started(welcome));
		// The welcome flow records "yes" here; the later-launch test writes the same value by hand
		// to take the splash path.
		assertEquals("yes", BaseUtils.readPreferences(welcome, "InstallData", "data"));
	}

	@Test
	public void laterLaunchShowsTheSplashForThreeSecondsThenTheMainScreen() throws Exception {
		BaseUtils.writePreferences(RuntimeEnvironment.getApplication(), "InstallData", "data", "yes");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// 2000 ms start nothing and 4000 ms do, bracketing the three-second splash from both
		// sides.
		idle(2000);
		assertNull(started(start));
		idle(2000);
		assertEquals(ViewPagerActivity.class.getName(), started(start));
		assertTrue(start.isFinishing());

		// leaving the app during the splash stops the wait; coming back starts it again
		ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
		left.pause().stop();
		Thread.sleep(3500);// as long in real time, for a wait run off the clock
		idle(3500);
		assertNull(started(left.get()));
		left.restart().resume();
		idle(3000);
		assertEquals(ViewPagerActivity.class.getName(), started(left.get()));
	}

	@Test
	public void loggedOutTheMainScreenHasTheSquareAndTheMenuAsksToLogIn() {
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		// Contants.loginUser is not set in this test, and with no user the static fragment list
		// holds only the MainActivity page.
		assertEquals(1, ViewPagerActivity.mFragments.size());
		assertTrue(ViewPagerActivity.mFragments.get(0) instanceof MainActivity);
		ListView menu = menu(main);

		// Logged out, row 1 answers with a dialog and starts no activity.
		shadowOf(menu).performItemClick(1);// 我的
		assertNotNull(ShadowDialog.getLatestDialog());
		assertNull(started(main));

		// switchContent is called directly with -1, the position this screen uses for its login
		// row.
		main.switchContent(-1);// the login row
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void loggedInTheMenuRowsReachHomeMineHotFriendsAndSettings() {
		// A stored user whose password is kept as md5 of the plain text becomes the logged-in user
		// before the screen is built, which adds the MessageActivity page.
		Contants.loginUser = savedUser("pw");
		ViewPagerActivity main = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		idle();
		assertEquals(2, ViewPagerActivity.mFragments.size());
		assertTrue(ViewPagerActivity.mFragments.get(1) instanceof MessageActivity);
		ListView menu = menu(main);

		shadowOf(menu).performItemClick(3);// 好友
		idle();
		// Rows 3 and 0 move the static pager vp between page 1 and page 0 rather than starting an
		// activity.
		assertEquals(1, ViewPagerActivity.vp.getCurrentItem());
		shadowOf(menu).performItemClick(0);// 首页
		idle();
		assertEquals(0, ViewPagerActivity.vp.getCurrentItem());

		shadowOf(menu).performItemClick(1);// 我的
		Intent mine = shadowOf(main).getNextStartedActivity();
		assertEquals(MySelfActivity.class.getName(), mine.getComponent().getClassName());
		// getIntExtra falls back to 0 here, so a missing fromType extra fails the check just as a
		// wrong value would.
		assertEquals(1, mine.getIntExtra("fromType", 0));

		// The dialog shown before the click is kept so the check proves row 4 opened a new one,
		// not one left from the earlier clicks.
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(menu).performItemClick(4);// 设置
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings != before && settings.isShowing());
	}

	/** The start's cache cleanup: only over 20 MB or short of room, and then only images older than a week. */
	@Test
	public void theStartsImageCacheCleanupKeepsRecentImagesAndTwentyMegabytes() throws Exception {
		File dir = new File(CacheToImage.Localhost_Cache_Path);
		dir.mkdirs();
		// The directory is emptied first so that only the three files made below decide the size
		// and the ages the cleanup sees.
		for (File f : dir.listFiles()) {
			f.delete();
		}
		long now = System.currentTimeMillis();
		// Each file is 10240 bytes, 30720 in all, far below 20 MB; the ages are one hour, eight
		// days and now.
		File hourOld = cached("Feel_hour.jpg", now - 3600000L);
		File weekOld = cached("Feel_week.jpg", now - 8 * 86400000L);
		File fresh = cached("Feel_new.jpg", now);
		File sd = Environment.getExternalStorageDirectory();
		// registerStats takes the path, then the block count, free blocks and available blocks; a
		// million free blocks means room enough, so nothing is removed.
		ShadowStatFs.registerStats(sd, 1000000, 1000000, 1000000);
		CacheToImage.removeCache();// as StartActivity runs it
		assertTrue(hourOld.exists() && weekOld.exists() && fresh.exists());// 30 KB of images, room enough

		// With no free or available blocks the cleanup runs, and only the eight-day-old file falls
		// past the one-week limit.
		ShadowStatFs.registerStats(sd, 1000000, 0, 0);
		CacheToImage.removeCache();
		assertTrue(!weekOld.exists() && hourOld.exists() && fresh.exists());
	}

	private static File cached(String name, long modified) throws Exception {
		File f = new File(CacheToImage.Localhost_Cache_Path, name);
		Files.write(f.toPath(), new byte[10240]);
		// The cleanup judges age by this modification time, not by when the file was written.
		f.setLastModified(modified);
		return f;
	}

	/** The menu as the person opens it (the 菜单 button toggles it). */
	private static ListView menu(ViewPagerActivity main) {
		// toggle opens the sliding menu, and its rows are then found by the platform list id.
		main.toggle();
		idle();
		return (ListView) main.findViewById(android.R.id.list);
	}

	private static RegUser savedUser(String password) {
		RegUser user = new RegUser();
		user.setUsername(unique("u"));
		user.setNickname("昵称");
		user.setPassword(md5(password));
		// The save goes through BmobObject.save with no listener, so the row is stored and
		// objectId is set before the method returns.
		user.save(RuntimeEnvironment.getApplication(), null);
		idle();
		return user;
	}
}
