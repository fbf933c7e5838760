/*
 * Bmob-stored friend relationship from a requesting user (master_id) to the requested user
 * (guest_id), with a status and times held as strings. AddFriendFindListener creates one with
 * status 1, type 1 and weight 0; it later sets status 3 to reject a request, or deletes a status 2
 * row to end a friendship.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 好友关系实体
 */
public class RelationShip extends BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	// 申请者
	private RegUser master_id;
	// 被申请者
	private RegUser guest_id;
	// 状态：1为申请中，2为互为好友，3为拒绝好友
	private int status;
	// 关系类型
	private int type;
	// 好友权重
	private int friend_weight;
	// 申请时间
	private String addtime;
	// 回复时间
	private String replyaddtime;

	public int getId() {
		return id;
	}

	public RegUser getMaster_id() {
		return master_id;
	}

	public void setMaster_id(RegUser master_id) {
		this.master_id = master_id;
	}

	public RegUser getGuest_id() {
		return guest_id;
	}

	public void setGuest_id(RegUser guest_id) {
		this.guest_id = guest_id;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * AddFriendFindListener sets 3 here before calling update() to mark a request rejected.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setFriend_weight(int friend_weight) {
		this.friend_weight = friend_weight;
	}

	public String getAddtime() {
		return addtime;
	}

	/**
	 * AddFriendFindListener writes this as yyyy-MM-dd HH:mm:ss through
	 * BaseUtils.getNowStringDateTime.
	 */
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getReplyaddtime() {
		return replyaddtime;
	}
}
