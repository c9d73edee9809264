/*
 * Holds one job record as a mutable Serializable bean: three nested objects (enterprise,
 * jobQuartersObj, address) plus String and int values. All of them are filled at once through the
 * single all-argument constructor, then read or replaced one at a time through getters and
 * setters. No value is parsed, checked or derived here, so times, pay and codes stay as the text
 * they were given. toString dumps every field, including the text the nested objects' own toString
 * returns.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so any non-null enterprise, jobQuartersObj
 * or address must itself be Serializable or writing throws NotSerializableException. Changing
 * serialVersionUID makes copies serialized earlier fail to read back with InvalidClassException.
 */
public class JobsData implements Serializable{
	
	/**
	 * 工作详情
	 */
	private static final long serialVersionUID = -7575062865782746133L;
	/**
	 * The nested objects are held by reference; nothing here copies them or checks them for null.
	 */
	private Enterprise enterprise;
	private JobQuartersObj jobQuartersObj;
	private Address address;
	private String jobQuartersCh;
	/**
	 * RID and the lower-case rid further down are two separate fields, because Java names are
	 * case-sensitive; each has its own constructor parameter, getter and setter, and the two may
	 * hold different values.
	 */
	private String RID;
	private String jobQuarters;
	private String theMoneyCh;
	private String jobKindCh;
	/**
	 * createTime, publishTime and expirationTime are plain text, and no format is enforced here.
	 */
	private String createTime;
	private String urgentDegreeCh;
	private String enterpriceFid;
	private String addressFid;
	private String title4showHtml;
	private String statusCh;
	/**
	 * monthlyPayMin is kept as a String, so a caller must parse it before any arithmetic or
	 * numeric comparison; compared as text, "3000" sorts after "10000".
	 */
	private String monthlyPayMin;
	private String publishTimeCh;
	private String monthlyPayMinCh;
	private String publishTime;
	private String title4show;
	private String urgentDegree;
	private String hourJobQuarter;
	/**
	 * The counters and index below are primitive ints, so they can never be null and an absent
	 * value must be passed as some number such as 0.
	 */
	private int send_my_resume;
	private int notify_to_me;
	private int myFriendTellMeSize;
	private int receiveSize;
	private int personNumber;
	private int publishCount;
	private int orderindex;
	private String rid;
	private String status;
	private String areaCodeCh;
	private String genderLimitCh;
	private String createUserFid;
	private String expirationTime;
	private String hourDutyDate;
	private String otherTreatmentCh;
	
	
	
