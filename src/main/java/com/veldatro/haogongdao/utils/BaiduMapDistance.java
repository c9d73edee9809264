package com.veldatro.haogongdao.utils;

/**
 * 两个经纬度之间的距离
 */
public class BaiduMapDistance {
	//地球半径（米）
	private static final double EARTH_RADIUS = 6370996.81;

	/**
	 * 近距离时按平面计算两点间的距离，单位米
	 * @param lon1 第一点经度
	 * @param lat1 第一点纬度
	 * @param lon2 第二点经度
	 * @param lat2 第二点纬度
	 */
	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double dLon = lon1 - lon2;
		//经度差超过180度时取另一侧
		if (dLon > 180) {
			dLon = 360 - dLon;
		} else if (dLon < -180) {
			dLon = 360 + dLon;
		}
		double dx = Math.toRadians(dLon) * EARTH_RADIUS * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		double dy = Math.toRadians(lat1 - lat2) * EARTH_RADIUS;
		return Math.sqrt(dx * dx + dy * dy);
	}
}
