/*
 * Delivers a resume for one job: the token and job id go out as a UTF-8 form post through
 * CommonUtils.postForString, and the reply comes back as text.
 */
package com.veldatro.haogongdao.service;

import android.content.Context;

import com.veldatro.haogongdao.utils.Constant;
import com.veldatro.haogongdao.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class FindWorkService {

	/**
	 * 投递简历（在子线程中调用），失败返回空串
	 * @param ctx
	 * @param token
	 * @param rid 岗位id
	 * @return 服务器返回的JSON
	 */
	public static String loadDeliverInfo(Context ctx, String token, String rid) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("token", token));
		nvps.add(new BasicNameValuePair("taskID", rid));
		String result = CommonUtils.postForString(Constant.DELIVER_RESUME_URL, new UrlEncodedFormEntity(nvps, Consts.UTF_8));
		// postForString gives null on a non-200 status or an exception; mapping that to an empty
		// string keeps the return non-null.
		return result == null ? "" : result;
	}
}
