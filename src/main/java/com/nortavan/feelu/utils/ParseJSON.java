package com.nortavan.feelu.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.nortavan.feelu.activity.LoginActivity;
import com.nortavan.feelu.activity.MainActivity;
import com.nortavan.feelu.contants.Contants;
import com.nortavan.feelu.model.RegUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParseJSON {

	/**
	 * Sends the current version, Contants.currentVersion; only code 1 prompts an update. A null response or any
	 * parse error is only logged.
	 */
	public static void versionUpdate(Context context, String url) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("version", Contants.currentVersion);

		try {
			String JSONStr = RequestWebToJson.requestGetJson(context, url, paramMap);
			Log.d("MrwangDB", "======sdfa=========json字符串====" + JSONStr + "=======当前版本号=4.1");
			if (JSONStr != null) {
				JSONObject jobj = new JSONObject(JSONStr); // 解析jason
				int code = jobj.getInt("code");
				if (code == 1) {
					String textAlert = jobj.getString("comment");
					// getDouble then concatenation formats the number as a double, e.g. 4.2 gives
					// "4.2" but 5 gives "5.0".
					String version = jobj.getDouble("version") + ""; //版本号
					String url_app = jobj.getString("url"); // 安装包下载地址
					Contants.newVersion = version;

					// The static label is null until MainActivity sets it, and then only the
					// dialog is shown.
					if (MainActivity.txtv_version_alert != null) {
						MainActivity.txtv_version_alert.setText("有最新版发布，可以升级");
					}
					UpdateSetup.alertUserUpdate(context, url_app, version, textAlert);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取qq好友资料信息
	 * 
	 * @param context
	 * @param url
	 * @param access_token
	 * @param oauth_consumer_key
	 * @param openid
	 */
	public static void getUserInfo(Context context, String url, String access_token, String oauth_consumer_key,
			String openid) {
		// Values are appended without encoding, so they must already be URL-safe.
		url = url + "?oauth_consumer_key=" + oauth_consumer_key + "&access_token=" + access_token + "&openid="
				+ openid;

		String JSONStr;
		try {
			// Returns null when offline; the JSONObject constructor then throws, and the catch
			// logs it and says the authorisation failed.
			JSONStr = RequestWebToJson.requestGetJson(context, url); // 1请求参数，2网络请求
			System.out.println("========获取用户信息=========" + JSONStr);

			// 找到对象字符串中的所有键值对
			JSONObject jobj = new JSONObject(JSONStr); // 解析jason

			// Only ret 0 continues. Any missing key makes getString or getInt throw, which skips
			// the login and shows the failure toast.
			int code = jobj.getInt("ret");
			if (code == 0) { // 请求成功
				String msg = jobj.getString("msg");
				String nickname = jobj.getString("nickname");
				String gender = jobj.getString("gender");

				String figureurl = jobj.getString("figureurl"); // 空间30*30
				String figureurl_1 = jobj.getString("figureurl_1"); // 空间50*50
				String figureurl_2 = jobj.getString("figureurl_2"); // 空间100*100
				String figureurl_qq_1 = jobj.getString("figureurl_qq_1"); // 头像40*40
				String figureurl_qq_2 = jobj.getString("figureurl_qq_2"); // 头像100*100

				int is_yellow_vip = jobj.getInt("is_yellow_vip"); // 黄钻标志
				int vip = jobj.getInt("vip"); // 会员
				int yellow_vip_level = jobj.getInt("yellow_vip_level"); // 黄钻等级标志
				int level = jobj.getInt("level"); // 会员等级
				int is_yellow_year_vip = jobj.getInt("is_yellow_year_vip"); // 是否是年费黄钻

				RegUser model = new RegUser();
				// openid "ABC" gives username "qqAPIABC".
				model.setUsername("qqAPI" + openid); // 设置用户名
				model.setNickname(nickname); // 设置昵称
				model.setUserimgurl(figureurl_qq_2); // 头像地址
				model.setUsersex(gender); // 设置性别

				// 请求服务器确定当前的用户是否已经注册
				UserOperaUtils.thirdIsRepeat(context, model);
				// Kept in the static LoginActivity.thirdLogin, so it outlives this method.
				LoginActivity.thirdLogin = DialogUtils.alertLoadDialog(context, "正在登录中，请稍候...");
			} else {
				BaseUtils.getToast(context, "授权失败", Toast.LENGTH_SHORT, 2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			BaseUtils.getToast(context, "授权失败", Toast.LENGTH_SHORT, 2);
		}
	}

}
