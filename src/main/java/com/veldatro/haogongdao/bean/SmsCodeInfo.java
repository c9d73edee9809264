/*
 * Wraps a verification-code reply whose code string sits one level down, read as
 * getParams().getTheSmsCode().
 */
package com.veldatro.haogongdao.bean;

/**
 * 获取验证码的返回：params.theSmsCode
 */
public class SmsCodeInfo {
	private Params params;

	public Params getParams() {
		return params;
	}

	public static class Params {
		private String theSmsCode;

		public String getTheSmsCode() {
			return theSmsCode;
		}
	}
}
