/*
 * Holds one education level entry; unlike CompanyCatalog, the constructor takes id first, then
 * name, then order index, so argument order matters at call sites.
 */
package com.veldatro.haogongdao.bean;

/**
 * 最高学历（HIGHEST_EDUCATION），对应dictionary.db的education表
 */
public class HighEducation {
	String id;
	String name;
	int orderIndex;

	public HighEducation(String id, String name, int orderIndex) {
		super();
		this.id = id;
		this.name = name;
		this.orderIndex = orderIndex;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getOrderIndex() {
		return orderIndex;
	}
}
