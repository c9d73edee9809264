/*
 * Holds one enterprise address record as a plain serializable bean, with an all-arguments
 * constructor, a no-argument one, getters and setters for each field, and a toString that lists
 * all eleven fields.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

public class Address implements Serializable {
	private String rid;//主键
	private String enterpriseFid; //外键（企业的）
	private String enterpriceName; //企业名称
	private String address; //地址
	/**
	 * Kept as text, so callers compare string values rather than a boolean; the class itself puts
	 * no limit on what it holds.
	 */
	private String isDefault; // boolean 是否默认地址
	/**
	 * Also text; no date parsing or format check happens in this class.
	 */
	private String createTime; //创建时间
	private String createUserFid; //创建人
	private String busLine; //公交线路
	/**
	 * Both coordinates stay at 0.0 after the no-argument constructor, so an unset position cannot
	 * be told apart from a real 0,0 by value alone.
	 */
	private double lng; //坐标
	private double lat; //坐标
	private int orderindex; //排列顺序

	/**
	 * Arguments follow the field order exactly; lng comes before lat, and swapping the two still
	 * compiles.
	 */
	public Address(String rid, String enterpriseFid, String enterpriceName, String address, String isDefault,
			String createTime, String createUserFid, String busLine, double lng, double lat, int orderindex) {

		this.rid = rid;
		this.enterpriseFid = enterpriseFid;
		this.enterpriceName = enterpriceName;
		this.address = address;
		this.isDefault = isDefault;
		this.createTime = createTime;
		this.createUserFid = createUserFid;
		this.busLine = busLine;
		this.lng = lng;
		this.lat = lat;
		this.orderindex = orderindex;
	}

	/**
	 * Leaves every String field null and the numbers at zero until setters are called.
	 */
	public Address() {}

	@Override
	public String toString() {

		// Concatenation prints null for unset string fields rather than throwing.
		return "Address [rid=" + rid + ", enterpriseFid=" + enterpriseFid + ", enterpriceName=" + enterpriceName
				+ ", address=" + address + ", isDefault=" + isDefault + ", createTime=" + createTime
				+ ", createUserFid=" + createUserFid + ", busLine=" + busLine + ", lng=" + lng + ", lat=" + lat
				+ ", orderindex=" + orderindex + "]";
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getEnterpriseFid() {
		return enterpriseFid;
	}

	public void setEnterpriseFid(String enterpriseFid) {
		this.enterpriseFid = enterpriseFid;
	}

	public String getEnterpriceName() {
		return enterpriceName;
	}

	public void setEnterpriceName(String enterpriceName) {
		this.enterpriceName = enterpriceName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUserFid() {
		return createUserFid;
	}

	public void setCreateUserFid(String createUserFid) {
		this.createUserFid = createUserFid;
	}

	public String getBusLine() {
		return busLine;
	}

	public void setBusLine(String busLine) {
		this.busLine = busLine;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getOrderindex() {
		return orderindex;
	}

	public void setOrderindex(int orderindex) {
		this.orderindex = orderindex;
	}

}
