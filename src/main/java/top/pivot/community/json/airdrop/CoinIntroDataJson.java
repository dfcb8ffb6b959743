/*
 * Groups a list of CoinIntroJson entries, a separate pvt_wallet entry and totals for them, all
 * bound by fastjson.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CoinIntroDataJson {

    @JSONField(name = "pvt_wallet")
    public CoinIntroJson pvt_wallet;

    /**
     * The coin total arrives as a string, while total_price_usd is a float.
     */
    @JSONField(name = "total_coin_num")
    public String total_coin_num;

    @JSONField(name = "total_cname")
    public String total_cname;

    @JSONField(name = "total_price_usd")
    public float total_price_usd;

    @JSONField(name = "list")
    public List<CoinIntroJson> list;
}
