package com.veldatro.haogongdao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldatro.haogongdao.activity.MakeResumeActivity;
import com.veldatro.haogongdao.activity.SplashActivity;
import com.veldatro.haogongdao.activity.findwork.FindWorkActivity;
import com.veldatro.haogongdao.service.LoginService;
import com.veldatro.haogongdao.utils.DataUtils;
import com.veldatro.haogongdao.view.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;
import stubserver.State;
import stubserver.State.User;
import stubserver.UserPaths;

/**
 * The steps that the app's tests share: logging a phone in through the local server, waiting for
 * its replies on the main looper, syncing the dictionary, starting and reading screens, and
 * delivering resumes to the seed's jobs.
 */
public final class AppTesting {

	/** The last of the new phones that loginNewPhone logged in. */
	private static int phones = 0;

	private AppTesting() {
	}

	/** Starts SplashActivity from the launcher; returns the screen it opens. */
	public static Intent launch() {
		LocalServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Logs the phone in on the local server and stores the login in "userInfo" as LoginService does. */
	public static User login(String phone) {
		User u = UserPaths.login(phone);
		Context c = RuntimeEnvironment.getApplication();
		LoginService.savePhoneVerify(c, phone, "");
		LoginService.savePhoneVerifyToken(c, u.token, u.rid, u.jobnum);
		return u;
	}

	/** Logs in a phone that no test has used yet. */
	public static User loginNewPhone() {
		return login(String.format("1370000%04d", ++phones));
	}

	/** Logs the phone in, standing near Tiananmen as the job lists' distances want. */
	public static User loginWithLocation(String phone) {
		User u = login(phone);
		prefs().edit().putFloat("Latitude", 39.915f).putFloat("Longitude", 116.404f).commit();
		return u;
	}

	/** Logs in a new phone whose resume holds what its level needs, saved as the resume editor saves it. */
	public static User loginWithResume() throws Exception {
		User u = loginNewPhone();
		UserPaths.post("/api/hgd/codeWorkerResume/modifyInfoByToken2", "token=" + u.token
				+ "&workerName=" + URLEncoder.encode("李强", "UTF-8") + "&gender=1"
				+ "&idCardNum=110101199001011234&height=175");
		return u;
	}

	/** The preferences that the app keeps the login and the dictionary's lastChange in. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Idles the main looper until done holds, for up to 10 s, so that the replies' callbacks run. */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Takes the device off the network. */
	public static void goOffline() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Syncs dictionary.db from the local server, as the app does at its start. */
	public static void syncDictionary() {
		LocalServer.start();
		DataUtils.loadData(RuntimeEnvironment.getApplication(), "");
		waitUntil(() -> prefs().getString("lastChange", "").length() > 0);
	}

	/** Starts the find-work tab as MainActivity's first tab does. */
	public static FindWorkActivity openFindWork() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(FindWorkActivity.class, new Intent(app, FindWorkActivity.class)).setup().get();
	}

	/** Opens the resume editor as MineActivity does and waits until the stored resume is shown. */
	public static MakeResumeActivity openResume() {
		final MakeResumeActivity a = Robolectric.buildActivity(MakeResumeActivity.class).setup().get();
		final String years = a.getString(R.string.year);
		waitUntil(() -> text(a, R.id.btnWorktime).endsWith(years));
		return a;
	}

	/** Starts the screen that the activity asked for, with the intent it sent. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it. */
	public static void giveBack(Activity from, Activity finished) {
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Presses the positive button of the latest dialog. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The drawable resource that the view's background was made from, 0 for none. */
	public static int background(Activity a, int id) {
		return background(a.getWindow().getDecorView(), id);
	}

	public static int background(View root, int id) {
		View v = root.findViewById(id);
		return v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The list inside the screen's PullToRefreshListView. */
	public static ListView list(Activity a, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Pulls the screen's PullToRefreshListView down at its top (up false), or up at its bottom (up true). */
	public static void pull(Activity a, int id, boolean up) {
		ListView list = list(a, id);
		list.setSelection(up ? list.getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(a.findViewById(id), up ? new float[] {600, 500, 300, 300} : new float[] {100, 150, 300, 300});
	}

	/** Waits until the list shows n rows. */
	public static void waitForRows(ListView list, int n) {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** Drags a finger over the view through these heights: down, moves, up, 100 ms apart. */
	public static void drag(View view, float... ys) {
		drag(view, ys, 100);
	}

	/** Drags a finger over the view through these heights, stepMillis apart (slow steps do not fling). */
	public static void drag(View view, float[] ys, long stepMillis) {
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(start, start + i * stepMillis, action, 100, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Delivers the user's resume to the job on the server, as if done elsewhere. */
	public static void deliver(User u, String rid) throws Exception {
		UserPaths.post("/api/hgd/worker/sendMyResume", "token=" + u.token + "&taskID=" + rid);
	}

	/**
	 * Opens the seed job's details screen as the job lists do, and waits until its delivery state,
	 * the user's level and the deliveries left have come back.
	 */
	public static <T extends Activity> T openDetails(Class<T> screen, User u, String rid) {
		final T a = Robolectric.buildActivity(screen, details(screen, u, rid)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing() && !"".equals(ReflectionHelpers.getField(a, "userLevel"))
				&& (int) ReflectionHelpers.getField(a, "submitTimes") != -1);
		return a;
	}

	/** The intent that opens the seed job's details screen, with the extras that the job lists put in it. */
	private static Intent details(Class<?> screen, User u, String rid) {
		State st = LocalServer.start().state;
		JsonObject job = st.row("jobs", "RID", rid);
		JsonObject ent = st.row("enterprises", "rid", job.get("enterpriceFid").getAsString());
		JsonObject address = ent.getAsJsonObject("address");
		String name = job.get("jobQuartersCh").getAsString();
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("lng", address.get("lng").getAsDouble()).putExtra("lat", address.get("lat").getAsDouble())
				.putExtra("Token", u.token).putExtra("workerID", u.rid).putExtra("RID", rid)
				.putExtra("send_my_resume", 0)
				.putExtra("enterpriceName", ent.get("enterpriceName").getAsString())
				.putExtra("busLine", address.get("busLine").getAsString())
				.putExtra("address", ent.get("enterpriceAddress").getAsString())
				.putExtra("contactNumber", ent.get("contactNumber").getAsString())
				.putExtra("welfare", job.get("otherTreatmentCh").getAsString())
				.putExtra("monthlyPay", job.get("theMoneyCh").getAsString())
				.putExtra("personNumber", job.get("personNumber").getAsInt())
				.putExtra("genderLimitCh", job.get("genderLimitCh").getAsString())
				.putExtra("jobQuartersCh", "其他".equals(name) || "小时工".equals(name) ? job.get("hourJobQuarter").getAsString() : name)
				.putExtra("companyProfile", ent.get("companyProfile").getAsString())
				.putExtra("hourDutyDate", job.get("hourDutyDate").getAsString());
	}
}
