/*
 * Stand-in for xUtils 2's HttpRequest, which no registry serves: only its HttpMethod, the verb
 * that HttpUtils.send() is given.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
