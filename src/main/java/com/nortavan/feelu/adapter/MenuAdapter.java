/*
 * Builds the rows of the main screen's left menu from a list of maps, showing each map's
 * "menuItem" text, and turns touches on a row into actions. getView inflates a fresh row on each
 * call and attaches a listener bound to that row's position. The listener highlights the row while
 * it is pressed. On release it picks an action from the position, the static Contants.loginUser
 * and Contants.isIndex.
 */
package com.nortavan.feelu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavan.feelu.R;
import com.nortavan.feelu.activity.MySelfActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.BaseUtils;

import java.util.List;
import java.util.Map;

//主界面左菜单项的用户界面管理类
public class MenuAdapter extends BaseAdapter {
	private List<Map<String, String>> menu_list;
	private Context con;
	private LayoutInflater inflater;
	private Intent intent=null;
	public MenuAdapter(Context context, List<Map<String, String>> menus) {
		this.con = context;
		this.inflater = LayoutInflater.from(context);
		this.menu_list = menus;
	}
	@Override
	public int getCount() {
		// A null list is treated as an empty menu, so the list shows no rows instead of failing.
		return menu_list == null ? 0 : menu_list.size();
	}
	@Override
	public Object getItem(int position) {
		return menu_list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Each call inflates a new row, so a recycled view passed in is not reused.
		view = this.inflater.inflate(R.layout.menu_item, null);
		TextView txtv_item_name = (TextView) view.findViewById(R.id.txtv_item_menu_text_id);
		txtv_item_name.setText(menu_list.get(position).get("menuItem")
				.toString());
		txtv_item_name.setOnTouchListener(new onTouch(position));
		return view;
	}
	private class onTouch implements View.OnTouchListener {
		private int position;
		public onTouch(int posi) {
			this.position = posi;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			switch (view.getId()) {
			case R.id.txtv_item_menu_text_id:
				switch (motionevent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					((TextView) view).setBackgroundColor(con
							.getResources().getColor(
									R.color.main_left_menu_bg2_23212a_color));
					break;
				case MotionEvent.ACTION_UP:
					((TextView) view).setBackgroundResource(0);
					if (position == 0) {
						if (Contants.isIndex == 0) {
						}
					} else if (position == 1) {
						if (Contants.isIndex == 1) {
						}
					} else if (position == 2) {
						// Item 2 opens MySelfActivity for the logged-in user with fromType 1,
						// unless Contants.isIndex already equals 2; with no login it only shows a
						// login prompt toast.
						if (Contants.loginUser == null) {
							BaseUtils.getToast(con, "请登录后操作", Toast.LENGTH_SHORT, 2);
						} else {
							if (Contants.isIndex == 2) {
							} else {
								intent = new Intent(con,
										MySelfActivity.class);
								intent.putExtra("username", Contants.loginUser);
								intent.putExtra("fromType", 1);
								con.startActivity(intent);
							}
						}
					} else if (position == 3) {
						if (Contants.loginUser == null) {
							BaseUtils.getToast(con, "请登录后操作", Toast.LENGTH_SHORT, 2);
						} else {
							if (Contants.isIndex == 3) {
							}
						}
					}

					break;
				case MotionEvent.ACTION_CANCEL:
					((TextView) view).setBackgroundResource(0);
					break;
				}
				break;
			}
			return true;
		}

	}

}
