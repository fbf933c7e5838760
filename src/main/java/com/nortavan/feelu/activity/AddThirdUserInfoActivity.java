/*
 * Fetches one RegUser by the object id from the intent. On success it makes that user the
 * logged-in user: it stores the user as a local row, takes that row's id, updates the login time,
 * opens a new ViewPagerActivity, then finishes the old main screen and itself. On failure it shows
 * a toast and closes.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.UserOperaUtils;

/**
 * Opened by UserOperaUtils.thirdIsRepeat when a third-party login names a user who is already
 * registered (extra "objID"). Loads that RegUser, logs it in with its local row's id, as LoginActivity
 * does, and goes on to ViewPagerActivity.
 */
public class AddThirdUserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_third_user_info_activity);

		// A missing extra gives null, which is passed to the query unchanged.
		String objID = getIntent().getStringExtra("objID");
		BmobQuery<RegUser> query = new BmobQuery<RegUser>();
		query.getObject(this, objID, new GetListener<RegUser>() {

			@Override
			public void onSuccess(RegUser user) {
				Contants.loginUser = user;
				BaseUtils.getToast(AddThirdUserInfoActivity.this, user.getNickname() + "登录成功", Toast.LENGTH_SHORT, 2);
				// 登录成功先存入数据库，再取本地ID（密码、坐标仍用云端的）
				if (DBOperaHepler.getInstance(AddThirdUserInfoActivity.this).addFriendToA(AddThirdUserInfoActivity.this, user, user, 3)) {
					// yesLoad records whether the local insert with type 3 returned true.
					Contants.yesLoad = true;
				} else {
					Contants.yesLoad = false;
				}
				// Reads back the row just written, using the user's own object id twice, to match
				// the insert above that passed the user twice. The local id then replaces the id
				// on the logged-in user.
				Contants.loginUser.setId(DBOperaHepler.getInstance(AddThirdUserInfoActivity.this).getAFriendByObjId(AddThirdUserInfoActivity.this, user.getObjectId(), user.getObjectId(), 3).getId());
				// 从云端更新本地用户登陆时间
				UserOperaUtils.updateLoginTime(AddThirdUserInfoActivity.this, Contants.loginUser, 1);

				Contants.isIndex = 1;
				// Cached grid cells are dropped before the new main screen builds its square.
				if (GridViewAdapter.allView != null) {
					GridViewAdapter.allView.clear();
				}
				Intent intent = new Intent(AddThirdUserInfoActivity.this, ViewPagerActivity.class);
				startActivity(intent);
				// The new screen is started first. main still refers to the old one here, because
				// the new instance sets it only in its own onCreate, so this finishes the old
				// screen.
				if (ViewPagerActivity.main != null) {
					ViewPagerActivity.main.finish();
				}
				finish();
			}

			@Override
			public void onFailure(int code, String msg) {
				BaseUtils.getToast(AddThirdUserInfoActivity.this, "登录失败,请重新登录,并检查你的网络连接是否正常", Toast.LENGTH_SHORT, 2);
				finish();
			}
		});
	}
}
