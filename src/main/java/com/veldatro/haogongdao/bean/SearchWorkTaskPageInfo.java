/*
 * Carries only the total row count of a paged search, read through its getter.
 */
package com.veldatro.haogongdao.bean;

/**
 * 分页信息（pageInfo）
 */
public class SearchWorkTaskPageInfo {
	//总条数
	private int totalRowNum;

	public int getTotalRowNum() {
		return totalRowNum;
	}
}
