/*
 * Fills one QuotationBean from a KlineBean so the k-line chart can read it, reusing the object
 * passed in instead of creating one. Only the time and the last close are derived. Prices, volumes
 * and the precomputed indicator values are copied across as they are.
 */
package top.pivot.community.ui.kline;

import top.pivot.community.json.kline.KlineBean;
import top.pivot.community.widget.klineview.base.BaseKChartAdapter;
import top.pivot.community.widget.klineview.bean.QuotationBean;

/**
 * k线适配器
 */

public class KlineAdapter extends BaseKChartAdapter<KlineBean> {

    /**
     * Returns null when no QuotationBean is supplied; otherwise returns that same object after
     * filling it.
     */
    @Override
    public QuotationBean getData(QuotationBean quotationBean, KlineBean data, int position) {
        if(quotationBean == null) {
            return null;
        }
        // The 1000L factor makes the multiplication use long, so a time of 1700 becomes 1700000
        // without int overflow.
        quotationBean.setTime(data.time * 1000L);
        // At position 3, for example, lastClose is the close of element 2 of datas, which must
        // therefore hold the same sequence this position indexes.
        if(position == 0) {
            // 第一个，就赋值昨收
            quotationBean.setLastClose(0);
        } else {
            // 其余的，均取上一个的收盘价
            quotationBean.setLastClose(datas.get(position - 1).close);
        }
        quotationBean.setOpen(data.open);
        quotationBean.setClose(data.close);
        quotationBean.setHigh(data.high);
        quotationBean.setLow(data.low);
        // volumefrom is stored as the volume and volumeto as the amount.
        quotationBean.setVolume(data.volumefrom);
        quotationBean.setAmount(data.volumeto);

        // 资金流
        quotationBean.inflow = data.inflow;
        quotationBean.outflow = data.outflow;
        // 布林带
        quotationBean.boll_mb = data.boll_mb;
        quotationBean.boll_up = data.boll_up;
        quotationBean.boll_dn = data.boll_dn;
        // ma
        quotationBean.ma5 = data.ma5;
        quotationBean.ma10 = data.ma10;
        quotationBean.ma30 = data.ma30;
        quotationBean.ma60 = data.ma60;
        // macd
        quotationBean.macd_diff = data.macd_diff;
        quotationBean.macd_bar = data.macd_bar;
        quotationBean.macd_dea = data.macd_dea;
        // kdj
        quotationBean.kdj_d = data.kdj_d;
        quotationBean.kdj_j = data.kdj_j;
        quotationBean.kdj_k = data.kdj_k;
        // rsi
        quotationBean.rsi = data.rsi;
        return quotationBean;
    }
}
