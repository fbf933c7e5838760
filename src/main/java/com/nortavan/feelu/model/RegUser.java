/*
 * Bmob table row for an app user. It holds the account name, password, nickname, contact and
 * profile fields, registration and last-login time strings, login coordinates as strings plus a
 * BmobGeoPoint, and BmobRelation links to the user's feeds, friends, chats, groups and login
 * records. Location.restoreLogin queries this table by username and password, keeps the first
 * match as the logged-in user and then replaces its id with the id of the local database row. Each
 * accessor reads or replaces one field with no checks. Because the class is Serializable, a whole
 * user, relation fields included, can be written with Java serialization.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobGeoPoint;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;

/**
 * 用户实体
 */
public class RegUser extends BmobObject implements Serializable {

	/**
	 * A fixed version id, so serialized users stay readable for as long as the fields remain
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Local integer id that restoreLogin copies from the local database row; objectId, by
	 * contrast, comes from the server.
	 */
	private int id;
	// 用户账号
	private String username;
	// Bmob推送的id
	private String installationId;
	// 用户姓名或昵称
	private String nickname;
	// 用户性别
	private String usersex;
	// 用户备注名
	private String remarkname;
	// 用户密码
	private String password;
	// 用户手机号码
	private String mobile;
	// 用户户籍地
	private String useraddress;
	// 用户头像路径
	private String userimgurl;
	// 注册时间
	private String userregtime;
	// 上次登录时间
	private String userlastlogin;
	// 注册人的登录经度
	private String loginlongitude;
	// 注册人的登录纬度
	private String loginlatitude;
	/**
	 * The user's position as a BmobGeoPoint, which allows geo queries on the server; it is kept
	 * apart from the two string coordinates above.
	 */
	private BmobGeoPoint userpoint;
	// 用户的动态
	private BmobRelation Feeds;
	// 用户认识的朋友
	private BmobRelation RelationShip;
	// 最后一条聊天
	private BmobRelation Relay;
	// 所在的群组
	private BmobRelation Group;
	// 每次登录的位置、时间
	private BmobRelation LoginLog;
	// 离线功能状态
	private int offinestatu;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getInstallationId() {
		return installationId;
	}

	public void setInstallationId(String installationId) {
		this.installationId = installationId;
	}

	public String getUsersex() {
		return usersex;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	/**
	 * restoreLogin matches this column against the middle part of the saved name_pwd value; if
	 * that part is empty, the user is looked up by username alone.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	public String getUserimgurl() {
		return userimgurl;
	}

	public void setUserimgurl(String userimgurl) {
		this.userimgurl = userimgurl;
	}

	public String getUserregtime() {
		return userregtime;
	}

	public void setUserregtime(String userregtime) {
		this.userregtime = userregtime;
	}

	public String getUserlastlogin() {
		return userlastlogin;
	}

	public void setUserlastlogin(String userlastlogin) {
		this.userlastlogin = userlastlogin;
	}

	public String getLoginlongitude() {
		return loginlongitude;
	}

	public void setLoginlongitude(String loginlongitude) {
		this.loginlongitude = loginlongitude;
	}

	public String getLoginlatitude() {
		return loginlatitude;
	}

	public void setLoginlatitude(String loginlatitude) {
		this.loginlatitude = loginlatitude;
	}

	public BmobRelation getFeeds() {
		return Feeds;
	}

	/**
	 * The relation fields start with a capital letter, so these setters assign them directly, with
	 * no this prefix.
	 */
	public void setFeeds(BmobRelation feeds) {
		Feeds = feeds;
	}

	public BmobRelation getRelationShip() {
		return RelationShip;
	}

	public void setRelationShip(BmobRelation relationShip) {
		RelationShip = relationShip;
	}

	public BmobRelation getRelay() {
		return Relay;
	}

	public void setRelay(BmobRelation relay) {
		Relay = relay;
	}

	public BmobRelation getGroup() {
		return Group;
	}

	public void setGroup(BmobRelation group) {
		Group = group;
	}

	public BmobRelation getLoginLog() {
		return LoginLog;
	}

	public void setLoginLog(BmobRelation loginLog) {
		LoginLog = loginLog;
	}

	/**
	 * No default is set, so a new user starts at 0.
	 */
	public int getOffinestatu() {
		return offinestatu;
	}

	public void setOffinestatu(int offinestatu) {
		this.offinestatu = offinestatu;
	}

	public BmobGeoPoint getUserpoint() {
		return userpoint;
	}

	public void setUserpoint(BmobGeoPoint userpoint) {
		this.userpoint = userpoint;
	}
}
