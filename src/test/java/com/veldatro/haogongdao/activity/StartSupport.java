package com.veldatro.haogongdao.activity;

/** The login screen test's helper. */
class StartSupport {

	/** Waits more than two seconds, as LoginActivity wants between code requests. */
	static void later() throws InterruptedException {
		Thread.sleep(2100);
	}
}
