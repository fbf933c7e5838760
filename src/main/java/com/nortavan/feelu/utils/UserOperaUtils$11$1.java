package com.nortavan.feelu.utils;

import cn.bmob.v3.listener.SaveListener;

/**
 * Callback for saving a login log; it only prints the outcome, and nothing else reacts to it.
 */
class UserOperaUtils$11$1 extends SaveListener {
	final UserOperaUtils$11 outer;
	
	UserOperaUtils$11$1(final UserOperaUtils$11 parent) {
		
		super();
		outer = parent;
	}
	
	@Override
	public void onSuccess() {
		System.out.println("++++++++++++插入数据成功+++++++++++++");
	}
	
	@Override
	public void onFailure(int arg0, String arg1) {
		System.out.println("++++++++++++插入数据失败+++++++++++++");
	}

}
