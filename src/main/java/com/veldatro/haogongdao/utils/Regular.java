/*
 * Static checks for phone numbers, Chinese names and ID numbers by regular expression, plus
 * helpers for age, list comparison and whitespace removal.
 */
package com.veldatro.haogongdao.utils;

import java.util.Calendar;
import java.util.List;

/**
 * 输入校验及年龄换算
 */
public class Regular {

	/**
	 * 是否全为数字
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 是否为11位手机号：1开头，第二位为3到9
	 */
	public static boolean isPhoneNumber(String phone) {
		// E.g. 13800138000 passes; 12800138000 fails on its second digit, and any length other
		// than 11 fails.
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}

	/**
	 * 是否为2到10个汉字的姓名（少数民族姓名可含“·”）
	 */
	public static boolean isPersonName(String name) {
		// First and last characters must be Han, with 0 to 8 Han or middle-dot characters between,
		// so 2 to 10 in all.
		return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,8}[\\u4e00-\\u9fa5]");
	}

	/**
	 * 是否为身份证号：15位数字，或17位数字加一位数字或X；出生月份为01到12，日期为01到31
	 */
	public static boolean isIDCardNumber(String num) {
		if (num == null) {
			return false;
		}
		String date = "(0[1-9]|1[0-2])(0[1-9]|[12][0-9]|3[01])";
		// 15-digit form: 6-digit area, 2-digit year, month-day, 3 digits; 18-digit form has a
		// 4-digit year starting 19 or 20 and ends in a digit or X.
		return num.matches("[1-9][0-9]{5}[0-9]{2}" + date + "[0-9]{3}")
				|| num.matches("[1-9][0-9]{5}(19|20)[0-9]{2}" + date + "[0-9]{3}[0-9Xx]");
	}

	/**
	 * 由出生年份（如“1990”或“1990-01-01”）算出当前年龄，没有生日时为空
	 */
	public static String getCurrentAge(String birthday) {
		if (birthday == null || birthday.trim().length() < 4) {
			return "";
		}
		// Only the first four characters are read; non-digits there throw NumberFormatException.
		int year = Integer.parseInt(birthday.trim().substring(0, 4));
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - year);
	}

	/**
	 * 由年龄算出出生年份
	 */
	public static String getCurrentYear(String age) {
		return String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(age.trim()));
	}

	/**
	 * 两个列表所含的项是否不同（即选择有改动）
	 */
	public static boolean isChanged(List<String> list, List<String> oldList) {
		// Compares as sets: order and duplicates are ignored, so [a, a, b] and [b, a] count as
		// unchanged.
		return !(list.containsAll(oldList) && oldList.containsAll(list));
	}

	/**
	 * 去掉所有空白字符，如通讯录中的“138 0013 8000”
	 */
	public static String deleteTrim(String str) {
		return str == null ? null : str.replaceAll("\\s", "");
	}
}
