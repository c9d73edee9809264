/*
 * Writes a bitmap as a JPEG named after bitName in the app's external files directory, falling
 * back to internal storage.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把图片保存到SD卡（应用的外部存储目录）
 */
public class SaveBitmapToSdCard {

	/**
	 * 以JPEG保存为“名称.jpg”，失败返回null
	 */
	public static File saveMyBitmap(Context context, String bitName, Bitmap bitmap) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// An existing file of the same name is overwritten.
		File file = new File(dir, bitName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					// A close failure is ignored, so the file is still returned.
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
