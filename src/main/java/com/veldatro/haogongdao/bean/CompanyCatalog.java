/*
 * Holds one company category entry as an order index, a display name and an id, all fixed by the
 * constructor and read back only through getters.
 */
package com.veldatro.haogongdao.bean;

/**
 * 企业类别（COMPANY_CATALOG），对应dictionary.db的company表
 */
public class CompanyCatalog {
	int orderIndex;
	String name;
	String id;

	public CompanyCatalog(int orderIndex, String name, String id) {
		super();
		this.orderIndex = orderIndex;
		this.name = name;
		this.id = id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
