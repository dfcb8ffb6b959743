/*
 * Reload summary nested in CoinWalletDataJson as reload_info, with totals as strings, image and
 * scheme URLs, a banner flag and a long et value.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class ReloadJson {
    @JSONField(name = "total")
    public String total;
    @JSONField(name = "received")
    public String received;
    @JSONField(name = "to_receive")
    public String to_receive;
    @JSONField(name = "img_url")
    public String img_url;
    @JSONField(name = "scheme_url")
    public String scheme_url;
    @JSONField(name = "is_banner")
    public boolean is_banner;
    /**
     * Read as a long, so values beyond int range fit; it is 0 when absent.
     */
    @JSONField(name = "et")
    public long et;

}
