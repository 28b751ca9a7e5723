/*
 * Checks typed input with full-string regular expressions; each method returns false for null.
 */
package com.qualarex.brucezh.infosystem.utils.regex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 输入格式校验
 */
public class RegexUtils {

    /** 6-20 位字母或数字 */
    public static boolean isNumberAndAlpha(String str) {
        return str != null && str.matches("[A-Za-z0-9]{6,20}");
    }

    /** 11 位大陆手机号 */
    public static boolean isMobileNumber(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }

    /** 手机号或固定电话（区号 + 7-8 位号码） */
    public static boolean isTelNumber(String str) {
        // && binds tighter than ||, so this reads as: a mobile number, or a non-null landline of
        // 0, two or three more digits, an optional hyphen and 7 or 8 digits.
        return isMobileNumber(str) || str != null && str.matches("0\\d{2,3}-?\\d{7,8}");
    }

    /** 18 位身份证号，末位可为 X */
    public static boolean isIdCard(String str) {
        // Only the shape is checked: 17 digits, then a digit or X; the check digit is not
        // computed.
        return str != null && str.matches("\\d{17}[0-9Xx]");
    }

    /** yyyy-MM-dd 且为真实日期 */
    public static boolean isFormatDate(String str) {
        if (str == null || !str.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects month 13 or day 32 instead of rolling them into the next
        // year or month.
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
