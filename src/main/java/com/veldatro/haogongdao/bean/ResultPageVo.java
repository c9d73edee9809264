/*
 * Generic paged reply: flag carries the status code and data wraps a Page whose result list holds
 * the items, reached as getData().getResult().
 */
package com.veldatro.haogongdao.bean;

import java.util.List;

/**
 * 分页结果返回：flag为100表示成功，data.result为当前页的列表
 */
public class ResultPageVo<T> {
	private int flag;
	private Page<T> data;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public Page<T> getData() {
		return data;
	}

	public void setData(Page<T> data) {
		this.data = data;
	}

	/**
	 * Neither field has a default, so data or result is null whenever it was never set.
	 */
	public static class Page<T> {
		private List<T> result;

		public List<T> getResult() {
			return result;
		}

		public void setResult(List<T> result) {
			this.result = result;
		}
	}
}
