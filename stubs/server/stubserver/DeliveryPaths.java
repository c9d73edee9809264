/*
 * Part of the local stand-in server (see LocalServer): resume delivery. A user delivers a resume to
 * a seed job at most once, and to at most DAILY_ALLOWANCE jobs a day; the job details ask whether
 * this user has delivered to a job, and "my delivered resumes" lists the jobs delivered to, a page
 * at a time, newest first.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.LocalServer.Req;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class DeliveryPaths {

	/** Deliveries a user may make in one day (the app accepts 1 to 15). */
	public static final int DAILY_ALLOWANCE = 15;

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/recruit/task/ajaxMyResumeStatus", 0, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				return reply(1, "", map("SourceType", u.deliveries.containsKey(r.p("taskID")) ? "0" : "1"));
			}
		});
		s.route("/api/getcansubmittimes", new LocalServer.Route() {
			public Object handle(Req r) {
				User u = st.user(r.p("token"));
				return String.valueOf(u == null ? 0 : left(u));
			}
		});
		s.route("/api/hgd/worker/sendMyResume", 0, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				String id = r.p("taskID");
				if (st.row("jobs", "RID", id) == null) {
					return reply(0, "该职位不存在", null);
				}
				if (u.deliveries.containsKey(id)) {
					return reply(2, "已投递过该职位", null);
				}
				if (left(u) <= 0) {
					return reply(3, "今天的投递次数已用完", null);
				}
				u.deliveries.put(id, today());
				return reply(1, "投递成功", null);
			}
		});
		s.route("/api/Worker", 0, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				List<String> ids = new ArrayList<String>(u.deliveries.keySet());
				int size = Math.max(1, r.intParam("pageSize", 10));
				int num = Math.max(1, r.intParam("pageNum", 1));
				List<Object> rows = new ArrayList<Object>();
				for (int i = ids.size() - 1 - (num - 1) * size; i >= 0 && rows.size() < size; i--) {
					rows.add(row(st, st.row("jobs", "RID", ids.get(i))));
				}
				Map<String, Object> page = reply(1, "", null);
				page.put("data", rows);
				page.put("pageInfo", map("totalRowNum", ids.size(), "pageNum", num, "pageSize", size));
				return page;
			}
		});
	}

	static int left(User u) {
		String today = today();
		int used = 0;
		for (String day : u.deliveries.values()) {
			if (day.equals(today)) {
				used++;
			}
		}
		return Math.max(0, DAILY_ALLOWANCE - used);
	}

	static String today() {
		return DiallerPaths.format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** A delivered job with its enterprise, as a row of the list, by the names the app reads. */
	static Map<String, Object> row(State st, JsonObject job) {
		JsonObject ent = st.row("enterprises", "rid", text(job, "enterpriceFid"));
		return map("task_fid", text(job, "RID"), "name", text(job, "jobQuartersCh"), "hourJobQuarters", text(job, "hourJobQuarter"),
				"other_treatment", text(job, "otherTreatmentCh"), "gender_ch", text(job, "genderLimitCh"),
				"theMoneyCh", text(job, "theMoneyCh"), "short_name", text(ent, "shortName"),
				"enterprice_name", text(ent, "enterpriceName"), "contact_number", text(ent, "contactNumber"),
				"address", text(ent, "enterpriceAddress"), "companyProfile", text(ent, "companyProfile"),
				"bus_line", text(ent.getAsJsonObject("address"), "busLine"), "person_number", job.get("personNumber").getAsInt());
	}

	private static String text(JsonObject o, String name) {
		return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
	}
}
