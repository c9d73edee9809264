package com.veldatro.haogongdao.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.utils.AreaOpenHelper;
import com.veldatro.haogongdao.utils.DataUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.LocalServer;
import stubserver.State;
import stubserver.UserPaths;

/** Test helper of the resume screens: login prefs, waiting for the server, the dictionaries. */
final class ResumeTesting {

	private ResumeTesting() {
	}

	/** Logs the phone in against the local server and stores the prefs as LoginService does. */
	static State.User login(String phone) {
		LocalServer.start();
		State.User u = UserPaths.login(phone);
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("Token", u.token).putString("rId", u.rid).putString("jobnum", u.jobnum)
				.putString("cellphoneNo", phone).commit();
		return u;
	}

	/** Idles the main looper until done holds, for up to 10 s. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Opens the resume editor as MineActivity does and waits until the stored resume is shown. */
	static MakeResumeActivity openResume() throws Exception {
		final MakeResumeActivity a = Robolectric.buildActivity(MakeResumeActivity.class).setup().get();
		final String years = a.getString(R.string.year);
		waitFor(() -> text(a, R.id.btnWorktime).endsWith(years));
		return a;
	}

	/** Starts the screen that the activity asked for, with the intent it sent. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (!next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError(next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	static void giveBack(Activity from, Activity finished) {
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Syncs dictionary.db from the local server, as the app does at its start. */
	static void syncDictionary() throws Exception {
		final Context ctx = RuntimeEnvironment.getApplication();
		DataUtils.loadData(ctx, "");
		waitFor(() -> ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("lastChange", "").length() > 0);
	}

	/** Fills area.db from areacode.json the way LoginActivity does. */
	static void fillAreas() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		InputStream in = ctx.getAssets().open("areacode.json");
		JSONArray areas = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("PF_AREACODE");
		SQLiteDatabase db = new AreaOpenHelper(ctx).getWritableDatabase();
		for (int i = 0; i < areas.length(); i++) {
			JSONObject o = areas.getJSONObject(i);
			ContentValues v = new ContentValues();
			for (String f : new String[] {"id", "name", "pid", "id1", "orderIndex"}) {
				v.put(f, o.optString(f));
			}
			db.insert("area", null, v);
		}
	}
}
