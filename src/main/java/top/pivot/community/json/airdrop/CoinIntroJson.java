/*
 * Describes one coin entry as bound from JSON: image, name, amount, price, intro text and two
 * flags.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinIntroJson {

    @JSONField(name = "wid")
    public String wid;

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "cname")
    public String cname;

    /**
     * coin_num is text, so it keeps the digits exactly as the server sent them; price_usd_cent is
     * a float and stays 0 when its key is missing.
     */
    @JSONField(name = "coin_num")
    public String coin_num;

    @JSONField(name = "has_badge")
    public boolean has_badge;

    @JSONField(name = "price_usd_cent")
    public float price_usd_cent;

    @JSONField(name = "intro")
    public String intro;

    @JSONField(name = "is_pvt")
    public boolean is_pvt;

    @JSONField(name = "ccode")
    public String ccode;
}
