/*
 * Bmob row linking a user to a group by integer ids, with is_manager.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;

/**
 * 趣友小组与用户关联实体
 */
public class GroupUser extends BmobObject {

	private int id;
	
	private int user_id;
	
	private int group_id;
	
	private int is_manager;
	

}
