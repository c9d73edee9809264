/*
 * Part of the local stand-in server (see LocalServer): SMS login. No SMS is sent: the code is
 * handed back in params.theSmsCode, as the app expects.
 */
package stubserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;

import com.google.gson.JsonObject;

import stubserver.LocalServer.Req;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class UserPaths {

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/sms/send4login", new LocalServer.Route() {
			public Object handle(Req r) {
				String code = String.format("%06d", st.random.nextInt(1000000));
				st.smsCodes.put(r.p("cellphoneNo") + "|" + r.p("eventToken"), code);
				return reply(1, "", map("theSmsCode", code));
			}
		});
		s.route("/api/sms/loginBySms", new LocalServer.Route() {
			public Object handle(Req r) {
				String phone = r.p("cellphoneNo");
				String code = st.smsCodes.get(phone + "|" + r.p("eventToken"));
				if (code == null || !code.equals(r.p("smscode"))) {
					return reply(0, "验证码错误", map("token", ""));
				}
				st.smsCodes.remove(phone + "|" + r.p("eventToken"));
				User u = st.usersByPhone.get(phone);
				if (u == null) {
					u = st.newUser(phone);
				}
				if (u.token != null) {
					st.usersByToken.remove(u.token);
				}
				u.token = UUID.randomUUID().toString().replace("-", "");
				st.usersByToken.put(u.token, u);
				return reply(1, "", map("token", u.token, "user", map("rid", u.rid, "jobnum", u.jobnum)));
			}
		});
	}

	/**
	 * Logs the phone in through the two login paths, as the app does, starting the server first if
	 * need be; returns the server's user.
	 */
	public static User login(String phone) {
		LocalServer server = LocalServer.start();
		try {
			JsonObject sent = post("/api/sms/send4login", "cellphoneNo=" + phone + "&eventToken=login");
			String code = sent.getAsJsonObject("params").get("theSmsCode").getAsString();
			post("/api/sms/loginBySms", "cellphoneNo=" + phone + "&eventToken=login&deviceid=test&smscode=" + code);
			return server.state.usersByPhone.get(phone);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A form POST to the local server; the reply parsed as JSON. */
	public static JsonObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + LocalServer.port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = c.getOutputStream();
		os.write(form.getBytes("UTF-8"));
		os.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return LocalServer.GSON.fromJson(body, JsonObject.class);
	}
}
