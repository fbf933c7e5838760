/*
 * Holds two endpoint URLs, each read once at class load from a system property and falling back to
 * the built-in default.
 */
package com.nortavan.feelu.utils;

/**
 * 请求地址在地
 * 设置feelu.qq.userinfo.url和feelu.upgrade.url可把这两个地址指向别处
 * 
 */
public class RequestUrl {
	public static final String getuser_info = System.getProperty("feelu.qq.userinfo.url", "https://graph.qq.com/user/get_user_info");// 获取用户信息地址
	public static final String apkversion = System.getProperty("feelu.upgrade.url", "http://203.0.113.10:8080/feel-web/web/upgrade/isNeedUpgrade.do"); // 安装包更新地址
}
