/*
 * Registration screen with three text fields for user name, password and password confirmation.
 * Focus and text watchers on each field show length hints as toasts. The back area and the
 * register button use touch listeners instead of click listeners: ACTION_DOWN shows a pressed
 * look, ACTION_UP or ACTION_CANCEL restores it, and only ACTION_UP acts. On release, the register
 * button copies the inputs into static fields and checks them in a fixed order. If every check
 * passes and the network is up, it hands the user name to UserOperaUtils.isRepeat.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.location.Location;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.UserOperaUtils;

/***
 * 注册
 *
 *
 */
public class RegisterActivity extends Activity implements View.OnTouchListener {

	private LinearLayout llayout_back;
	private ImageView imgv_back;
	private Button btn_start_regist;
	/**
	 * Static, so they hold the views of the most recently created instance; getView assigns them
	 * on each onCreate.
	 */
	public static EditText edit_number_login, edit_password_login,
			edit_password_login_again;
	public static Intent intent = null;
	public static Dialog dialog = null;
	public static Location location = new Location();
	/**
	 * Filled only when the register button is released, before validation, and they keep the last
	 * entered values after that.
	 */
	public static String username, userpwd, userpwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		getView();
		// The touch listeners consume every event (onTouch returns true), so press, release and
		// cancel all arrive here.
		btn_start_regist.setOnTouchListener(this);
		llayout_back.setOnTouchListener(this);
	}

	private void getView() {
		btn_start_regist = (Button) this.findViewById(R.id.btn_register_id);
		edit_number_login = (EditText) this.findViewById(R.id.et_username);
		edit_password_login = (EditText) this.findViewById(R.id.et_password);
		edit_password_login_again = (EditText) this
				.findViewById(R.id.sure_pwd_id);
		llayout_back = (LinearLayout) this.findViewById(R.id.llayout_back_id);
		imgv_back = (ImageView) this.findViewById(R.id.imgv_back_id);
		edit_number_login.addTextChangedListener(new textChanged(
				edit_number_login));
		edit_password_login.addTextChangedListener(new textChanged(
				edit_password_login));
		edit_password_login_again.addTextChangedListener(new textChanged(
				edit_password_login_again));
		edit_number_login.setOnFocusChangeListener(new focusChange(
				edit_number_login));
		edit_password_login.setOnFocusChangeListener(new focusChange(
				edit_password_login));
		edit_password_login_again
				.setOnFocusChangeListener(new focusChange(
						edit_password_login_again));
	}

	/**
	 * 焦点监听事件
	 *
	 */
	private class focusChange implements View.OnFocusChangeListener {

		/**
		 * The field this listener was built for; onFocusChange switches on it rather than on the v
		 * argument.
		 */
		private View view;

		public focusChange(View v) {
			this.view = v;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (view.getId()) {
			case R.id.et_username:
				if (hasFocus) {
					// The hint appears each time the field gains focus; losing focus shows
					// nothing.
					BaseUtils.getToast(RegisterActivity.this, "用户名最多为20个字符",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			case R.id.et_password:
				if (hasFocus) {
					BaseUtils.getToast(RegisterActivity.this, "密码最多为15个字符",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			case R.id.sure_pwd_id:
				if (hasFocus) {
					BaseUtils.getToast(RegisterActivity.this, "密码最多为15个字符",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 文本监听事件
	 *
	 */
	private class textChanged implements TextWatcher {
		/**
		 * Holds the text reference passed to beforeTextChanged; afterTextChanged reads its length.
		 */
		private CharSequence temp;
		private View view;

		public textChanged(View v) {
			this.view = v;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (view.getId()) {
			case R.id.et_username:
				// The toast fires only when the length equals exactly 30. Typing from 29 to 30
				// characters shows it once, typing a 31st shows nothing, and pasting from 25 to 35
				// skips it.
				if (temp.length() == 30) {
					BaseUtils.getToast(RegisterActivity.this, "20个字符已达到",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			case R.id.et_password:
				// The same exact-match rule at 15 characters applies to both password fields.
				if (temp.length() == 15) {
					BaseUtils.getToast(RegisterActivity.this, "15个字符已达到",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			case R.id.sure_pwd_id:
				if (temp.length() == 15) {
					BaseUtils.getToast(RegisterActivity.this, "15个字符已达到",
							Toast.LENGTH_SHORT, 2);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (view.getId()) {
		case R.id.llayout_back_id:
		case R.id.imgv_back_id:
			switch (event.getAction()) {
			// Pressed look for the back area; releasing or cancelling restores it, and only a
			// release closes the screen.
			case MotionEvent.ACTION_DOWN:
				llayout_back.setBackgroundColor(this.getResources().getColor(
						R.color.pull_refresh_textview));
				imgv_back.setImageResource(R.drawable.base_action_bar_back_bg_p);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				llayout_back.setBackgroundColor(this.getResources().getColor(
						R.color.base_color_text_black));
				imgv_back.setImageResource(R.drawable.base_action_bar_back_bg_n);
				// A cancel, for example a finger sliding away, only restores the colors and keeps
				// the screen open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					this.finish();
				}
				break;
			default:
				break;
			}
			break;
		case R.id.btn_register_id:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				btn_start_regist.setBackgroundColor(this.getResources()
						.getColor(R.color.base_color_text_white));
				btn_start_regist.setTextColor(this.getResources().getColor(
						R.color.base_color_text_black));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				btn_start_regist.setBackgroundResource(R.drawable.icon_login_choice);
				btn_start_regist.setTextColor(this.getResources().getColor(
						R.color.base_color_text_white));
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The checks run in order and stop at the first failure: empty name, name over
					// 30 characters, empty password, empty confirmation, mismatch. Example: name
					// "abc", password "p1", confirmation "p2" passes the first four and stops at
					// the mismatch toast.
					username = edit_number_login.getText().toString();
					userpwd = edit_password_login.getText().toString();
					userpwd_again = edit_password_login_again.getText()
							.toString();
					if (BaseUtils.isEmptyOrNull(username)) {
						// This only makes the field focusable; it does not move focus to it.
						edit_number_login.setFocusable(true);
						BaseUtils.getToast(this, "请输入您要注册的用户名",
								Toast.LENGTH_SHORT, 2);
					} else if (username.length() > 30) {
						edit_number_login.setFocusable(true);
						BaseUtils.getToast(this, "用户名过长", Toast.LENGTH_SHORT,
								2);
					} else if (BaseUtils.isEmptyOrNull(userpwd)) {
						edit_password_login.setFocusable(true);
						BaseUtils.getToast(this, "请输入您的密码",
								Toast.LENGTH_SHORT, 2);
					} else if (BaseUtils.isEmptyOrNull(userpwd_again)) {
						edit_password_login_again.setFocusable(true);
						BaseUtils.getToast(this, "请再次输入您的密码",
								Toast.LENGTH_SHORT, 2);
					} else if (!userpwd_again.equals(userpwd)) {
						edit_password_login_again.setFocusable(true);
						BaseUtils.getToast(this, "两次输入的密码不一致，请重新输入",
								Toast.LENGTH_SHORT, 2);
					} else {
						// isRepeat gets only the user name; the passwords stay in the static
						// fields.
						if (BaseUtils
								.isNetWork("AppTag", this)) {
							UserOperaUtils.isRepeat(this, username);
						} else {
							BaseUtils.getToast(this, "请检查你的网络是否已经连接",
									Toast.LENGTH_SHORT, 2);
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Returning true for every view and action consumes the touch, so no click handling runs
		// for these views.
		return true;
	}
}
