/*
 * Holds the logged-in user's token and a login flag; the flag defaults to false and is set apart
 * from the token.
 */
package com.veldatro.haogongdao.bean;

/**
 * 已登录的用户，以JSON存在SharedPreferences中（见UserUtil）
 */
public class UserVo {
	private String token;
	//是否处于登录状态
	private boolean login;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
