/*
 * Launches the app's entry intent and builds whichever activity that intent names, then prints the
 * visible text of that activity's view tree and draws its decor view into a PNG.
 */
package com.veldatro.haogongdao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app here: the launcher under Robolectric against the local server. Prints the text
 * of the first screen and saves a screenshot of it as target/start-screen.png. Run it by name:
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent first = AppTesting.launch();
		// The intent's component class name decides which activity is built, and the cast is
		// unchecked because Class.forName returns Class<?>.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(first.getComponent().getClassName());
		// setup() runs create, start and resume, so the decor view is laid out and has the width
		// and height the bitmap needs.
		Activity a = Robolectric.buildActivity(screen, first).setup().get();
		View root = a.getWindow().getDecorView();
		System.out.println("First screen: " + screen.getSimpleName());
		print(root);
		// The bitmap is sized to the laid-out decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and skips a hidden view together with its children. A text view
	 * prints its text, or its hint when the text is empty, and prints nothing when both are blank.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
			if (s != null && s.length() > 0) {
				System.out.println("  " + s);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
