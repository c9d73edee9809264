/*
 * Converts between encoded image bytes and Bitmap objects, encoding as PNG.
 */
package com.veldatro.haogongdao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字节数组互相转换
 */
public class MyBitmapHelper {

	/**
	 * 字节数组转图片，空数组返回null
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * 图片转PNG字节数组
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
