/*
 * Describes one tag with its names, cover image url, QuoteJson and raw price ticks, filled by
 * fastjson and not Parcelable. Ticks become PriceJson objects only when getPriceList is first
 * called.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description: tags数组内的具体参数
 */

public class TagQuoteJson{
    @JSONField(name = "tid")
    public String tid;

    /**
     * description: 名称
     */
    @JSONField(name = "name")
    public String name;

    /**
     * description: 中文名称
     */
    @JSONField(name = "ch_name")
    public String ch_name;

    /**
     * description: 英文名称
     */
    @JSONField(name = "en_name")
    public String en_name;

    /**
     * description: 图标url
     */
    @JSONField(name = "cover")
    public String cover;

    /**
     * description: 行情信息
     */
    @JSONField(name = "quote")
    public QuoteJson quote;

    /**
     * description: 价格信息
     */
    public List<String> price_ticks;

    /**
     * Cache for getPriceList; null until the first call that finds price_ticks set.
     */
    private List<PriceJson> priceList;
    /**
     * description: 分类过滤类型
     */
    public int type;
    /**
     * Parses each tick string as a JSON array of time then price, so "[60, 1.5]" gives time 60 and
     * price 1.5; returns null while price_ticks is null and keeps the first built list afterwards.
     */
    public List<PriceJson> getPriceList() {
        if (priceList != null) {
            return priceList;
        }
        if (price_ticks != null) {
            List<PriceJson> priceList = new ArrayList<>();
            for (int i = 0; i < price_ticks.size(); i++) {
                JSONArray array = JSONArray.parseArray(price_ticks.get(i));
                PriceJson priceJson = new PriceJson();
                priceJson.time =array.getLong(0);
                priceJson.price = array.getFloat(1);
                priceList.add(priceJson);
            }
            this.priceList = priceList;
            return priceList;
        }
        return null;
    }
}
