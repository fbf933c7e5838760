/*
 * Signs a user in either with a typed username and password checked against the Bmob user table,
 * or through a QQ, Sina Weibo or WeChat account. The password path runs on the shared thread pool,
 * records the user locally, saves the credentials to preferences and posts message 0, which opens
 * ViewPagerActivity and finishes this screen. Third-party results arrive as MSG_AUTH_COMPLETE, are
 * mapped to a RegUser and passed to UserOperaUtils.thirdIsRepeat. The login button only gets its
 * touch handling once the username field holds text.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.MyThreadPool;
import com.nortavan.feelu.utils.ParseJSON;
import com.nortavan.feelu.utils.RequestUrl;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 登陆
public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener, View.OnTouchListener
{
	private	Intent intent = null;
	private EditText edit_login_name;
	private EditText edit_login_pwd;
	private Button btn_login;
	private Button btn_register;
	private LinearLayout llayout_back;
	private ImageView imgv_login_qq;
	private ImageView imgv_login_sinaweibo;
	private ImageView imgv_login_wechat;
	/**
	 * Read from the two fields on ACTION_UP of the login button, just before validation.
	 */
	private String login_name;
	private String login_pwd;
	/**
	 * Loading dialog for the password login, created on ACTION_UP before userLogin runs. Every
	 * userLogin outcome dismisses it: no network, no match, query error, or message 0 on success.
	 */
	private Dialog dialog = null;
	/**
	 * Codes 2 to 4 stay apart from 0, which the handler uses for a successful password login.
	 */
	private static final int MSG_AUTH_CANCEL = 2;			// 权限验证取消
	private static final int MSG_AUTH_ERROR = 3;			// 权限验证错误
	private static final int MSG_AUTH_COMPLETE = 4;			// 权限验证完成
	/**
	 * Static, and replaced with a new instance on every onCreate.
	 */
	public static Tencent mTencent;
	/**
	 * Public and static, so it outlives this activity instance; it is set after a third-party
	 * profile is handed on and dismissed in onDestroy.
	 */
	public static Dialog thirdLogin = null;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views posted from the pool thread or SDK callbacks.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Password login succeeded: isIndex is reset to 1, the fields are cleared and the
				// shared GridViewAdapter.allView list is emptied before the main screen is opened.
				case 0:
					dialog.dismiss();
					Contants.isIndex = 1;
					edit_login_name.setText("");
					edit_login_pwd.setText("");
					if (GridViewAdapter.allView != null)
					{
						GridViewAdapter.allView.clear();
					}
					intent = new Intent(LoginActivity.this, ViewPagerActivity.class);
					startActivity(intent);
					// An existing ViewPagerActivity is finished so only the newly started one
					// remains.
					if (ViewPagerActivity.main != null)
					{
					ViewPagerActivity.main.finish();
					}
					LoginActivity.this.finish();
					return;
				case MSG_AUTH_CANCEL:
					Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
					return;
				case MSG_AUTH_ERROR:
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					return;
				case MSG_AUTH_COMPLETE:
					Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
					// Layout set in onComplete: index 0 is the platform name and index 1 is the
					// profile map.
					Object[] objs = (Object[]) msg.obj;
					String platform = (String) objs[0];
					HashMap<String, Object> res = (HashMap<String, Object>)objs[1];
					System.out.println("=============回调信息===================" + res + "=========" + platform);
					// Only the names "SinaWeibo" and "Wechat" build a user; any other platform
					// name skips to the loading dialog with nothing handed on.
					if (platform.equals("SinaWeibo"))
					{
						// The Weibo id gets a prefix, so idstr "123" becomes username
						// "sinaAPI123". A gender of "m" picks the first label and any other value
						// picks the second.
						String username = "sinaAPI" + res.get("idstr");
						String nickname = res.get("name").toString();
						String userimgurl = res.get("avatar_hd").toString();
						String gender = "";
						if (res.get("gender").toString().equals("m"))
						{
							gender = "我是汉纸";
						}else
						{
							gender = "我是妹纸";
						}
						RegUser user = new RegUser();
						user.setUsername(username);
						user.setNickname(nickname);
						user.setUserimgurl(userimgurl);
						user.setUsersex(gender);
						UserOperaUtils.thirdIsRepeat(LoginActivity.this, user);
					}else if (platform.equals("Wechat"))
					{
						// The openid gets a prefix, for example "abc" becomes "weChatAPIabc". A
						// sex value of "1" picks the first label and any other value picks the
						// second.
						String username = "weChatAPI" + res.get("openid");
						Log.d("Dev", "微信登录返回的API===ID===" + username);
						String nickname = res.get("nickname").toString();
						String userimgurl = res.get("headimgurl").toString();
						String gender = "";
						if (res.get("sex").toString().equals("1"))
						{
							gender = "我是汉纸";
						}else
						{
							gender = "我是妹纸";
						}
						RegUser user = new RegUser();
						user.setUsername(username);
						user.setNickname(nickname);
						user.setUserimgurl(userimgurl);
						user.setUsersex(gender);
						UserOperaUtils.thirdIsRepeat(LoginActivity.this, user);
					}
					// thirdIsRepeat opens the next screen and finishes this one once the user is known.
					thirdLogin = DialogUtils.alertLoadDialog(LoginActivity.this, "正在登录中，请稍候...");
					return;
			}
			// Reached only for a message code other than 0, 2, 3 or 4. It navigates like case 0
			// but leaves the fields, isIndex and allView untouched.
			intent = new Intent(LoginActivity.this, ViewPagerActivity.class);
			startActivity(intent);
			if (ViewPagerActivity.main != null)
			{
				ViewPagerActivity.main.finish();
			}
			LoginActivity.this.finish();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//---创建tencent实例---
		mTencent = Tencent.createInstance(Contants.QQ_API_ID, this.getApplicationContext());
		getView();
		// The register button is driven by onTouch rather than a click listener. btn_login gets
		// its touch listener only from the text watcher in getView.
		btn_register.setOnTouchListener(this);
		llayout_back.setOnClickListener(this);
		imgv_login_qq.setOnClickListener(this);
		imgv_login_sinaweibo.setOnClickListener(this);
		imgv_login_wechat.setOnClickListener(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// thirdLogin is static, so a dialog still showing from a third-party login is closed here.
		if (thirdLogin != null)
		{
			thirdLogin.dismiss();
		}
	}
	
	/**
	 * 获得界面控件
	 */
	private void getView()
	{
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		edit_login_name = (EditText) findViewById(R.id.et_username);
		edit_login_pwd = (EditText) findViewById(R.id.et_password);
		llayout_back = (LinearLayout) findViewById(R.id.llayout_back_id);
		imgv_login_qq = (ImageView) findViewById(R.id.imgv_login_qq);
		imgv_login_sinaweibo = (ImageView) findViewById(R.id.imgv_login_sinaweibo);
		imgv_login_wechat = (ImageView) findViewById(R.id.imgv_login_wechat);
		// On each change, a non-empty name greys the button and attaches onTouch. An empty name
		// restores the drawable and removes the listener, so taps then do nothing.
		edit_login_name.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!BaseUtils.isEmptyOrNull(s.toString()))
				{
					btn_login.setBackgroundColor(getResources().getColor(R.color.base_cfcdcd_color));
					btn_login.setTextColor(getResources().getColor(R.color.base_color_text_black));
					btn_login.setOnTouchListener(LoginActivity.this);
				}else
				{
					btn_login.setBackgroundResource(R.drawable.icon_login_choice);
					btn_login.setTextColor(getResources().getColor(R.color.base_color_text_white));
					btn_login.setOnTouchListener(null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
				
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.llayout_back_id:
				LoginActivity.this.finish();
				break;
			case R.id.imgv_login_qq:
				// Requests every QQ permission scope. The response JSON must contain openid and
				// access_token.
				String SCOPE = "all";
				IUiListener listener = new BaseUiListener()
				{
					public void onComplete(Object response)
					{
						String JSONSStr = response.toString();
						JSONObject object;
						try
						{
							// Both values go, with the app id, to ParseJSON.getUserInfo against
							// RequestUrl.getuser_info. A JSONException is only printed and the
							// user sees no message.
							object = new JSONObject(JSONSStr);
							String openid = object.getString("openid");
							String access_token = object.getString("access_token");
							ParseJSON.getUserInfo(LoginActivity.this, RequestUrl.getuser_info, access_token, Contants.QQ_API_ID, openid);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// The BaseUiListener methods are empty, so these super calls do nothing.
						super.onComplete(response);
					}
					public void onError(UiError error)
					{
						super.onError(error);
					}
					
					public void onCancel()
					{
						super.onCancel();
					}
				};
				mTencent.login(this, SCOPE, listener);
				break;
			case R.id.imgv_login_sinaweibo:
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;
			case R.id.imgv_login_wechat:
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				break;
		}
	}
	
	/**
	 * Fetching the profile with showUser reports back through onComplete, onError or onCancel with
	 * ACTION_USER_INFOR, and those forward it to the handler.
	 */
	private void authorize(Platform plat)
	{
		//---设置授权回调
		plat.setPlatformActionListener(this);
		//---客户端认证
		plat.SSOSetting(false);
		//---显示用户信息
		plat.showUser(null);
	}
	
	/**
	 * 保存用户上一次登录时的用户名和密码
	 * @param user
	 */
	public void noForgitPwd(RegUser user)
	{
		// Stored as one dash-joined string, so user "amy", stored password "h1" and objectId "x9"
		// become "amy-h1-x9" under key name_pwd in the userLoginData preferences.
		BaseUtils.writePreferences(LoginActivity.this, "userLoginData", "name_pwd", user.getUsername() + "-" + user.getPassword() + "-" + user.getObjectId());
	}
	
	// 去Bomb后台获取用户信息
	private void	userLogin(final RegUser user)
	{
		// When offline, the query is never started, and the dialog opened in onTouch is dismissed
		// here.
		if (BaseUtils.isNetWork("DevTag", LoginActivity.this))
		{
			MyThreadPool.getIntance().submit(new Runnable()
			{
				@Override
				public void run()
				{
					// The match is on exact equality of username and the already hashed password.
					// Any number of matches counts as success, and the first one is used.
					BmobQuery<RegUser> checkUser = new BmobQuery<RegUser>();
					checkUser.addWhereEqualTo("username", user.getUsername());
					checkUser.addWhereEqualTo("password", user.getPassword());
					checkUser.findObjects(LoginActivity.this, new FindListener<RegUser>()
					{
						@Override
						public void onSuccess(List<RegUser> listToUser)
						{
							if (listToUser != null && listToUser.size() > 0)
							{
								try
								{
									Contants.loginUser = listToUser.get(0);
									BaseUtils.getToast(LoginActivity.this, Contants.loginUser.getNickname() + "登录成功", Toast.LENGTH_SHORT, 2);
									// Writes the user locally with itself as both arguments and
									// type 3. The boolean result sets Contants.yesLoad, which
									// MessageActivity's runFriend reads to choose a full friend
									// sync over a local load.
									if (DBOperaHepler.getInstance(LoginActivity.this).addFriendToA(LoginActivity.this, listToUser.get(0), listToUser.get(0), 3))
									{
										Contants.yesLoad = true;
										Log.d("DevTag", "==========================================================nadao l ===" + Contants.loginUser.getObjectId() + "====id=" + Contants.loginUser.getId());
									}else
									{
										Contants.yesLoad = false;
									}
									// Reads the local row back by objectId and copies its local id
									// onto loginUser, so loginUser carries both the backend and
									// local ids.
									Contants.loginUser.setId(DBOperaHepler.getInstance(LoginActivity.this).getAFriendByObjId(LoginActivity.this, listToUser.get(0).getObjectId(), Contants.loginUser.getObjectId(), 3).getId());
									Log.d("DevTag", "登录用户的本地ID===============" + Contants.loginUser.getId());
									noForgitPwd(Contants.loginUser);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
								// 从云端更新本地用户登陆时间
								UserOperaUtils.updateLoginTime(LoginActivity.this, Contants.loginUser, 1);
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}else
							{
								// A null or empty result means the username or password did not
								// match.
								dialog.dismiss();
								BaseUtils.getToast(LoginActivity.this, "登录失败,用户名或者密码错误", Toast.LENGTH_SHORT, 2);
							}
						}
						
						@Override
						public void onError(int code, String errInfo)
						{
							dialog.dismiss();
							System.out.println("======code===" + code + "========" + errInfo);
							BaseUtils.getToast(LoginActivity.this, "登录失败,请重新登录,并检查你的网络连接是否正常", Toast.LENGTH_SHORT, 2);
						}
					});
				}
			});
		}else
		{
			dialog.dismiss();
			BaseUtils.getToast(LoginActivity.this, "请检查你的网络是否已经连接", Toast.LENGTH_SHORT, 2);
		}
	}
	@Override
	public void onCancel(Platform platform, int action)
	{
		// Only user-info actions are forwarded; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR)
		{
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {platform.getName(), res};
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void onError(Platform platform, int action, Throwable t)
	{
		if (action == Platform.ACTION_USER_INFOR)
		{
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, not just user-info ones.
		t.printStackTrace();
	}
	
	/**
	 * An empty implementation, so the QQ listener overrides only what it needs.
	 */
	private class BaseUiListener implements IUiListener
	{
		@Override
		public void onCancel()
		{
			
		}
		
		@Override
		public void onComplete(Object arg0)
		{
			
		}
		
		@Override
		public void onError(UiError arg0)
		{
			
		}
	};

	/**
	 * Returns true for every event, so each touch is consumed. ACTION_DOWN and ACTION_CANCEL only
	 * restyle the button; only ACTION_UP acts.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch(v.getId())
		{
		// 登录
		case R.id.btn_login:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btn_login.setBackgroundResource(R.drawable.icon_login_choice);
				btn_login.setTextColor(getResources().getColor(R.color.base_color_text_white));
				break;
			case MotionEvent.ACTION_CANCEL:
				btn_login.setBackgroundColor(getResources().getColor(R.color.base_color_text_white));
				btn_login.setTextColor(getResources().getColor(R.color.base_color_text_black));
				break;
			case MotionEvent.ACTION_UP:
				btn_login.setBackgroundColor(getResources().getColor(R.color.base_color_text_white));
				btn_login.setTextColor(getResources().getColor(R.color.base_color_text_black));
				login_name = edit_login_name.getText().toString();
				login_pwd = edit_login_pwd.getText().toString();
				// The name is checked before the password, so with both empty only the name prompt
				// shows.
				if (BaseUtils.isEmptyOrNull(login_name))
				{
					edit_login_name.setFocusable(true);
					BaseUtils.getToast(LoginActivity.this, "请输入您的用户名", Toast.LENGTH_SHORT, 2);
				}else if (BaseUtils.isEmptyOrNull(login_pwd))
				{
					edit_login_pwd.setFocusable(true);
					BaseUtils.getToast(LoginActivity.this, "请输入您的登录密码", Toast.LENGTH_SHORT, 2);
				}else
				{
					/*
					数据校验合格.
					 */
					dialog = DialogUtils.alertLoadDialog(LoginActivity.this, "正在登录中，请稍候...");
					RegUser user = new RegUser();
					user.setUsername(login_name);
					// The password is hashed with BaseUtils.Md5 before the query, so a row matches
					// only if it stores that same hash.
					user.setPassword(BaseUtils.Md5(login_pwd));
					userLogin(user);
				}
				break;
			}
			break;
		// 注册
		case R.id.btn_register:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				btn_register.setBackgroundColor(getResources().getColor(R.color.base_color_text_white));
				btn_register.setTextColor(getResources().getColor(R.color.base_color_text_black));
				break;
			case MotionEvent.ACTION_CANCEL:
				btn_register.setBackgroundResource(R.drawable.icon_login_choice);
				btn_register.setTextColor(getResources().getColor(R.color.base_color_text_white));
				break;
			case MotionEvent.ACTION_UP:
				// RegisterActivity is opened on top, and this screen stays on the back stack.
				btn_register.setBackgroundResource(R.drawable.icon_login_choice);
				btn_register.setTextColor(getResources().getColor(R.color.base_color_text_white));
				intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
				break;
			}
			break;
		}
		return true;
	}

}