	/**
	 * Arguments are positional and most are Strings, so swapping two String arguments still
	 * compiles and silently stores each value in the wrong field; callers must follow this exact
	 * order. As the only constructor, it also means the class has no no-arg constructor.
	 */
	public JobsData(Enterprise enterprise, JobQuartersObj jobQuartersObj,
			Address address, String jobQuartersCh, String rID,
			String jobQuarters, String theMoneyCh, String jobKindCh,
			String createTime, String urgentDegreeCh, String enterpriceFid,
			String addressFid, String title4showHtml, String statusCh,
			String monthlyPayMin, String publishTimeCh, String monthlyPayMinCh,
			String publishTime, String title4show, String urgentDegree,
			String hourJobQuarter, int send_my_resume, int notify_to_me,
			int myFriendTellMeSize, int receiveSize, int personNumber,
			int publishCount, int orderindex, String rid, String status,
			String areaCodeCh, String genderLimitCh, String createUserFid,
			String expirationTime, String hourDutyDate, String otherTreatmentCh) {
		super();
		this.enterprise = enterprise;
		this.jobQuartersObj = jobQuartersObj;
		this.address = address;
		this.jobQuartersCh = jobQuartersCh;
		// No this. prefix is needed here because the parameter rID differs in case from the field
		// RID, so the two names do not clash.
		RID = rID;
		this.jobQuarters = jobQuarters;
		this.theMoneyCh = theMoneyCh;
		this.jobKindCh = jobKindCh;
		this.createTime = createTime;
		this.urgentDegreeCh = urgentDegreeCh;
		this.enterpriceFid = enterpriceFid;
		this.addressFid = addressFid;
		this.title4showHtml = title4showHtml;
		this.statusCh = statusCh;
		this.monthlyPayMin = monthlyPayMin;
		this.publishTimeCh = publishTimeCh;
		this.monthlyPayMinCh = monthlyPayMinCh;
		this.publishTime = publishTime;
		this.title4show = title4show;
		this.urgentDegree = urgentDegree;
		this.hourJobQuarter = hourJobQuarter;
		this.send_my_resume = send_my_resume;
		this.notify_to_me = notify_to_me;
		this.myFriendTellMeSize = myFriendTellMeSize;
		this.receiveSize = receiveSize;
		this.personNumber = personNumber;
		this.publishCount = publishCount;
		this.orderindex = orderindex;
		// Here the parameter rid shadows the field of the same name, so this. is required; without
		// it the assignment would write the parameter to itself and leave the field null.
		this.rid = rid;
		this.status = status;
		this.areaCodeCh = areaCodeCh;
		this.genderLimitCh = genderLimitCh;
		this.createUserFid = createUserFid;
		this.expirationTime = expirationTime;
		this.hourDutyDate = hourDutyDate;
		this.otherTreatmentCh = otherTreatmentCh;
	}
	
	
	
	
	/**
	 * Builds the text by plain concatenation in declaration order: null fields print as null, ints
	 * print in decimal, and each nested object contributes whatever its own toString returns.
	 */
	@Override
	public String toString() {
		return "JobsData [enterprise=" + enterprise + ", jobQuartersObj="
				+ jobQuartersObj + ", address=" + address
				+ ", jobQuartersCh=" + jobQuartersCh + ", RID=" + RID
				+ ", jobQuarters=" + jobQuarters + ", theMoneyCh=" + theMoneyCh
				+ ", jobKindCh=" + jobKindCh + ", createTime=" + createTime
				+ ", urgentDegreeCh=" + urgentDegreeCh + ", enterpriceFid="
				+ enterpriceFid + ", addressFid=" + addressFid
				+ ", title4showHtml=" + title4showHtml + ", statusCh="
				+ statusCh + ", monthlyPayMin=" + monthlyPayMin
				+ ", publishTimeCh=" + publishTimeCh + ", monthlyPayMinCh="
				+ monthlyPayMinCh + ", publishTime=" + publishTime
				+ ", title4show=" + title4show + ", urgentDegree="
				+ urgentDegree + ", hourJobQuarter=" + hourJobQuarter
				+ ", send_my_resume=" + send_my_resume + ", notify_to_me="
				+ notify_to_me + ", myFriendTellMeSize=" + myFriendTellMeSize
				+ ", receiveSize=" + receiveSize + ", personNumber="
				+ personNumber + ", publishCount=" + publishCount
				+ ", orderindex=" + orderindex + ", rid=" + rid + ", status="
				+ status + ", areaCodeCh=" + areaCodeCh + ", genderLimitCh="
				+ genderLimitCh + ", createUserFid=" + createUserFid
				+ ", expirationTime=" + expirationTime + ", hourDutyDate="
				+ hourDutyDate + ", otherTreatmentCh=" + otherTreatmentCh + "]";
	}




