package com.veldatro.haogongdao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.veldatro.haogongdao.service.LoginService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.LocalServer;
import stubserver.State.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start tests' helpers: the launcher as Android starts it, a logged-in user, waiting for the server. */
class StartSupport {

	/** Starts SplashActivity from the launcher; returns the screen it opens. */
	static Intent launch() {
		LocalServer.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	/** Logs the phone in on the server and stores the login as LoginService does. */
	static User login(String phone) {
		LocalServer.start();
		User u = stubserver.UserPaths.login(phone);
		Context c = RuntimeEnvironment.getApplication();
		LoginService.savePhoneVerify(c, phone, "");
		LoginService.savePhoneVerifyToken(c, u.token, u.rid, u.jobnum);
		return u;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until done holds, for up to 10 s of real time. */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits more than two seconds, as LoginActivity wants between code requests. */
	static void later() throws InterruptedException {
		Thread.sleep(2100);
	}
}
