/*
 * Fixes the creation order for subclasses: setView must assign llayout_id, which is then set as
 * the content view, before initialView finds the widgets and personOpera runs the page's own work.
 */
package com.nortavan.feelu.activity;

import android.app.Activity;
import android.os.Bundle;

/***
 * 活动页基类：子类在setView里给出布局llayout_id，再依次初始化控件、执行自己的操作
 *
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 布局ID，由子类在setView中赋值
	 */
	protected int llayout_id;

	/**
	 * 设置布局ID
	 */
	protected abstract void setView();

	/**
	 * 初始化控件
	 */
	protected abstract void initialView();

	/**
	 * 页面自己的操作
	 */
	protected abstract void personOpera();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView();
		setContentView(llayout_id);
		initialView();
		personOpera();
	}
}
