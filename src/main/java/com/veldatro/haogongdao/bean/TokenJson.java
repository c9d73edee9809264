/*
 * Wraps a login reply: token and User sit under params, so callers read getParams().getToken() and
 * getParams().getUser().getRid() or getJobnum().
 */
package com.veldatro.haogongdao.bean;

/**
 * 验证码登录的返回：params.token和params.user（rid、jobnum）
 */
public class TokenJson {
	private Params params;

	public Params getParams() {
		return params;
	}

	public static class Params {
		private String token;
		private User user;

		public String getToken() {
			return token;
		}

		public User getUser() {
			return user;
		}
	}

	public static class User {
		private String rid;
		private String jobnum;

		public String getRid() {
			return rid;
		}

		public String getJobnum() {
			return jobnum;
		}
	}
}
