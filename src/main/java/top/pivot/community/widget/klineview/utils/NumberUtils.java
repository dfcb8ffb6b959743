/*
 * Formats chart numbers through DecimalFormat patterns with US symbols, so the decimal mark is
 * always a dot. The size of the value picks the pattern and, above each threshold, a divisor and a
 * unit suffix.
 */
package top.pivot.community.widget.klineview.utils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Number formatting for the chart labels.
 */
public class NumberUtils {

    /**
     * A new DecimalFormat for each call, so applying a pattern never affects another use.
     */
    private static DecimalFormat format(String pattern) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(Locale.US);
        df.applyPattern(pattern);
        return df;
    }

    /**
     * Prices and volumes. A million and above take a suffix ("1.23m", "4.56b"); above 10 two
     * decimals are kept; smaller values keep up to 4, 6 or 8 decimals by magnitude.
     */
    public static String getMarketMoney(double d) {
        // The thresholds test the absolute value, so a negative number takes the same branch as
        // its positive. For example, -2500000 gives "-2.50m", 25.5 gives "25.50" and 0.005 gives
        // "0.005"; values of 0.0001 or below keep up to 8 decimals.
        double abs = Math.abs(d);
        if (abs >= 1000000000) {
            return format("0.00").format(d / 1000000000) + "b";
        } else if (abs >= 1000000) {
            return format("0.00").format(d / 1000000) + "m";
        } else if (abs > 10) {
            return format("0.00").format(d);
        } else if (abs > 0.01) {
            return format("0.####").format(d);
        } else if (abs > 0.0001) {
            return format("0.######").format(d);
        }
        return format("0.########").format(d);
    }

    public static String getMarketMoney(float f) {
        return getMarketMoney((double) f);
    }

    /** Two decimals, e.g. 10.9612 gives "10.96". */
    public static String getTwoStep(double d) {
        return format("0.00").format(d);
    }

    public static String getTwoStep(float f) {
        return getTwoStep((double) f);
    }

    /**
     * Two decimals with a unit for large amounts: in CNY 万 (10^4) and 亿 (10^8), otherwise k, m
     * and b.
     */
    public static String getTwoStepStr(double d, boolean isCny) {
        // Both scales test the absolute value. For example, 123456789 gives "1.23亿" with isCny and
        // "123.46m" without it. Amounts below the smallest unit are shown as they are, with two
        // decimals.
        double abs = Math.abs(d);
        DecimalFormat df = format("0.00");
        if (isCny) {
            if (abs >= 100000000) {
                return df.format(d / 100000000) + "亿";
            } else if (abs >= 10000) {
                return df.format(d / 10000) + "万";
            }
        } else {
            if (abs >= 1000000000) {
                return df.format(d / 1000000000) + "b";
            } else if (abs >= 1000000) {
                return df.format(d / 1000000) + "m";
            } else if (abs >= 1000) {
                return df.format(d / 1000) + "k";
            }
        }
        return df.format(d);
    }

    public static String getTwoStepStr(float f, boolean isCny) {
        return getTwoStepStr((double) f, isCny);
    }

    public static String getTwoStepStr(Float f, boolean isCny) {
        // A null boxed value shows "--" instead of failing when it is unboxed.
        return f == null ? "--" : getTwoStepStr(f.doubleValue(), isCny);
    }
}
