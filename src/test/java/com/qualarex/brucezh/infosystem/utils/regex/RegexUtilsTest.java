package com.qualarex.brucezh.infosystem.utils.regex;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegexUtilsTest {

    @Test
    public void mobileNumberIsElevenDigitsFrom13To19() {
        assertTrue(RegexUtils.isMobileNumber("13800000000"));
        assertTrue(RegexUtils.isMobileNumber("19912345678"));
        assertFalse(RegexUtils.isMobileNumber("12800000000"));
        assertFalse(RegexUtils.isMobileNumber("1380000000"));
        assertFalse(RegexUtils.isMobileNumber("138000000001"));
        assertFalse(RegexUtils.isMobileNumber("1380000000a"));
        assertFalse(RegexUtils.isMobileNumber(null));
    }

    @Test
    public void idNumberIsSeventeenDigitsAndADigitOrX() {
        assertTrue(RegexUtils.isIdCard("110108199001021234"));
        assertTrue(RegexUtils.isIdCard("11010819900102123X"));
        assertTrue(RegexUtils.isIdCard("11010819900102123x"));
        assertFalse(RegexUtils.isIdCard("11010819900102123Y"));
        assertFalse(RegexUtils.isIdCard("11010819900102123"));
        assertFalse(RegexUtils.isIdCard("1101081990010212345"));
        assertFalse(RegexUtils.isIdCard(null));
    }

    @Test
    public void passwordIsSixToTwentyLettersOrDigits() {
        assertTrue(RegexUtils.isNumberAndAlpha("abc123"));
        assertTrue(RegexUtils.isNumberAndAlpha("ABCDEFGHIJ0123456789"));
        assertFalse(RegexUtils.isNumberAndAlpha("abc12"));
        assertFalse(RegexUtils.isNumberAndAlpha("ABCDEFGHIJ01234567890"));
        assertFalse(RegexUtils.isNumberAndAlpha("abc_123"));
        assertFalse(RegexUtils.isNumberAndAlpha("密码abc123"));
        assertFalse(RegexUtils.isNumberAndAlpha(null));
    }

    @Test
    public void dateIsARealDayAsYyyyMmDd() {
        assertTrue(RegexUtils.isFormatDate("1990-01-02"));
        assertTrue(RegexUtils.isFormatDate("2020-02-29"));
        assertFalse(RegexUtils.isFormatDate("2019-02-29"));
        assertFalse(RegexUtils.isFormatDate("1990-13-01"));
        assertFalse(RegexUtils.isFormatDate("1990-1-2"));
        assertFalse(RegexUtils.isFormatDate("1990/01/02"));
        assertFalse(RegexUtils.isFormatDate(null));
    }
}
