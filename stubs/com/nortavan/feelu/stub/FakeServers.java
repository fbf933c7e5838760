// Stand-in for the servers that can't be had (the app's upgrade server and QQ's user-info address): one HTTP server on 127.0.0.1 that answers from the feelu.upgrade.* and feelu.signin.* settings.
package com.nortavan.feelu.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FakeServers {

	private static final String UPGRADE_PATH = "/feel-web/web/upgrade/isNeedUpgrade.do";
	private static final String USER_INFO_PATH = "/user/get_user_info";

	private static HttpServer server;

	/**
	 * Starts the server once and points the settings feelu.upgrade.url and feelu.qq.userinfo.url
	 * at it. RequestUrl reads them when it is first loaded, so call this before.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Object json;
				try {
					if (exchange.getHttpContext().getPath().equals(UPGRADE_PATH)) {
						json = upgrade(params(exchange));
					} else {
						json = userInfo(params(exchange));
					}
				} catch (JSONException | NumberFormatException e) {
					exchange.sendResponseHeaders(400, -1);
					exchange.close();
					return;
				}
				answer(exchange, json);
			}
		};
		server.createContext(UPGRADE_PATH, handler);
		server.createContext(USER_INFO_PATH, handler);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("feelu.upgrade.url", base + UPGRADE_PATH);
		System.setProperty("feelu.qq.userinfo.url", base + USER_INFO_PATH);
	}

	/** code 1 with the latest version when feelu.upgrade.version is newer than the posted version, else code 0. */
	private static JSONObject upgrade(Map<String, String> params) throws JSONException {
		JSONObject json = new JSONObject();
		String latest = System.getProperty("feelu.upgrade.version");
		String posted = params.get("version");
		if (latest != null && posted != null && Double.parseDouble(latest) > Double.parseDouble(posted)) {
			json.put("code", 1);
			json.put("version", Double.parseDouble(latest));
			json.put("url", System.getProperty("feelu.upgrade.apk", ""));
			json.put("comment", System.getProperty("feelu.upgrade.comment", ""));
		} else {
			json.put("code", 0);
		}
		return json;
	}

	/** The signed-in user's info (ret 0) when openid and access_token belong to the feelu.signin.* identity, else an error (ret 1). */
	private static JSONObject userInfo(Map<String, String> params) throws JSONException {
		JSONObject json = new JSONObject();
		String id = System.getProperty("feelu.signin.id");
		String openid = params.get("openid");
		String token = params.get("access_token");
		if (openid == null || openid.length() == 0 || token == null || token.length() == 0) {
			json.put("ret", 1);
			json.put("msg", "openid and access_token are required");
			return json;
		}
		// Only openid and access_token are checked here, and any oauth_consumer_key is ignored,
		// unlike QQ's get_user_info, which also requires oauth_consumer_key (the app ID).
		if (id == null || !id.equals(openid) || !token.equals(System.getProperty("feelu.signin.token", "token-" + id))) {
			json.put("ret", 1);
			json.put("msg", "unknown openid or access_token");
			return json;
		}
		String icon = System.getProperty("feelu.signin.icon", "");
		json.put("ret", 0);
		json.put("msg", "");
		json.put("nickname", System.getProperty("feelu.signin.nickname", id));
		json.put("gender", "f".equals(System.getProperty("feelu.signin.gender", "m")) ? "女" : "男");
		json.put("figureurl", icon);
		json.put("figureurl_1", icon);
		json.put("figureurl_2", icon);
		json.put("figureurl_qq_1", icon);
		json.put("figureurl_qq_2", icon);
		json.put("is_yellow_vip", 0);
		json.put("vip", 0);
		json.put("yellow_vip_level", 0);
		json.put("level", 0);
		json.put("is_yellow_year_vip", 0);
		return json;
	}

	/** The query parameters and the form-encoded body parameters. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		addParams(params, exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		addParams(params, body.toString("UTF-8"));
		return params;
	}

	private static void addParams(Map<String, String> params, String encoded) throws IOException {
		if (encoded == null || encoded.length() == 0) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void answer(HttpExchange exchange, Object json) throws IOException {
		byte[] bytes = json.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
