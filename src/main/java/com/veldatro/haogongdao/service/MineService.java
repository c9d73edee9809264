/*
 * Fetches resume data for a token with a UTF-8 form post through CommonUtils.postForString,
 * returning the reply text.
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

public class MineService {

	/**
	 * 根据token获取简历信息（在子线程中调用），失败返回null
	 * @param ctx
	 * @param token
	 * @return 服务器返回的JSON
	 */
	public static String downLoadData(Context ctx, String token) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("token", token));
		// Unlike FindWorkService, a null from postForString is passed straight back to the caller.
		return CommonUtils.postForString(Constant.DOWNLOAD_DATA_URL, new UrlEncodedFormEntity(nvps, Consts.UTF_8));
	}
}
