/*
 * Third intro page with twelve animated icons. onCreateView inflates the layout and calls init,
 * which finds the icons, loads eight entry animations and applies them through MyThread.run on the
 * calling thread. init then calls quit, which schedules a one-shot TimerTask for 4000 ms later.
 * That task only sends UPDATE_TEXT to mHandler. The handler runs on the thread that created it in
 * onCreateView, clears the entry animations, loads the exit animations and applies them through
 * MyThread2.run. onDestroyView cancels the timer and drops a queued message, so no view work
 * arrives after the view is gone.
 */
package com.nortavan.feelu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nortavan.feelu.R;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 第一次启动的第三界面展示
 *
 */
public class WelcomeThreeActivity extends Fragment {

	/**
	 * quit sends this code, which handleMessage matches.
	 */
	protected static final int UPDATE_TEXT = 0;
	private View view = null;
	/**
	 * A cancelled Timer cannot schedule again, so init creates a new one each time the view is
	 * built.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ImageView app_1, app_2, app_3, app_4, app_5, app_6, app_7, app_8,
			app_9, app_10, app_11, app_12;

	// 动画
	private Animation mAnimation1, mAnimation2, mAnimation3, mAnimation5,
			mAnimation6, mAnimation8, mAnimation9, mAnimation11;
	private Animation OutAnimation, OutAnimation4, OutAnimation2, OutAnimation5,
			OutAnimation6, OutAnimation8, OutAnimation9, OutAnimation12;

	/**
	 * Created in onCreateView, so it is bound to that thread's Looper and handleMessage can touch
	 * the views.
	 */
	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.welcome_three, null);
		// init schedules a task that reads mHandler, but only after 4000 ms, so assigning mHandler
		// right after init returns is in time.
		init();
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_TEXT:
					System.out.println("======getActivity()========="
							+ getActivity());
					// 弹出动画
					OutAnimation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_anim1);
					// Each icon's entry animation is cleared before MyThread2 attaches an exit
					// animation; only eight exit animations are loaded, and some icons share one.
					app_1.clearAnimation();
					OutAnimation4 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_anim4);
					app_4.clearAnimation();
					OutAnimation8 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_anim8);
					app_8.clearAnimation();
					OutAnimation5 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_ainm5);
					app_5.clearAnimation();
					OutAnimation12 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_ainm12);
					app_12.clearAnimation();
					OutAnimation2 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_ainm2);
					app_2.clearAnimation();
					app_11.clearAnimation();
					OutAnimation9 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_ainm_9);
					app_9.clearAnimation();
					app_10.clearAnimation();
					OutAnimation6 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.out_ainm_6);
					app_6.clearAnimation();
					app_3.clearAnimation();
					app_7.clearAnimation();
					// Calling run() directly executes on the handler's thread; no thread is
					// started.
					new MyThread2().run();
					break;
				default:
					break;
				}
			}
		};
		return view;
	}

	public void init() {
		mTimer = new Timer();// 定时器

		app_1 = (ImageView) view.findViewById(R.id.app_1);
		app_2 = (ImageView) view.findViewById(R.id.app_2);
		app_3 = (ImageView) view.findViewById(R.id.app_3);
		app_4 = (ImageView) view.findViewById(R.id.app_4);
		app_5 = (ImageView) view.findViewById(R.id.app_5);
		app_6 = (ImageView) view.findViewById(R.id.app_6);
		app_7 = (ImageView) view.findViewById(R.id.app_7);
		app_8 = (ImageView) view.findViewById(R.id.app_8);
		app_9 = (ImageView) view.findViewById(R.id.app_9);
		app_10 = (ImageView) view.findViewById(R.id.app_10);
		app_11 = (ImageView) view.findViewById(R.id.app_11);
		app_12 = (ImageView) view.findViewById(R.id.app_12);
		// 展示动画
		mAnimation1 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_1);
		mAnimation2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_2);
		mAnimation3 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_3);
		mAnimation5 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_5);
		mAnimation6 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_6);
		mAnimation8 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_8);
		mAnimation9 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_9);
		mAnimation11 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ainm_11);

		// Runs synchronously inside onCreateView, attaching the entry animations before quit
		// starts the 4-second wait.
		new MyThread().run();
		quit();

	}

	public void quit() {
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(UPDATE_TEXT);
			}
		};
		// Fires once on the timer's own thread; only the message crosses to the handler, and all
		// view changes happen there.
		mTimer.schedule(mTimerTask, 4000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView starts a new timer when the view is made again.
		mTimer.cancel();
		// Drops an UPDATE_TEXT that the timer already sent but the handler has not handled yet.
		mHandler.removeMessages(UPDATE_TEXT);
	}

	public class MyThread implements Runnable {
		@Override
		public void run() {
			app_1.setAnimation(mAnimation1);
			app_2.setAnimation(mAnimation2);
			app_3.setAnimation(mAnimation3);
			// Twelve icons share eight entry animations: app_4 uses mAnimation1, app_7 uses
			// mAnimation6, app_10 uses mAnimation9, and app_12 uses mAnimation11, so each shared
			// Animation drives two views.
			app_4.setAnimation(mAnimation1);
			app_5.setAnimation(mAnimation5);
			app_6.setAnimation(mAnimation6);
			app_7.setAnimation(mAnimation6);
			app_8.setAnimation(mAnimation8);
			app_9.setAnimation(mAnimation9);
			app_10.setAnimation(mAnimation9);
			app_11.setAnimation(mAnimation11);
			app_12.setAnimation(mAnimation11);

		}
	}

	/**
	 * Exit animations are shared the same way: app_11 uses OutAnimation12, app_10 uses
	 * OutAnimation9, and app_3 and app_7 use OutAnimation6.
	 */
	public class MyThread2 implements Runnable {
		@Override
		public void run() {
			app_1.setAnimation(OutAnimation);
			app_4.setAnimation(OutAnimation4);
			app_8.setAnimation(OutAnimation8);
			app_5.setAnimation(OutAnimation5);
			app_12.setAnimation(OutAnimation12);
			app_2.setAnimation(OutAnimation2);
			app_11.setAnimation(OutAnimation12);
			app_9.setAnimation(OutAnimation9);
			app_10.setAnimation(OutAnimation9);
			app_6.setAnimation(OutAnimation6);
			app_3.setAnimation(OutAnimation6);
			app_7.setAnimation(OutAnimation6);
		}
	}

}
