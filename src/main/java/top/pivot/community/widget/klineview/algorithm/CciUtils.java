/*
 * Computes one CCI series for the chart. For each candle it first stores the typical price. Once a
 * full window exists, it recomputes that window's mean and mean deviation from scratch over tp,
 * which costs period steps per candle.
 */
package top.pivot.community.widget.klineview.algorithm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.model.TargetManager;

/**
 * CCI, the commodity channel index.
 */
public class CciUtils {

    /**
     * CCI(N) = (TP - MA(N) of TP) / (0.015 * MD), where TP = (high + low + close) / 3 and MD is
     * the mean absolute deviation of the last N TP values from their mean; N is
     * TargetManager.getCciDefault()[0]. Stored under "cci" times 100, as the chart divides it
     * back. Entries before a full period, and those with no deviation, are 0.
     */
    public static Map<String, double[]> getCCI(List<QuotationBean> datas) {
        int period = TargetManager.getInstance().getCciDefault()[0];
        int size = datas == null ? 0 : datas.size();
        double[] tp = new double[size];
        double[] cci = new double[size];
        for (int i = 0; i < size; i++) {
            QuotationBean q = datas.get(i);
            // tp is filled for every candle, including the early ones, because later windows read
            // back into them.
            tp[i] = (q.getHigh() + q.getLow() + q.getClose()) / 3;
            if (i < period - 1) {
                continue;
            }
            double ma = 0;
            for (int j = i - period + 1; j <= i; j++) {
                ma += tp[j];
            }
            ma /= period;
            double md = 0;
            for (int j = i - period + 1; j <= i; j++) {
                md += Math.abs(tp[j] - ma);
            }
            md /= period;
            // A flat window gives 0. For TP values 9, 10 and 11 with period 3, the mean is 10 and
            // MD is 2/3, so the last candle gets (11 - 10) / 0.01 = 100, stored as 10000.
            cci[i] = md == 0 ? 0 : (tp[i] - ma) / (0.015 * md) * 100;
        }
        Map<String, double[]> map = new HashMap<>();
        map.put("cci", cci);
        return map;
    }
}
