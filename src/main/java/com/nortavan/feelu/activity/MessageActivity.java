/*
 * A fragment page that shows the logged-in user's message and friend lists, with a shortcut to the
 * assistant account and a back control. Creating the view resets the unread total and, with a
 * logged-in user and a network, submits runFriend to the shared thread pool. runFriend either
 * syncs all friends or loads the first page from the local database and posts message 1, after
 * which the handler attaches the adapter and hides both progress bars. Widgets, adapters and the
 * handler sit in public static fields that each onCreateView overwrites.
 */
package com.nortavan.feelu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.FriendsAdapter;
import com.nortavan.feelu.adapter.MessageAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.NetWorkUtils;
import com.nortavan.feelu.utils.UserOperaUtils;

// 消息与好友页
public class MessageActivity extends Fragment implements View.OnClickListener, View.OnTouchListener
{
	public static ImageView imgv_show_msg_person;			// 头像
	public static ImageView imgv_admin_head_click;			// 小助手头像
	public static TextView	txtv_show_company_name;			// 显示小助手名字
	public static TextView txtv_show_company_msg_count;		// 显示小助手未读消息数
	public static ListView listv_left_message;				// 显示左边消息
	public static ListView listv_right_friends;				// 显示右边好友
	public static ProgressBar pro = null;
	public static ProgressBar pro_msg = null;
	public static FriendsAdapter friendAdapter= null;
	public static MessageAdapter messageAdapter = null;
	public static Handler msgHandler = null;
	private View view;
	private RelativeLayout llayout_back;
	private ImageView imgv_back;
	private Intent intent = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// 导入消息的view
		view = inflater.inflate(R.layout.new_msg_show_layout, null);
		// The static msgHandler is pointed at this instance's handler each time the view is
		// created.
		msgHandler = handler;
		//---初始化控件
		getInitialView();
		// The unread total is reset to 0 on every view creation.
		Contants.noreadcountAll = 0;
		// With no logged-in user or no network, nothing is loaded and the lists are not filled
		// here.
		if (Contants.loginUser != null)
		{
			//---网络必须连接
			if (NetWorkUtils.isNetworkConnected(getActivity()))
			{
				//---获得聊天好友ID，异步方式提交到线程池获得
				MyThreadPool.getIntance().submit(runFriend);
			}
		}
		return view;
	}
	
	/*
	 * 初始化控件
	 */
	private void getInitialView()
	{
		pro_msg = (ProgressBar) view.findViewById(R.id.pro_msg_load_msg_id);
		pro = (ProgressBar) view.findViewById(R.id.pro_msg_load_friend_id);
		
		listv_left_message = (ListView) view.findViewById(R.id.listv_show_left_msg_id);
		listv_right_friends = (ListView) view.findViewById(R.id.listv_show_right_friends_id);
		imgv_show_msg_person = (ImageView) view.findViewById(R.id.imgv_show_msg_person_id);
		imgv_back = (ImageView) view.findViewById(R.id.imgv_back_id);
		imgv_admin_head_click = (ImageView) view.findViewById(R.id.imgv_admin_head_id);
		txtv_show_company_name = (TextView) view.findViewById(R.id.txtv_commpany_num_name_id);
		txtv_show_company_msg_count = (TextView) view.findViewById(R.id.txtv_company_new_msg_count_id);
		llayout_back = (RelativeLayout) view.findViewById(R.id.llayout_back_id);
		
		imgv_back.setOnTouchListener(this);
		llayout_back.setOnTouchListener(this);
		imgv_show_msg_person.setOnClickListener(this);
		imgv_admin_head_click.setOnClickListener(this);
	}
	
	/*
	 * 去Bomb后台同步本地数据库,并通知显示(在线)
	 */
	private Runnable runFriend = new Runnable()
	{
		
		@Override
		public void run()
		{
			//---获得同步后所有好友
			if (Contants.yesLoad)
			{
				UserOperaUtils.getCurrentUserAllFriends(ViewPagerActivity.main, Contants.loginUser);
			}else
			{
				Message msg = new Message();
				// The page counter is reset to 1 before the first page is loaded.
				DBOperaHepler.friendPageCount = 1;
				// Loads only when the map exists and is empty. A null or non-empty map skips the
				// load and posts no message.
				if (DBOperaHepler.myAllFriendsMap != null && DBOperaHepler.myAllFriendsMap.size() <= 0)
				{
					if (DBOperaHepler.getAllFriendRefresh(ViewPagerActivity.main, Contants.loginUser, listv_right_friends, DBOperaHepler.friendPageCount, 1))
					{
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				Log.d("DevTagDB", "==================================获取到的好友========" + DBOperaHepler.friendPageCount);
				//---看看当前用户的最后更新时间差，有返回true
				UserOperaUtils.hasUnreadFeeds(ViewPagerActivity.main);
			}
		}
	};
	// 好友加载完成后刷新列表
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
			case 1:
				// 遍历好友
				MyThreadPool.getIntance().submit(new Runnable()
				{
					@Override
					public void run()
					{
						for (RegUser myuser : DBOperaHepler.myAllFriends)
						{
							UserOperaUtils.getRegUserByObjId(ViewPagerActivity.main, myuser.getObjectId());
						}
					}
				});
				friendAdapter = new FriendsAdapter(ViewPagerActivity.main, DBOperaHepler.myAllFriendsMap);
				listv_right_friends.setAdapter(friendAdapter);
				// Advances the counter, so the next load asks for page 2.
				DBOperaHepler.friendPageCount ++ ;
				listv_right_friends.setVisibility(View.VISIBLE);
		        listv_left_message.setVisibility(View.VISIBLE);
		        pro.setVisibility(View.GONE);
		        pro_msg.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * Every event is consumed. Only ACTION_UP on either back view acts, animating the pager to
	 * page 0.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(v.getId())
		{
		// 返回
		case R.id.llayout_back_id:
		case R.id.imgv_back_id:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_UP:
				ViewPagerActivity.vp.setCurrentItem(0, true);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// 跳到小助手
		case R.id.imgv_admin_head_id:
			intent = new Intent(ViewPagerActivity.main, AdminActivity.class);
			ViewPagerActivity.main.startActivity(intent);
			break;
		// 聊天
		case R.id.imgv_show_msg_person_id:
			// With no assistant account in Contants.company, a toast is shown instead of the chat.
			if (Contants.company != null)
			{
				intent = new Intent(ViewPagerActivity.main, ChatActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("user", Contants.company);
				intent.putExtra("sendtype", 4);
				// The count is parsed from the view text, so that text must be a plain integer or
				// parseInt throws NumberFormatException.
				intent.putExtra("msgCount", Integer.parseInt(txtv_show_company_msg_count.getText().toString()));
				ViewPagerActivity.main.startActivity(intent);
			}else
			{
				BaseUtils.getToast(getActivity(), "小助手还没有上线~", Toast.LENGTH_SHORT, 2);
			}
			break;
		}
	}
}
