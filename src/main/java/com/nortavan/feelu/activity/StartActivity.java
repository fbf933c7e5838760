/*
 * Start screen built on BaseActivity's setView, initialView and personOpera hooks. personOpera
 * starts location and resets the main page state. It then loads the first page of main data, from
 * the network when connected or from the local database with a warning toast when not. Next it
 * routes by the InstallData preference: "-1" opens WelcomeActivity at once, any other value opens
 * ViewPagerActivity after a delay. In every case it submits an image cache cleanup to the shared
 * thread pool.
 */
package com.nortavan.feelu.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.BaiduAPIUtil;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.UserOperaUtils;

/***
 * 启动活动页
 *
 *
 */
public class StartActivity extends BaseActivity {

	private Intent intent = null;
	public static StartActivity start = null;
	private Handler handler = new Handler();
	private Runnable toMain = null;

	@Override
	protected void setView() {
		llayout_id = R.layout.start_activity;
	}

	@Override
	protected void initialView() {

	}

	@Override
	protected void personOpera() {
		// The running start screen; onDestroy clears it, so a finished one is not kept.
		start = this;
		BaiduAPIUtil.startBaiduLocation(this.getApplicationContext(), 1);
		MainActivity.pageCount = 1;
		Contants.isIndex = 1;
		String isInstall = BaseUtils.readPreferences(this,
				"InstallData", "data");
		// The yesLocalLoadMain flag records which source supplied the main data, true for the
		// database and false for the network.
		if (BaseUtils.isNetWork("AppTag", this)) {
			Contants.yesLocalLoadMain = false;
			UserOperaUtils.getMainDatas(this,20,MainActivity.pageCount,-3,MainActivity.currentShowContent
					,MainActivity.choiceSortId);
		}else {
			Contants.yesLocalLoadMain = true;
			UserOperaUtils.mainData = DBOperaHepler.getInstance(this)
					.getMainData(this, 30, 1);
			BaseUtils.getToast(StartActivity.this, "请检查你的网络是否已经连接或者连接是否正常",
					Toast.LENGTH_SHORT, 2);
		}
		// On this branch toMain stays null, so onRestart posts nothing.
		if (isInstall.equals("-1")) {
			BaseUtils.writePreferences(this, "alertenter", "alertcount",
					"1");
			Contants.yesFirst = true;
			intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
			this.finish();
		} else {
			Contants.yesFirst = false;
			Contants.yesLoad = false;
			LeftMenuFragment.refshLfetMenu();
			// Resets the main screen's sort choice and content selection before ViewPagerActivity
			// opens.
			MainActivity.choiceSortId = "";
			MainActivity.currentShowContent = 1;
			toMain = new Runnable() {

				@Override
				public void run() {
					intent = new Intent(StartActivity.this,
							ViewPagerActivity.class);
					startActivity(intent);
					StartActivity.this.finish();
				}
			};
			// Keeps the start screen up for 3 seconds, then opens ViewPagerActivity. Leaving the
			// screen cancels the wait (onStop) and coming back starts it again (onRestart).
			handler.postDelayed(toMain, 3000);
		}
		// Submitted on both routes; the cleanup runs on the pool, not on the UI thread.
		MyThreadPool.getIntance().submit(new Thread(new Runnable(){

			@Override
			public void run() {
				CacheToImage.removeCache();
			}
			
		}));
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(toMain);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (toMain != null) {
			handler.postDelayed(toMain, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		start = null;
	}
}
