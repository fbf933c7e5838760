/*
 * Runs the square page of the main pager as a fragment: a two-column grid of posts built from
 * UserOperaUtils.mainData, with the adapter, grid and loading dialog held in static fields. A
 * touch listener turns a pull past a fixed distance into refresh at the top and loadMore at the
 * bottom. Both call UserOperaUtils.getMainDatas with page size 20, the current type and the
 * category filter, and show a dialog whose dismissal resets the pull header and footer. Without
 * network, refresh fills the grid from rows saved through DBOperaHepler instead. The buttons open
 * the menu, the sort dialog, the camera or the message page, and public methods build the settings
 * and nearby-people dialogs.
 */
package com.nortavan.feelu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.adapter.GridViewAdapter;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.gridview.util.SpecialTopLoadingLayout;
import com.nortavan.feelu.gridview.util.SpecialTopNoPicUpAndDown;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.DBOperaHepler;
import com.nortavan.feelu.utils.DialogUtils;
import com.nortavan.feelu.utils.ParseJSON;
import com.nortavan.feelu.utils.RequestUrl;
import com.nortavan.feelu.utils.ScreenUtils;
import com.nortavan.feelu.utils.UserOperaUtils;

/***
 * 主界面第一页：广场。下拉刷新，上拉加载更多，热门按赞数，按分类筛选；没有网络时显示本地保存的广场数据
 *
 */
