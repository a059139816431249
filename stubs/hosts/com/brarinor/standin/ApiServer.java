/*
 * Stand-in for the app's API server (and its SMS gateway): a small HTTP server on 127.0.0.1
 * with its data in memory. It answers the paths the app posts to under api/customer/, checks
 * that key is the MD5 of checkKey, and answers {"header":{"code":…,"message":…},"body":{…}}.
 * The SMS codes it makes are read by its caller through smsCode(mobile).
 */
package com.brarinor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {

	/** The setting that points the app at a server. */
	public static final String SETTING = "techdash.server";

	/** One customer: the fields the app sends and reads. */
	public static class Customer {
		public String id, mobile, password, nikeName = "", sex = "", birthday = "", skinType = "";
		public String openType, openId;

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("id", id).put("mobile", mobile == null ? "" : mobile)
					.put("nikeName", nikeName).put("sex", sex).put("birthday", birthday)
					.put("skinType", skinType);
		}
	}

	private static ApiServer instance;

	private final HttpServer server;
	private final Random random = new Random();
	private int nextId = 1;
	final List<Customer> customers = Collections.synchronizedList(new ArrayList<Customer>());
	private final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
	/** Each feedback and each detection list received, as the params it came with. */
	public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> detections = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/customer/", this::handle);
		server.start();
	}

	/**
	 * The server on the port that the setting names (the setting must point at 127.0.0.1),
	 * started on first use.
	 */
	public static synchronized ApiServer get() {
		if (instance == null) {
			String base = System.getProperty(SETTING);
			URI uri = URI.create(base == null ? "" : base);
			if (!"127.0.0.1".equals(uri.getHost())) {
				throw new IllegalStateException(SETTING + " must point at 127.0.0.1, not " + base);
			}
			try {
				instance = new ApiServer(uri.getPort());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/** Starts a server on a free port and points the setting at it; before the app's first request. */
	public static synchronized ApiServer startOnFreePort() throws IOException {
		instance = new ApiServer(0);
		System.setProperty(SETTING, "http://127.0.0.1:" + instance.server.getAddress().getPort() + "/");
		return instance;
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS code made for the mobile, as the SMS would bring it. */
	public String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public Customer customer(String mobile) {
		synchronized (customers) {
			for (Customer c : customers) {
				if (mobile.equals(c.mobile)) {
					return c;
				}
			}
		}
		return null;
	}

	private Customer byId(String id) {
		synchronized (customers) {
			for (Customer c : customers) {
				if (c.id.equals(id)) {
					return c;
				}
			}
		}
		return null;
	}

	private Customer byOpenId(String type, String openId) {
		synchronized (customers) {
			for (Customer c : customers) {
				if (type.equals(c.openType) && openId.equals(c.openId)) {
					return c;
				}
			}
		}
		return null;
	}

	/** A customer made here, as a registration would; for a caller's test data. */
	public synchronized Customer addCustomer(String mobile, String password, String nikeName) {
		Customer c = new Customer();
		c.id = String.valueOf(nextId++);
		c.mobile = mobile;
		c.password = password;
		c.nikeName = nikeName;
		customers.add(c);
		return c;
	}

	private String makeCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		return code;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			Map<String, String> p = params(exchange);
			String path = exchange.getRequestURI().getPath().substring("/api/customer/".length());
			answer = answer(path, p);
		} catch (Exception e) {
			answer = error("服务器错误：" + e);
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String path, Map<String, String> p) throws JSONException {
		String checkKey = p.get("checkKey");
		if (checkKey == null || !md5(checkKey).equals(p.get("key"))) {
			return error("校验失败");
		}
		String mobile = p.get("mobile");
		Customer customer;
		switch (path) {
			case "checkmobile":
				return customer(nz(mobile)) == null ? ok(null) : error("该手机号码已注册");
			case "sendsms":
				makeCode(nz(mobile));
				return ok(null);
			case "forgetpassword":
				if (customer(nz(mobile)) == null) {
					return error("该手机号码未注册");
				}
				makeCode(mobile);
				return ok(null);
			case "checksms":
				String code = smsCodes.get(nz(mobile));
				return code != null && code.equals(p.get("sms")) ? ok(null) : error("验证码错误");
			case "regiest":
				if (mobile == null || customer(mobile) != null) {
					return error("该手机号码已注册");
				}
				customer = addCustomer(mobile, p.get("password"), nz(p.get("nikeName")));
				customer.sex = nz(p.get("sex"));
				customer.birthday = nz(p.get("birthday"));
				return ok(new JSONObject().put("customer", customer.toJson()));
			case "login":
				customer = customer(nz(mobile));
				if (customer == null || !customer.password.equals(p.get("password"))) {
					return error("手机号码或密码错误");
				}
				return ok(new JSONObject().put("customer", customer.toJson()));
			case "checkopen":
				String type = nz(p.get("type"));
				String openId = nz(p.get("openId"));
				if (openId.isEmpty()) {
					return error("缺少openId");
				}
				customer = byOpenId(type, openId);
				if (customer == null) {
					customer = addCustomer(null, null, nz(p.get("nikeName")));
					customer.openType = type;
					customer.openId = openId;
				}
				return ok(new JSONObject().put("customer", customer.toJson()));
			case "updatepassword":
				customer = customer(nz(mobile));
				if (customer == null) {
					return error("该手机号码未注册");
				}
				if (p.containsKey("oldPassword") && !p.get("oldPassword").equals(customer.password)) {
					return error("原密码错误");
				}
				customer.password = p.get("password");
				return ok(null);
			case "edit":
				customer = byId(nz(p.get("id")));
				if (customer == null) {
					return error("用户不存在");
				}
				if (p.containsKey("nikeName")) customer.nikeName = p.get("nikeName");
				if (p.containsKey("sex")) customer.sex = p.get("sex");
				if (p.containsKey("birthday")) customer.birthday = p.get("birthday");
				if (p.containsKey("skinType")) customer.skinType = p.get("skinType");
				return ok(new JSONObject().put("customer", customer.toJson()));
			case "savefeedback":
				if (byId(nz(p.get("customerId"))) == null) {
					return error("用户不存在");
				}
				if (nz(p.get("content")).isEmpty()) {
					return error("反馈内容不能为空");
				}
				feedbacks.add(p);
				return ok(null);
			case "savedetection":
				new JSONArray(nz(p.get("detectionLists")));
				detections.add(p);
				return ok(null);
			default:
				return error("未知请求：" + path);
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static String ok(JSONObject body) throws JSONException {
		return new JSONObject()
				.put("header", new JSONObject().put("code", "0").put("message", ""))
				.put("body", body == null ? new JSONObject() : body).toString();
	}

	private static String error(String message) {
		try {
			return new JSONObject()
					.put("header", new JSONObject().put("code", "1").put("message", message))
					.put("body", new JSONObject()).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String body;
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; (n = in.read(chunk)) > 0; ) {
				buf.write(chunk, 0, n);
			}
			body = buf.toString("UTF-8");
		}
		String query = exchange.getRequestURI().getRawQuery();
		for (String part : (nz(query) + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
