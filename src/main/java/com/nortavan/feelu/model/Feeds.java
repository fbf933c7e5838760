/*
 * Bmob table row for a posted feed item or message. It holds image URLs at three sizes, text, a
 * voice URL, the sending and receiving users, counters, a relation to replies, an address and a
 * Sort category. It is a plain bean: each getter returns its field and each setter replaces it
 * without checks. Because it is Serializable, writing one with Java serialization also requires
 * every non-null field value it holds to be serializable.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

import java.io.Serializable;

/**
 * 动态，留言实体
 */
public class Feeds extends BmobObject implements Serializable {

	/**
	 * Integer id, separate from the objectId string that BmobObject supplies.
	 */
	private int id;
	// 细图片
	private String detail_url;
	// 缩略大图
	private String square_url;
	// 原图
	private String thumb_url;
	// 动态内容
	private String content;
	// 录音地址
	private String voiceurl;
	// 发布的用户的id
	private RegUser from_id;
	// 接受动态的用户的id
	private RegUser to_id;
	// 发布时间
	private String publish_time;
	// 阅读标识
	private int readstatu = 0;
	// 动态删除标识
	private int is_delete = 2;
	// 留言类型
	private int type;
	// 阅读数量
	private int read_count;
	// 点赞数量
	private int good_count;
	// 回复数量
	private int reply_conut;
	// 回复内容
	private BmobRelation replay;
	// 动态级别
	private int level;
	// 私信聊天未读内容
	private int chatcount = 0;
	// 定位到的留言所在地址
	private String feedAddress;
	//留言所属分类
	private Sort sid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDetail_url() {
		return detail_url;
	}

	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}

	public String getSquare_url() {
		return square_url;
	}

	public void setSquare_url(String square_url) {
		this.square_url = square_url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getVoiceurl() {
		return voiceurl;
	}

	public void setVoiceurl(String voiceurl) {
		this.voiceurl = voiceurl;
	}

	/**
	 * Sender and receiver are stored as whole RegUser objects, so Bmob saves them as pointers to
	 * user rows, not as raw id strings.
	 */
	public RegUser getFrom_id() {
		return from_id;
	}

	public void setFrom_id(RegUser from_id) {
		this.from_id = from_id;
	}

	public RegUser getTo_id() {
		return to_id;
	}

	public void setTo_id(RegUser to_id) {
		this.to_id = to_id;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	/**
	 * A new instance starts at 0 until a caller sets it.
	 */
	public int getReadstatu() {
		return readstatu;
	}

	public void setReadstatu(int readstatu) {
		this.readstatu = readstatu;
	}

	/**
	 * Starts at 2 on a new instance, not Java's default of 0.
	 */
	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRead_count() {
		return read_count;
	}

	public void setRead_count(int read_count) {
		this.read_count = read_count;
	}

	public int getGood_count() {
		return good_count;
	}

	public void setGood_count(int good_count) {
		this.good_count = good_count;
	}

	public int getReply_conut() {
		return reply_conut;
	}

	public void setReply_conut(int reply_conut) {
		this.reply_conut = reply_conut;
	}

	/**
	 * A BmobRelation, so one feed can link to many reply rows instead of holding them inline.
	 */
	public BmobRelation getReplay() {
		return replay;
	}

	public void setReplay(BmobRelation replay) {
		this.replay = replay;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Starts at 0 on a new instance.
	 */
	public int getChatcount() {
		return chatcount;
	}

	public void setChatcount(int chatcount) {
		this.chatcount = chatcount;
	}

	public String getFeedAddress() {
		return feedAddress;
	}

	public void setFeedAddress(String feedAddress) {
		this.feedAddress = feedAddress;
	}

	public Sort getSid() {
		return sid;
	}

	public void setSid(Sort sid) {
		this.sid = sid;
	}
}
