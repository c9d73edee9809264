package com.veldatro.haogongdao.service;

import android.content.Context;

import com.veldatro.haogongdao.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class FindWorkService {

	/**
	 * 投递简历（在子线程中调用），失败返回空串
	 * @param ctx
	 * @param token
	 * @param rid 岗位id
	 * @return 服务器返回的JSON
	 */
	public static String loadDeliverInfo(Context ctx, String token, String rid) {
		String result = "";
		try {
			HttpPost httpPost = new HttpPost(Constant.DELIVER_RESUME_URL);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("token", token));
			nvps.add(new BasicNameValuePair("taskID", rid));
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
