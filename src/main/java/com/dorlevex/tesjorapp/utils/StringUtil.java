/*
 * Formats a long with US digit grouping: 1234567 becomes "1,234,567".
 */
package com.dorlevex.tesjorapp.utils;

import java.util.Locale;

public class StringUtil {
    public static String getDecimalFormat(long number) {
        java.text.NumberFormat format = java.text.NumberFormat.getIntegerInstance(Locale.US);
        return format.format(number);
    }
}
