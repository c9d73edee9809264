/*
 * Uploads a file as a multipart body with one binary part named file, posting it through
 * CommonUtils.postForString.
 */
package com.veldatro.haogongdao.utils;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 上传头像图片
 */
public class FileImageUpload {

	/**
	 * 以multipart/form-data把图片（字段file）上传到Constant.LOAD_URL，返回服务器的应答，失败返回null
	 */
	public static String uploadFile(File file) {
		return CommonUtils.postForString(Constant.LOAD_URL, MultipartEntityBuilder.create().addBinaryBody("file", file).build());
	}
}
