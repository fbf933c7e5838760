// Stand-in for the ShareSDK sign-in service: the WeChat platform, giving the user info under WeChat's keys.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String id, String nickname, boolean male, String icon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", id);
		res.put("nickname", nickname);
		res.put("sex", male ? 1 : 2);
		res.put("headimgurl", icon);
		return res;
	}
}
