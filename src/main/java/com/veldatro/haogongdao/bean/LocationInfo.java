package com.veldatro.haogongdao.bean;

/**
 * 定位信息，由主页传给找工作的列表页
 */
public class LocationInfo {

}
