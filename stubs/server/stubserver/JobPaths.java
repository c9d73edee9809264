/*
 * Part of the local stand-in server (see LocalServer): the job search (full-time and part-time
 * lists, a page at a time, filtered by area, keyword and job entities) and sharing a job with a
 * friend. The jobs and their enterprises come from seed.json; shares are kept in State.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.LocalServer.Req;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class JobPaths {

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/hgd/worker/searchTask", new LocalServer.Route() {
			public Object handle(Req r) {
				User u = st.user(r.p("token"));
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : st.seed.getAsJsonArray("jobs")) {
					JsonObject job = e.getAsJsonObject();
					JsonObject ent = st.row("enterprises", "rid", job.get("enterpriceFid").getAsString());
					if (job.get("qzjz").getAsString().equals(r.p("qzjz").isEmpty() ? "0" : r.p("qzjz"))
							&& matchesArea(st, ent, r.p("opendAreaCode")) && matchesName(ent, r.p("enterpriceName"))
							&& matchesAny(job.get("jobQuarters").getAsString(), r.p("jobQuarters"))) {
						found.add(row(st, job, ent, u));
					}
				}
				int size = r.intParam("_pageSize", 10);
				int page = r.intParam("_pageNo", 1);
				int from = Math.min(found.size(), (page - 1) * size);
				return map("resultState", 1, "message", "",
						"data", found.subList(from, Math.min(found.size(), from + size)),
						"pageInfo", map("totalRowNum", found.size(), "pageNo", page, "pageSize", size));
			}
		});
		s.route("/api/call/sendPost", new LocalServer.Route() {
			public Object handle(Req r) {
				User u = st.user(r.p("token"));
				if (u == null || r.p("friendMobile").isEmpty() || r.p("taskID").isEmpty()) {
					return reply(0, "分享失败", null);
				}
				for (String[] share : st.shares) {
					if (share[0].equals(u.phone) && share[1].equals(r.p("friendMobile")) && share[2].equals(r.p("taskID"))) {
						return reply(-1, "已经分享过了", null);
					}
				}
				st.shares.add(new String[] {u.phone, r.p("friendMobile"), r.p("taskID")});
				return reply(1, "分享成功", null);
			}
		});
	}

	/** A job row as the lists read it: the job with its enterprise, address and this user's badge. */
	static JsonObject row(State st, JsonObject job, JsonObject ent, User u) {
		JsonObject row = job.deepCopy();
		JsonObject company = ent.deepCopy();
		JsonObject address = (JsonObject) company.remove("address");
		row.add("enterprise", company);
		row.add("address", address);
		row.addProperty("addressFid", address.get("rid").getAsString());
		row.addProperty("areaCodeCh", company.get("enterpriceLocation").getAsString());
		int told = 0;
		for (String[] share : st.shares) {
			if (u != null && share[1].equals(u.phone) && share[2].equals(job.get("RID").getAsString())) {
				told++;
			}
		}
		row.addProperty("myFriendTellMeSize", told);
		return row;
	}

	/** No ids matches all; else the enterprise's district or the city above it is among them. */
	static boolean matchesArea(State st, JsonObject ent, String ids) {
		String code = ent.get("enterpriceLocationCode").getAsString();
		if (matchesAny(code, ids)) {
			return true;
		}
		JsonObject area = st.row("OPEND_AREA_CODE", "id", code);
		return area != null && matchesAny(area.get("pid").getAsString(), ids);
	}

	static boolean matchesName(JsonObject ent, String keyword) {
		return keyword.isEmpty() || ent.get("enterpriceName").getAsString().contains(keyword)
				|| ent.get("shortName").getAsString().contains(keyword);
	}

	static boolean matchesAny(String value, String ids) {
		return ids.isEmpty() || Arrays.asList(ids.replace(" ", "").split(",")).contains(value);
	}
}
