/*
 * Builds the left menu: a header with the head image and login or nickname text, a "go login"
 * panel, and a five-entry list. Contants.loginUser decides which header state is shown, and an
 * ApplicationListener is started when a user is present. The list item, head icon, login text and
 * login panel each set showtype and pass it to switchFragment. switchFragment forwards the value
 * to ViewPagerActivity.switchContent only when that is the host. The static fields are reassigned
 * on each view creation, so they hold the views of the most recently created instance.
 */
package com.nortavan.feelu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.jeremyfeinstein.slidingmenu.example.ViewPagerActivity;
import com.nortavan.feelu.R;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.utils.ApplicationListener;
import com.nortavan.feelu.utils.BaseUtils;
import com.nortavan.feelu.utils.CacheToImage;
import com.nortavan.feelu.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName:     LeftMenuFragment
 * @Description:   初始化布局左边的中间部分
 *
 */
public class LeftMenuFragment extends SherlockFragment implements View.OnClickListener {
    private View  view;
	/**
	 * 用户头像
	 */
	public static ImageView  head_icon;
	/**
	 * 用户登录按钮+昵称
	 */
	public static TextView txtv_login_click;
	/**
	 * 菜单列表
	 */
	private ListView listv_show_menu =null;
	/**
	 * Static so refshLfetMenu can reach it; it stays null until onActivityCreated runs.
	 */
	private static MenuAdapter  menuAdapter=null;
	
	/**
	 * 跳转标识 默认是1 1-首页 2-我的 3-热门 4-好友 5-设置 -1-登录
	 */
	private int showtype=1;
	//用户未登录时的控件
	public  static LinearLayout llayout_right_go_login;
	
