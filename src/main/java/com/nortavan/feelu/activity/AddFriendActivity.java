/*
 * Shows two lists on one screen. The first holds the current user's friends, copied into a
 * DelFriendAdapter; tapping one opens a confirm dialog whose positive button removes that row
 * through the adapter, but only if the network check passes. The second holds users found by name,
 * kept in findList behind an AddFriendAdapter. The find button creates a loading dialog, registers
 * a dismiss listener on it, and hands the dialog and the trimmed text to
 * UserOperaUtils.findFriendByName. When that dialog is dismissed, the shared results are copied
 * into findList.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.AddFriendAdapter;
import com.nortavan.feelu.adapter.DelFriendAdapter;
import com.nortavan.feelu.model.RegUser;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.UserOperaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * My friends: opened from the own profile's "my friends" button (extra "user"). Lists my friends
 * (DelFriendAdapter; a tap asks, then deletes), and finds users by name
 * (UserOperaUtils.findFriendByName) to add them (AddFriendAdapter).
 */
public class AddFriendActivity extends Activity {
	private ListView listv_my_friends;
	private ListView listv_find_friends;
	private EditText edit_find_friend;
	private DelFriendAdapter delAdapter;
	private AddFriendAdapter findAdapter;
	/**
	 * Own copy of the found users: findFriendByName fills the shared UserOperaUtils.friends and
	 * closes its dialog, and only then is the copy taken and the list told.
	 */
	private List<Map<String, Object>> findList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_list_activity);

		// May be null if the extra is missing. In that case, or when the nickname is empty, the
		// title keeps its layout text.
		RegUser user = (RegUser) getIntent().getSerializableExtra("user");
		TextView txtv_title = (TextView) findViewById(R.id.txtv_my_friends_title);
		if (user != null && !BaseUtils.isEmptyOrNull(user.getNickname())) {
			txtv_title.setText(user.getNickname() + "的好友");
		}

		// My friends: a copy, since deleting refreshes DBOperaHepler.myAllFriends behind the list
		listv_my_friends = (ListView) findViewById(R.id.listv_my_friends);
		delAdapter = new DelFriendAdapter(this, new ArrayList<RegUser>(DBOperaHepler.myAllFriends));
		listv_my_friends.setAdapter(delAdapter);
		listv_my_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(AddFriendActivity.this)
						.setMessage("确定删除好友" + delAdapter.getuser(position).getNickname() + "?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The network check runs when the user confirms, not when they
								// tap, so going offline while the dialog is open still blocks the
								// delete.
								if (BaseUtils.isNetWork("NetTag", AddFriendActivity.this)) {
									// The adapter's remove handles the deletion. Without network
									// the list stays as it is.
									delAdapter.remove(position);
								} else {
									BaseUtils.getToast(AddFriendActivity.this, "请检查你的网络是否已经连接", Toast.LENGTH_SHORT, 2);
								}
							}
						})
						.setNegativeButton("取消", null)
						.show();
			}
		});

		// 按名字查找用户
		edit_find_friend = (EditText) findViewById(R.id.edit_find_friend);
		listv_find_friends = (ListView) findViewById(R.id.listv_find_friends);
		findAdapter = new AddFriendAdapter(this, findList);
		listv_find_friends.setAdapter(findAdapter);
		Button btn_find_friend = (Button) findViewById(R.id.btn_find_friend);
		btn_find_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared list can be null before the first search. Creating it here keeps the
				// dismiss listener's addAll from getting null.
				if (UserOperaUtils.friends == null) {
					UserOperaUtils.friends = new ArrayList<Map<String, Object>>();
				}
				Dialog dialog = DialogUtils.alertLoadDialog(AddFriendActivity.this, "正在查找用户，请稍候...");
				// The listener is set before the search starts, so even a search that dismisses
				// the dialog at once still triggers the copy.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// clear followed by addAll replaces the old results, so an empty result
						// empties the list.
						findList.clear();
						findList.addAll(UserOperaUtils.friends);
						findAdapter.notifyDataSetChanged();
					}
				});
				// The text is trimmed, so "  ab " searches for "ab", and an empty box passes an
				// empty string.
				UserOperaUtils.findFriendByName(AddFriendActivity.this, edit_find_friend.getText().toString().trim(), dialog);
			}
		});
	}
}
