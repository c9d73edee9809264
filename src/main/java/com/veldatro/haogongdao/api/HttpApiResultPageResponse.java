/*
 * Handler for paged ResultPageVo responses; unlike the other handlers it has no onLoading, so it
 * receives no progress.
 */
package com.veldatro.haogongdao.api;

import com.lidroid.xutils.exception.HttpException;
import com.veldatro.haogongdao.bean.ResultPageVo;

public interface HttpApiResultPageResponse<T> {
	public void onFailure(HttpException error, String msg);

	public void onSuccess(ResultPageVo<T> resultVo);

}
