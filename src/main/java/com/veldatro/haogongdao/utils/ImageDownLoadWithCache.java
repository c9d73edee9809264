/*
 * Shows a URL's image, rounded by BmpToRound, looking first in a static in-memory map, then in a
 * file in the app cache directory, then fetching it through the three-thread GET pool. Fetched
 * images go into both caches, and before each disk write the directory loses its older half once
 * it exceeds 5 MB.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

//先从内存读取图片，再从缓存目录读取，都没有则开线程请求网络；缓存目录超过5M时删除较旧的一半
public class ImageDownLoadWithCache {
	/**
	 * Holds unrounded bitmaps keyed by full URL with no size limit; rounding is redone on each
	 * display.
	 */
	private static HashMap<String, Bitmap> mapImg = new HashMap<String, Bitmap>();
	public static void ImageDownload(final Context context, final String strUrl,
			final ImageView imgv) {
		if (mapImg.containsKey(strUrl)) {//1.先检查内存有没有缓存
			imgv.setImageBitmap(BmpToRound.toRoundBitmap(mapImg.get(strUrl)));
		} else {
			File imgFile = getImgFile(context, strUrl);
			if (imgFile.exists()) {//2.再检查磁盘有没有缓存图片
				Bitmap bitmap = BitmapFactory
						.decodeFile(imgFile.getAbsolutePath());
				imgv.setImageBitmap(BmpToRound.toRoundBitmap(bitmap));
				mapImg.put(strUrl, bitmap);
				// Touching the file marks it recently used, so the oldest-first trim keeps images
				// still being shown.
				imgFile.setLastModified(System.currentTimeMillis());
			} else {//3.没有缓存就去请求网络
				HttpUtilsLindsay.getNetDataGet(strUrl, true,
						new HttpUtilsLindsay.OnRequestListener() {
							@Override
							public void successed(byte[] resultData) {
								Bitmap bitmap = BitmapFactory.decodeByteArray(
										resultData, 0, resultData.length);
								if (bitmap == null) {//不是图片，不显示也不缓存
									return;
								}
								imgv.setImageBitmap(BmpToRound
										.toRoundBitmap(bitmap));
								mapImg.put(strUrl, bitmap);//保存在内存中
								// Trimming runs before the new file is written, so the file just
								// fetched is neither counted nor deleted.
								deleteFile(context);
								File imgFileSave = getImgFile(context, strUrl);
								FileOutputStream fos = null;
								try {//保存在磁盘中
									fos = new FileOutputStream(imgFileSave);
									fos.write(resultData);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									if (fos != null) {
										try {
											fos.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}

							@Override
							public void failed(String msg) {
							}
						});
			}
		}
	}

	/** 依据网址，根据名称取得缓存图片文件 */
	static File getImgFile(Context context, String strUrl) {
		// The whole URL, encoded, is the name, so each URL has its own cache file.
		String imgName = Uri.encode(strUrl);
		// deleteFile scans this same directory, so any other files there count toward the 5 MB
		// limit and can be removed.
		return new File(context.getCacheDir(), imgName);
	}

	/**
	 * a.获取总文件的大小 大于5M 删除部分文件 5M=1024*1024*5
	 * 
	 * b.按修改时间排序，最旧的文件在前
	 * 
	 * c.靠前的1/2进行删除
	 * 
	 */
	private static void deleteFile(Context context) {
		File cacheFile = context.getCacheDir();
		long totalSize = 0;
		File[] files = cacheFile.listFiles();
		for (File file : files) {
			totalSize += file.length();
		}
		if (totalSize > 1024 * 1024 * 5) {
			Arrays.sort(files, new Comparator<File>() {

				@Override
				public int compare(File f1, File f2) {
					long diff = f1.lastModified() - f2.lastModified();
					// Returns only the sign instead of casting the long difference to int, which
					// could overflow and misorder files.
					return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
				}
			});
			// Deletes the floor(n/2) oldest files: with 7 files totaling 6 MB, the 3 oldest go,
			// whatever their sizes.
			for (int i = 0; i < files.length / 2; i++) {
				files[i].delete();
			}
		}
	}
}
