/*
 * Bmob table row for one report against a feed. The reporting user and the reported feed are kept
 * as plain id strings, not as RegUser or Feeds pointers, alongside an integer reid.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

public class Report extends BmobObject implements Serializable{

	private int reid ;
	private String reuserid; // 谁举报的
	private String refeedsid; // 举报的哪条留言
	
	public int getReid() {
		return reid;
	}
	public void setReid(int reid) {
		this.reid = reid;
	}
	public String getReuserid() {
		return reuserid;
	}
	public void setReuserid(String reuserid) {
		this.reuserid = reuserid;
	}
	public String getRefeedsid() {
		return refeedsid;
	}
	public void setRefeedsid(String refeedsid) {
		this.refeedsid = refeedsid;
	}
}
