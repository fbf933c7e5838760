/*
 * Holds one image tied to a login: its path, the LoginLog it belongs to and a time string. It
 * extends nothing, unlike the other models, so it is a plain holder with no Bmob objectId.
 */
package com.nortavan.feelu.model;

/**
 * 登录图片信息实体
 */
public class ImageLog {

	private int ilid;
	// 图片的路径
	private String ilpath;
	// 登录的信息
	private LoginLog loginlog;
	// 对应用户登录的时间
	private String iltime;

	public int getIlid() {
		return ilid;
	}

	public void setIlid(int ilid) {
		this.ilid = ilid;
	}

	public String getIlpath() {
		return ilpath;
	}

	public void setIlpath(String ilpath) {
		this.ilpath = ilpath;
	}

	public LoginLog getLoginlog() {
		return loginlog;
	}

	public void setLoginlog(LoginLog loginlog) {
		this.loginlog = loginlog;
	}

	public String getIltime() {
		return iltime;
	}

	public void setIltime(String iltime) {
		this.iltime = iltime;
	}
}
