/*
 * Part of the local stand-in server (see LocalServer): the login record, the order-taking switch
 * and the newest app version (seed.json's "version").
 */
package stubserver;

import stubserver.LocalServer.Req;
import stubserver.State.User;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class StartPaths {

	static void register(final LocalServer s) {
		final State st = s.state;
		s.route("/api/hgd/workerHots/refresh", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				u.logins++;
				return reply(1, "", null);
			}
		});
		s.route("/api/hgd/workerHots/changeActive", 0, "未登录", new LocalServer.UserRoute() {
			public Object handle(Req r, User u) {
				u.resume.put("hots", map("isActive", r.p("active")));
				return reply(1, "修改成功", null);
			}
		});
		s.route("/api/ver/getVersionInfo", new LocalServer.Route() {
			public Object handle(Req r) {
				return reply(1, "", map("versionCode", st.seed.getAsJsonObject("version").get("versionCode").getAsString()));
			}
		});
	}
}
