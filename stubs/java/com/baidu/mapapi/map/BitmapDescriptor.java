/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: a marker icon,
 * which nothing here draws.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
