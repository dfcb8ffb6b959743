/*
 * Single shared holder of fixed indicator periods. Every caller gets the same instance and the
 * same arrays, and nothing here changes them.
 */
package top.pivot.community.widget.klineview.model;

/**
 * The periods of the indicators the chart computes and labels: volume moving averages, MACD,
 * BIAS and CCI.
 */
public class TargetManager {
    private static final TargetManager INSTANCE = new TargetManager();

    /**
     * Each array is returned as it is, not copied, so a write into one is seen by every user of
     * the singleton.
     */
    private final int[] maDefault = {5, 10};
    private final int[] macdDefault = {12, 26, 9};
    private final int[] biasDefault = {6, 12, 24};
    private final int[] cciDefault = {14};

    private TargetManager() {
    }

    public static TargetManager getInstance() {
        return INSTANCE;
    }

    /** The two volume moving-average periods. */
    public int[] getMaDefault() {
        return maDefault;
    }

    /** Short EMA, long EMA, signal EMA. */
    public int[] getMacdDefault() {
        return macdDefault;
    }

    /** The three BIAS periods, stored under "bias6", "bias12" and "bias24". */
    public int[] getBiasDefault() {
        return biasDefault;
    }

    public int[] getCciDefault() {
        return cciDefault;
    }
}
