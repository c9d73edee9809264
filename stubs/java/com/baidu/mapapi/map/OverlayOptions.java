/*
 * Stand-in for the Baidu map SDK, an outside map renderer that is not rebuilt here: what can be
 * added to the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
