/*
 * Plain JUnit checks of Regular: phone and ID card validation, person-name rules, converting an
 * age to a birth year and back, and whether two code lists differ regardless of order.
 */
package com.veldatro.haogongdao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/**
 * Regular的校验规则及年龄换算
 */
public class RegularTest {

	@Test
	public void phoneNumbers() {
		assertTrue(Regular.isPhoneNumber("13800138000"));
		assertTrue(Regular.isPhoneNumber("19912345678"));
		// A valid number has 11 digits and a second digit above 2, so a 12 prefix, 10 or 12
		// digits, or inner spaces all fail.
		assertFalse(Regular.isPhoneNumber("12800138000"));
		assertFalse(Regular.isPhoneNumber("1380013800"));
		assertFalse(Regular.isPhoneNumber("138001380001"));
		assertFalse(Regular.isPhoneNumber("138 0013 8000"));
		// deleteTrim removes spaces and tabs anywhere in the string, not only at its ends.
		assertEquals("13800138000", Regular.deleteTrim(" 138 0013\t8000 "));
		assertTrue(Regular.isNumber("0123"));
		assertFalse(Regular.isNumber("12a"));
		// isNumber accepts leading zeros but rejects the empty string.
		assertFalse(Regular.isNumber(""));
	}

	@Test
	public void idCardNumbers() {
		assertTrue(Regular.isIDCardNumber("110101199001011237"));
		assertTrue(Regular.isIDCardNumber("11010119900101123X"));
		// Both 18-character numbers (the last one may be X) and 15-digit numbers pass. Month 13,
		// day 32, 17 digits and a leading 0 all fail.
		assertTrue(Regular.isIDCardNumber("110101900101123"));
		assertFalse(Regular.isIDCardNumber("110101199013011237"));
		assertFalse(Regular.isIDCardNumber("110101199001321237"));
		assertFalse(Regular.isIDCardNumber("11010119900101123"));
		assertFalse(Regular.isIDCardNumber("010101199001011237"));
	}

	@Test
	public void personNames() {
		assertTrue(Regular.isPersonName("张伟"));
		assertTrue(Regular.isPersonName("阿依古丽·买买提"));
		// A name needs at least two CJK characters and may contain a middle dot, but not at the
		// start; Latin letters fail.
		assertFalse(Regular.isPersonName("张"));
		assertFalse(Regular.isPersonName("Zhang Wei"));
		assertFalse(Regular.isPersonName("·张伟"));
	}

	@Test
	public void ageAndBirthYear() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// An age of 25 maps to the current year minus 25, and converting that year back gives 25
		// again.
		assertEquals(String.valueOf(year - 25), Regular.getCurrentYear("25"));
		assertEquals("25", Regular.getCurrentAge(Regular.getCurrentYear("25")));
		// A full date is reduced to its year, so 1990-01-01 gives the current year minus 1990
		// whatever the month and day.
		assertEquals(String.valueOf(year - 1990), Regular.getCurrentAge("1990-01-01"));
	}

	@Test
	public void selectionChanged() {
		// Reordering the same codes does not count as a change, but one code more or fewer does.
		assertFalse(Regular.isChanged(Arrays.asList("101", "102"), Arrays.asList("102", "101")));
		assertTrue(Regular.isChanged(Arrays.asList("101", "102"), Arrays.asList("101")));
		assertTrue(Regular.isChanged(Arrays.asList("101"), Arrays.asList("101", "102")));
	}
}
