/*
 * Gives a per-install id: the first call writes a random UUID to a file in the app's files
 * directory, and the value read back is cached in sID.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 本次安装的唯一标识：首次调用时生成，保存在应用目录的文件中
 */
public class Installation {
	private static String sID = null;
	private static final String INSTALLATION = "INSTALLATION";

	/**
	 * synchronized keeps two first calls from racing to create and read the file.
	 */
	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
					out.close();
				}
				RandomAccessFile f = new RandomAccessFile(installation, "r");
				byte[] bytes = new byte[(int) f.length()];
				f.readFully(bytes);
				f.close();
				sID = new String(bytes, "UTF-8");
			} catch (Exception e) {
				// I/O failures surface as an unchecked exception instead of a null id.
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
}
