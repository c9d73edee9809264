/*
 * Sends form POST requests through xUtils and acts as their callback, turning each raw response
 * into the shapes wanted by whichever result handlers were registered on the instance. A caller
 * fills RequestParams, registers handlers through the set…Response methods (each paired with the
 * class to convert data into), optionally calls enableAutoAddToken, then calls httpPost. httpPost
 * adds fixed app fields and, when enabled, the login token, then sends with this object as the
 * callback. On success the registered handlers are served in a fixed order: plain text, one whole
 * object, a ResultVo whose flag must be 100, and a ResultPageVo whose list items are converted one
 * by one. Parse errors and flags other than 100 go to that handler's onFailure.
 */
package com.veldatro.haogongdao.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veldatro.haogongdao.activity.BaseActivity;
import com.veldatro.haogongdao.bean.BaseVo;
import com.veldatro.haogongdao.bean.ResultPageVo;
import com.veldatro.haogongdao.bean.ResultVo;
import com.veldatro.haogongdao.bean.UserVo;
import com.veldatro.haogongdao.utils.UserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handlers, target classes and the context are instance fields read when xUtils calls back, so
 * they must be set before httpPost and stay in place until the response arrives.
 */
public class HttpApiBase<T> extends RequestCallBack<T> {

	/**
	 * Defaults to true, so httpPost adds the login token unless enableAutoAddToken(false) was
	 * called first.
	 */
	private boolean enableAutoAddToken = true; //是否开启自动带token

	/**
	 * The fixed AppKey, AppSecret and DeviceSN fields are added to the
	 * caller's params, so param must not be null.
	 */
	public void httpPost(String url, RequestParams param, Context activity) {

		// A new HttpUtils is built per call and set to retry up to 10 times before failure is
		// reported.
		HttpUtils http = new HttpUtils();
		http.configRequestRetryCount(10); //重试10次

		// These fields are written into the caller's own RequestParams object, so this call
		// changes that object.
		param.addBodyParameter("AppKey", "AppKey");
		param.addBodyParameter("AppSecret", "AppSecret");
		param.addBodyParameter("DeviceSN", "ios");
		// A null context keeps whatever context an earlier call stored; the stored context is the
		// one the callbacks check.
		if (activity != null) {
			this.activity = activity;
		}
		// The token is added only when auto-token is on, a context is given and a logged-in user
		// is found; otherwise the request goes without it.
		if (enableAutoAddToken && activity != null) {

			UserVo userVo = UserUtil.getLoginUser(activity);
			if(userVo!=null){
			param.addBodyParameter("token",UserUtil.getLoginUser(activity).getToken());
			}
		}
		// Sending is asynchronous; results come back through onStart, onLoading, onSuccess or
		// onFailure on this object.
		http.send(HttpRequest.HttpMethod.POST, url, param, this);
	}

	/**
	 * Call before httpPost for requests that must not carry the login token.
	 */
	public void enableAutoAddToken(boolean enable) {
		this.enableAutoAddToken = enable;
	}

	//String类型返回
	private HttpApiResponse<String> httpStringResponse;
	//Json返回
	private HttpApiResponse<T> httpResponse;//结果响应
	/**
	 * Target class for the whole response body in the httpResponse path; set only together with
	 * that handler.
	 */
	private Class<?> responseClass;
	//Json返回
	private HttpApiResultResponse<T> httpResultResponse;
	/**
	 * Class the ResultVo data object is converted into before httpResultResponse.onSuccess.
	 */
	private Class<?> resultDataClass;
	//ResultPage分页返回
	private HttpApiResultPageResponse<T> httpResultPageResponse;
	/**
	 * Class each JSONObject item of a page result list is parsed into.
	 */
	private Class<?> resultPageDataClass;
	//是否显示进度
	private boolean progressVisibility = true;
	private Context activity;

	public HttpApiResponse<String> getHttpStringResponse() {
		return httpStringResponse;
	}

	public void setHttpStringResponse(HttpApiResponse<String> httpStringResponse) {
		this.httpStringResponse = httpStringResponse;
	}

	public HttpApiResponse<T> getHttpResponse() {
		return httpResponse;
	}

	public void setHttpResponse(Class<?> responseClass,HttpApiResponse<T> httpResponse) {
		this.httpResponse = httpResponse;
		this.responseClass=responseClass;
	}

	public HttpApiResultResponse<T> getHttpResultResponse() {
		return httpResultResponse;
	}

	public void setHttpResultResponse(Class<?> resultDataClass,HttpApiResultResponse<T> httpResultResponse) {
		this.httpResultResponse = httpResultResponse;
		this.resultDataClass=resultDataClass;
	}

	public HttpApiResultPageResponse<T> getHttpResultPageResponse() {
		return httpResultPageResponse;
	}

	public void setHttpResultPageResponse(Class<?> resultPageDataClass,HttpApiResultPageResponse<T> httpResultPageResponse) {
		this.httpResultPageResponse = httpResultPageResponse;
		this.resultPageDataClass=resultPageDataClass;
	}

