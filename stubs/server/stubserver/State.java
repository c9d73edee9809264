/*
 * Part of the local stand-in server (see LocalServer): the state it keeps, seeded from seed.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
		/** Free-call minutes: all given, still usable, given this month (monthOfMinutes, "yyyy-MM"). */
		public int totalMinutes, usableMinutes, monthMinutes;
		public String monthOfMinutes = "";
		/** Check-in times (ms); friends recommended, and those whose gift minutes are taken. */
		public final List<Long> checkins = new ArrayList<Long>();
		public final Set<String> recommended = new LinkedHashSet<String>();
		public final Set<String> giftTaken = new LinkedHashSet<String>();
		/** The jobs this user delivered a resume to, in order, with the day (yyyy-MM-dd) of each. */
		public final Map<String, String> deliveries = new LinkedHashMap<String, String>();
	}

	/** A free call placed through the server (nothing is dialled), by its unique id. */
	public static class Call {
		public String caller, receiver;
		public long start, end;
	}

	public final JsonObject seed;
	public final Map<String, User> usersByPhone = new LinkedHashMap<String, User>();
	public final Map<String, User> usersByToken = new LinkedHashMap<String, User>();
	/** SMS codes made for login, by phone and event token. */
	public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	public final Random random = new Random();
	public final Map<String, Call> calls = new LinkedHashMap<String, Call>();
	/** Uploaded pictures by their id. */
	public final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
	/** Shared jobs: the sharer's phone, the friend's phone and the job's RID. */
	public final List<String[]> shares = new ArrayList<String[]>();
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
				if (o.has("minutes")) {
					JsonObject m = o.getAsJsonObject("minutes");
					u.totalMinutes = m.get("total").getAsInt();
					u.usableMinutes = m.get("usable").getAsInt();
					u.monthMinutes = m.get("month").getAsInt();
					u.monthOfMinutes = DiallerPaths.format("yyyy-MM", System.currentTimeMillis());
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

	/** The user level: "1" when the resume has what saving a resume requires, else "0". */
	public static String levelOf(User u) {
		for (String field : new String[] {"workerName", "genderCh"}) {
			Object v = u.resume.get(field);
			if (v == null || v.toString().trim().isEmpty()) {
				return "0";
			}
		}
		return "1";
	}

	/** The row of the seed table whose idField is code, or null (also for an empty code). */
	public JsonObject row(String table, String idField, String code) {
		for (JsonElement e : seed.getAsJsonArray(table)) {
			if (!code.isEmpty() && code.equals(e.getAsJsonObject().get(idField).getAsString())) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The user the token names, or null. */
	public User user(String token) {
		return token == null ? null : usersByToken.get(token);
	}
}
