/*
 * Stand-in for xUtils 2's ResponseInfo, which no registry serves: holds the response body text.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
