/*
 * Holds one job category entry with an order index, a name and two separate string ids, id2 and
 * id, set once in the constructor in that order.
 */
package com.veldatro.haogongdao.bean;

/**
 * 工种大类（JOB_CATALOG_TYPE），对应dictionary.db的jobtype表
 */
public class JobCatalogType {
	int orderIndex;
	String name;
	String id2;
	String id;

	public JobCatalogType(int orderIndex, String name, String id2, String id) {
		super();
		this.orderIndex = orderIndex;
		this.name = name;
		this.id2 = id2;
		this.id = id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public String getName() {
		return name;
	}

	public String getId2() {
		return id2;
	}

	public String getId() {
		return id;
	}
}
