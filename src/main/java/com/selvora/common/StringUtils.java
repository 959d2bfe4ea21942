/*
 * Validates strings against regular expressions for integers, decimals and mainland China mobile
 * numbers, checks for empty or blank text, and parses numeric strings into a chosen Number type.
 * Every is* check goes through matcherText, which rejects null and empty input before matching.
 * string2Num first runs isRealNumber, then getNumber picks the parser from the runtime type of the
 * default value.
 */
package com.selvora.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 *   Str utils
 */

public class StringUtils {

    private static final String REGEX_CHINA_MOBILE = "^((13[0-9])|" +
            "(14[5,7,9])|(15([0-3]|[5-9]))|" +
            "(166)|(17[0,1,3,5,6,7,8])|" +
            "(18[0-9])|(19[8|9]))\\d{8}$";

    // 简单匹配手机号码
    // ^1[3-9][0-9]\d{4,8}$
    private static final String REGEX_SIMPLE_CHINA_MOBILE = "^1[3-9][0-9]\\d{4,8}$";

    /**
     * Each pattern is anchored with ^ and $, so the whole input must match; "+5" passes here but
     * "05" does not, because the first digit must be 1-9.
     */
    public static final String REGEX_POSITIVE_INTEGER = "^\\+?[1-9]\\d*$"; // 正整数
    public static final String REGEX_NEGATIVE_INTEGER = "^-[1-9]\\d*$"; // 负整数
    public static final String REGEX_INTEGER = "^[-\\+]?\\d+$"; // 整数
    public static final String REGEX_NON_NEGATIVE_REAL_NUMBER = "^\\+?(\\d+|\\d+\\.\\d+)$"; // 非负实数
    /**
     * A zero integer part needs a nonzero digit after the point: "0.5" and "+12.0" match, "0.0"
     * does not.
     */
    public static final String REGEX_POSITIVE_DECIMAL = "^\\+?([1-9]\\d*\\.\\d+|0\\.\\d*[1-9])$";// 正小数
    public static final String REGEX_NEGATIVE_DECIMAL = "^-([1-9]\\d*\\.\\d+|0\\.\\d*[1-9])$";// 负小数
    public static final String REGEX_DECIMAL = "^[-\\+]?\\d+\\.\\d+$"; // 小数
    /**
     * Used by string2Num: "-3.5" and "+7" match, while "3." and ".5" do not, because a point needs
     * digits on both sides.
     */
    public static final String REGEX_REAL_NUMBER = "^[-\\+]?(\\d+|\\d+\\.\\d+)$"; // 实数
    public static final String REGEX_NUMERIC = "^\\d+$"; // 只能输入数字


    /**
     * 字符串 强制转成Num
     */
    public static <T extends Number> T string2Num(String src, T defValue) {
        // Only strings matching REGEX_REAL_NUMBER reach parsing; anything else, including null and
        // "", or a number that defValue's type cannot hold, returns defValue unchanged.
        if (StringUtils.isRealNumber(src)) {
            try {
                // Example: string2Num("3.5", 0) passes the regex, but Integer.valueOf rejects
                // "3.5", so 0 comes back; string2Num("+7", 0) returns 7.
                return getNumber(src, defValue);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }



    /**
     * The runtime type of defValue picks the parser. For Integer, Long, Byte or Short, src must be
     * a whole number in range, or valueOf throws NumberFormatException, which string2Num catches.
     */
    private static <T extends Number> T getNumber(String src, T defValue) {
        if (defValue instanceof Integer) {
            return (T) (Integer.valueOf(src));
        } else if (defValue instanceof Float) {
            return (T) (Float.valueOf(src));
        } else if (defValue instanceof Double) {
            return (T) (Double.valueOf(src));
        } else if (defValue instanceof Long) {
            return (T) (Long.valueOf(src));
        } else if (defValue instanceof Byte) {
            return (T) (Byte.valueOf(src));
        } else if (defValue instanceof Short) {
            return (T) (Short.valueOf(src));
        }

        // Reached for any other Number type, such as BigDecimal, which gets defValue back even
        // when src is valid.
        return defValue;
    }


    public static boolean isPhone(String phone){
        boolean result = false;
        // 目前只支持中国大陆号码
        if("+86".equals("+86")){
            result = isChinaPhone(phone);
        }

        return result;
    }


    /**
     * 是否是null或者 ""
     */
    public static boolean isBlank(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 是否是null或者 java 空白字符串 ""
     */
    public static boolean isTrimBlank(String text) {
        // Trimming makes "  " count as blank here, while isBlank("  ") returns false.
        return text == null || TextUtils.isEmpty(text.trim());
    }

    /**
     * 简单校验中国大陆手机号码
     */
    public static boolean isChinaPhone(String str) {
        // Accepts 7 to 11 digits that start with 1 and have a second digit from 3 to 9;
        // "13812345678" matches, "12345678901" does not.
        return matcherText(REGEX_SIMPLE_CHINA_MOBILE, str);
    }

    public static boolean isNumeric(String str) {
        return matcherText(REGEX_NUMERIC, str);
    }

    public static boolean isInteger(String str) {
        return matcherText(REGEX_INTEGER, str);
    }

    public static boolean isNonNegativeRealNumber(String str) {
        return matcherText(REGEX_NON_NEGATIVE_REAL_NUMBER, str);
    }

    public static boolean isDecimal(String str) {
        return matcherText(REGEX_DECIMAL, str);
    }

    public static boolean isRealNumber(String str) {
        return matcherText(REGEX_REAL_NUMBER, str);
    }

    public static boolean matcherText(String regex, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The pattern is compiled anew on every call, and matches() requires the entire text to
        // fit, not just a substring.
        return Pattern.compile(regex).matcher(text).matches();
    }
}
