package com.dorlevex.tesjorapp.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts, points and percentages for display: grouped thousands and at most two decimals, e.g.
 * 10 gives "10", 1234.5 gives "1,234.5" and 2.345 gives "2.35".
 */
public class NumberFormat {
    private static final String DEFAULT_PATTERN = "#,##0.##";

    public static String format(double number) {
        return format(DEFAULT_PATTERN, number);
    }

    public static String format(String pattern, double number) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }
}
