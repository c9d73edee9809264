/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: keeps the
 * overlays and the last status it is given, for its MapView to show and for tests to read.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MapStatusUpdate mapStatus;
	private final MapView view;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mapStatus = update;
		view.invalidate();
	}

	public List<OverlayOptions> getOverlays() {
		return overlays;
	}

	public MapStatusUpdate getMapStatus() {
		return mapStatus;
	}
}
