/*
 * Checks the page that shows the user's own resume. Opened from the editor, it loads a web page
 * built from the haogongdao.zl system property and the user's rid; without a network it loads
 * nothing.
 */
package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.follow;
import static com.veldatro.haogongdao.AppTesting.goOffline;
import static com.veldatro.haogongdao.AppTesting.login;
import static com.veldatro.haogongdao.AppTesting.openResume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.veldatro.haogongdao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MyResumeTest {

	@Test
	public void showsTheResumePageOfThisUser() throws Exception {
		State.User u = login("13900000501");
		u.resume.put("workerName", "孙丽");
		MakeResumeActivity resume = openResume();
		resume.findViewById(R.id.btnMyResume).performClick();
		MyResume a = follow(resume, MyResume.class);
		String url = shadowOf((WebView) a.findViewById(R.id.webView_myResume)).getLastLoadedUrl();

		// The URL is really fetched, to confirm the stub server renders the name put into the
		// resume before opening.
		assertEquals(System.getProperty("haogongdao.zl") + "/marketing/WxResume/info/isnav/false/rid/" + u.rid + ".html", url);
		InputStream in = new URL(url).openStream();
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("孙丽"));
		in.close();
	}

	@Test
	public void offlineShowsTheNoDataText() {
		login("13900000502");
		goOffline();
		// The activity is built directly, without the editor, after the network is cut.
		MyResume a = Robolectric.buildActivity(MyResume.class).setup().get();

		assertEquals(View.VISIBLE, a.findViewById(R.id.text_nodata).getVisibility());
		assertEquals(a.getString(R.string.net_not_connect), ShadowToast.getTextOfLatestToast());
		// A null last URL shows the WebView was never asked to load anything.
		assertNull(shadowOf((WebView) a.findViewById(R.id.webView_myResume)).getLastLoadedUrl());
	}
}
