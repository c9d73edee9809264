/*
 * Holds one province, city or district entry. The constructor sets all five fields and only
 * getters read them afterwards.
 */
package com.veldatro.haogongdao.bean;

/**
 * 省市区（assets/areacode.json），对应area.db的area表
 */
public class AreaBean {
	String pid;
	String name;
	String id;
	//完整地址名称，如“北京市东城区”
	String id1;
	int orderIndex;

	public AreaBean(String pid, String name, String id, String id1, int orderIndex) {
		super();
		this.pid = pid;
		this.name = name;
		this.id = id;
		this.id1 = id1;
		this.orderIndex = orderIndex;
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

	public String getId1() {
		return id1;
	}

	public int getOrderIndex() {
		return orderIndex;
	}
}