public class MainActivity extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView, so it is null until the page's view is first built.
	 * ViewPagerActivity.switchContent calls through it.
	 */
	public static MainActivity mainFrame = null;
	/**
	 * 广场的网格和它的适配器，UserOperaUtils.getMainDatas加载完成后直接设置
	 */
	public static GridView gridv_show_main = null;
	public static GridViewAdapter gridv = null;
	/**
	 * 广场下一次加载的页号，从1开始，getMainDatas每调用一次加1
	 */
	public static int pageCount = 1;
	/**
	 * 未读消息数提醒
	 */
	public static TextView textv_alert_message = null;
	/**
	 * 广场显示的feeds类型，1-广场
	 */
	public static int currentShowContent = 1;
	/**
	 * 选择的分类ID，为空时不按分类筛选
	 */
	public static String choiceSortId = "";
	/**
	 * 已经点进一个详情，防止快速点击重复进入
	 */
	public static boolean yesCheckDetail = false;
	/**
	 * 加载广场数据时的等待框，getMainDatas加载完成后关闭
	 */
	public static Dialog dialog = null;
	/**
	 * 设置中的版本提示
	 */
	public static TextView txtv_version_alert = null;
	/**
	 * 附近的人下一次加载的页号，从1开始
	 */
	public static int nearindex = 1;
	/**
	 * 加载方式：1-按时间，4-热门按赞数；加载更多时取负值
	 */
	private static int showType = 1;
	private static final int PULL_FROM_START = 1;
	private static final int PULL_FROM_END = 2;
	/**
	 * 拉动超过这个距离（dp）松开才刷新或加载
	 */
	private static final int PULL_DISTANCE = 60;
	private View view;
	private TextView txtv_title;
	private View flayout_header;
	private View flayout_footer;
	private SpecialTopLoadingLayout header;
	private SpecialTopNoPicUpAndDown footer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reassigned each time the view is built, so a recreated fragment replaces the old
		// reference.
		mainFrame = this;
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the pager container.
		view = inflater.inflate(R.layout.main_activity, null);
		txtv_title = (TextView) view.findViewById(R.id.txtv_main_title_id);
		// The title follows the static showType, so a view rebuilt after the hot list was chosen
		// still says hot.
		txtv_title.setText(showType == 4 ? R.string.new_act_main_hot : R.string.new_act_main_square);
		textv_alert_message = (TextView) view.findViewById(R.id.txtv_main_alert_message_id);
		view.findViewById(R.id.btn_main_menu_id).setOnClickListener(this);
		view.findViewById(R.id.btn_main_sort_id).setOnClickListener(this);
		view.findViewById(R.id.btn_main_camera_id).setOnClickListener(this);
		view.findViewById(R.id.btn_main_message_id).setOnClickListener(this);

		flayout_header = view.findViewById(R.id.flayout_main_header_id);
		flayout_footer = view.findViewById(R.id.flayout_main_footer_id);
		header = new SpecialTopLoadingLayout(getActivity(), PULL_FROM_START, "松开刷新", "下拉刷新",
				"上拉加载更多", "正在刷新...", "正在加载...");
		footer = new SpecialTopNoPicUpAndDown(getActivity(), PULL_FROM_END, "松开加载更多", "下拉刷新",
				"上拉加载更多", "正在刷新...", "正在加载...");
		((ViewGroup) flayout_header).addView(header);
		((ViewGroup) flayout_footer).addView(footer);

		gridv_show_main = (GridView) view.findViewById(R.id.gridv_show_main_id);
		// 两列的网格，每格的照片是正方形
		Contants.griditemheight = ScreenUtils.getScreenWidth(getActivity()) / 2;
		View empty = view.findViewById(R.id.txtv_main_empty_id);
		// With no posts, the empty text takes the grid's place. It gets the same pull listener so
		// an empty square can still be pulled to refresh.
		gridv_show_main.setEmptyView(empty);
		PullTouch pull = new PullTouch();
		gridv_show_main.setOnTouchListener(pull);
		empty.setOnTouchListener(pull);
		// The grid starts from whatever mainData already holds; no load starts here.
		setAdapter();
		// Categories are fetched only while the cached map is empty and the network is up.
		if (UserOperaUtils.sortToChoice.isEmpty() && BaseUtils.isNetWork("MainTag", getActivity())) {
			UserOperaUtils.getAllSort(getActivity());
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 缓存的格子持有本界面的view，随界面一起释放；onCreateView会重新填充
		if (GridViewAdapter.allView != null) {
			GridViewAdapter.allView.clear();
		}
	}

	/**
	 * 用UserOperaUtils.mainData重新填充广场
	 */
	public void setAdapter() {
		// A null grid (view never built) or a detached fragment (getActivity() returns null)
		// leaves the current adapter in place.
		if (gridv_show_main != null && getActivity() != null) {
			if (GridViewAdapter.allView != null) {
				GridViewAdapter.allView.clear();
			}
			// A new adapter is built each time over the list mainData refers to now. The offline
			// refresh swaps that reference, so an old adapter would keep showing the old list.
			gridv = new GridViewAdapter(getActivity(), UserOperaUtils.mainData);
			gridv_show_main.setAdapter(gridv);
		}
	}

	/**
	 * 显示广场并从第一页加载
	 * @param type 1-按时间，4-热门按赞数
	 */
	public void showContent(int type) {
		// Setting showType before refresh decides which list refresh requests: 1 by time, 4 by
		// likes.
		showType = type;
		currentShowContent = 1;
		if (txtv_title != null) {
			txtv_title.setText(type == 4 ? R.string.new_act_main_hot : R.string.new_act_main_square);
		}
		refresh();
	}

	/**
	 * 从第一页重新加载；没有网络时读本地保存的广场数据
	 */
	public void refresh() {
		if (!BaseUtils.isNetWork("MainTag", getActivity())) {
			Contants.yesLocalLoadMain = true;
			// Offline reads use page size 30 and page 1 regardless of pageCount, and ignore the
			// category filter.
			UserOperaUtils.mainData = DBOperaHepler.getInstance(getActivity()).getMainData(getActivity(), 30, 1);
			setAdapter();
			// Reset directly here, because no loading dialog was shown to do it.
			resetPull();
			BaseUtils.getToast(getActivity(), Contants.network_alert_text, Toast.LENGTH_SHORT, 2);
			return;
		}
		// The header stays visible as a progress sign until the dialog closes.
		flayout_header.setVisibility(View.VISIBLE);
		header.refreshing();
		// pageCount goes back to 1 so the next loadMore continues after this fresh first page.
		pageCount = 1;
		showLoadDialog("正在刷新，请稍候...");
		// Example: a refresh of the hot list on page 1 passes 20, 1, 4, 1 and the current
		// choiceSortId.
		UserOperaUtils.getMainDatas(getActivity(), 20, pageCount, showType, currentShowContent, choiceSortId);
	}

	/**
	 * 加载下一页
	 */
	public void loadMore() {
		if (!BaseUtils.isNetWork("MainTag", getActivity())) {
			resetPull();
			BaseUtils.getToast(getActivity(), Contants.network_alert_text, Toast.LENGTH_SHORT, 2);
			return;
		}
		flayout_footer.setVisibility(View.VISIBLE);
		footer.refreshing();
		showLoadDialog("正在加载，请稍候...");
		// Same call, but with -showType (for example -4 for more of the hot list). pageCount is
		// not changed here.
		UserOperaUtils.getMainDatas(getActivity(), 20, pageCount, -showType, currentShowContent, choiceSortId);
	}

	/**
	 * getMainDatas closes the dialog when it is done, and that puts the header and footer back.
	 */
	private void showLoadDialog(String text) {
		// The static dialog is replaced on each load, so only the newest dialog is referenced.
		dialog = DialogUtils.alertLoadDialog(getActivity(), text);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				resetPull();
			}
		});
	}

	private void resetPull() {
		header.reset();
		footer.reset();
		flayout_header.setVisibility(View.GONE);
		flayout_footer.setVisibility(View.GONE);
	}

	private boolean isGridTop() {
		// Top means no children yet, or the first item is shown with its top edge not above the
		// padding. Example: a first cell at top 0 with padding 0 counts as top; at -5 after a
		// small scroll it does not.
		return gridv_show_main.getChildCount() == 0
				|| (gridv_show_main.getFirstVisiblePosition() == 0
				&& gridv_show_main.getChildAt(0).getTop() >= gridv_show_main.getPaddingTop());
	}

	private boolean isGridBottom() {
		// Bottom means the last adapter item is on screen and its bottom edge fits within the
		// height minus the bottom padding. An empty grid counts as both top and bottom, so a pull
		// works in either direction.
		int count = gridv_show_main.getChildCount();
		return count == 0
				|| (gridv_show_main.getLastVisiblePosition() == gridv_show_main.getCount() - 1
				&& gridv_show_main.getChildAt(count - 1).getBottom() <= gridv_show_main.getHeight() - gridv_show_main.getPaddingBottom());
	}

	/**
	 * 在顶部往下拉松开刷新，在底部往上拉松开加载更多
	 */
	private class PullTouch implements View.OnTouchListener {
		private float downY;
		// a post's cell takes ACTION_DOWN, so a gesture may reach this listener first as a move
		private boolean started;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A fresh starting point is taken on ACTION_DOWN, or on the first event after the last
			// gesture ended.
			if (!started || event.getAction() == MotionEvent.ACTION_DOWN) {
				downY = event.getY();
				started = true;
			}
			float distance = event.getY() - downY;
			// The threshold in pixels is 60 dp times the screen density, for example 120 px at
			// density 2.0.
			float pull = PULL_DISTANCE * getResources().getDisplayMetrics().density;
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// A pull down counts only at the top and a pull up only at the bottom. A drag in
				// the middle just scrolls the grid and leaves the header and footer as they were.
				if (distance > 0 && isGridTop()) {
					flayout_header.setVisibility(View.VISIBLE);
					// Crossing the threshold switches the label to release; moving back under it
					// switches it back.
					if (distance > pull) {
						header.releaseToRefresh();
					} else {
						header.pullToRefresh();
					}
				} else if (distance < 0 && isGridBottom()) {
					flayout_footer.setVisibility(View.VISIBLE);
					if (-distance > pull) {
						footer.releaseToRefresh();
					} else {
						footer.pullToRefresh();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Reset so the next gesture takes a fresh downY even if its ACTION_DOWN never
				// reaches this listener.
				started = false;
				// The grid position is checked again on release, so a pull that no longer sits at
				// the top does not refresh.
				if (distance > pull && isGridTop()) {
					refresh();
				} else if (-distance > pull && isGridBottom()) {
					loadMore();
				} else {
					// A short pull just hides the header and footer again.
					resetPull();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				started = false;
				resetPull();
				break;
			default:
				break;
			}
			// The grid handles its own scrolling; the empty text takes the gesture so it can be pulled.
			return v != gridv_show_main;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_main_menu_id:
			((ViewPagerActivity) getActivity()).toggle();
			break;
		case R.id.btn_main_sort_id:
			choiceSort();
			break;
		case R.id.btn_main_camera_id:
			Intent intent = new Intent(getActivity(), CameraActivity.class);
			// The "from" extra tells the camera screen it was opened from here.
			intent.putExtra("from", "MainActivity");
			startActivity(intent);
			break;
		case R.id.btn_main_message_id:
			((ViewPagerActivity) getActivity()).switchContent(4);
			break;
		default:
			break;
		}
	}

	/**
	 * 按分类筛选广场（UserOperaUtils.sortToChoice：分类名-分类ID）
	 */
	private void choiceSort() {
		// With no categories cached, a fetch starts if the network is up, and the user is told
		// there are none for now. A later tap can show them.
		if (UserOperaUtils.sortToChoice.isEmpty()) {
			if (BaseUtils.isNetWork("MainTag", getActivity())) {
				UserOperaUtils.getAllSort(getActivity());
			}
			BaseUtils.getToast(getActivity(), "暂无分类", Toast.LENGTH_SHORT, 2);
			return;
		}
		// Index 0 is the extra "all" entry, so names has one more slot than the map. Example: 3
		// categories give 4 names, and picking index 2 looks up the id for names[2].
		final String[] names = new String[UserOperaUtils.sortToChoice.size() + 1];
		names[0] = "全部";
		int i = 1;
		for (String name : UserOperaUtils.sortToChoice.keySet()) {
			names[i++] = name;
		}
		new AlertDialog.Builder(getActivity()).setTitle(R.string.new_act_main_sort)
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface d, int which) {
						// Picking index 0 clears the filter to the empty string.
						choiceSortId = which == 0 ? "" : UserOperaUtils.sortToChoice.get(names[which]);
						// refresh keeps showType, so the filter also applies to the hot list when
						// that is shown.
						refresh();
					}
				}).show();
	}

	/**
	 * 主页消息提醒：显示未读消息总数
	 * @param type 1-好友的新消息，2-小助手的新消息
	 */
	public void setMessageNotice(int type) {
		// Shows the total from Contants.noreadcountAll whatever type is passed; type is not read.
		// Nothing shows while the view has not been built.
		if (textv_alert_message != null) {
			textv_alert_message.setText(Contants.noreadcountAll + "");
			textv_alert_message.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 附近的人，可以加为好友
	 */
	public void addFriends() {
		final Context con = getActivity();
		if (Contants.loginUser == null) {
			DialogUtils.alertToShow(con, R.drawable.main_icon_friend, "你也想认识附近的人", "登录来看看吧", null, 1);
			return;
		}
		if (!BaseUtils.isNetWork("MainTag", con)) {
			BaseUtils.getToast(con, Contants.network_alert_text, Toast.LENGTH_SHORT, 2);
			return;
		}
		// A new dialog is built on every call, and getNearFriends fills its list.
		final Dialog nearDialog = new Dialog(con);
		nearDialog.setTitle(R.string.new_act_near_title);
		nearDialog.setContentView(R.layout.main_add_friends);
		final ListView listv_near = (ListView) nearDialog.findViewById(R.id.listv_main_near_friends_id);
		nearDialog.findViewById(R.id.btn_main_near_more_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The more button passes mode 2 with the current nearindex; this handler does not
				// change nearindex.
				UserOperaUtils.getNearFriends(con, listv_near, nearindex, 2);
			}
		});
		nearDialog.findViewById(R.id.btn_main_near_close_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nearDialog.dismiss();
			}
		});
		nearDialog.show();
		// nearindex resets to 1 each time the dialog opens, so the first load (mode 1) starts from
		// the first page.
		nearindex = 1;
		UserOperaUtils.getNearFriends(con, listv_near, nearindex, 1);
	}

	/**
	 * 设置：修改密码、修改昵称和性别（登录后），检查新版本
	 */
	public void myset() {
		final Context con = getActivity();
		final Dialog setDialog = new Dialog(con);
		setDialog.setTitle(R.string.new_act_myset_title);
		setDialog.setContentView(R.layout.main_myset);
		// Static, so it points to the text of the latest settings dialog.
		txtv_version_alert = (TextView) setDialog.findViewById(R.id.txtv_myset_version_id);
		// equals is called on newVersion, so newVersion must be non-null here.
		if (Contants.newVersion.equals(Contants.currentVersion)) {
			txtv_version_alert.setText("当前版本" + Contants.currentVersion);
		} else {
			txtv_version_alert.setText("有最新版发布，可以升级");
		}
		// When logged out, the whole user block is hidden and only the version and close buttons
		// remain.
		if (Contants.loginUser == null) {
			setDialog.findViewById(R.id.llayout_myset_user_id).setVisibility(View.GONE);
		} else {
			final EditText edit_old_pwd = (EditText) setDialog.findViewById(R.id.edit_myset_old_pwd_id);
			final EditText edit_new_pwd = (EditText) setDialog.findViewById(R.id.edit_myset_new_pwd_id);
			final EditText edit_new_pwd_again = (EditText) setDialog.findViewById(R.id.edit_myset_new_pwd_again_id);
			final TextView txtv_password = (TextView) setDialog.findViewById(R.id.txtv_myset_password_id);
			txtv_password.setText(Contants.loginUser.getPassword());
			setDialog.findViewById(R.id.btn_myset_modify_pwd_id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The helper gets the raw texts plus the three fields, the dialog and the
					// password label.
					UserOperaUtils.modifyUserInfor(con, edit_old_pwd.getText().toString(),
							edit_new_pwd.getText().toString(), edit_new_pwd_again.getText().toString(),
							edit_old_pwd, edit_new_pwd, edit_new_pwd_again, setDialog, txtv_password);
				}
			});

			final EditText edit_nickname = (EditText) setDialog.findViewById(R.id.edit_myset_nickname_id);
			final RadioButton rbtn_men = (RadioButton) setDialog.findViewById(R.id.rbtn_myset_men_id);
			RadioButton rbtn_women = (RadioButton) setDialog.findViewById(R.id.rbtn_myset_women_id);
			edit_nickname.setText(Contants.loginUser.getNickname());
			// Any value other than the men's string, including null, checks the women's button.
			if ("我是汉纸".equals(Contants.loginUser.getUsersex())) {
				rbtn_men.setChecked(true);
			} else {
				rbtn_women.setChecked(true);
			}
			setDialog.findViewById(R.id.btn_myset_save_info_id).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String nickname = edit_nickname.getText().toString().trim();
					if (BaseUtils.isEmptyOrNull(nickname)) {
						BaseUtils.getToast(con, "昵称不能为空", Toast.LENGTH_SHORT, 2);
						return;
					}
					// The logged-in user object is changed in place before updateUserInfo is
					// called, so it stays changed locally whatever that call does.
					Contants.loginUser.setNickname(nickname);
					Contants.loginUser.setUsersex(rbtn_men.isChecked() ? "我是汉纸" : "我是妹纸");
					UserOperaUtils.updateUserInfo(con, Contants.loginUser);
				}
			});
		}
		setDialog.findViewById(R.id.btn_myset_check_version_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!BaseUtils.isNetWork("MainTag", con)) {
					BaseUtils.getToast(con, Contants.network_alert_text, Toast.LENGTH_SHORT, 2);
					return;
				}
				// versionUpdate asks the server and shows the update dialog itself when there is a newer version.
				ParseJSON.versionUpdate(con, RequestUrl.apkversion);
				// Reads newVersion as soon as versionUpdate returns, and reports "up to date" only
				// when both strings are equal at that moment.
				if (Contants.newVersion.equals(Contants.currentVersion)) {
					BaseUtils.getToast(con, "当前已是最新版本", Toast.LENGTH_SHORT, 2);
				}
			}
		});
		setDialog.findViewById(R.id.btn_myset_close_id).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDialog.dismiss();
			}
		});
		setDialog.show();
	}
}
