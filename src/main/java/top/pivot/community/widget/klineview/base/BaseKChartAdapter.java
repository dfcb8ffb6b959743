/*
 * Keeps two parallel lists in step, index for index: the raw items in datas and their
 * QuotationBean forms in ChartObserver.mDatas. Every change updates both and then tells the
 * registered observer what kind of change it was. onRefresh means a full reset, addHeaderData gets
 * the number of items put in front, and addFooterData gets 1 for a new candle or 0 for an updated
 * last one. mDatas is an interface field and so static, so any adapter that changes it changes
 * what every chart reads.
 */
package top.pivot.community.widget.klineview.base;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.widget.klineview.bean.QuotationBean;
import top.pivot.community.widget.klineview.imp.ChartObserver;

/**
 * Feeds a k-line view. It keeps the raw items in datas, turns each into a QuotationBean through
 * getData and keeps those in the chart list shared by all charts (ChartObserver.mDatas), then
 * tells the chart it is attached to (the last one whose setAdapter was called) what changed.
 */
public abstract class BaseKChartAdapter<T> {
    protected List<T> datas = new ArrayList<>();
    private ChartObserver mObserver;

    /**
     * Fills quotationBean from data, the item at position in datas, and returns it.
     */
    public abstract QuotationBean getData(QuotationBean quotationBean, T data, int position);

    public void registerObserver(ChartObserver observer) {
        mObserver = observer;
    }

    public void unregisterObserver() {
        mObserver = null;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /** Replaces all items; the chart redraws from the newest candle. */
    public void setData(List<T> list) {
        datas.clear();
        if (list != null) {
            datas.addAll(list);
        }
        // The shared list is rebuilt from scratch, so beans from the previous data are gone before
        // the observer redraws.
        ChartObserver.mDatas.clear();
        for (int i = 0; i < datas.size(); i++) {
            ChartObserver.mDatas.add(getData(new QuotationBean(), datas.get(i), i));
        }
        if (mObserver != null) {
            mObserver.onRefresh();
        }
    }

    /** Puts older items in front; the chart keeps the candles it shows in place. */
    public void addHeaderData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        datas.addAll(0, list);
        for (int i = 0; i < list.size(); i++) {
            // Inserting at i in ascending order puts the new beans in front, in the same order as
            // the items. With 3 new items, beans 0, 1 and 2 go before the old first bean.
            ChartObserver.mDatas.add(i, getData(new QuotationBean(), datas.get(i), i));
        }
        if (mObserver != null) {
            mObserver.addHeaderData(list.size());
        }
    }

    /**
     * Adds a live candle at the end. A candle with the same time as the last one is an update of
     * it and replaces it.
     */
    public void addFooterData(T data) {
        if (data == null) {
            return;
        }
        int last = datas.size() - 1;
        if (last >= 0 && last < ChartObserver.mDatas.size()) {
            // This bean is built only to compare its time with the last bean in mDatas; it is not
            // stored.
            QuotationBean bean = getData(new QuotationBean(), data, datas.size());
            if (bean != null && bean.getTime() == ChartObserver.mDatas.get(last).getTime()) {
                // A matching time means the last candle is still open. Both lists replace their
                // last entry and keep their size, and the observer is told 0 new candles.
                datas.set(last, data);
                ChartObserver.mDatas.set(last, getData(new QuotationBean(), data, last));
                if (mObserver != null) {
                    mObserver.addFooterData(0);
                }
                return;
            }
        }
        // An empty adapter, or a candle with a new time, appends to both lists at the same index.
        datas.add(data);
        ChartObserver.mDatas.add(getData(new QuotationBean(), data, datas.size() - 1));
        if (mObserver != null) {
            mObserver.addFooterData(1);
        }
    }

    public void clearData() {
        datas.clear();
        ChartObserver.mDatas.clear();
        if (mObserver != null) {
            mObserver.onRefresh();
        }
    }
}