	/* 上传文件 */
	public void postFile() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("method", "upload");
		params.addQueryStringParameter("path", "/apps/测试应用/test.zip");
		params.addQueryStringParameter("access_token",
				"YOUR_ACCESS_TOKEN");
		params.addBodyParameter("file", new File("/sdcard/test.zip"));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://pcs.baidu.com/rest/2.0/pcs/file", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					public void onLoading(long total, long current) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	@Override
	public void onStart() {
		if (progressVisibility && activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
		}
		super.onStart();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		if (progressVisibility && activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;
			if (total != -1) {
				int pr = (int) (current * 100 / total);
			}
		}

		// Progress reaches the string, object and ResultVo handlers only, since the page handler
		// has no onLoading; a handler that throws is printed and skips the handlers after it.
		try {
			if (httpStringResponse != null) {
				httpStringResponse.onLoading(total, current, isUploading);
			}
			if (httpResponse != null) {
				httpResponse.onLoading(total, current, isUploading);
			}
			if (httpResultResponse != null) {
				httpResultResponse.onLoading(total, current, isUploading);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onLoading(total, current, isUploading);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (progressVisibility && activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;

		}
		// Every registered handler gets the same failure; as in onLoading, one handler throwing
		// skips the ones after it.
		try {
			if (httpStringResponse != null) {
				httpStringResponse.onFailure(error, msg);
			}
			if (httpResponse != null) {
				httpResponse.onFailure(error, msg);
			}
			if (httpResultResponse != null) {
				httpResultResponse.onFailure(error, msg);
			}
			if (httpResultPageResponse != null) {
				httpResultPageResponse.onFailure(error, msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		if (progressVisibility && activity != null && activity instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) activity;

		}
		// Each handler block has its own try, so a parse error or exception in one block does not
		// stop the next block from running.
		if (httpStringResponse != null) {
			try {
				httpStringResponse.onSuccess(responseInfo.result.toString());
			} catch (Exception e) {
				// When the handler's onSuccess throws, the same handler's onFailure receives the
				// raw body as both the exception message and msg.
				try {
					httpStringResponse.onFailure(new HttpException(responseInfo.result.toString()),
							responseInfo.result.toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		if (httpResponse != null) {
			try {
				// The body is parsed into responseClass; invalid JSON or an exception from the
				// handler ends in the handler's onFailure.
				T t = JSONObject.parseObject(responseInfo.result.toString(), (Class<T>) responseClass);
				httpResponse.onSuccess(t);
			} catch (Exception e) {
				try {
					httpResponse.onFailure(new HttpException(responseInfo.result.toString()),
							responseInfo.result.toString());

				} catch (Exception e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}

		}
		if (httpResultResponse != null) {

			try {
				// T is only a type variable here, so the data field is left as a parsed
				// JSONObject, which the cast and conversion below rely on.
				ResultVo<T> resultVo = JSON.parseObject(responseInfo.result.toString(),
						new TypeReference<ResultVo<T>>() {
					
						});
				if(resultVo instanceof ResultVo){
					// Any flag other than 100 counts as failure and is passed on with the raw
					// body; the return also skips the page handler block below. Example: flag 100
					// goes on to convert data, flag 0 stops here.
					if(resultVo.getFlag()!=100){
						httpResultResponse.onFailure(new HttpException(responseInfo.result.toString()),
								responseInfo.result.toString());
						return;
					}
				}
				// If data is not a JSON object, such as an array, the cast throws and the catch
				// reports onFailure.
				JSONObject obj = (JSONObject) resultVo.getData();
				T t = (T) JSONObject.toJavaObject(obj, resultDataClass);
				resultVo.setData(t);
				httpResultResponse.onSuccess(resultVo);
			} catch (Exception e) {
				try {
					
					httpResultResponse.onFailure(new HttpException(responseInfo.result.toString()),
							responseInfo.result.toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}
		if(httpResultPageResponse!=null){
			try {
				ResultPageVo<T> resultPageVo = JSON.parseObject(responseInfo.result.toString(),
						new TypeReference<ResultPageVo<T>>() {
					
						});
				// Items are rebuilt: on reaching a BaseVo item the original list replaces the
				// converted one, JSONObject items are parsed into resultPageDataClass, and items
				// of any other type are left out. Example: two JSONObject items become two
				// resultPageDataClass objects.
				List<T> resultList=new ArrayList<T>();
				if(resultPageVo.getData()!=null){
					for (T t : resultPageVo.getData().getResult()) {
						if(t instanceof BaseVo){
							resultList=resultPageVo.getData().getResult();
							break;
						}
						if(t instanceof JSONObject){ 
							 T vo = (T) JSONObject.parseObject(t.toString(), resultPageDataClass);
							 resultList.add(vo);
						}
					}
					resultPageVo.getData().setResult(resultList);
				}
				
				// The flag is checked only after the list is converted, so a flag other than 100
				// still reports onFailure with the raw body rather than the converted page.
				if(resultPageVo.getFlag()!=100){
					httpResultPageResponse.onFailure(new HttpException(responseInfo.result.toString()),
							responseInfo.result.toString());
				}else{
					httpResultPageResponse.onSuccess(resultPageVo);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				try {
					httpResultPageResponse.onFailure(new HttpException(responseInfo.result.toString()),
							responseInfo.result.toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	private Class Class;

	public void setClass(Class cls){
		this.Class=cls;
	}

	public void setProgressVisibility(boolean progressVisibility) {
		this.progressVisibility = progressVisibility;
	}
}
