package com.nortavan.feelu.utils;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import com.nortavan.feelu.model.LoginLog;

import java.util.List;

class UserOperaUtils$11 extends FindListener<LoginLog> {
   final private LoginLog log;
   final private Context context;
   
   UserOperaUtils$11(final LoginLog log, final Context context) {
	   super();
	   this.log = log;
	   this.context = context;
   }

	@Override
	public void onError(int arg0, String arg1) {

	}



	@Override
	public void onSuccess(List<LoginLog> arg0) {

		// The log is saved only when the query found no match, so an existing record is never
		// saved twice.
		if (arg0.size() == 0)
			log.save(context, new UserOperaUtils$11$1(this));
	}

}