	/**
	 * Getters return the stored reference itself, so changes made through a returned object are
	 * seen through this record as well.
	 */
	public Enterprise getEnterprise() {
		return enterprise;
	}
	/**
	 * Setters overwrite without validation; null is accepted and later shows as null in toString.
	 */
	public void setEnterprise(Enterprise enterprise) {
		this.enterprise = enterprise;
	}
	public JobQuartersObj getJobQuartersObj() {
		return jobQuartersObj;
	}
	public void setJobQuartersObj(JobQuartersObj jobQuartersObj) {
		this.jobQuartersObj = jobQuartersObj;
	}
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public String getJobQuartersCh() {
		return jobQuartersCh;
	}
	public void setJobQuartersCh(String jobQuartersCh) {
		this.jobQuartersCh = jobQuartersCh;
	}
	/**
	 * Under JavaBeans naming, getRID maps to a property named RID (two leading capitals are kept)
	 * while getRid maps to rid, so bean-based tools see two distinct properties.
	 */
	public String getRID() {
		return RID;
	}
	public void setRID(String rID) {
		RID = rID;
	}
	public String getJobQuarters() {
		return jobQuarters;
	}
	public void setJobQuarters(String jobQuarters) {
		this.jobQuarters = jobQuarters;
	}
	public String getTheMoneyCh() {
		return theMoneyCh;
	}
	public void setTheMoneyCh(String theMoneyCh) {
		this.theMoneyCh = theMoneyCh;
	}
	public String getJobKindCh() {
		return jobKindCh;
	}
	public void setJobKindCh(String jobKindCh) {
		this.jobKindCh = jobKindCh;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUrgentDegreeCh() {
		return urgentDegreeCh;
	}
	public void setUrgentDegreeCh(String urgentDegreeCh) {
		this.urgentDegreeCh = urgentDegreeCh;
	}
	public String getEnterpriceFid() {
		return enterpriceFid;
	}
	public void setEnterpriceFid(String enterpriceFid) {
		this.enterpriceFid = enterpriceFid;
	}
	public String getAddressFid() {
		return addressFid;
	}
	public void setAddressFid(String addressFid) {
		this.addressFid = addressFid;
	}
	public String getTitle4showHtml() {
		return title4showHtml;
	}
	public void setTitle4showHtml(String title4showHtml) {
		this.title4showHtml = title4showHtml;
	}
	public String getStatusCh() {
		return statusCh;
	}
	public void setStatusCh(String statusCh) {
		this.statusCh = statusCh;
	}
	public String getMonthlyPayMin() {
		return monthlyPayMin;
	}
	public void setMonthlyPayMin(String monthlyPayMin) {
		this.monthlyPayMin = monthlyPayMin;
	}
	public String getPublishTimeCh() {
		return publishTimeCh;
	}
	public void setPublishTimeCh(String publishTimeCh) {
		this.publishTimeCh = publishTimeCh;
	}
	public String getMonthlyPayMinCh() {
		return monthlyPayMinCh;
	}
	public void setMonthlyPayMinCh(String monthlyPayMinCh) {
		this.monthlyPayMinCh = monthlyPayMinCh;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getTitle4show() {
		return title4show;
	}
	public void setTitle4show(String title4show) {
		this.title4show = title4show;
	}
	public String getUrgentDegree() {
		return urgentDegree;
	}
	public void setUrgentDegree(String urgentDegree) {
		this.urgentDegree = urgentDegree;
	}
	public String getHourJobQuarter() {
		return hourJobQuarter;
	}
	public void setHourJobQuarter(String hourJobQuarter) {
		this.hourJobQuarter = hourJobQuarter;
	}
	/**
	 * Accessor names keep the field's underscores, so the bean property is send_my_resume, not a
	 * camel-case form.
	 */
	public int getSend_my_resume() {
		return send_my_resume;
	}
	public void setSend_my_resume(int send_my_resume) {
		this.send_my_resume = send_my_resume;
	}
	public int getNotify_to_me() {
		return notify_to_me;
	}
	public void setNotify_to_me(int notify_to_me) {
		this.notify_to_me = notify_to_me;
	}
	public int getMyFriendTellMeSize() {
		return myFriendTellMeSize;
	}
	public void setMyFriendTellMeSize(int myFriendTellMeSize) {
		this.myFriendTellMeSize = myFriendTellMeSize;
	}
	public int getReceiveSize() {
		return receiveSize;
	}
	public void setReceiveSize(int receiveSize) {
		this.receiveSize = receiveSize;
	}
	public int getPersonNumber() {
		return personNumber;
	}
	public void setPersonNumber(int personNumber) {
		this.personNumber = personNumber;
	}
	public int getPublishCount() {
		return publishCount;
	}
	public void setPublishCount(int publishCount) {
		this.publishCount = publishCount;
	}
	/**
	 * orderindex is stored as given; nothing here sorts records by it or keeps it unique across
	 * them.
	 */
	public int getOrderindex() {
		return orderindex;
	}
	public void setOrderindex(int orderindex) {
		this.orderindex = orderindex;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getAreaCodeCh() {
		return areaCodeCh;
	}
	public void setAreaCodeCh(String areaCodeCh) {
		this.areaCodeCh = areaCodeCh;
	}
	public String getGenderLimitCh() {
		return genderLimitCh;
	}
	public void setGenderLimitCh(String genderLimitCh) {
		this.genderLimitCh = genderLimitCh;
	}
	public String getCreateUserFid() {
		return createUserFid;
	}
	public void setCreateUserFid(String createUserFid) {
		this.createUserFid = createUserFid;
	}
	public String getExpirationTime() {
		return expirationTime;
	}
	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}
	public String getHourDutyDate() {
		return hourDutyDate;
	}
	public void setHourDutyDate(String hourDutyDate) {
		this.hourDutyDate = hourDutyDate;
	}
	public String getOtherTreatmentCh() {
		return otherTreatmentCh;
	}
	public void setOtherTreatmentCh(String otherTreatmentCh) {
		this.otherTreatmentCh = otherTreatmentCh;
	}



	/**
	 * Static accessor for the serialization version constant; it returns the same value for every
	 * instance and does not depend on any field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
