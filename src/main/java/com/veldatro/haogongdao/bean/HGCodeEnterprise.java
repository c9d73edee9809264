/*
 * Describes one enterprise: registration details, contact person and number, image and logo file
 * ids, business scope, status, profile and audit fields. Its accessors each read or write one
 * field with no validation. It must stay Serializable because HGBusRecruitTask, itself
 * Serializable, holds one in a non-transient field, so serializing a task with an enterprise
 * attached would otherwise throw NotSerializableException.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

public class HGCodeEnterprise implements Serializable {

    /**
     * Fixed stream identifier; changing it stops earlier serialized enterprises from loading.
     */
    private static final long serialVersionUID = 1517277623L;

    protected String rid;

    protected String enterpriceName ;  //企业名称
    protected String enterpriceLocation ;  //所在区县
    protected String contacts ;  //联系人
    protected String	gender ;  //性别
    /**
     * Kept as a String, so leading zeros, plus signs and separators survive; no format check is
     * made.
     */
    protected String	contactNumber	;  //联系电话
    /**
     * Only an id is kept here; this class holds no image data, and the same goes for the other Fid
     * fields.
     */
    protected String	businessLicenceImgfid	;  //个体工商营业执照上传
    protected String	enterpriceAddress	;  //企业详细地址
    protected String	mapImageFid	;  //地图的图片的Fid
    /**
     * Boxed, so null stands for unknown; the int range caps it at 2147483647, and no unit is
     * recorded here.
     */
    protected Integer	registeredCapital	;  //注册资本
    protected String	enterpriceImageFid	;  //现场照片
    protected String	corporate	;  //法人代表
    protected String	companyKind	;  //企业类型
    /**
     * The founding date is separate from the createTime audit field below; neither is parsed here.
     */
    protected String	creaeteDate	;  //企业创建时间
    protected String	scopeOfBusiness	;  //经营范围
    protected String	logoFid	;  //企业图标logo的fid
    protected String companyCategory;   //企业类别
    protected String createTime;  //添加时间
    protected String createUserFid; //创建人id
    protected String editTime;   //编辑时间
    protected String editUserFid;   //编辑人
    /**
     * Boxed, so null means no order was set.
     */
    protected Integer orderindex;  //排序
    /**
     * Status is free text; no values are fixed or checked in this class.
     */
    protected String status ;  //状态

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public void setEnterpriceName(String enterpriceName) {
        this.enterpriceName = enterpriceName;
    }

    public String getEnterpriceName() {
        return enterpriceName;
    }

    public void setEnterpriceLocation(String enterpriceLocation) {
        this.enterpriceLocation = enterpriceLocation;
    }

    public String getEnterpriceLocation() {
        return enterpriceLocation;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts() {
        return contacts;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setBusinessLicenceImgfid(String businessLicenceImgfid) {
        this.businessLicenceImgfid = businessLicenceImgfid;
    }

    public String getBusinessLicenceImgfid() {
        return businessLicenceImgfid;
    }

    public void setEnterpriceAddress(String enterpriceAddress) {
        this.enterpriceAddress = enterpriceAddress;
    }

    public String getEnterpriceAddress() {
        return enterpriceAddress;
    }

    public void setRegisteredCapital(Integer registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public Integer getRegisteredCapital() {
        return registeredCapital;
    }

    public void setEnterpriceImageFid(String enterpriceImageFid) {
        this.enterpriceImageFid = enterpriceImageFid;
    }

    public String getEnterpriceImageFid() {
        return enterpriceImageFid;
    }

    public void setCorporate(String corporate) {
        this.corporate = corporate;
    }

    public String getCorporate() {
        return corporate;
    }

    public void setCompanyKind(String companyKind) {
        this.companyKind = companyKind;
    }

    public String getCompanyKind() {
        return companyKind;
    }

    public void setCreaeteDate(String creaeteDate) {
        this.creaeteDate = creaeteDate;
    }

    public String getCreaeteDate() {
        return creaeteDate;
    }

    public void setScopeOfBusiness(String scopeOfBusiness) {
        this.scopeOfBusiness = scopeOfBusiness;
    }

    public String getScopeOfBusiness() {
        return scopeOfBusiness;
    }

    public void setLogoFid(String logoFid) {
        this.logoFid = logoFid;
    }

    public String getLogoFid() {
        return logoFid;
    }

    public void setCompanyCategory(String companyCategory) {
        this.companyCategory = companyCategory;
    }

    public String getCompanyCategory() {
        return companyCategory;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateUserFid(String createUserFid) {
        this.createUserFid = createUserFid;
    }

    public String getCreateUserFid() {
        return createUserFid;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditUserFid(String editUserFid) {
        this.editUserFid = editUserFid;
    }

    public String getEditUserFid() {
        return editUserFid;
    }

    public void setOrderindex(Integer orderindex) {
        this.orderindex = orderindex;
    }

    public Integer getOrderindex() {
        return orderindex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getDetailUrl(){
        return "i ma the detail url";
    }

    public String getMapImageFid() {
        return mapImageFid;
    }

    public void setMapImageFid(String mapImageFid) {
        this.mapImageFid = mapImageFid;
    }

    /**
     * Declared after the accessors but serialized like the other fields; HGBusRecruitTask keeps
     * its own companyProfile, which nothing here fills from this one.
     */
    protected String companyProfile;

    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        this.companyProfile = companyProfile;
    }
}
