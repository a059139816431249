/*
 * Stand-in for the WeChat app and the WeChat server on this machine: one local account.
 * The app: its package is registered in Robolectric's package manager with the signature the
 * real WeChat SDK checks; answer() reads the request the SDK sent (the activity it started in
 * the WeChat package), keeps a share, and answers through the app's wxapi.WXEntryActivity on the
 * SDK's own channel, as WeChat does: success for a share, the account's code for a login.
 * The server: HTTP on 127.0.0.1 (the setting techdash.wechat.server points at it) that turns the
 * code into the account's token and openid (sns/oauth2/access_token) and answers its profile
 * (sns/userinfo).
 */
package com.brarinor.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeChatApp {
	public static final String PACKAGE = "com.tencent.mm";
	public static final String SETTING = "techdash.wechat.server";
	public static final String CODE = "wx-code-0001";
	public static final String TOKEN = "wx-token-0001";
	public static final String OPEN_ID = "wxopenid0001";
	public static final String NICKNAME = "微信用户";

	private static HttpServer server;

	public final List<SendMessageToWX.Req> shares = new ArrayList<SendMessageToWX.Req>();

	/** Registers the WeChat package and starts the server (once). */
	public static synchronized WeChatApp install() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
				.getDeclaredField("WX_APP_SIGNATURE");
		signature.setAccessible(true);
		info.signatures = new Signature[] {new Signature((String) signature.get(null))};
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/sns/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.start();
			System.setProperty(SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
		return new WeChatApp();
	}

	public static void uninstall() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PACKAGE);
	}

	/**
	 * Answers the next request the SDK sent to WeChat (activities started for other packages
	 * before it are passed over) and returns the app's WXEntryActivity that got the answer.
	 */
	public Activity answer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent sent;
		do {
			sent = shadowOf(app).getNextStartedActivity();
			if (sent == null) {
				throw new IllegalStateException("no request sent to WeChat");
			}
		} while (sent.getComponent() == null || !PACKAGE.equals(sent.getComponent().getPackageName()));
		Bundle extras = sent.getExtras();
		BaseResp resp;
		if (extras.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Req req = new SendAuth.Req(extras);
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.code = CODE;
			auth.state = req.state;
			resp = auth;
		} else {
			SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
			shares.add(req);
			resp = new SendMessageToWX.Resp();
		}
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		Bundle answer = new Bundle();
		resp.toBundle(answer);
		answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
		final Intent[] started = new Intent[1];
		Context wechat = new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return PACKAGE;
			}

			@Override
			public void startActivity(Intent intent) {
				started[0] = intent;
			}
		};
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = extras.getString("_mmessage_appPackage");
		args.content = extras.getString("_mmessage_content");
		args.bundle = answer;
		args.launchMode = 0;
		MMessageActV2.send(wechat, args);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> entry = (Class<? extends Activity>) Class.forName(
				started[0].getComponent().getClassName());
		return Robolectric.buildActivity(entry, started[0]).setup().get();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : (query == null ? "" : query).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		String path = exchange.getRequestURI().getPath();
		String answer = "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
		if (path.equals("/sns/oauth2/access_token") && CODE.equals(p.get("code"))) {
			answer = "{\"access_token\":\"" + TOKEN + "\",\"expires_in\":7200,\"openid\":\"" + OPEN_ID
					+ "\",\"scope\":\"snsapi_userinfo\"}";
		} else if (path.equals("/sns/userinfo") && TOKEN.equals(p.get("access_token"))
				&& OPEN_ID.equals(p.get("openid"))) {
			answer = "{\"openid\":\"" + OPEN_ID + "\",\"nickname\":\"" + NICKNAME + "\",\"sex\":2}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
