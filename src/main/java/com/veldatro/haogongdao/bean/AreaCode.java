/*
 * Wraps a list of Area entries in its one field, PF_AREACODE, with a one-argument constructor,
 * getter, setter and toString.
 */
package com.veldatro.haogongdao.bean;

import java.util.ArrayList;

public class AreaCode {
	ArrayList<Area> PF_AREACODE;

	public AreaCode(ArrayList<Area> pF_AREACODE) {
		super();
		PF_AREACODE = pF_AREACODE;
	}

	@Override
	public String toString() {
		return "AreaCode [PF_AREACODE=" + PF_AREACODE + "]";
	}

	public ArrayList<Area> getPF_AREACODE() {
		return PF_AREACODE;
	}

	public void setPF_AREACODE(ArrayList<Area> pF_AREACODE) {
		PF_AREACODE = pF_AREACODE;
	}

}
