/*
 * Checks where the splash screen leads and that it syncs the dictionary. With no token, launch
 * resolves to LoginActivity; after login it resolves to MainActivity. Each time, the stored
 * lastChange must reach the value seeded on the server.
 */
package com.veldatro.haogongdao.activity;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static com.veldatro.haogongdao.AppTesting.launch;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.prefs;
import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void opensLoginWithoutTokenAndTabsWithOneAndSyncsTheDictionaryEitherWay() throws Exception {
		final SharedPreferences pre = prefs();
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		final String lastChange = LocalServer.start().state.seed.get("lastChange").getAsString();
		waitUntil(() -> lastChange.equals(pre.getString("lastChange", "")));

		login("13900000001");
		// Clearing lastChange after the first sync makes the second wait prove a fresh sync, not a
		// leftover value.
		pre.edit().putString("lastChange", "").commit();
		assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
		waitUntil(() -> lastChange.equals(pre.getString("lastChange", "")));
	}
}
