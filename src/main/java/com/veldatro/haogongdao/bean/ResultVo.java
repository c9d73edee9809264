/*
 * Generic single-object reply: the status code in flag and the payload of type T in data, both
 * settable and readable.
 */
package com.veldatro.haogongdao.bean;

/**
 * 结果返回：flag为100表示成功，data为结果对象
 */
public class ResultVo<T> {
	private int flag;
	private T data;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