	public LeftMenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	   view = inflater.inflate(R.layout.main_left_menu, null);
		// Must run before the visibility calls below, because it is what assigns
		// llayout_right_go_login.
		getCurrentView();
		if(Contants.loginUser==null){//没有登录情况下
			llayout_right_go_login.setVisibility(View.VISIBLE);
		}else{
			// A new listener is created each time this view is built while a user is logged in.
			new ApplicationListener(ViewPagerActivity.main).startListener(1);													
			Log.d("Tracer", "数据监听器启动完成=============11111=================");
			llayout_right_go_login.setVisibility(View.GONE);
		}
		return view;
	}

	@SuppressLint("NewApi")
	private void getCurrentView(){
		head_icon=(ImageView)view.findViewById(R.id.imgv_user_icon_id);//更据用户的状态来判断显示啥 头像或者default_head
		txtv_login_click=(TextView)view.findViewById(R.id.txtv_login_id);//更据用户的状态显示登录或者nickname
		listv_show_menu=(ListView)view.findViewById(android.R.id.list);
		//未登录时界面监听
		llayout_right_go_login=(LinearLayout)view.findViewById(R.id.llayout_user_login_right_id);
			// Handles both the pressed look and navigation. DOWN tints the panel, UP clears the
			// tint and opens login (-1), and CANCEL only clears the tint. Returning true on DOWN
			// is what keeps the later events of the gesture coming here.
			llayout_right_go_login.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					switch (view.getId()) {
					case R.id.llayout_user_login_right_id:
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							llayout_right_go_login.setBackgroundColor(getResources().getColor(R.color.base_212d35_color));//点击时改变背景颜色
							break;
						case MotionEvent.ACTION_UP:
							llayout_right_go_login.setBackgroundColor(Color.TRANSPARENT);//恢复背景
							showtype=-1;
							switchFragment(showtype);
							break;
						// Movement leaves the tint in place; only UP or CANCEL removes it.
						case MotionEvent.ACTION_MOVE:
							
							break;
						case MotionEvent.ACTION_CANCEL:						
							llayout_right_go_login.setBackgroundColor(Color.TRANSPARENT);//恢复背景
							break;
						default:
							break;
						}
						break;

					default:
						break;
					}
					return true;
				}
			});
		
		txtv_login_click.setOnClickListener(this);
		head_icon.setOnClickListener(this);
		//判断用户头像是否存在 且有网络时下载更新
		if(Contants.loginUser!=null){//登录后
			// Must come after the setOnClickListener call above, which makes the view clickable
			// again; done in the other order, the nickname would still open login.
			txtv_login_click.setClickable(false);
			txtv_login_click.setText(Contants.loginUser.getNickname());
			Log.d("TracerDB", "adfhfghsdr====1111111========"+Contants.loginUser.getUserimgurl());
			// The remote head image is fetched only when the user has a non-empty image URL and
			// the network check passes; otherwise the layout's own background stays.
			if(!BaseUtils.isEmptyOrNull(Contants.loginUser.getUserimgurl())&&BaseUtils.isNetWork("Tracer",getActivity())){
				//set头像
				Bitmap bitmap_head=BaseUtils.getRoundedCornerBitmap(BaseUtils.getBitmap(Contants.loginUser.getUserimgurl(), 2), 2);
				head_icon.setBackgroundDrawable(BaseUtils.getDrawable(bitmap_head));
			}
			//首先看本地是否存在图片   没有就下载保存图片
	    	if(CacheToImage.getBitToLocal(CacheToImage.getFileName(Contants.loginUser.getUserimgurl()), 4)==null){
	    		// Reached when no cached file is found under the name derived from the image URL.
	    		// The image is fetched again and saved under FileUtil.initPath(1) with that same
	    		// name, so the next lookup can find it.
	    		Log.d("TracerDB", "我在保存头像======"+Contants.loginUser.getUserimgurl());
				  FileUtil.saveFileByCache(getActivity(), BaseUtils.getBitmap(Contants.loginUser.getUserimgurl(), 2),new File(FileUtil.initPath(1)+"/"+CacheToImage.getFileName(Contants.loginUser.getUserimgurl())));	
	    	}
		}else{//未登录时
			Log.d("TracerDB", "adfhfghsdr==222222==========");
			// Logged-out state: default head image, and the text becomes a clickable login prompt.
			head_icon.setBackgroundDrawable(BaseUtils.getDrawable(BaseUtils.getBitmap(getResources(), R.drawable.default_head)));
			txtv_login_click.setClickable(true);
			txtv_login_click.setText(getResources().getString(R.string.login_txt_string));
		}
	
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new adapter replaces the static one on each activity creation; refshLfetMenu refreshes
		// whichever was created last.
		menuAdapter=new MenuAdapter();
		listv_show_menu.setAdapter(menuAdapter);
		listv_show_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Positions 0 to 4 map to showtype position+1. For example, the third row
				// (position 2) is "热门" in getMenuItemName's order and gives 3. Any other position
				// keeps the previous showtype but still switches.
				switch (position) {
				case 0:
					showtype=1;
					view.setBackgroundResource(R.drawable.main_left_click);//改变点击的布局背景
					break;
				case 1:
					showtype=2;
					view.setBackgroundResource(R.drawable.main_left_click);//改变点击的布局背景
					break;
				case 2:
					showtype=3;
					view.setBackgroundResource(R.drawable.main_left_click);//改变点击的布局背景
					break;
				case 3:
					showtype=4;
					view.setBackgroundResource(R.drawable.main_left_click);//改变点击的布局背景
					break;
				case 4:
					showtype=5;
					view.setBackgroundResource(R.drawable.main_left_click);//改变点击的布局背景
					break;
				default:
					break;
				}
			       menuAdapter.notifyDataSetChanged();//刷新下显示
			       switchFragment(showtype);
			}});
		
	}
	
	
	
	/**
	 * 填充listview  Menu菜单
	 * @return
	 */
	private List<Map<String, String>> getMenuItemName(){
		// Each entry holds menuname, index, selectedid and menuurl, with drawable ids stored as
		// strings. The adapter reads only menuname and menuurl. The add order below fixes each
		// row's position and therefore its showtype.
		List<Map<String, String>> menus=new ArrayList<Map<String, String>>();
		Map<String, String> menuobj1=new HashMap<String, String>();
		menuobj1.put("menuname", "首页");
		menuobj1.put("index", "1");
		menuobj1.put("selectedid", String.valueOf(R.drawable.main_left_click));
		menuobj1.put("menuurl", String.valueOf(R.drawable.main_icon_index));
		Map<String, String> menuobj2=new HashMap<String, String>();
		menuobj2.put("menuname", "我的");
		menuobj2.put("index", "2");
		menuobj2.put("selectedid", String.valueOf(R.drawable.main_left_click1));
		menuobj2.put("menuurl", String.valueOf(R.drawable.main_icon_my));
		Map<String, String> menuobj4=new HashMap<String, String>();
		menuobj4.put("menuname", "热门");
		menuobj4.put("index", "3");
		menuobj4.put("selectedid", String.valueOf(R.drawable.main_left_click2));
		menuobj4.put("menuurl", String.valueOf(R.drawable.main_icon_hot));
		Map<String, String> menuobj5=new HashMap<String, String>();
		menuobj5.put("menuname", "好友");
		menuobj5.put("index", "4");
		menuobj5.put("selectedid", String.valueOf(R.drawable.main_left_click3));
		menuobj5.put("menuurl", String.valueOf(R.drawable.main_icon_friend));
		Map<String, String> menuobj6=new HashMap<String, String>();
		menuobj6.put("menuname", "设置");
		menuobj6.put("index", "5");
		menuobj6.put("selectedid", String.valueOf(R.drawable.main_left_click4));
		menuobj6.put("menuurl", String.valueOf(R.drawable.main_icon_set));
		
		menus.add(menuobj1);
		menus.add(menuobj2);
		menus.add(menuobj4);
		menus.add(menuobj5);
		menus.add(menuobj6);
		return menus;
	}
	
	/**
	 * 切换Content view 界面
	 * @param showtype
	 */
    private void switchFragment(int showtype) {
        // In any other host activity the switch is silently skipped.
        if (getActivity() instanceof  ViewPagerActivity) {
            ViewPagerActivity vpa = (ViewPagerActivity ) getActivity();
            vpa.switchContent(showtype);
        }
    }
	
    /**
     * 菜单布局适配
     */
    private class MenuAdapter extends BaseAdapter{
    	
    	/**
    	 * Filled once in the constructor, so getCount reports five rows; the null check would only
    	 * yield zero rows.
    	 */
    	List<Map<String, String>> menulist=null;
    	LayoutInflater  lainflater;
    	public MenuAdapter(){
    		menulist=getMenuItemName();
    		lainflater=getActivity().getLayoutInflater();
    	}

		@Override
		public int getCount() {
			return menulist==null?0:menulist.size();
		}

		@Override
		public Object getItem(int position) {
			return menulist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view=lainflater.inflate(R.layout.menu_item, null);
			ImageView imgv=(ImageView)view.findViewById(R.id.imgv_show_menu_icon_id);//填充每个background
			TextView txtv=(TextView)view.findViewById(R.id.txtv_item_menu_text_id);
			txtv.setText(menulist.get(position).get("menuname"));
			// menuurl holds a drawable id as text and is parsed back to an int here.
			imgv.setBackgroundResource(Integer.parseInt(menulist.get(position).get("menuurl")));
			
			return view;
		}
    	
    }
  
 
  @Override
  public void onClick(View view) {
  switch (view.getId()) {
  // A logged-in head tap goes to settings (5) and refreshes the list first; a logged-out one only
  // shows a toast.
  case R.id.imgv_user_icon_id:
	 if(Contants.loginUser==null){
		 BaseUtils.getToast(getActivity(), "请登录后操作", Toast.LENGTH_SHORT, 2);
	 }else{
		 showtype=5;
		 refshLfetMenu();
		 switchFragment(showtype);
	 }
	 break;
  // Fires only while logged out, since the text is made non-clickable once a user is set.
  case R.id.txtv_login_id:
	  showtype=-1;
	  switchFragment(showtype);
      break;
	default:
		break;
	 }
  }
 

  /**
   * Does nothing if no adapter has been created yet.
   */
  public static void refshLfetMenu(){ 
	  if(menuAdapter!=null){	     
		  menuAdapter.notifyDataSetChanged();//刷新下显示
	  }
		 
  }
}
