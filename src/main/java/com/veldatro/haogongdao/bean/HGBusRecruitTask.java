/*
 * Carries one recruitment posting as a serializable holder: raw codes and numbers, the linked
 * address and enterprise objects, hourly-job details, a pay range, a delivery counter and
 * ready-made display strings. Apart from publishCountAdd1, every method reads or writes a single
 * field, so nothing here validates, converts or keeps related fields consistent. Callers that set
 * a raw value such as jobQuarters or genderLimit must fill its matching Ch display field
 * themselves. The address and enterprise objects are stored and returned by reference, so changes
 * made through a returned object show up in this task.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;
import java.util.List;

public class HGBusRecruitTask implements Serializable {

    /**
     * Fixed stream identifier, so serialized tasks stay readable after recompiling as long as the
     * fields stay compatible; changing it makes earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1756408393L;

    protected String rid;
    /**
     * Holds the owning enterprise's id, set separately from the enterprise object, and nothing
     * here keeps the two in step.
     */
    protected String enterpriceFid;
    //职位名称
    protected String taskTitle;
    protected String jobQuarters;
    protected String jobKind;
    //招工人数
    protected Integer personNumber;
    /**
     * The probation length is text while probationPay is a Double, so any arithmetic across them
     * needs a parse first.
     */
    protected String probationMonths;
    //试用期薪资
    protected Double probationPay;
    //性别
    protected String genderLimit;
    /**
     * Holds the raw benefits value as one string; otherTreatment__Array and otherTreatmentCh are
     * separate fields and are not derived from it here.
     */
    protected String otherTreatment;
    //备注
    protected String note;
    /**
     * Audit timestamps are plain strings; no format is enforced and nothing here parses or
     * compares them.
     */
    protected String createTime;
    protected String createUserFid;
    protected String editTime;
    protected String editUserFid;
    /**
     * Boxed, so null means no order was set, and any sort on it must handle null.
     */
    protected Integer orderindex;

    //到期时间
    protected String expirationTime;

    //地址
    protected String addressFid;

    /**
     * Full address object next to addressFid; the two are set independently and may disagree.
     */
    protected HGCodeAddress address;

    protected HGCodeEnterprise enterprise;

    /**
     * Has no accessor in this class, so only same-package code or subclasses can read or fill it;
     * it starts null.
     */
    protected List<String> otherTreatment__Array;

    //小时工岗位信息
    protected String hourJobQuarter;
    /**
     * The hourly fields sit beside the monthly pay fields, and nothing here enforces that only one
     * set is filled.
     */
    protected String hourDutyDate;
    protected Double hourPay;


    /**
     * Holds the task's own bus route; HGCodeAddress has a separate busLine, and nothing here
     * copies one into the other.
     */
    protected String busLine;

    //其它工作名称
    protected String otheJobName;


    //月工资下限
    protected String monthlyPayMin;
    //月工资上限
    protected Double  monthlyPayMax;

    //发布时间
    protected String publishTime;

    //投递数量
    protected Integer publishCount=0;

    //中文版的：岗位、性别、其它待遇
    protected String jobQuartersCh;
    /**
     * Package-private unlike its neighbours, so subclasses outside this package reach it only
     * through its getter and setter.
     */
    String genderLimitCh;
    protected String otherTreatmentCh;

    /**
     * Display text for pay; nothing here builds it from monthlyPayMin, monthlyPayMax or hourPay,
     * so it goes stale if those change.
     */
    protected String theMoneyCh;

    //发布时间
    protected String publishTimeCh;

    /**
     * Has no getter or setter here, so only same-package code or subclasses reach it.
     */
    protected String statusCh;

    /**
     * Package-private and separate from HGCodeEnterprise's own companyProfile; nothing here copies
     * between them.
     */
    String companyProfile;
    public String getBusLine() {
        return busLine;
    }

    public void setBusLine(String busLine) {
        this.busLine = busLine;
    }

    public String getOtherTreatmentCh() {
        return otherTreatmentCh;
    }

    public void setOtherTreatmentCh(String otherTreatmentCh) {
        this.otherTreatmentCh = otherTreatmentCh;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRid() {
        return rid;
    }

    public void setEnterpriceFid(String enterpriceFid) {
        this.enterpriceFid = enterpriceFid;
    }

    public String getEnterpriceFid() {
        return enterpriceFid;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setJobQuarters(String jobQuarters) {
        this.jobQuarters = jobQuarters;
    }

    public String getJobQuarters() {
        return jobQuarters;
    }

    public void setJobKind(String jobKind) {
        this.jobKind = jobKind;
    }

    public String getJobKind() {
        return jobKind;
    }

    /**
     * Boxed, so null is accepted, and no check rejects zero or negative counts.
     */
    public void setPersonNumber(Integer personNumber) {
        this.personNumber = personNumber;
    }

    public Integer getPersonNumber() {
        return personNumber;
    }

    public void setProbationMonths(String probationMonths) {
        this.probationMonths = probationMonths;
    }

    public String getProbationMonths() {
        return probationMonths;
    }

    public void setProbationPay(Double probationPay) {
        this.probationPay = probationPay;
    }

    public void setAddressFid(String addressFid) {
        this.addressFid = addressFid;
    }

    public String getAddressFid() {
        return addressFid;
    }

    public void setGenderLimit(String genderLimit) {
        this.genderLimit = genderLimit;
    }

    public String getGenderLimit() {
        return genderLimit;
    }

    public void setOtherTreatment(String otherTreatment) {
        this.otherTreatment = otherTreatment;
    }

    public String getOtherTreatment() {
        return otherTreatment;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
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

    public HGCodeEnterprise getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(HGCodeEnterprise enterprise) {
        this.enterprise = enterprise;
    }

    public HGCodeAddress getAddress() {
        return address;
    }

    public void setAddress(HGCodeAddress address) {
        this.address = address;
    }

    public Double getMonthlyPayMax() {
        return monthlyPayMax;
    }

    /**
     * The minimum comes back as a String while getMonthlyPayMax gives a Double, so comparing
     * "3000" with 5000.0 needs a parse first; nothing checks that min does not exceed max.
     */
    public String getMonthlyPayMin() {
        return monthlyPayMin;
    }

    public void setMonthlyPayMin(String monthlyPayMin) {
        this.monthlyPayMin = monthlyPayMin;
    }

    public void setMonthlyPayMax(Double monthlyPayMax) {
        this.monthlyPayMax = monthlyPayMax;
    }

    public Double getProbationPay() {
        return probationPay;
    }

    public Integer getPublishCount() {
        return publishCount;
    }

    /**
     * Accepts null, which replaces the initial 0 and makes a later publishCountAdd1 throw
     * NullPointerException when it unboxes.
     */
    public void setPublishCount(Integer publishCount) {
        this.publishCount = publishCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * Unboxes, adds one and reboxes: from the initial 0, two calls give 2. It is not synchronized,
     * so callers sharing one instance across threads must guard it, and it leaves publishTime
     * untouched.
     */
    public void publishCountAdd1(){
        this.publishCount++;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    public String getHourJobQuarter() {
        return hourJobQuarter;
    }

    public void setHourJobQuarter(String hourJobQuarter) {
        this.hourJobQuarter = hourJobQuarter;
    }

    public String getHourDutyDate() {
        return hourDutyDate;
    }

    public void setHourDutyDate(String hourDutyDate) {
        this.hourDutyDate = hourDutyDate;
    }

    public Double getHourPay() {
        return hourPay;
    }

    public void setHourPay(Double hourPay) {
        this.hourPay = hourPay;
    }

    public String getOtheJobName() {
        return otheJobName;
    }

    public void setOtheJobName(String otheJobName) {
        this.otheJobName = otheJobName;
    }

    public String getJobQuartersCh() {
        return jobQuartersCh;
    }

    public void setJobQuartersCh(String jobQuartersCh) {
        this.jobQuartersCh = jobQuartersCh;
    }


    public String getCompanyProfile() {
        return companyProfile;
    }

    public void setCompanyProfile(String companyProfile) {
        this.companyProfile = companyProfile;
    }

    public String getGenderLimitCh() {
        return genderLimitCh;
    }

    public void setGenderLimitCh(String genderLimitCh) {
        this.genderLimitCh = genderLimitCh;
    }

    public String getTheMoneyCh() {
        return theMoneyCh;
    }

    public void setTheMoneyCh(String theMoneyCh) {
        this.theMoneyCh = theMoneyCh;
    }

    public String getPublishTimeCh() {
        return publishTimeCh;
    }

    public void setPublishTimeCh(String publishTimeCh) {
        this.publishTimeCh = publishTimeCh;
    }
}
