/*
 * Holds shared chart state (a price tick payload, a current id and two flash info lists) plus one
 * optional TimeCallback that notifyTime forwards to. clear resets the tick payload and flash list
 * to null and the id to -1, but it leaves list and the callback in place.
 */
package top.pivot.community.widget.chart;

import java.util.List;

import top.pivot.community.bean.MarketFlashInfo;
import top.pivot.community.json.quote.PriceTickJson;

public class MarketDataManager {

    private PriceTickJson priceTickJson;
    private int curId;
    private List<MarketFlashInfo> list;
    private List<MarketFlashInfo> flashInfoList;


    public PriceTickJson getPriceTickJson() {
        return priceTickJson;
    }

    public void setPriceTickJson(PriceTickJson priceTickJson) {
        this.priceTickJson = priceTickJson;
    }

    public int getCurId() {
        return curId;
    }

    public void setCurId(int curId) {
        this.curId = curId;
    }

    public List<MarketFlashInfo> getList() {
        return list;
    }

    public void setList(List<MarketFlashInfo> list) {
        this.list = list;
    }

    public List<MarketFlashInfo> getFlashInfoList() {
        return flashInfoList;
    }

    public void setFlashInfoList(List<MarketFlashInfo> flashInfoList) {
        this.flashInfoList = flashInfoList;
    }

    /**
     * Does nothing when no callback is set. Otherwise it calls onTime on the caller's thread.
     */
    public void notifyTime() {
        if (timeCallback != null) {
            timeCallback.onTime();
        }
    }

    public interface TimeCallback {

        void onTime();
    }

    /**
     * Only one listener is kept, and each setTimeCallback call replaces the previous one.
     */
    private TimeCallback timeCallback;


    public void setTimeCallback(TimeCallback timeCallback) {
        this.timeCallback = timeCallback;
    }

    public void clear() {
        priceTickJson = null;
        curId = -1;
        flashInfoList = null;
    }
}
