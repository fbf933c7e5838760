/*
 * Holds app-wide string constants and mutable static fields that screens read and write to share
 * login state, unread counts, navigation flags and media settings between activities. The
 * non-final static fields keep any value written to them for the life of the process, and nothing
 * in this class synchronizes access to them.
 */
package com.nortavan.feelu.contants;

import com.nortavan.feelu.model.RegUser;

import java.util.ArrayList;
import java.util.List;

public class Contants {
	public static final String network_alert_text = "请检查你的网络是否已经连接";

	public  static final String APKDownLoadUrl = "";
	public  static final String currentVersion = "4.1";

	public static final String BROADCAST_NEW_MESSAGE = "com.bmob.new_msg";
	public static final String DEVICE_TYPE = "Android";
	/**
	 * 第三方QQ登录相关的应用ID
	 */
	public static String QQ_API_ID = "YOUR_QQ_APP_ID";
	public static int isIndex = 1;//判断是哪个主页面
	public static int index = 0;//判断是哪个主页面的loading条件
	public static RegUser loginUser = null;//登录用户信息
	public static RegUser company = null;
	public static String InstallationId = "";//手机识别物
	/**
	 * One shared list for every caller, so selected users stay in it until someone removes them.
	 */
	public static List<String> sendToFriends = new ArrayList<String>();//创建群所选择的用户
	public static int isCommentDetail = -1;//判断是否从评论详情来，如果是将点赞的按钮重新赋值
	public static int isChat = -1;//判断是否从聊天界面来，-1：未来过，1：来过
	public static boolean isDetails = false;//判断是否在私信详情页面中
	public static boolean noAdd = true;//点击朋友圈加+号，控制弹出框只能点击一次
	public static int noreadcountAll = 0;//未读信息总个数
	public static int noreadcountToChat = 0;//未读信息数，朋友圈新回复数
	public static int noreadcountToMsg = 0;//未读信息数，系统消息数
	public static int griditemheight = 0;//创建群gridview每格的高度
	/**
	 * Starts equal to currentVersion, so comparing the two shows no newer version until another
	 * value is stored here.
	 */
	public static String newVersion = currentVersion;//从服务器提取最新的版本号
	public static int saveLocal = 1;//添加照片，存储到本地，1：存储，2：不存储
	public static int recordStart = 1;//录制，再单击一下，停止录制
	public static int recordAutoPlay = 1;//自动播放录制的音频，1：自动播放，0：不自动播放
	public static boolean yesReadReply = false;//已读回复消息，刷新系统消息页面
	public static boolean yesReadAddFr = false;//已读添加好友消息，刷新系统消息页面
	public static boolean yesFirst = false;//判断是否是第一次登陆
	public static boolean yesLoad = false;//未加载完成，不执行下面的代码
	public static boolean yesLocalLoadMain = false;//未第一次加载MainActivity，再执行下一页面
	public static int noreadcount = 0;//未读条数
	/**
	 * Unlike the static fields, this list is an instance field, so each Contants object gets its
	 * own empty list.
	 */
	List<RegUser> currentUserToFriends = new ArrayList<RegUser>();//选择要添加的群好友
}
