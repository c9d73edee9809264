/*
 * Holds one enterprise address with its owner's id and name, map coordinates, bus route and audit
 * fields, each read or written by a plain accessor. It must stay Serializable because
 * HGBusRecruitTask, itself Serializable, keeps one in a non-transient field, and serializing a
 * task with an address attached would otherwise throw NotSerializableException.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

public class HGCodeAddress implements Serializable {

    /**
     * Fixed stream identifier; changing it stops earlier serialized addresses from loading.
     */
    private static final long serialVersionUID = 215913682L;

    protected String rid ;

    protected String address ;
    /**
     * The default flag is a String rather than a boolean, so checks compare text, and no accepted
     * values are fixed here.
     */
    protected String isDefault ;
    protected String createTime ;
    protected String createUserFid ;
    protected String editTime ;
    protected String editUserFid ;
    /**
     * Boxed, so null means unset.
     */
    protected Integer orderindex ;
    protected String enterpriseFid ;
    protected String enterpriceName ;
    /**
     * Primitive doubles start at 0.0, so an address whose coordinates were never set reads as
     * longitude 0, latitude 0 and cannot be told apart from a real point there.
     */
    protected double lng;  //地理位置
    protected double lat;  //地理位置

    protected String busLine;

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public void setEnterpriseFid(String enterpriseFid) {
        this.enterpriseFid = enterpriseFid;
    }

    public String getEnterpriseFid() {
        return enterpriseFid;
    }

    public void setEnterpriceName(String enterpriceName) {
        this.enterpriceName = enterpriceName;
    }

    public String getEnterpriceName() {
        return enterpriceName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getIsDefault() {
        return isDefault;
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

    public String getBusLine() {
        return busLine;
    }

    public void setBusLine(String busLine) {
        this.busLine = busLine;
    }
}
