/*
 * Abstract handler for responses wrapped in ResultVo; onSuccess may throw HttpException, and
 * onLoading is an optional hook that does nothing by default.
 */
package com.veldatro.haogongdao.api;

import com.lidroid.xutils.exception.HttpException;
import com.veldatro.haogongdao.bean.ResultVo;

public abstract class HttpApiResultResponse<T> {
	public abstract void onFailure(HttpException error, String msg);

	public abstract void onSuccess(ResultVo<T> resultVo) throws HttpException;

	public void onLoading(long total, long current, boolean isUploading) {

	}
}
