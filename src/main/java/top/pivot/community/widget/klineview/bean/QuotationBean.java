/*
 * Holds one candle's time in milliseconds, prices and volume, plus the indicator values that
 * arrive with it, and works out the change from the previous close. Both change methods test
 * lastClose for 0 before they divide, because 0 means there is no previous candle.
 */
package top.pivot.community.widget.klineview.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One candle as the chart draws it, with the indicator values the server sends for it. The
 * change is measured against lastClose, the close of the candle before (0 when unknown).
 */
public class QuotationBean {
    private long time;
    private double open;
    private double close;
    private double high;
    private double low;
    private double volume;
    private double amount;
    /**
     * Set by the caller for each candle. Nothing here fills it from neighbouring candles, so a new
     * bean reports no change until it is set.
     */
    private double lastClose;

    // capital flow
    public double inflow;
    public double outflow;
    // Bollinger bands
    public double boll_mb;
    public double boll_up;
    public double boll_dn;
    // moving averages of the close
    public double ma5;
    public double ma10;
    public double ma30;
    public double ma60;
    // MACD
    public double macd_diff;
    public double macd_dea;
    public double macd_bar;
    // KDJ
    public double kdj_k;
    public double kdj_d;
    public double kdj_j;
    // RSI
    public double rsi;

    /** Time in milliseconds. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The time as text for the chart's time unit: 2 (a day or longer) "yyyy-MM-dd", any other
     * unit "MM-dd HH:mm".
     */
    public String getTimeS(int timeUnit) {
        // Only unit 2 gets the date form; every other unit, including unknown ones, gets month,
        // day and time. A new formatter is built on each call, with the US locale whatever the
        // device language.
        String pattern = timeUnit == 2 ? "yyyy-MM-dd" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getLastClose() {
        return lastClose;
    }

    public void setLastClose(double lastClose) {
        this.lastClose = lastClose;
    }

    /** close - lastClose, or Integer.MAX_VALUE when lastClose is unknown (0). */
    public double getChangeAmount() {
        if (lastClose == 0) {
            // Integer.MAX_VALUE marks that no change is known. It is an ordinary double, not NaN,
            // so callers must test for it before they show the value.
            return Integer.MAX_VALUE;
        }
        // For example, close 105 with lastClose 100 gives 5, and getChangeRatio then gives 5 / 100
        // * 100 = 5 percent.
        return close - lastClose;
    }

    /** The change in percent of lastClose, 0 when lastClose is unknown. */
    public double getChangeRatio() {
        if (lastClose == 0) {
            return 0;
        }
        return (close - lastClose) / lastClose * 100;
    }
}
