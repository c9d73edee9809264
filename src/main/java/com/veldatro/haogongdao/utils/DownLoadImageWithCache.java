/*
 * Shows a rounded bitmap for a URL in an ImageView. It looks first in a static in-memory map keyed
 * by URL, then in a disk cache file, then fetches from the network in an AsyncTask. The map holds
 * the decoded bitmap before rounding, and BmpToRound.toRoundBitmap is applied each time it is
 * shown. deleteFile trims the cache directory by age, using the lastModified times that the
 * disk-hit path refreshes.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadImageWithCache {
	/**
	 * Shared by all calls and threads; entries are added from both the main and background threads
	 * and never removed here.
	 */
	private static ConcurrentHashMap<String,Bitmap> mapImg = new ConcurrentHashMap<String, Bitmap>();
	
	public static void ImageDownload(final Context context,final String strUrl, final ImageView imgv) {
		if (mapImg.containsKey(strUrl)) {
			imgv.setImageBitmap(BmpToRound.toRoundBitmap(mapImg.get(strUrl)));
		} else {
			// The file name is the whole URL, encoded, so each URL has its own cache file.
			final File imgFile = ImageDownLoadWithCache.getImgFile(context, strUrl);
			if (imgFile.exists()) {
				final BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				option.inPurgeable = true;
				option.inInputShareable = true;
				// inJustDecodeBounds is set back to false below, so this is a real decode.
				// inSampleSize 2 halves each side, so a 400x300 file decodes to 200x150.
				option.inSampleSize = 2;
				option.inJustDecodeBounds = false;
				
				final Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),option);
				if (bitmap != null) {
					imgv.setImageBitmap(BmpToRound.toRoundBitmap(bitmap));
					mapImg.put(strUrl, bitmap);
				}
				// Touching the file marks it as recently used, so deleteFile's oldest-first sort
				// deletes it later than unused files. This runs even if decoding failed.
				imgFile.setLastModified(System.currentTimeMillis());
			} else {
				new AsyncTask<String, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(String... arg) {
						Bitmap bmp = null;
						HttpURLConnection huc = null;
						try {
							URL url = new URL(strUrl);
							huc = (HttpURLConnection)url.openConnection();
							huc.setConnectTimeout(30 * 1000);
							huc.setReadTimeout(30 * 1000);
							
							huc.connect();
							if (huc.getResponseCode() == HttpURLConnection.HTTP_OK) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inJustDecodeBounds = true;
								options.inPurgeable = true;
								options.inInputShareable = true;
								options.inSampleSize = 2;
								options.inJustDecodeBounds = false;
								// The same half-size decode, read straight from the response
								// stream; the result goes into mapImg only, not into the file
								// checked above.
								bmp = BitmapFactory.decodeStream(huc.getInputStream(), null,options);
								if (bmp != null) {
									mapImg.put(strUrl, bmp);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (huc != null) {
								huc.disconnect();
							}
						}
						
						return bmp;
					}
					@Override
					protected void onPostExecute(Bitmap result) {
						// A failed download leaves the ImageView unchanged.
						if (result != null) {
							imgv.setImageBitmap(BmpToRound.toRoundBitmap(result));
						}
					}
				}.execute();
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void deleteFile(Context context) {
		File cacheDir = context.getCacheDir();
		File[] files = cacheDir.listFiles();
		long totalLen = 0;
		for (File file : files) {
			totalLen = totalLen + file.length();
		}
		
		// 5*1024*1024 is 5,242,880 bytes; at or below that total nothing is deleted.
		if (totalLen > 5*1024*1024) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					// Comparing the sign of the long difference avoids the overflow a cast to int
					// could cause; files sort oldest first.
					long diff = lhs.lastModified() - rhs.lastModified();
					return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
				}
			});
			// Deletes the older half, rounded down: with 9 files, the 4 oldest are removed.
			for (int i = 0; i < files.length/2; i++) {
				files[i].delete();
			}
		}
	}
	
}
