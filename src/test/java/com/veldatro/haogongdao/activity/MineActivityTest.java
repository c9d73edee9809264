/*
 * Checks the Mine tab. openMine seeds the server's version code and builds MainActivity from the
 * launch intent. It then builds MineActivity from the intent held by the "mine_title" tab and
 * keeps it in the field that opens reads. The first test covers the loaded profile, the
 * order-taking switch, the update prompt, three menu rows and logout. The second checks that a
 * matching server version leaves the version label inert.
 */
package com.veldatro.haogongdao.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.gallelio.dialler.MyFreeCallTimeActivity;
import com.veldatro.haogongdao.R;
import com.veldatro.haogongdao.activity.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.LocalServer;
import stubserver.State;
import stubserver.State.User;

import static com.veldatro.haogongdao.AppTesting.background;
import static com.veldatro.haogongdao.AppTesting.confirm;
import static com.veldatro.haogongdao.AppTesting.launch;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.text;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	private MineActivity mine;

	/** The Mine tab as MainActivity holds it, opened for the logged-in phone. */
	private void openMine(String serverVersion) {
		// This must run before MainActivity is built, so the version check reads the seeded value.
		LocalServer.start().state.seed.getAsJsonObject("version").addProperty("versionCode", serverVersion);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		Intent content = shadowOf(tabs.getSpecByTag("mine_title")).getContentAsIntent();
		mine = Robolectric.buildActivity(MineActivity.class, content).setup().get();
	}

	/**
	 * Clicks a row and returns the class name of the activity it started; this throws a
	 * NullPointerException if the click starts nothing.
	 */
	private String opens(int row) {
		mine.findViewById(row).performClick();
		return shadowOf(mine).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserSwitchesOrderTakingOffersTheNewVersionOpensItsRowsAndLogsOut() throws Exception {
		State st = LocalServer.start().state;
		// The avatar bytes come from an app drawable and are stored under an image id that the
		// resume then names.
		st.images.put("start-avatar", Files.readAllBytes(Paths.get("src/main/res/drawable/string_yes_mine.png")));
		User u = login("13900000005");
		u.resume.put("photoImgId", "start-avatar");
		// An active "hots" entry is expected to show the yes background on widget43.
		u.resume.put("hots", LocalServer.map("isActive", "1"));
		openMine("2");
		assertEquals(u.jobnum, text(mine, R.id.account));
		assertEquals(mine.getString(R.string.account_number) + "13900000005", text(mine, R.id.textUserNum));
		final ImageView avatar = mine.findViewById(R.id.imageView_userLogo);
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable);
		// The avatar, the switch and the version label load asynchronously, so each one is polled.
		waitUntil(() -> background(mine, R.id.widget43) == R.drawable.string_yes_mine);
		waitUntil(() -> mine.getString(R.string.new_version).equals(text(mine, R.id.text_version_alert)));

		mine.findViewById(R.id.btn_no).performClick();
		waitUntil(() -> background(mine, R.id.widget43) == R.drawable.string_no_mine);
		assertEquals(mine.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
		assertEquals("0", ((java.util.Map<?, ?>) u.resume.get("hots")).get("isActive"));

		// The update request is detected only by one more log line under the UmengUpdateAgent tag.
		int asked = ShadowLog.getLogsForTag("UmengUpdateAgent").size();
		mine.findViewById(R.id.text_version_alert).performClick();
		assertEquals(asked + 1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());

		assertEquals(MakeResumeActivity.class.getName(), opens(R.id.rl_resume));
		assertEquals(SearchWorkTaskActivity.class.getName(), opens(R.id.rl_myresume));
		mine.findViewById(R.id.rl_dialler).performClick();
		Intent minutes = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyFreeCallTimeActivity.class.getName(), minutes.getComponent().getClassName());
		assertEquals(u.token, minutes.getStringExtra("AccessToken"));

		mine.findViewById(R.id.logout_btn).performClick();
		confirm();
		// After the dialog is confirmed, logout blanks the token and the dictionary stamp to empty
		// strings, so the default "x" is not returned.
		assertEquals("", prefs().getString("Token", "x"));
		assertEquals("", prefs().getString("lastChange", "x"));
		assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void theSameVersionOnTheServerLeavesTheInstalledVersionUntappable() throws Exception {
		login("13900000006");
		openMine("1");
		// Nothing on screen changes to wait for, so the main looper is idled twenty times, 50 ms
		// apart, about one second in all, before the check.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("1.0", text(mine, R.id.text_version_alert));
		assertFalse(mine.findViewById(R.id.text_version_alert).isClickable());
	}
}
