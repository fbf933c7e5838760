/*
 * Drives the real app screen by screen under Robolectric, seeding only the stored state that
 * differs between the two launches. run builds each activity and asks show to record it. It then
 * waits for the next started intent and builds that activity in turn. idle keeps the main looper
 * and the app's background threads moving together. collect and find both walk the view tree
 * depth-first, one for visible text and one for the first view of a type. The shots counter makes
 * each saved file name distinct within one test.
 */
package com.nortavan.feelu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortavan.feelu.activity.StartActivity;
import com.nortavan.feelu.stub.FakeServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric, as the host would: launches StartActivity, lets the clock run,
 * follows each activity the app starts, prints each screen's visible texts and saves a PNG of it
 * under target/screens/. Not part of the default test run: mvn test -Papp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	/**
	 * Counts every call to show in this test instance; it is part of each title, so files from one
	 * run sort in the order the screens were seen.
	 */
	private int shots = 0;

	@Test
	public void firstLaunch() throws Exception {
		run("first");
	}

	@Test
	public void laterLaunch() throws Exception {
		// Written and committed before any activity is built, so the later run starts from this
		// stored value and firstLaunch starts without it.
		RuntimeEnvironment.getApplication().getSharedPreferences("InstallData", 0).edit()
				.putString("data", "yes").commit();
		run("later");
	}

	private void run(String name) throws Exception {
		FakeServers.start();
		Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// At most 10 screens are followed, so activities that keep starting each other cannot loop
		// forever; the loop also ends when no next activity was started.
		for (int step = 0; step < 10 && activity != null; step++) {
			show(name, activity);
			ViewPager pages = find(activity.getWindow().getDecorView(), ViewPager.class);
			// The swipe is only done on an activity whose simple name starts with "Welcome"; it
			// starts at page 1 because page 0 was already captured by the show call above.
			if (pages != null && pages.getAdapter() != null && activity.getClass().getSimpleName().startsWith("Welcome")) {
				// the person swipes through the welcome pages
				for (int i = 1; i < pages.getAdapter().getCount(); i++) {
					pages.setCurrentItem(i);
					idle(1);
					show(name, activity);
				}
			}
			Intent next = null;
			// Waits up to 8 seconds of app time for the next intent; getNextStartedActivity
			// removes the intent it returns, so each one is followed once.
			for (int s = 0; s < 8 && next == null; s++) {
				idle(1);
				next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			// The next activity is built from the intent's component class and given the intent
			// itself, so it sees the same extras; the previous activity is not destroyed.
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	/** One second of the app's clock, and of real time for the app's own threads. */
	private static void idle(int seconds) throws InterruptedException {
		// Each step sleeps first so other threads can post their results, then advances the looper
		// by the same 100 ms; idle(1) is 10 steps, 1000 ms of each.
		for (int i = 0; i < seconds * 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		// For example the third screen of the first launch, on an activity named MainActivity,
		// becomes first_03_MainActivity.
		String title = String.format("%s_%02d_%s", name, ++shots, activity.getClass().getSimpleName());
		System.out.println("== " + title + ":" + texts);
		// A decor view with no size yet cannot be drawn, so such a screen is only printed, not
		// saved.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, title + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false if this view or any ancestor is hidden, so a hidden group is skipped
		// with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Pre-order search: the view itself is tested before its children, and the first match in
	 * child order is returned; null if none matches.
	 */
	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
