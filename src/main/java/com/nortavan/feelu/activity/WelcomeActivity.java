/*
 * First-run introduction: a ViewPager shows three fragments through a FragmentPagerAdapter, and a
 * page listener watches for the last page. Selecting the last page schedules a delayed task on
 * txtv_run that marks the app as installed and opens ViewPagerActivity. onStop removes the pending
 * task and onRestart posts it again, so the delay pauses while the screen is hidden.
 */
package com.nortavan.feelu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 用来第一进入应用展示的活动页
 */
public class WelcomeActivity extends FragmentActivity {

	private ViewPager viewpager_show;
	private TextView txtv_run;
	private Intent intent = null;
	/**
	 * The adapter and the page listener both use this list, so the last index they see is 3 - 1 =
	 * 2.
	 */
	private List<Fragment> listViews = null;
	private Runnable toMain = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome_activity);
		this.initView();
		this.setAdapter();
	}

	private void initView() {
		viewpager_show = (ViewPager) this
				.findViewById(R.id.viewpager_show_welcome_id);
		txtv_run = (TextView) this.findViewById(R.id.txtv_id);
	}

	private void setAdapter() {
		listViews = new ArrayList<Fragment>();
		Fragment one = new WelcomeOneActivity();
		Fragment two = new WelcomeTwoActivity();
		Fragment three = new WelcomeThreeActivity();
		listViews.add(one);
		listViews.add(two);
		listViews.add(three);
		// The three fragments are created once here and served by position, in this order.
		viewpager_show.setAdapter(new myFragementPageAdapter(listViews));
		viewpager_show.setCurrentItem(0);
		// The listener is set after setCurrentItem(0), so the first page fires no callback; the
		// user must reach page 2 for the wait to start.
		viewpager_show
				.setOnPageChangeListener(new MyOnPageChangeListener(listViews));
	}

	private class myFragementPageAdapter extends FragmentPagerAdapter {

		private List<Fragment> mList = null;

		public myFragementPageAdapter(List<Fragment> list) {
			super(WelcomeActivity.this.getSupportFragmentManager());
			mList = list;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of failing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Fragment getItem(int position) {
			// The ViewPager asks only for positions 0 to getCount() - 1, which are 0, 1 and 2
			// here.
			return mList.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private List<Fragment> fragmentList = null;

		public MyOnPageChangeListener(List<Fragment> fraglist) {
			this.fragmentList = fraglist;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int index) {
			// Reaching the last page waits 3 seconds, stores "yes" under InstallData/data so
			// StartActivity skips these pages next time, then opens ViewPagerActivity. Selecting
			// the last page again starts the wait again, with one task.
			if (index == fragmentList.size() - 1) {
				// txtv_run is only used to post the delayed task onto the UI thread.
				txtv_run.removeCallbacks(toMain);
				toMain = new Runnable() {

					@Override
					public void run() {
						BaseUtils.writePreferences(WelcomeActivity.this,
								"InstallData",
								"data", "yes");
						intent = new Intent(WelcomeActivity.this,
								ViewPagerActivity.class);
						WelcomeActivity.this.startActivity(intent);
						WelcomeActivity.this.finish();
					}
				};
				txtv_run.postDelayed(toMain, 3000);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		txtv_run.removeCallbacks(toMain);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The wait stopped in onStop starts again.
		if (toMain != null) {
			txtv_run.postDelayed(toMain, 3000);
		}
	}
}
