/*
 * Pins ApplicationUtils.isPhoneNumberValid as a plain JUnit test with no Android runtime: an
 * 11-digit number starting with 1 (also with a +86 prefix and spaces) and a dashed fixed-line
 * number pass.
 */
package com.gallelio.dialler;

import com.gallelio.dialler.utils.ApplicationUtils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneNumberRuleTest {

    @Test
    public void mobileAndFixedLineNumbersAreCallableShortOrMalformedOnesAreNot() {
        assertTrue(ApplicationUtils.isPhoneNumberValid("13800000001"));
        assertTrue(ApplicationUtils.isPhoneNumberValid("+86 138 0000 0001"));
        assertTrue(ApplicationUtils.isPhoneNumberValid("010-12345678"));
        // These fail: five digits, ten digits, a leading 2, a trailing '#', and the empty string.
        assertFalse(ApplicationUtils.isPhoneNumberValid("12345"));
        assertFalse(ApplicationUtils.isPhoneNumberValid("1380000000"));
        assertFalse(ApplicationUtils.isPhoneNumberValid("23800000001"));
        assertFalse(ApplicationUtils.isPhoneNumberValid("1380000000#"));
        assertFalse(ApplicationUtils.isPhoneNumberValid(""));
    }
}
