package com.veldatro.haogongdao.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.veldatro.haogongdao.utils.AreaOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** Test helper of the address screen: the areas it offers. */
final class ResumeTesting {

	private ResumeTesting() {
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
