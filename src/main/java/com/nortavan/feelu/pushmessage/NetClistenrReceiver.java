/*
 * Keeps the shared pager's second page and the main feed list in step with network state when
 * connectivity changes. With no active network it removes the fragment at index 1 of the shared
 * fragment list. Once a network is present it reloads the first page of feed data if a local-load
 * flag is set or the list is empty. It then puts a message page back as the second fragment when a
 * user is logged in.
 */
package com.nortavan.feelu.pushmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.UserOperaUtils;

/**
 * 监听网络环境改变接收器
 *
 */
public class NetClistenrReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network, which decides the branch below.
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		//如果当前网络不可用,则隐藏第二界面
		if (mNetworkInfo == null) {
			//移除掉第二个页面
			if (ViewPagerActivity.contentPager != null && ViewPagerActivity.mFragments != null &&
					ViewPagerActivity.mFragments.size() >= 2) {
				// Index 1 is the second page. The size check of at least two keeps remove in
				// range, and notifyDataSetChanged makes the pager drop the page.
				ViewPagerActivity.mFragments.remove(1);
				ViewPagerActivity.contentPager.notifyDataSetChanged();
				
			}
		} else {
			if (Contants.yesLocalLoadMain) {//本地加载动态
				// The flag is cleared before the fetch, so later broadcasts reload only through
				// the empty-list branch.
				Contants.yesLocalLoadMain = false;
				UserOperaUtils.mainData.clear();
				MainActivity.pageCount = 1;
				// Both branches restart at page 1 with 20 items, clearing the list first so the
				// fetched page does not mix with stale entries.
				UserOperaUtils.getMainDatas(context, 20, MainActivity.pageCount, -3,
						MainActivity.currentShowContent, MainActivity.choiceSortId);
			} else if (UserOperaUtils.mainData != null && UserOperaUtils.mainData.size() <= 0) {
				Log.d("Wang", "网络连接成功了============================正在获取数据");
				UserOperaUtils.mainData.clear();
				MainActivity.pageCount = 1;
				UserOperaUtils.getMainDatas(context, 20, MainActivity.pageCount, -3,
						MainActivity.currentShowContent, MainActivity.choiceSortId);
			}
			
			if (Contants.loginUser != null && ViewPagerActivity.contentPager != null &&
					ViewPagerActivity.mFragments != null && ViewPagerActivity.mFragments.size() < 2) {
				// The size check of under two stops a second MessageActivity being appended on
				// repeated broadcasts.
				ViewPagerActivity.mFragments.add(new MessageActivity());
				ViewPagerActivity.contentPager.notifyDataSetChanged();
			}
		}
	}
}
