/*
 * Bmob table row for one reply. It holds the Feeds item it belongs to, its text, the user replying
 * and the user replied to (both RegUser pointers), a time string, three small integer codes
 * explained in the field comments, and a pair of int coordinates. Each accessor reads or replaces
 * one field without checks.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 回复实体
 */
public class Reply extends BmobObject implements Serializable {
	/**
	 * Fixed serialization version id; serializing a Reply also serializes the Feeds and RegUser
	 * objects it holds.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Integer id, separate from the BmobObject objectId.
	 */
	private int id;
	// 动态主键
	private Feeds feeds_id;
	// 回复内容
	private String content;
	// 对谁进行的回复
	private RegUser to_reply_id;
	// 谁来进行的回复
	private RegUser reply_id;
	// 回复时间
	private String reply_time;
	// 回复类型：0-动态1-评论
	private int reply_type;
	// 评论用户的身份：0-发布人1-接收人
	private int send_type;
	// 查看状态：0-未查看1-已查看
	private int readstatu;
	// x坐标
	private int pointx;
	// y坐标
	private int pointy;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Holds the whole Feeds object, so Bmob stores a pointer to the feed row.
	 */
	public Feeds getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(Feeds feeds_id) {
		this.feeds_id = feeds_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public RegUser getTo_reply_id() {
		return to_reply_id;
	}

	public void setTo_reply_id(RegUser to_reply_id) {
		this.to_reply_id = to_reply_id;
	}

	public RegUser getReply_id() {
		return reply_id;
	}

	public void setReply_id(RegUser reply_id) {
		this.reply_id = reply_id;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public int getReply_type() {
		return reply_type;
	}

	public void setReply_type(int reply_type) {
		this.reply_type = reply_type;
	}

	public int getSend_type() {
		return send_type;
	}

	public void setSend_type(int send_type) {
		this.send_type = send_type;
	}

	public int getReadstatu() {
		return readstatu;
	}

	public void setReadstatu(int readstatu) {
		this.readstatu = readstatu;
	}

	/**
	 * Plain int coordinates; nothing in this class fixes their unit or origin.
	 */
	public int getPointx() {
		return pointx;
	}

	public void setPointx(int pointx) {
		this.pointx = pointx;
	}

	public int getPointy() {
		return pointy;
	}

	public void setPointy(int pointy) {
		this.pointy = pointy;
	}

}
