/*
 * Starts DiallerActivity with a real phone but a token the server never issued. The test checks
 * that the activity stores "0" for usableMinutes and userLevel in SharePreferenceStorage and shows
 * the server-error toast.
 */
package com.gallelio.dialler;

import com.gallelio.dialler.utils.SharePreferenceStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.UserPaths;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RefusedTokenTest {

    @Test
    public void anUnknownTokenGetsNoMinutesAndNoLevel() throws Exception {
        // The phone is logged in first, so it exists on the server and only the token is unknown.
        UserPaths.login("13800000001");
        // A fresh State.User that the server never issued, carrying the seed's phone and a made-up
        // token.
        State.User stranger = new State.User();
        stranger.phone = "13800000001";
        stranger.token = "not-a-token";
        DiallerActivity activity = DiallerTesting.start(DiallerActivity.class, stranger).get();
        DiallerTesting.runServices();

        // The stored values are read back after runServices, so the refused replies have already
        // been handled.
        SharePreferenceStorage stored = SharePreferenceStorage.getInstance(activity);
        assertEquals("0", stored.load("usableMinutes"));
        assertEquals("0", stored.load("userLevel"));
        assertEquals(activity.getString(R.string.dialler_json_ko_error_reminder_text), ShadowToast.getTextOfLatestToast());
    }
}
