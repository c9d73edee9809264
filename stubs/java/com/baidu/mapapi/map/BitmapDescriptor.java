/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: a marker icon,
 * kept as its drawable resource id.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
