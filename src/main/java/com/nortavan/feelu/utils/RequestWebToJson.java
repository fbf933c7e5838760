/*
 * Fetches a server response string through NetWorkUtils, but only when BaseUtils.isNetWork reports
 * a connection; otherwise it logs a hint and returns null. The three-argument form posts the
 * parameter map, while the two-argument form sends a GET to a URL that already carries its query.
 * Callers must handle the null result.
 */
package com.nortavan.feelu.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class RequestWebToJson {
	private static final String TAG = "RequestWebToJson";
	private static NetWorkUtils network = new NetWorkUtils();

	/**
	 * 获取服务器端返回的JSON字符串数据
	 * 
	 * @param context
	 * @param requestStr
	 *            请求的服务器URL地址+请求参数
	 * @param dataparam
	 * @return
	 */
	public static String requestGetJson(Context context, String requestStr, Map<String, String> dataparam)
			throws Exception {

		String jsonStr = null;
		if (BaseUtils.isNetWork(TAG, context)) {
			jsonStr = NetWorkUtils.sendPostMapData(context, requestStr, dataparam);
		} else {
			Log.d("Mrwang", "请检查网络是否已经开启");
		}
		return jsonStr;
	}

	public static String requestGetJson(Context context, String requestSt) throws Exception {
		String jsonStr = null;
		if (BaseUtils.isNetWork(TAG, context)) {
			jsonStr = NetWorkUtils.httpGet(requestSt);
		} else {
			Log.d("Mrwang", "请检查网络是否已经开启");
		}
		return jsonStr;
	}
}
