/*
 * Part of the local stand-in server (see LocalServer): the state it keeps, seeded from seed.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class State {

	/** One user of the app, found by phone or by token. */
	public static class User {
		public String phone;
		public String token;
		public String rid;
		public String jobnum;
		/** How many times the app recorded a login (LOGIN_STATISTICS_URL). */
		public int logins;
		/** The resume fields, by the names the app sends and reads. */
		public final Map<String, Object> resume = new LinkedHashMap<String, Object>();
	}

	public final JsonObject seed;
	public final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	public final Map<String, User> usersByToken = new LinkedHashMap<String, User>();
	/** SMS codes made for login, by phone and event token. */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	public final Random random = new Random();
	private int nextRid = 1000;

	State(JsonObject seed) {
		this.seed = seed;
		if (seed.has("users")) {
			for (JsonElement e : seed.getAsJsonArray("users")) {
				JsonObject o = e.getAsJsonObject();
				User u = newUser(o.get("phone").getAsString());
				if (o.has("resume")) {
					for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("resume").entrySet()) {
						u.resume.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue());
					}
				}
			}
		}
	}

	public User newUser(String phone) {
		User u = new User();
		u.phone = phone;
		u.rid = String.valueOf(++nextRid);
		u.jobnum = "HG" + u.rid;
		usersByPhone.put(phone, u);
		return u;
	}

	/** The user the token names, or null. */
	public User user(String token) {
		return token == null ? null : usersByToken.get(token);
	}
}
