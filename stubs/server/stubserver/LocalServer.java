/*
 * Stand-in for the app's API server, which cannot be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that serves every path the app and the dialler call. It keeps
 * its state in memory, seeded from seed.json beside this file; each request reads and changes that
 * state. Tests and the start example start it once with LocalServer.start().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class LocalServer {

	/** One request: its path, its parameters (query and form or multipart fields) and files. */
	public static class Req {
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** The parameter as a number, or otherwise when it is missing or empty. */
		public int intParam(String name, int otherwise) {
			return p(name).isEmpty() ? otherwise : Integer.parseInt(p(name));
		}
	}

	/** A path's handler: returns a String (sent as it is), byte[] (an image) or an object (sent as JSON). */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** A path's handler that answers only for the user its token names. */
	public interface UserRoute {
		Object handle(Req req, State.User u) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static LocalServer instance;

	public final State state;
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<String, Route>();
	private HttpServer server;

	public static synchronized LocalServer start() {
		if (instance == null) {
			try {
				instance = new LocalServer();
				instance.listen(port());
			} catch (Exception e) {
				instance = null;
				throw new RuntimeException(e);
			}
		}
		return instance;
	}

	/** The port of the address that the setting haogongdao.api points the app at. */
	public static int port() {
		return URI.create(System.getProperty("haogongdao.api", "http://127.0.0.1:47180")).getPort();
	}

	private LocalServer() throws Exception {
		InputStream in = LocalServer.class.getResourceAsStream("/stubserver/seed.json");
		JsonObject seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		state = new State(seed);
		UserPaths.register(this);
		StartPaths.register(this);
		DeliveryPaths.register(this);
		JobPaths.register(this);
		SyncPaths.register(this);
		DiallerPaths.register(this);
		ResumePaths.register(this);
	}

	public void route(String path, Route r) {
		routes.put(path, r);
	}

	/** A route that refuses an unknown token with that resultState and message. */
	public void route(String path, final int refusedState, final String refusedMessage, final UserRoute r) {
		route(path, new Route() {
			public Object handle(Req req) throws Exception {
				State.User u = state.user(req.p("token"));
				return u == null ? reply(refusedState, refusedMessage, null) : r.handle(req, u);
			}
		});
	}

	/** A route for every path that starts with prefix. */
	public void routePrefix(String prefix, Route r) {
		prefixRoutes.put(prefix, r);
	}

	private void listen(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::serve);
		server.start();
	}

	private void serve(HttpExchange ex) {
		try {
			Req req = read(ex);
			Route r = routes.get(req.path);
			if (r == null) {
				for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
					if (req.path.startsWith(e.getKey())) {
						r = e.getValue();
					}
				}
			}
			Object out;
			int code = 200;
			if (r == null) {
				code = 404;
				out = "not found";
			} else {
				synchronized (state) {
					out = r.handle(req);
				}
			}
			byte[] body;
			String type;
			if (out instanceof byte[]) {
				body = (byte[]) out;
				type = "image/jpeg";
			} else if (out instanceof String) {
				body = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = ((String) out).startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
			} else {
				body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
				type = "application/json; charset=utf-8";
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Req read(HttpExchange ex) throws Exception {
		Req req = new Req();
		URI uri = ex.getRequestURI();
		req.path = uri.getPath();
		parseForm(uri.getRawQuery(), req.params);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(buf.toByteArray(), type.substring(type.indexOf("boundary=") + 9), req);
		} else {
			parseForm(new String(buf.toByteArray(), StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void parseForm(String s, Map<String, String> into) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length + 2; // CRLF after the boundary
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = between(head, "name=\"", "\"");
			if (head.contains("filename=\"")) {
				req.files.put(name, value);
			} else {
				req.params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String between(String s, String a, String b) {
		int i = s.indexOf(a) + a.length();
		return s.substring(i, s.indexOf(b, i));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The envelope the callers read: resultState, message and params. */
	public static Map<String, Object> reply(int resultState, String message, Map<String, Object> params) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultState", resultState);
		m.put("message", message);
		m.put("params", params == null ? new LinkedHashMap<String, Object>() : params);
		return m;
	}

	/** A small map from alternating keys and values. */
	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
