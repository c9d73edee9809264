/*
 * Holds one message template. It is filled once through the constructor and read through getters
 * only. The fields are package-private, so only classes in this package could change them.
 */
package com.veldatro.haogongdao.bean;

/**
 * 短信模板（app_msg_temp），对应dictionary.db的appmsg表
 */
public class AppMsg {
	int id;
	int state;
	//模板类型，如share_friend
	String type;
	//模板内容
	String remark;
	String name;

	public AppMsg(int id, int state, String type, String remark, String name) {
		super();
		this.id = id;
		this.state = state;
		this.type = type;
		this.remark = remark;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getState() {
		return state;
	}

	public String getType() {
		return type;
	}

	public String getRemark() {
		return remark;
	}

	public String getName() {
		return name;
	}
}
