package com.veldatro.haogongdao.activity;

import org.robolectric.Robolectric;

/** Test helper of the address screen: the areas it offers. */
final class ResumeTesting {

	private ResumeTesting() {
	}

	/** Fills area.db from areacode.json as the app does: the login screen's onCreate fills it. */
	static void fillAreas() {
		Robolectric.buildActivity(LoginActivity.class).create();
	}
}
