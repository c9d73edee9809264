/*
 * Stand-in for xUtils 2's HttpUtils, which no registry serves: only the members the app calls.
 * send() makes the request for real with Apache HttpClient on a worker thread and hands the
 * outcome to the callback on the main thread. Plain http only: Android's own org.apache.http
 * classes shadow the ones HttpClient's TLS socket factory needs, so it is not set up.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;

public class HttpUtils {

	private int timeout = 15000;
	private int retryCount = 3;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestRetryCount(int count) {
		this.retryCount = count;
		return this;
	}

	/**
	 * Unlike xUtils, whose send returns an HttpHandler that can cancel the request and reports
	 * progress through onLoading, this returns nothing, so onCancelled and onLoading are never
	 * called.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				execute(method, url, params, callBack);
			}
		}, "HttpUtils");
		worker.setDaemon(true);
		worker.start();
	}

	@SuppressWarnings("unchecked")
	private <T> void execute(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout)
				.setSocketTimeout(timeout).setConnectionRequestTimeout(timeout).build();
		Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config)
				.setConnectionManager(new BasicHttpClientConnectionManager(sockets))
				.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, false)).build()) {
			URIBuilder uri = new URIBuilder(url);
			RequestBuilder request = RequestBuilder.create(method.name());
			if (params != null) {
				uri.addParameters(params.getQueryStringParams());
				request.setEntity(params.getEntity());
			}
			request.setUri(uri.build());
			HttpResponse response = client.execute(request.build());
			HttpEntity entity = response.getEntity();
			final String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
			final int status = response.getStatusLine().getStatusCode();
			if (status >= 300) {
				fail(callBack, new HttpException(status + " " + response.getStatusLine().getReasonPhrase()));
				return;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<T>((T) body));
				}
			});
		} catch (Exception e) {
			HttpException error = new HttpException(e.toString());
			error.initCause(e);
			fail(callBack, error);
		}
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
