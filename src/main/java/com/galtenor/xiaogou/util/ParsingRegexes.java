/*
 * Shared compiled patterns for pulling dates, amounts, times and long digit runs out of text.
 */
package com.galtenor.xiaogou.util;

import kotlin.text.Regex;

/**
 * 解析用正则集中定义（预编译常量）。
 *
 * digitsRegex 匹配 8 位及以上的连续数字。
 */
public abstract class ParsingRegexes {

    public static final Regex dateRegex = new Regex("(20\\d{2})[-/.年](\\d{1,2})[-/.月](\\d{1,2})");

    public static final Regex chineseDateRegex = new Regex("(?:^|[^\\d])(\\d{1,2})月(\\d{1,2})日");

    /**
     * Group 1 keeps only the number, so ¥12.50 yields 12.50, and it takes at most seven integer
     * digits.
     */
    public static final Regex amountRegex = new Regex("[-+]?\\s*[¥￥]?\\s*(\\d{1,7}(?:[.,]\\d{1,2})?)");
    public static final Regex timeRegex = new Regex("\\d{1,2}:\\d{2}(?::\\d{2})?");
    public static final Regex digitsRegex = new Regex("\\d{8,}");
}
