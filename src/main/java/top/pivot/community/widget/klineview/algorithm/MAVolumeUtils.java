/*
 * Builds two volume moving-average series for the chart. getInitAverageData calls average once per
 * period. average keeps a running sum over a sliding window, so each candle costs one add and at
 * most one subtract.
 */
package top.pivot.community.widget.klineview.algorithm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.pivot.community.widget.klineview.bean.QuotationBean;

/**
 * Moving averages of the volume, shown over the volume bars.
 */
public class MAVolumeUtils {

    /**
     * Two simple moving averages of the volume, under "5" (period n1) and "10" (period n2). An
     * entry is the mean of the volumes of that candle and the period - 1 before it; entries
     * before a full period are 0, which the chart shows as "--". A null list gives null.
     */
    public static Map<String, double[]> getInitAverageData(List<QuotationBean> datas, int n1, int n2) {
        if (datas == null) {
            return null;
        }
        Map<String, double[]> map = new HashMap<>();
        map.put("5", average(datas, n1));
        map.put("10", average(datas, n2));
        return map;
    }

    static double[] average(List<QuotationBean> datas, int period) {
        double[] result = new double[datas.size()];
        // A period of 0 or less yields all zeros rather than dividing by zero.
        if (period <= 0) {
            return result;
        }
        double sum = 0;
        for (int i = 0; i < datas.size(); i++) {
            sum += datas.get(i).getVolume();
            if (i >= period) {
                sum -= datas.get(i - period).getVolume();
            }
            // With period 5, entries 0 to 3 stay 0 and entry 4 is the mean of volumes 0 to 4.
            if (i >= period - 1) {
                result[i] = sum / period;
            }
        }
        return result;
    }
}
