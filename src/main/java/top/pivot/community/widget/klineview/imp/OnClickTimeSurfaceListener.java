/*
 * Callbacks for the time chart: a click, and showing or hiding the quotation at a touched point.
 */
package top.pivot.community.widget.klineview.imp;

import top.pivot.community.widget.klineview.bean.QuotationBean;

public interface OnClickTimeSurfaceListener {
    void onTimeClick();

    void showIndicateQuotation(QuotationBean quotationBean);

    void hideIndicateQuotation();
}
