/*
 * Holds one search result entry: twelve String values and one int count, set together by the
 * all-argument constructor and then exposed through getters and setters, with toString listing
 * every field. Unlike JobsData it does not implement Serializable, and address here is a plain
 * String rather than a nested object.
 */
package com.veldatro.haogongdao.bean;

public class SearchTaskData {
	
	/**
	 * Field names mix underscore and camel-case spellings, and each accessor copies its field's
	 * spelling exactly; for example, task_fid is read through getTask_fid.
	 */
	private String name;
	private String other_treatment;
	private String gender_ch;
	private String task_fid;
	private String theMoneyCh;
	private String short_name;
	private String contact_number;
	private String enterprice_name;
	private String address;
	private String companyProfile;
	private String hourJobQuarters;
	private String bus_line;
	/**
	 * person_number is a primitive int, so a missing value cannot be null and must be passed as a
	 * number.
	 */
	private int person_number;
	
	
	/**
	 * Parameters are positional and all but the last are Strings, so two swapped String arguments
	 * compile and land in each other's fields; callers must follow the declared order.
	 */
	public SearchTaskData(String name, String other_treatment,
			String gender_ch, String task_fid, String theMoneyCh,
			String short_name, String contact_number, String enterprice_name,
			String address, String companyProfile, String hourJobQuarters,
			String bus_line, int person_number) {
		super();
		this.name = name;
		this.other_treatment = other_treatment;
		this.gender_ch = gender_ch;
		this.task_fid = task_fid;
		this.theMoneyCh = theMoneyCh;
		this.short_name = short_name;
		this.contact_number = contact_number;
		this.enterprice_name = enterprice_name;
		this.address = address;
		this.companyProfile = companyProfile;
		this.hourJobQuarters = hourJobQuarters;
		this.bus_line = bus_line;
		this.person_number = person_number;
	}
	
	
	/**
	 * Concatenates the fields in declaration order; null Strings print as null.
	 */
	@Override
	public String toString() {
		return "SearchTaskData [name=" + name + ", other_treatment="
				+ other_treatment + ", gender_ch=" + gender_ch + ", task_fid="
				+ task_fid + ", theMoneyCh=" + theMoneyCh + ", short_name="
				+ short_name + ", contact_number=" + contact_number
				+ ", enterprice_name=" + enterprice_name + ", address="
				+ address + ", companyProfile=" + companyProfile
				+ ", hourJobQuarters=" + hourJobQuarters + ", bus_line="
				+ bus_line + ", person_number=" + person_number + "]";
	}


	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOther_treatment() {
		return other_treatment;
	}
	public void setOther_treatment(String other_treatment) {
		this.other_treatment = other_treatment;
	}
	public String getGender_ch() {
		return gender_ch;
	}
	public void setGender_ch(String gender_ch) {
		this.gender_ch = gender_ch;
	}
	public String getTask_fid() {
		return task_fid;
	}
	public void setTask_fid(String task_fid) {
		this.task_fid = task_fid;
	}
	public String getTheMoneyCh() {
		return theMoneyCh;
	}
	public void setTheMoneyCh(String theMoneyCh) {
		this.theMoneyCh = theMoneyCh;
	}
	public String getShort_name() {
		return short_name;
	}
	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
	public String getContact_number() {
		return contact_number;
	}
	public void setContact_number(String contact_number) {
		this.contact_number = contact_number;
	}
	public String getEnterprice_name() {
		return enterprice_name;
	}
	public void setEnterprice_name(String enterprice_name) {
		this.enterprice_name = enterprice_name;
	}
	public String getAddress() {
		return address;
	}
	/**
	 * Replaces only the address text; unlike JobsData, there is no separate Address object to keep
	 * in step.
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCompanyProfile() {
		return companyProfile;
	}
	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}
	public String getHourJobQuarters() {
		return hourJobQuarters;
	}
	public void setHourJobQuarters(String hourJobQuarters) {
		this.hourJobQuarters = hourJobQuarters;
	}
	public String getBus_line() {
		return bus_line;
	}
	public void setBus_line(String bus_line) {
		this.bus_line = bus_line;
	}
	public int getPerson_number() {
		return person_number;
	}
	/**
	 * Any int is accepted, including zero or a negative value; no range is enforced.
	 */
	public void setPerson_number(int person_number) {
		this.person_number = person_number;
	}
	
	
}
