/*
 * Abstract base that makes each subclass supply an Integer id through getId.
 */
package com.veldatro.haogongdao.bean;

public abstract class BaseVo {
	public abstract Integer getId();

}
