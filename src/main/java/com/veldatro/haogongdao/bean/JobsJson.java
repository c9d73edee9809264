/*
 * One page of job results: the items in data and the total row count reached through
 * getPageInfo().getTotalRowNum().
 */
package com.veldatro.haogongdao.bean;

import java.util.List;

/**
 * 岗位列表的一页：data和pageInfo.totalRowNum
 */
public class JobsJson {
	private List<JobsData> data;
	private SearchWorkTaskPageInfo pageInfo;

	public List<JobsData> getData() {
		return data;
	}

	public SearchWorkTaskPageInfo getPageInfo() {
		return pageInfo;
	}
}
