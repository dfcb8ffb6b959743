/*
 * Holds four float figures read by fastjson: totalmktcap, totalvolume24hto, btc_price and
 * eth_price. It is not Parcelable.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

public class MarketOverViewJson {

    @JSONField(name = "totalmktcap")
    public float totalmktcap;
    @JSONField(name = "totalvolume24hto")
    public float totalvolume24hto;
    @JSONField(name = "btc_price")
    public float btc_price;
    @JSONField(name = "eth_price")
    public float eth_price;
}
