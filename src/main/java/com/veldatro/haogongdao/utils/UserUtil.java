/*
 * Saves the logged-in user as JSON in shared preferences under the key "user" and reads it back
 * with fastjson.
 */
package com.veldatro.haogongdao.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.veldatro.haogongdao.bean.UserVo;

public class UserUtil {
	
	static UserUtil instance = null;
	
	public static synchronized UserUtil getInstance() {
		instance = new UserUtil();
		return instance;
	}

	public static void setLoginUser(Context context, UserVo userVo) {
		SPUtility.putSPString(context, "user", JSON.toJSONString(userVo));
	}

	public static UserVo getLoginUser(Context context) {
		UserVo userVo = null;
		try {
			userVo = JSON.parseObject(SPUtility.getSPString(context, "user"),
					UserVo.class);
		} catch (Exception e) {
		}
		// Null when parsing throws, since every exception is swallowed.
		return userVo;

	}
	public static void logout(Context context) {
		// Keeps the stored user and rewrites it with its login flag false, so getLoginUser still
		// returns an object afterwards.
		UserVo userVo = getLoginUser(context);
		if(userVo != null) {
			userVo.setLogin(false);
			setLoginUser(context, userVo);
		}
		
	}
}
