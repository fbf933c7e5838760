/*
 * Bmob-stored feed category whose only field here is its name, read through getSname.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;

/**
 * 动态分类实体
 */
public class Sort extends BmobObject implements Serializable {

	private static final long serialVersionUID = 1L;

	// 分类名称
	private String sname;

	public String getSname() {
		return sname;
	}
}
