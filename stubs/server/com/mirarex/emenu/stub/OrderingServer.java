/*
 * STAND-IN: a small replacement for the restaurant's ordering server, for tests and runs on
 * 127.0.0.1 only. It serves the sample restaurant in stubs/server/restaurant.json (and the
 * placeholder images in stubs/server/images/) over the protocol the app's socket classes speak
 * (see the project's design notes, protocol.md), keeps what the tablet sends and prints it.
 * Paths are relative to the working directory: run it from the project folder.
 */
package com.mirarex.emenu.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderingServer {
	public static final int DEFAULT_PORT = 17425;
	private static final File DIR = new File("stubs/server");
	private static final String SCAN_FLAG = "emenu_server_ok";
	private static final Pattern ORDER = Pattern.compile("<order\\s+(.*?)/>", Pattern.DOTALL);
	private static final Pattern ATTR = Pattern.compile("(\\w+)=\"([^\"]*)\"");
	private static final String[] HEAD = { "mac", "x", "platform", "userId", "PersonNum", "wait",
			"tableCode", "tableName", "tableRemark" };

	private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject mData;
	private final ServerSocket mServerSocket;
	private Thread mAcceptThread;
	private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "ordering-server");
		t.setDaemon(true);
		return t;
	});
	private final List<JsonObject> mOrders = new ArrayList<>();
	private final List<JsonObject> mCalls = new ArrayList<>();
	private final List<JsonObject> mComments = new ArrayList<>();
	private final List<JsonObject> mRecommends = new ArrayList<>();

	private OrderingServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(new File(DIR, "restaurant.json").toPath()),
				StandardCharsets.UTF_8)) {
			mData = mGson.fromJson(r, JsonObject.class);
		}
		for (JsonElement e : mData.getAsJsonArray("comments")) {
			mComments.add(e.getAsJsonObject());
		}
		for (JsonElement e : mData.getAsJsonArray("recommends")) {
			mRecommends.add(e.getAsJsonObject());
		}
		mServerSocket = new ServerSocket();
		mServerSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	/** Binds 127.0.0.1:port (a BindException if it is taken) and serves on daemon threads. */
	public static OrderingServer start(int port) throws IOException {
		final OrderingServer server = new OrderingServer(port);
		server.mAcceptThread = new Thread(server::acceptLoop, "ordering-server-accept");
		server.mAcceptThread.setDaemon(true);
		server.mAcceptThread.start();
		return server;
	}

	public void stop() {
		try {
			mServerSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		mPool.shutdownNow();
		try {
			// the socket is really closed only once the thread blocked in accept() has left it
			mAcceptThread.join(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Kept orders: the header fields (mac, x, …, tableRemark) and "lines", one object per order line. */
	public List<JsonObject> orders() {
		return copy(mOrders);
	}

	/** Kept waiter calls: tableCode, message, time. */
	public List<JsonObject> calls() {
		return copy(mCalls);
	}

	/** Comments (the data file's and the kept ones), in the order they were added. */
	public List<JsonObject> comments() {
		return copy(mComments);
	}

	/** Recommendations (the data file's and the kept ones), in the order they were added. */
	public List<JsonObject> recommends() {
		return copy(mRecommends);
	}

	private List<JsonObject> copy(List<JsonObject> list) {
		synchronized (this) {
			return new ArrayList<>(list);
		}
	}

	private void acceptLoop() {
		while (!mServerSocket.isClosed()) {
			try {
				final Socket s = mServerSocket.accept();
				mPool.execute(() -> serve(s));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** One request per connection: read up to </Request>, write the reply, close. */
	private void serve(Socket s) {
		try {
			s.setSoTimeout(10000);
			InputStream in = s.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while (!new String(buf.toByteArray(), StandardCharsets.ISO_8859_1).contains("</Request>")
					&& (n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			String req = new String(buf.toByteArray(), StandardCharsets.UTF_8);
			byte[] reply = handle(req);
			if (reply != null) {
				s.getOutputStream().write(reply);
				s.getOutputStream().flush();
			}
		} catch (Exception e) {
			System.out.println("[server] request failed: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private byte[] handle(String req) throws IOException {
		String code = param(req, "code");
		String reply;
		try {
			reply = answer(code == null ? "" : code.trim(), req);
		} catch (RuntimeException e) {
			reply = "{\"result\":-1,\"error\":\"bad request\"}";
		}
		if (reply == null) {
			return image(param(req, "path"));
		}
		return reply.getBytes(StandardCharsets.UTF_8);
	}

	private String answer(String code, String req) {
		switch (code) {
		case "101":
			for (JsonElement w : mData.getAsJsonArray("waiters")) {
				JsonObject o = w.getAsJsonObject();
				if (str(o, "id").equals(param(req, "id")) && str(o, "psw").equals(param(req, "psw"))) {
					System.out.println("[server] waiter " + param(req, "id") + " logged in");
					return state(1);
				}
			}
			System.out.println("[server] waiter login refused: " + param(req, "id"));
			return state(0);
		case "102": {
			StringBuilder sb = new StringBuilder("<response><state>1</state>");
			for (JsonElement e : mData.getAsJsonArray("sold_out")) {
				sb.append("<menucode>").append(e.getAsInt()).append("</menucode>");
			}
			return sb.append("</response>").toString();
		}
		case "104":
			return order(req);
		case "114": {
			JsonObject call = new JsonObject();
			call.addProperty("tableCode", param(req, "tableCode"));
			call.addProperty("message", param(req, "message"));
			call.addProperty("time", now());
			keep(mCalls, call, "waiter call");
			return state(1);
		}
		case "166": {
			JsonObject o = mData.getAsJsonObject("restaurant").deepCopy();
			o.addProperty("result", 0);
			return mGson.toJson(o);
		}
		case "167":
			return list(mData.getAsJsonArray("table_info"));
		case "168":
			return list(mData.getAsJsonArray("carte_type"));
		case "169":
			return list(mData.getAsJsonArray("make_method"));
		case "170":
			return list(mData.getAsJsonArray("make_taste"));
		case "171":
			return list(mData.getAsJsonArray("carte_property"));
		case "172":
			return list(mData.getAsJsonArray("carte"));
		case "173":
			return list(mData.getAsJsonArray("carte_spec"));
		case "174":
			return list(mData.getAsJsonArray("dynamic_info"));
		case "175":
			return "<response><state>1</state><message>" + SCAN_FLAG + "</message></response>";
		case "176": {
			StringBuilder sb = new StringBuilder("<response>");
			for (String p : imagePaths()) {
				sb.append("<path>").append(p).append("</path>");
			}
			return sb.append("</response>").toString();
		}
		case "177":
			return null;
		case "178":
			return list(mData.getAsJsonArray("table_type"));
		case "179":
			System.out.println("[server] licence code refused: " + param(req, "registerLoveDishID"));
			return state(0);
		case "180":
			return addRecommend(req);
		case "181": {
			int id = Integer.parseInt(param(req, "id").trim());
			JsonArray out = new JsonArray();
			for (JsonObject r : newestFirst(recommends(), "id")) {
				if (r.get("id").getAsInt() > id) {
					out.add(r);
				}
			}
			return list(out);
		}
		case "182": {
			int cId = Integer.parseInt(param(req, "c_id").trim());
			int ccId = Integer.parseInt(param(req, "cc_id").trim());
			int count = Integer.parseInt(param(req, "count").trim());
			JsonArray out = new JsonArray();
			for (JsonObject c : newestFirst(comments(), "cc_id")) {
				int id = c.get("cc_id").getAsInt();
				if (c.get("c_id").getAsInt() == cId && (ccId == -1 || id < ccId) && out.size() < count) {
					out.add(c);
				}
			}
			return list(out);
		}
		case "183": {
			int cId = Integer.parseInt(param(req, "c_id").trim());
			if (find("carte", "c_id", cId) == null) {
				return "{\"result\":1,\"error\":\"unknown dish\"}";
			}
			JsonObject c = new JsonObject();
			c.addProperty("cc_id", nextId(mComments, "cc_id"));
			c.addProperty("c_id", cId);
			c.addProperty("cc_content", param(req, "cc_content"));
			c.addProperty("cc_inputdate", now());
			keep(mComments, c, "comment");
			return "{\"result\":0,\"state\":1}";
		}
		case "184":
			return list(mData.getAsJsonArray("combo_group"));
		case "185":
			return list(mData.getAsJsonArray("combo_carte"));
		default:
			return "{\"result\":-1,\"error\":\"unknown request\"}";
		}
	}

	/** 104: header fields and each order line's attributes; kept when the table and every line are known. */
	private String order(String req) {
		JsonObject order = new JsonObject();
		for (String tag : HEAD) {
			order.addProperty(tag, param(req, tag));
		}
		JsonArray lines = new JsonArray();
		int start = req.indexOf("<orders>");
		Matcher m = ORDER.matcher(start < 0 ? "" : req.substring(start, Math.max(start, req.indexOf("</orders>"))));
		while (m.find()) {
			JsonObject line = new JsonObject();
			Matcher a = ATTR.matcher(m.group(1));
			while (a.find()) {
				line.addProperty(a.group(1), unescape(a.group(2)));
			}
			lines.add(line);
		}
		order.add("lines", lines);
		Set<String> codes = new HashSet<>();
		for (JsonElement e : mData.getAsJsonArray("carte_spec")) {
			codes.add(str(e.getAsJsonObject(), "cs_code"));
		}
		boolean ok = find("table_info", "ti_code", order.get("tableCode").isJsonNull() ? null
				: order.get("tableCode").getAsString()) != null && lines.size() > 0;
		for (JsonElement e : lines) {
			JsonObject l = e.getAsJsonObject();
			String c = str(l, "carteCode");
			ok &= codes.contains(c) || ("3".equals(str(l, "carteType")) && (c.isEmpty() || "null".equals(c)));
		}
		if (!ok) {
			System.out.println("[server] order refused: " + mGson.toJson(order));
			return state(0);
		}
		keep(mOrders, order, "order");
		return state(1);
	}

	private String addRecommend(String req) {
		int cId = Integer.parseInt(param(req, "c_id").trim());
		int csId = Integer.parseInt(param(req, "cs_id").trim());
		JsonObject spec = find("carte_spec", "cs_id", csId);
		if (spec == null || spec.get("c_id").getAsInt() != cId) {
			return "{\"result\":1,\"error\":\"unknown dish\"}";
		}
		JsonObject r = new JsonObject();
		r.addProperty("id", nextId(mRecommends, "id"));
		r.addProperty("c_id", cId);
		r.addProperty("cs_id", csId);
		r.addProperty("cs_price", Double.parseDouble(param(req, "cs_price").trim()));
		r.addProperty("c_name", param(req, "c_name"));
		r.addProperty("comment", param(req, "comment"));
		r.addProperty("time", now());
		keep(mRecommends, r, "recommendation");
		JsonObject reply = r.deepCopy();
		reply.addProperty("result", 0);
		return mGson.toJson(reply);
	}

	/** 177: the placeholder image of a path from 176; anything else gets no bytes. */
	private byte[] image(String path) throws IOException {
		if (path == null || !imagePaths().contains(path.trim())) {
			System.out.println("[server] no image " + path);
			return null;
		}
		return Files.readAllBytes(new File(DIR, path.trim()).toPath());
	}

	private List<String> imagePaths() {
		List<String> paths = new ArrayList<>();
		for (JsonElement e : mData.getAsJsonArray("carte")) {
			paths.add("images/" + e.getAsJsonObject().get("c_id").getAsInt() + ".jpg");
		}
		return paths;
	}

	private JsonObject find(String table, String key, Object value) {
		for (JsonElement e : mData.getAsJsonArray(table)) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value.toString())) {
				return o;
			}
		}
		return null;
	}

	private void keep(List<JsonObject> list, JsonObject o, String what) {
		synchronized (this) {
			list.add(o);
		}
		System.out.println("[server] kept " + what + ": " + mGson.toJson(o));
	}

	private synchronized int nextId(List<JsonObject> list, String key) {
		int max = 0;
		for (JsonObject o : list) {
			max = Math.max(max, o.get(key).getAsInt());
		}
		return max + 1;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> list, final String key) {
		Collections.sort(list, (a, b) -> b.get(key).getAsInt() - a.get(key).getAsInt());
		return list;
	}

	private String list(JsonArray list) {
		JsonObject o = new JsonObject();
		o.addProperty("result", 0);
		o.add("list", list);
		return mGson.toJson(o);
	}

	private static String state(int state) {
		return "<response><state>" + state + "</state></response>";
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The text between <tag> and </tag> (values may be unescaped), entities decoded; null if absent. */
	private static String param(String req, String tag) {
		int start = req.indexOf("<" + tag + ">");
		int end = req.indexOf("</" + tag + ">", start + 1);
		return start < 0 || end < 0 ? null : unescape(req.substring(start + tag.length() + 2, end));
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&");
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		OrderingServer server = start(port);
		JsonObject d = server.mData;
		JsonObject w = d.getAsJsonArray("waiters").get(0).getAsJsonObject();
		System.out.println("eMenu ordering-server stand-in on 127.0.0.1:" + port + " (Ctrl-C stops it)");
		System.out.println("restaurant " + str(d.getAsJsonObject("restaurant"), "name") + ": "
				+ d.getAsJsonArray("carte_type").size() + " categories, " + d.getAsJsonArray("carte").size()
				+ " dishes, " + d.getAsJsonArray("carte_spec").size() + " specs, "
				+ d.getAsJsonArray("table_info").size() + " tables; waiter " + str(w, "id") + "/" + str(w, "psw")
				+ "; sold out " + d.getAsJsonArray("sold_out") + "; licence (179) always refused");
		Thread.currentThread().join();
	}
}
