/*
 * Computes the BIAS series for the chart from closing prices. getBias reads the three periods from
 * TargetManager and calls bias once per period. Each call keeps a running sum over a sliding
 * window.
 */
package top.pivot.community.widget.klineview.algorithm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.model.TargetManager;

/**
 * BIAS: how far the close is from its moving average, in percent.
 */
public class BiasUtils {

    /**
     * BIAS(N) = (close - MA(N) of close) / MA(N) * 100 for the three periods of
     * TargetManager.getBiasDefault(), under "bias6", "bias12" and "bias24". Values are stored
     * times 100 (10.96% is stored as 1096), as the chart divides them back. Entries before a
     * full period are 0.
     */
    public static Map<String, double[]> getBias(List<QuotationBean> datas) {
        int[] periods = TargetManager.getInstance().getBiasDefault();
        Map<String, double[]> map = new HashMap<>();
        String[] keys = {"bias6", "bias12", "bias24"};
        for (int k = 0; k < keys.length; k++) {
            map.put(keys[k], bias(datas, periods[k]));
        }
        return map;
    }

    static double[] bias(List<QuotationBean> datas, int period) {
        int size = datas == null ? 0 : datas.size();
        double[] result = new double[size];
        double sum = 0;
        for (int i = 0; i < size; i++) {
            sum += datas.get(i).getClose();
            // Drops the close that has left the window, so sum holds the last period closes. With
            // period 6 at i = 6, it removes close 0 and keeps closes 1 to 6.
            if (i >= period) {
                sum -= datas.get(i - period).getClose();
            }
            if (i >= period - 1) {
                double ma = sum / period;
                // A zero average gives 0 instead of a division by zero. A close of 110 over an
                // average of 100 gives 10%, stored as 1000.
                result[i] = ma == 0 ? 0 : (datas.get(i).getClose() - ma) / ma * 100 * 100;
            }
        }
        return result;
    }
}
