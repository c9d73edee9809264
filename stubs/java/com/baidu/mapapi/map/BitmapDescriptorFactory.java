/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: makes marker
 * icons from drawable resources.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
