/*
 * A Robolectric test for the dictionary sync. AsyncTask work runs on a single-thread executor, so
 * finishTasks can wait for it and then drain the main looper to run onPostExecute. The test syncs,
 * compares each local table's row count with the server seed, checks the share template and the
 * grouping of Beijing's areas, then syncs again with the current lastChange and checks that the
 * tables are left as they are.
 */
package com.veldatro.haogongdao.utils;

import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.syncDictionary;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.LocalServer;

/**
 * 字典同步：DataUtils.loadData从服务器取数据，重建dictionary.db的六张表，并保存lastChange
 */
@RunWith(RobolectricTestRunner.class)
public class DictionarySyncTest {

	/** AsyncTask的后台线程：单线程，便于等待已提交的任务完成 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private JsonObject seed;
	private Context ctx;

	@Before
	public void setUp() {
		seed = LocalServer.start().state.seed;
		// Robolectric's AsyncTask work is routed to the single-thread executor so that its
		// completion can be awaited.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// The executor is shut down so its thread does not outlive the test.
		background.shutdownNow();
	}

	/** 等后台任务结束，再执行它们投递到主线程的onPostExecute */
	private void finishTasks() throws Exception {
		// Because the executor runs tasks in order, an empty task finishing means every earlier
		// task has finished. The get call gives up after 10 seconds with a TimeoutException.
		background.submit(new Runnable() {
			public void run() {
			}
		}).get(10, TimeUnit.SECONDS);
		// Idling the main looper then runs the onPostExecute callbacks those tasks posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private long rows(SQLiteDatabase db, String table) {
		return DatabaseUtils.queryNumEntries(db, table);
	}

	private int seedRows(String section) {
		return seed.getAsJsonArray(section).size();
	}

	@Test
	public void syncFillsTheTablesAndSkipsThemWhenCurrent() throws Exception {
		syncDictionary();

		String lastChange = prefs().getString("lastChange", null);
		assertEquals(seed.get("lastChange").getAsString(), lastChange);
		SQLiteDatabase db = new CommonSqliteOpenHelper(ctx).getWritableDatabase();
		assertEquals(seedRows("JOB_CATALOG_TYPE"), rows(db, "jobtype"));
		assertEquals(seedRows("COMPANY_CATALOG"), rows(db, "company"));
		assertEquals(seedRows("HIGHEST_EDUCATION"), rows(db, "education"));
		assertEquals(seedRows("OPEND_AREA_CODE"), rows(db, "area"));
		assertEquals(seedRows("app_msg_temp"), rows(db, "appmsg"));
		assertEquals(seedRows("code_job_catalog"), rows(db, "jobentity"));
		// 分享短信取share_friend模板，选地区按城市的orderIndex分组
		Cursor share = db.query("appmsg", new String[] {"remark"}, "type = ?", new String[] {"share_friend"}, null, null, null);
		share.moveToFirst();
		assertEquals(seed.getAsJsonArray("app_msg_temp").get(0).getAsJsonObject().get("remark").getAsString(), share.getString(0));
		share.close();
		// The count is 4 because four areas share Beijing's orderIndex once Beijing itself is
		// excluded; these are the four districts the search test lists.
		assertEquals(4, DatabaseUtils.longForQuery(db, "select count(*) from area where orderIndex = "
				+ "(select orderIndex from area where name = ?) and name != ?", new String[] {"北京市", "北京市"}));

		// 本地删掉一条；lastChange已是最新时服务器不返回数据，表保持原样
		db.delete("education", "id = ?", new String[] {"1"});
		db.close();
		DataUtils.loadData(ctx, lastChange);
		finishTasks();
		db = new CommonSqliteOpenHelper(ctx).getReadableDatabase();
		assertEquals(seedRows("HIGHEST_EDUCATION") - 1, rows(db, "education"));
		assertEquals(seedRows("code_job_catalog"), rows(db, "jobentity"));
		db.close();
	}
}
