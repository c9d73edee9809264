/*
 * Part of the local stand-in server (see LocalServer): the dictionary sync. /api/sync/data/base
 * answers with the datamap (job catalogs, company catalogs, education levels, opened areas, message
 * templates) from seed.json when the client's lastChange differs from the seed's, and with nothing
 * to change when it is current.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.LocalServer.Req;

import static stubserver.LocalServer.map;
import static stubserver.LocalServer.reply;

public class SyncPaths {

	/** The datamap's sections, each a seed.json array of the same name. */
	static final String[] SECTIONS = {"JOB_CATALOG_TYPE", "COMPANY_CATALOG", "HIGHEST_EDUCATION",
			"OPEND_AREA_CODE", "app_msg_temp", "code_job_catalog"};

	static void register(final LocalServer s) {
		final JsonObject seed = s.state.seed;
		s.route("/api/sync/data/base", new LocalServer.Route() {
			public Object handle(Req r) {
				String lastChange = seed.get("lastChange").getAsString();
				if (lastChange.equals(r.p("lastChange"))) {
					return reply(1, "noChange", map("lastChange", lastChange));
				}
				Map<String, Object> datamap = map();
				for (String name : SECTIONS) {
					datamap.put(name, map("data", seed.get(name)));
				}
				return reply(1, "hasChanged", map("lastChange", lastChange, "datamap", datamap));
			}
		});
	}
}
