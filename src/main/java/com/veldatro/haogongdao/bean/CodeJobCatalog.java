/*
 * Plain bean for one job catalog entry: seven fields set by a single all-arguments constructor,
 * with getters, setters and a toString.
 */
package com.veldatro.haogongdao.bean;

/**
 * Only the seven-argument constructor is declared, so an instance cannot be created without a
 * value for every field.
 */
public class CodeJobCatalog {
	/**
	 * Fields have no access modifier, so classes in the same package can read and write them
	 * without the setters; rid is an int here, unlike the String rid of Address.
	 */
	int rid;
	String catalogTypeCh;
	String iconName1;
	String catalogType;
	String companyCatalogCh;
	String companyCatalog;
	String name;

	/**
	 * Argument order matches the field order; the six String arguments after rid can be swapped
	 * without any compile error.
	 */
	public CodeJobCatalog(int rid, String catalogTypeCh, String iconName1, String catalogType,
			String companyCatalogCh, String companyCatalog, String name) {

		this.rid = rid;
		this.catalogTypeCh = catalogTypeCh;
		this.iconName1 = iconName1;
		this.catalogType = catalogType;
		this.companyCatalogCh = companyCatalogCh;
		this.companyCatalog = companyCatalog;
		this.name = name;
	}

	@Override
	public String toString() {

		return "CodeJobCatalog [rid=" + rid + ", catalogTypeCh=" + catalogTypeCh + ", iconName1=" + iconName1
				+ ", catalogType=" + catalogType + ", companyCatalogCh=" + companyCatalogCh + ", companyCatalog="
				+ companyCatalog + ", name=" + name + "]";
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getCatalogTypeCh() {
		return catalogTypeCh;
	}

	public void setCatalogTypeCh(String catalogTypeCh) {
		this.catalogTypeCh = catalogTypeCh;
	}

	public String getIconName1() {
		return iconName1;
	}

	public void setIconName1(String iconName1) {
		this.iconName1 = iconName1;
	}

	public String getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(String catalogType) {
		this.catalogType = catalogType;
	}

	public String getCompanyCatalogCh() {
		return companyCatalogCh;
	}

	public void setCompanyCatalogCh(String companyCatalogCh) {
		this.companyCatalogCh = companyCatalogCh;
	}

	public String getCompanyCatalog() {
		return companyCatalog;
	}

	public void setCompanyCatalog(String companyCatalog) {
		this.companyCatalog = companyCatalog;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
