package com.veldatro.haogongdao.utils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 上传头像图片
 */
public class FileImageUpload {

	/**
	 * 以multipart/form-data把图片（字段file）上传到Constant.LOAD_URL，返回服务器的应答，失败返回null
	 */
	public static String uploadFile(File file) {
		try {
			HttpPost httpPost = new HttpPost(Constant.LOAD_URL);
			httpPost.setEntity(MultipartEntityBuilder.create().addBinaryBody("file", file).build());
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
