/*
 * Holds one enterprise's profile as a serializable bean with fifteen fields, filled by the single
 * all-arguments constructor, changeable through plain setters and printed in full by toString.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

/**
 * No no-argument constructor is declared, so any code creating an instance must pass all fifteen
 * values; Serializable lets it go wherever java.io.Serializable is accepted.
 */
public class Enterprise implements Serializable {
	
	/**
	 * rid is a String key here, as in Address.
	 */
	private String rid;
	private String enterpriceName;
	private String shortName;
	/**
	 * Location and its code are two separate strings, and nothing here keeps them consistent with
	 * each other.
	 */
	private String enterpriceLocation;
	private String enterpriceAddress; // 地址
	private String enterpriceLocationCode; 
	private String contacts; // 联系人
	private String contactNumber; // 联系人电话
	private String companyKind; // 企业性质
	/**
	 * An int holds whole numbers only, up to 2147483647; the class sets no unit for the amount.
	 */
	private int registeredCapital; // 注册资金
	private String companyCategory; // 企业所属行业
	
	/**
	 * Edit time and editor are plain strings; no setter updates them when another field changes.
	 */
	private String editTime; // 修改时间
	private String editUserFid; // 修改人
	/**
	 * status is free text; the class checks no allowed values.
	 */
	private String status; // 状态
	private String companyProfile; // 简介

	/**
	 * Argument order follows the field order, with enterpriceLocationCode after enterpriceAddress
	 * and registeredCapital the only int among fourteen Strings, so two neighbouring Strings can
	 * be swapped without a compile error.
	 */
	public Enterprise(String rid ,String enterpriceName,String shortName,String enterpriceLocation,String enterpriceAddress, String enterpriceLocationCode,String contacts, String contactNumber, String companyKind, int registeredCapital, String companyCategory, String editTime, String editUserFid, String status, String companyProfile) {
		super();
		this.rid = rid;
		this.enterpriceName = enterpriceName;
		this.shortName = shortName;
		this.enterpriceLocation = enterpriceLocation;
		this.enterpriceAddress = enterpriceAddress;
		this.enterpriceLocationCode = enterpriceLocationCode;
		this.contacts = contacts;
		this.contactNumber = contactNumber;
		this.companyKind = companyKind;
		this.registeredCapital = registeredCapital;
		this.companyCategory = companyCategory;
		this.editTime = editTime;
		this.editUserFid = editUserFid;
		this.status = status;
		this.companyProfile = companyProfile;
	}

	@Override
	public String toString() {
		// Concatenates all fifteen fields in declaration order; null strings print as null instead
		// of failing.
		return "Enterprise [rid=" + rid + ", enterpriceName=" + enterpriceName + ", shortName=" + shortName + ", enterpriceLocation="
				+ enterpriceLocation + ", enterpriceAddress=" + enterpriceAddress + ", enterpriceLocationCode=" + enterpriceLocationCode +", contacts="
				+ contacts + ", contactNumber=" + contactNumber + ", companyKind=" + companyKind +", registeredCapital="
				+ registeredCapital + ", companyCategory=" + companyCategory + ", editTime=" + editTime +", editUserFid="
				+ editUserFid + ", status=" + status + ", companyProfile=" + companyProfile + "]";
	}
	

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getEnterpriceName() {
		return enterpriceName;
	}

	public void setEnterpriceName(String enterpriceName) {
		this.enterpriceName = enterpriceName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getEnterpriceLocation() {
		return enterpriceLocation;
	}

	public void setEnterpriceLocation(String enterpriceLocation) {
		this.enterpriceLocation = enterpriceLocation;
	}

	public String getEnterpriceAddress() {
		return enterpriceAddress;
	}

	public void setEnterpriceAddress(String enterpriceAddress) {
		this.enterpriceAddress = enterpriceAddress;
	}

	public String getEnterpriceLocationCode() {
		return enterpriceLocationCode;
	}

	public void setEnterpriceLocationCode(String enterpriceLocationCode) {
		this.enterpriceLocationCode = enterpriceLocationCode;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public String getCompanyKind() {
		return companyKind;
	}

	public void setCompanyKind(String companyKind) {
		this.companyKind = companyKind;
	}

	public int getRegisteredCapital() {
		return registeredCapital;
	}

	public void setRegisteredCapital(int registeredCapital) {
		this.registeredCapital = registeredCapital;
	}

	public String getCompanyCategory() {
		return companyCategory;
	}

	public void setCompanyCategory(String companyCategory) {
		this.companyCategory = companyCategory;
	}

	public String getEditTime() {
		return editTime;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public String getEditUserFid() {
		return editUserFid;
	}

	public void setEditUserFid(String editUserFid) {
		this.editUserFid = editUserFid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCompanyProfile() {
		return companyProfile;
	}

	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}
	
}
