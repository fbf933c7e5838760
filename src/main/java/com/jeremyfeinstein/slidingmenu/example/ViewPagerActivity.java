/*
 * Hosts the main screen: a left menu pane filled with a LeftMenuFragment, and a ViewPager whose
 * pages come from the shared static mFragments list. onCreate first publishes the activity, the
 * application context, the notification manager, a push manager and the started location client
 * through public static fields. It then builds the page list: the square page is always first, and
 * the message page is second only when a user is logged in and the network is up. switchContent
 * closes the menu and then moves the pager, asks the square page to reload, opens a settings
 * dialog or starts another activity, depending on the menu code.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobPushManager;

import com.baidu.location.LocationClient;
import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.LeftMenuFragment;
import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.activity.MessageActivity;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.location.Location;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 主界面：左边菜单LeftMenuFragment，右边的页面依次是广场MainActivity和消息页MessageActivity（登录且有网络时才有）
 *
 */
public class ViewPagerActivity extends FragmentActivity {

	/**
	 * The most recently created instance. AddThirdUserInfoActivity finishes it after starting a
	 * new main screen.
	 */
	public static ViewPagerActivity main = null;
	/**
	 * 应用的上下文，通知栏用
	 */
	public static Context context = null;
	/**
	 * Set in onCreate. switchContent moves it between page 0 (square) and page 1 (messages).
	 */
	public static ViewPager vp = null;
	public static FragmentStatePagerAdapter contentPager = null;
	/**
	 * 页面集合，断网时NetClistenrReceiver移除第二页，联网后再加回来
	 */
	public static List<Fragment> mFragments = null;
	public static LocationClient mLocationClient = null;
	public static NotificationManager notificationManager = null;
	public static BmobPushManager<BmobInstallation> bmobPushManager = null;
	/**
	 * Menu pane. toggle flips its visibility, and it is always GONE after switchContent.
	 */
	private View flayout_left_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// main must be set before LeftMenuFragment creates its view: it starts the data listener on it.
		main = this;
		context = getApplicationContext();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The push manager is built on the application context, not on this activity.
		bmobPushManager = new BmobPushManager<BmobInstallation>(context);
		// 定位：Location里注册好监听的客户端，强制退出时MyPushMessageReceiver停止它
		mLocationClient = ((Location) getApplication()).mLocationClient;
		// start() runs on every onCreate. The client is a field of the application object, so it
		// lives longer than this activity.
		mLocationClient.start();
		// The layout must be set before findViewById. Its container id is also the target of the
		// fragment transaction below.
		setContentView(R.layout.view_pager_activity);
		flayout_left_menu = findViewById(R.id.flayout_left_menu_id);
		// replace, not add, so a recreated activity does not stack a second menu fragment in the
		// same container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flayout_left_menu_id, new LeftMenuFragment()).commit();

		// A fresh list on each onCreate. The adapter reads it directly, so it must be filled
		// before setAdapter.
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new MainActivity());
		// Example: if the user is logged out or offline, the list has size 1, so the pager shows
		// only the square and switchContent(4) shows a toast instead of moving to page 1.
		if (Contants.loginUser != null && NetWorkUtils.isNetworkConnected(this)) {
			mFragments.add(new MessageActivity());
		}
		vp = (ViewPager) findViewById(R.id.vp_main_content_id);
		contentPager = new ContentPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(contentPager);
	}

	/**
	 * 显示或隐藏左边菜单
	 */
	public void toggle() {
		// VISIBLE becomes GONE; any other state (GONE or INVISIBLE) becomes VISIBLE.
		flayout_left_menu.setVisibility(flayout_left_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * 切换内容并收起菜单
	 * @param showtype 1-首页 2-我的 3-热门 4-好友 5-设置 -1-登录
	 */
	public void switchContent(int showtype) {
		// The menu closes first, even for codes that only show a dialog or fall to default.
		flayout_left_menu.setVisibility(View.GONE);
		Intent intent = null;
		switch (showtype) {
		case 1:// 首页：按时间的广场，不按分类
			vp.setCurrentItem(0, true);
			// Clearing the filter before showContent matters: showContent reloads with the current
			// choiceSortId, so the home item always loads the unfiltered square.
			MainActivity.choiceSortId = "";
			MainActivity.mainFrame.showContent(1);
			break;
		case 2:// 我的主页
			if (Contants.loginUser == null) {
				DialogUtils.alertToShow(this, R.drawable.main_icon_my, "你也想有自己的主页", "登录来看看吧", null, 1);
			} else {
				intent = new Intent(this, MySelfActivity.class);
				intent.putExtra("username", Contants.loginUser);
				intent.putExtra("fromType", 1);
				startActivity(intent);
			}
			break;
		case 3:// 热门：按赞数的广场
			vp.setCurrentItem(0, true);
			// Unlike home, hot keeps any category filter chosen earlier and reloads by likes (type
			// 4).
			MainActivity.mainFrame.showContent(4);
			break;
		case 4:// 好友：消息与好友页
			if (Contants.loginUser == null) {
				DialogUtils.alertToShow(this, R.drawable.main_icon_friend, "你也想和好友聊聊", "登录来看看吧", null, 1);
			} else if (mFragments.size() < 2) {
				BaseUtils.getToast(this, Contants.network_alert_text, Toast.LENGTH_SHORT, 2);
			} else {
				vp.setCurrentItem(1, true);
			}
			break;
		case 5:// 设置
			// The settings dialog is built by the square page fragment.
			MainActivity.mainFrame.myset();
			break;
		case -1:// 登录
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * The pages come straight from mFragments. A state adapter removes a destroyed page's
	 * fragment, so a message page added again after a disconnect is the new fragment, not the
	 * removed one.
	 */
	private static class ContentPagerAdapter extends FragmentStatePagerAdapter {

		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return mFragments == null ? 0 : mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored instance itself rather than creating one. The state adapter calls
			// this only for positions where it holds no fragment.
			return mFragments.get(position);
		}

		/**
		 * A page no longer in mFragments is removed from the pager.
		 */
		@Override
		public int getItemPosition(Object object) {
			// Fragment equality is identity, so only the exact instance in the list matches.
			// Example: after the message page is taken out of the list, indexOf gives -1, which
			// becomes POSITION_NONE, and the next notifyDataSetChanged drops that page.
			int index = mFragments.indexOf(object);
			return index < 0 ? PagerAdapter.POSITION_NONE : index;
		}
	}
}
