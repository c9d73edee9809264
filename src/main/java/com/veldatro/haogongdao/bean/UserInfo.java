/*
 * Carries a phone number, an event token and an SMS code as three Strings through plain getters
 * and setters; with no constructor declared, an instance starts with all three null.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	
	
	/**
	 * 注册，登录信息
	 */
    private static final long serialVersionUID  = -2862097309102359155L;
    
	private String cellphoneNo;
	private String eventToken;
	private String smsCode;
	public String getCellphoneNo() {
		return cellphoneNo;
	}
	public void setCellphoneNo(String cellphoneNo) {
		this.cellphoneNo = cellphoneNo;
	}
	public String getEventToken() {
		return eventToken;
	}
	public void setEventToken(String eventToken) {
		this.eventToken = eventToken;
	}
	public String getSmsCode() {
		return smsCode;
	}
	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	
	
	

}
