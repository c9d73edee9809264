/*
 * Runs HTTP GET and form POST requests off the calling thread and reports each result through
 * OnRequestListener via the shared Handler. GET goes either to a three-thread pool or to a new
 * thread, while POST always gets a new thread. Both paths read the whole body into bytes, shut the
 * client down, and post exactly one callback: successed on status 200, failed with an empty
 * message otherwise.
 */
package com.veldatro.haogongdao.utils;

import android.os.Handler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 提交数据提取工具类
 * 
 */
public class HttpUtilsLindsay {

	/** 用于把请求结果切回创建它的线程 */
	static Handler handler = new Handler();
	/**
	 * Caps concurrent pooled GETs at three; further tasks wait in the pool's queue until a worker
	 * frees up.
	 */
	private static ExecutorService eService = Executors.newFixedThreadPool(3);

	/**
	 * @param strUrl
	 *            请求的网址
	 * @param isRequestBitmap
	 *            true 表示在线程池里（同时不超过三个）执行，false表示开启新的线程
	 * @param listener
	 */
	public static void getNetDataGet(final String strUrl,
			boolean isRequestBitmap, final OnRequestListener listener) {
		// The other branch starts one new, unbounded thread per call.
		if (isRequestBitmap) {
			eService.execute(new Runnable() {
				@Override
				public void run() {
					getData(strUrl, listener);
				}
			});
		} else {
			new Thread() {
				@Override
				public void run() {
					super.run();
					getData(strUrl, listener);
				}
			}.start();
		}

	}

	/**
	 * 实际网络请求
	 * 
	 * @param strUrl
	 * @param listener
	 */
	private static void getData(final String strUrl,
			final OnRequestListener listener) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(strUrl);
		// Stays false unless a 200 body was read, so the finally block posts failed for non-200
		// status, exceptions and read errors alike; e.g. a 404 posts failed("").
		boolean isSuccessed = false;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResponse.getEntity();
				// The body is copied fully into memory here because the finally block shuts down
				// the connection manager, after which the entity can no longer be read.
				final byte[] resultData = EntityUtils.toByteArray(entity);
				isSuccessed = true;
				// The Handler was built when the class loaded, so listeners may touch views only
				// if that happened on the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.successed(resultData);
					}
				});
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
			if (!isSuccessed) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.failed("");
					}
				});
			}
		}
		
	}

	/**
	 * 获取网络数据
	 * @param params
	 */
	public static void getNetDataPost(final String strUrl,
			final List<NameValuePair> params, final OnRequestListener listener) {
		new Thread() { // 开启线程
			@Override
			public void run() {
				super.run();
				boolean isSuccessed = false;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(strUrl);
				try {
					// A null list sends the POST without a body; otherwise pairs are form-encoded
					// as UTF-8, so non-ASCII values become percent-escaped UTF-8 bytes.
					if (params != null) {
						httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					}
					HttpResponse httpResponse = httpClient.execute(httpPost);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						final byte[] resultData = EntityUtils.toByteArray(entity);
						isSuccessed = true;
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.successed(resultData);
							}
						});
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
					if (!isSuccessed) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.failed("");
							}
						});
					}
				}
			}
		}.start();
	}

	/************************* 网络请求结果监听器 ********************************/
	public interface OnRequestListener {
		/** 请求成功 */
		public void successed(byte[] resultData);

		/** 请求失败 */
		public void failed(String msg);
	}
	/************************ 网络请求结果监听器 ********************************/
}
