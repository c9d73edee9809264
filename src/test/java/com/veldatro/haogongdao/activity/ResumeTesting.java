package com.veldatro.haogongdao.activity;

import static com.veldatro.haogongdao.AppTesting.waitUntil;

import android.widget.EditText;

import com.veldatro.haogongdao.R;

import org.robolectric.Robolectric;

/** Test helpers of the resume editor and its address screen: the areas offered, the required fields, saving. */
final class ResumeTesting {

	private ResumeTesting() {
	}

	/** Fills area.db from areacode.json as the app does: the login screen's onCreate fills it. */
	static void fillAreas() {
		Robolectric.buildActivity(LoginActivity.class).create();
	}

	/** Types the name and picks the gender, which saving a resume requires. */
	static void fillRequired(MakeResumeActivity a) {
		((EditText) a.findViewById(R.id.editText_userName)).setText("王芳");
		a.findViewById(R.id.rb_woman).performClick();
	}

	/** Saves the resume and waits until the editor closes. */
	static void save(MakeResumeActivity a) {
		a.findViewById(R.id.button_save).performClick();
		waitUntil(a::isFinishing);
	}
}
