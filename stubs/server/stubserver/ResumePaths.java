/*
 * Part of the local stand-in server (see LocalServer): the user's resume (fetch, save, current job),
 * the avatar upload and download, and the resume page that MyResume shows.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import stubserver.LocalServer.Req;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class ResumePaths {

	/** The fields the resume save sends, stored as they come; token and the app's keys are not. */
	private static final List<String> SKIPPED = Arrays.asList("token", "AppKey", "AppSecret", "DeviceSN");

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/hgd/workerResume/fetchByToken", 2, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				return reply(1, "", map("data", resumeData(st, u)));
			}
		});
		s.route("/api/hgd/codeWorkerResume/modifyInfoByToken2", 2, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				for (Map.Entry<String, String> e : r.params.entrySet()) {
					if (!SKIPPED.contains(e.getKey())) {
						u.resume.put(e.getKey(), e.getValue());
					}
				}
				if (r.params.containsKey("gender")) {
					u.resume.put("genderCh", "2".equals(r.p("gender")) ? "女" : "1".equals(r.p("gender")) ? "男" : "");
				}
				return reply(1, "保存成功", null);
			}
		});
		s.route("/api/hgd/resume/updateCurrentJobInfo", 2, "请先登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				for (String f : new String[] {"currentAddress", "currentTime", "currentShop", "currentJob"}) {
					u.resume.put(f, r.p(f));
				}
				return reply(1, "当前工作信息已保存", null);
			}
		});
		s.route("/pf/upload/image/", new LocalServer.Route() {
			public Object handle(Req r) {
				if (r.files.isEmpty()) {
					return reply(2, "没有收到图片", null);
				}
				String id = String.valueOf(st.images.size() + 1);
				st.images.put(id, r.files.values().iterator().next());
				List<String> ids = new ArrayList<String>();
				ids.add(id);
				return reply(1, "", map("imagesId", ids));
			}
		});
		s.routePrefix("/img/simple/byid/", new LocalServer.Route() {
			public Object handle(Req r) {
				byte[] image = st.images.get(r.path.substring("/img/simple/byid/".length()));
				return image == null ? "no image" : image;
			}
		});
		s.routePrefix("/marketing/WxResume/info/isnav/false/rid/", new LocalServer.Route() {
			public Object handle(Req r) {
				String rid = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
				for (User u : st.usersByPhone.values()) {
					if (u.rid.equals(rid)) {
						return page(st, u);
					}
				}
				return "<html><body>没有这份简历</body></html>";
			}
		});
	}

	/** The stored resume with the names of its codes, as the resume screens read it. */
	static Map<String, Object> resumeData(State st, User u) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("photoImgId", "");
		d.putAll(u.resume);
		d.put("educationalCh", names(st, "HIGHEST_EDUCATION", "id", str(d.get("educational"))));
		d.put("jobIntensionCh", names(st, "code_job_catalog", "rid", str(d.get("jobIntension"))));
		d.put("liveAreaCodeCh", names(st, "OPEND_AREA_CODE", "id", str(d.get("liveAreaCode"))));
		return d;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/** The names of the comma-separated codes, from the dictionary; an area's after its parent's. */
	private static String names(State st, String table, String idField, String codes) {
		StringBuilder sb = new StringBuilder();
		for (String code : codes.split(",")) {
			JsonObject row = st.row(table, idField, code);
			if (row != null) {
				JsonObject parent = row.has("pid") ? st.row(table, idField, row.get("pid").getAsString()) : null;
				sb.append(sb.length() > 0 ? "," : "").append(parent == null ? "" : parent.get("name").getAsString())
						.append(row.get("name").getAsString());
			}
		}
		return sb.toString();
	}

	/** The resume page: a small HTML page of the user's resume. */
	private static String page(State st, User u) {
		Map<String, Object> d = resumeData(st, u);
		String[][] rows = {{"姓名", "workerName"}, {"性别", "genderCh"}, {"身高", "height"}, {"学历", "educationalCh"},
				{"工作年限", "workYears"}, {"求职意向", "jobIntensionCh"}, {"期望薪资", "salary"}, {"现居住地", "liveAreaCodeCh"},
				{"详细地址", "liveAddress"}, {"当前岗位", "currentJob"}, {"自我描述", "expectedJob"}};
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>简历</title></head><body><h3>简历 ")
				.append(u.jobnum).append("</h3><table>");
		for (String[] row : rows) {
			sb.append("<tr><td>").append(row[0]).append("</td><td>").append(escape(str(d.get(row[1])))).append("</td></tr>");
		}
		return sb.append("</table></body></html>").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
