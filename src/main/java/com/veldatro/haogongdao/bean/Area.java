/*
 * Holds one open area. All four fields are set by the constructor and then only read.
 */
package com.veldatro.haogongdao.bean;

/**
 * 开通地区（OPEND_AREA_CODE），对应dictionary.db的area表
 */
public class Area {
	String pid;
	String name;
	String id;
	//同一城市及其分站的orderIndex相同
	int orderIndex;

	public Area(String pid, String name, String id, int orderIndex) {
		super();
		this.pid = pid;
		this.name = name;
		this.id = id;
		this.orderIndex = orderIndex;
	}

	@Override
	public String toString() {
		// Lists all four fields for logging, for example "Area [pid=..., name=..., id=...,
		// orderIndex=...]".
		return "Area [pid=" + pid + ", name=" + name + ", id=" + id + ", orderIndex=" + orderIndex + "]";
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}
}
