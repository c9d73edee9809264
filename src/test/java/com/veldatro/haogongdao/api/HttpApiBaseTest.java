/*
 * Robolectric tests for HttpApiBase against the local stub server. send posts without the
 * auto-added token, attaches a typed listener and waits until a callback has run. It then checks
 * that the callback ran on the main looper's thread. The tests cover a parsed login-code reply, an
 * unknown path reaching onFailure, and the same failure through the paged listener.
 */
package com.veldatro.haogongdao.api;

import static com.veldatro.haogongdao.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.veldatro.haogongdao.bean.ResultPageVo;
import com.veldatro.haogongdao.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServer;

/**
 * 经HttpApiBase发出的请求（同LoginService的用法）：应答解析后在主线程交给监听者，失败时走onFailure
 */
@RunWith(RobolectricTestRunner.class)
public class HttpApiBaseTest {

	private LocalServer server;
	private Context ctx;

	/** 记录监听者收到的结果及所在线程 */
	private JSONObject reply;
	/**
	 * Only one of reply and failure is expected to be set per request.
	 */
	private String failure;
	/**
	 * This holds the thread the callback ran on; it stays null until a callback fires, which is
	 * what send waits for.
	 */
	private Thread thread;

	@Before
	public void setUp() {
		server = LocalServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	private void send(String url, RequestParams params) throws Exception {
		HttpApiBase<JSONObject> loginApi = new HttpApiBase<JSONObject>();
		loginApi.enableAutoAddToken(false);
		loginApi.httpPost(url, params, ctx);
		// The listener is attached after httpPost is called, and the reply still reaches it.
		loginApi.setHttpResponse(JSONObject.class, new HttpApiResponse<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				reply = result;
				thread = Thread.currentThread();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failure = msg;
				thread = Thread.currentThread();
			}
		});
		waitUntil(() -> thread != null);
		assertSame(Looper.getMainLooper().getThread(), thread);
	}

	@Test
	public void replyIsParsedForTheListener() throws Exception {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cellphoneNo", "13900000002");
		// The stub server stores the code under "phone|eventToken", which is the key read back
		// below.
		params.addBodyParameter("eventToken", "1700000000");
		send(Constant.LOGIN_VERIFICATION, params);

		assertNull(failure);
		String code = server.state.smsCodes.get("13900000002|1700000000");
		assertNotNull(code);
		// The parsed reply nests the code under params.theSmsCode.
		assertEquals(code, reply.getJSONObject("params").getString("theSmsCode"));
	}

	@Test
	public void failedRequestReachesOnFailure() throws Exception {
		// An unknown path gives a non-null failure message and leaves reply null.
		send(Constant.API_HOST_PREFIX + "/api/no/such/path", new RequestParams());

		assertNull(reply);
		assertNotNull(failure);
	}

	@Test
	public void failedRequestReachesThePageListener() throws Exception {
		HttpApiBase<JSONObject> pageApi = new HttpApiBase<JSONObject>();
		pageApi.enableAutoAddToken(false);
		pageApi.httpPost(Constant.API_HOST_PREFIX + "/api/no/such/path", new RequestParams(), ctx);
		pageApi.setHttpResultPageResponse(JSONObject.class, new HttpApiResultPageResponse<JSONObject>() {
			@Override
			public void onSuccess(ResultPageVo<JSONObject> resultVo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				failure = msg;
			}
		});
		// The paged listener has no thread check; the test only waits until its onFailure has set
		// failure.
		waitUntil(() -> failure != null);
	}
}
