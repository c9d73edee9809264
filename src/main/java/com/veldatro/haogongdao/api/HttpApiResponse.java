/*
 * Abstract handler for a response given as one parsed object or as plain text; onLoading is
 * optional and does nothing unless overridden.
 */
package com.veldatro.haogongdao.api;

import com.lidroid.xutils.exception.HttpException;

public abstract class HttpApiResponse<T> {
	public abstract void onFailure(HttpException error, String msg);

	public abstract void onSuccess(T t) throws Exception;

	public void onLoading(long total, long current, boolean isUploading) {

	}
}
