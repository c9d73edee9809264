/*
 * Crops a bitmap to a circle by drawing a circular mask first and then painting the central square
 * of the source through it.
 */
package com.veldatro.haogongdao.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * 把图片裁成圆形（头像）
 */
public class BmpToRound {

	/**
	 * 取图片中间的正方形，裁成圆形
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For a 300x200 source, side is 200, left 50 and top 0, so the middle 200x200 square is
		// used.
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps source pixels only where the circle already drew, so the circle must be
		// drawn before this mode is set.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + side, top + side), new Rect(0, 0, side, side), paint);
		return output;
	}
}
