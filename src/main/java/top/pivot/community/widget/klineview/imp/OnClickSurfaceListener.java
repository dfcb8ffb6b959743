/*
 * Callbacks a chart host implements: two boolean-returning click actions, plus showing or hiding
 * the quotation for a touched point.
 */
package top.pivot.community.widget.klineview.imp;

import top.pivot.community.widget.klineview.bean.QuotationBean;

/**
 * 当触摸到屏幕中不显示内容的区域,通知外部可以进行的操作
 */

public interface OnClickSurfaceListener {
    public boolean onKLClick();

    public boolean onDownload();

    void showIndicateQuotation(QuotationBean quotationBean);

    void hideIndicateQuotation();
}
