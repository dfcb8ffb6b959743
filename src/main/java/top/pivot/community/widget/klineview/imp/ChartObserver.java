/*
 * Callbacks a chart implements to hear of data added at either end, refreshes, decimal digits and
 * a default-display flag.
 */
package top.pivot.community.widget.klineview.imp;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.widget.klineview.bean.QuotationBean;

public interface ChartObserver {
    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * list.
     */
    List<QuotationBean> mDatas = new ArrayList<>();

    void addFooterData(int count);

    void addHeaderData(int count);

    void onRefresh();

    void setDcimalDigits(int digit);

    void setShowDefault(boolean showDefualt);
}
