package com.gallelio.dialler;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start the dialler's screens the way the app does, and run the services they start
 * the way the system would.
 */
class DiallerTesting {

    /** Starts a screen with the extras the app hands it (SenderNumber, AccessToken). */
    static <T extends android.app.Activity> ActivityController<T> start(Class<T> screen, State.User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("SenderNumber", user.phone);
        intent.putExtra("AccessToken", user.token);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * Runs each MakeCallService intent started so far, and those its replies start, then the main
     * looper; returns how many ran.
     */
    static int runServices() throws Exception {
        int count = 0;
        Intent intent;
        shadowOf(Looper.getMainLooper()).idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            MakeCallService service = Robolectric.buildService(MakeCallService.class, intent).create().get();
            service.onHandleIntent(intent);
            shadowOf(Looper.getMainLooper()).idle();
            count++;
        }
        return count;
    }

    /** DiallerActivity drops a call asked for within a second of the last one (or of its start). */
    static void waitOutCallGuard() throws Exception {
        Thread.sleep(1100);
    }
}
