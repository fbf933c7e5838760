// Stand-in for the ShareSDK sign-in service: the Weibo platform, giving the user info under Weibo's keys.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected HashMap<String, Object> userInfo(String id, String nickname, boolean male, String icon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("idstr", id);
		res.put("name", nickname);
		res.put("gender", male ? "m" : "f");
		res.put("avatar_hd", icon);
		return res;
	}
}
