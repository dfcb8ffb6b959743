/*
 * One page of reload history, with totals as strings, a has_more flag, next_cursor_info for paging
 * and entries bound to CoinWalletJson from the reward package.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.reward.CoinWalletJson;

public class ReloadBonusDataJson {
    @JSONField(name = "total")
    public String total;
    @JSONField(name = "received")
    public String received;
    @JSONField(name = "to_receive")
    public String to_receive;
    @JSONField(name = "has_more")
    public boolean has_more;
    /**
     * Paging text kept as received; it is null when the key is absent.
     */
    @JSONField(name = "next_cursor_info")
    public String next_cursor_info;
    /**
     * Elements are full CoinWalletJson records, so this list shares that class with
     * CoinWalletDataJson.
     */
    @JSONField(name = "reload_his")
    public List<CoinWalletJson> reload_his;
    @JSONField(name = "help_pid")
    public String help_pid;
    @JSONField(name = "predict_scheme_url")
    public String predict_scheme_url;
}
