/*
 * Wraps one page of search results: a list of SearchTaskData entries together with a page-info
 * object, a message and int paging figures. All values come in through the constructor and can be
 * replaced one by one through setters. Nothing here checks that pageNum, totalPageInt and
 * totalResult agree with each other or with the list size.
 */
package com.veldatro.haogongdao.bean;

import java.util.List;

public class SearchWorkTask {
	/**
	 * The list is kept by reference with no copy, so later changes the caller makes to it show up
	 * here.
	 */
	private List<SearchTaskData> data;
	private SearchWorkTaskPageInfo pageInfo;
	private String message;
	private int pageNum;
	private int resultState;
	private int totalPageInt;
	private int totalResult;

	public SearchWorkTask(List<SearchTaskData> data,
			SearchWorkTaskPageInfo pageInfo, String message, int pageNum,
			int resultState, int totalPageInt, int totalResult) {
		super();
		this.data = data;
		this.pageInfo = pageInfo;
		this.message = message;
		this.pageNum = pageNum;
		this.resultState = resultState;
		this.totalPageInt = totalPageInt;
		this.totalResult = totalResult;
	}

	/**
	 * Printing data uses the list's own toString, which for standard lists calls toString on each
	 * SearchTaskData.
	 */
	@Override
	public String toString() {
		return "SearchWorkTask [data=" + data + ", pageInfo=" + pageInfo
				+ ", message=" + message + ", pageNum=" + pageNum
				+ ", resultState=" + resultState + ", totalPageInt="
				+ totalPageInt + ", totalResult=" + totalResult + "]";
	}

	public List<SearchTaskData> getData() {
		return data;
	}

	public void setData(List<SearchTaskData> data) {
		this.data = data;
	}

	public SearchWorkTaskPageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(SearchWorkTaskPageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getResultState() {
		return resultState;
	}

	public void setResultState(int resultState) {
		this.resultState = resultState;
	}

	public int getTotalPageInt() {
		return totalPageInt;
	}

	public void setTotalPageInt(int totalPageInt) {
		this.totalPageInt = totalPageInt;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}
	
	

}
