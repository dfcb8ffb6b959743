/*
 * Wallet page for one cname, with balances as strings, a total in usd cents, cursor paging, a
 * nested ReloadJson and a list of CoinWalletJson records.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.readmini.ReloadJson;

public class CoinWalletDataJson {



    @JSONField(name = "cname")
    public String  cname;          // 币名称

    @JSONField(name = "has_more")
    public boolean has_more;      // 是否有更多

    @JSONField(name = "cursor")
    public String  cursor;          // cursor

    /**
     * A long, so totals beyond int range fit; it is 0 when the key is absent.
     */
    @JSONField(name = "total_price_usd_cent")
    public long    total_price_usd_cent; // 总价值

    @JSONField(name = "total_coin_num")
    public String  total_coin_num; // 总数量

    @JSONField(name = "coin_num")
    public String  coin_num;       // 可用数量

    @JSONField(name = "frozen_coin_num")
    public String  frozen_coin_num; // 冻结数量

    @JSONField(name = "wid")
    public String  wid;

    @JSONField(name = "help_pid")
    public String help_pid;

    /**
     * Bound as a ReloadJson object, and null when the response has no reload_info.
     */
    @JSONField(name = "reload_info")
    public ReloadJson reload_info;

    /**
     * Each element is a CoinWalletJson; the list is null rather than empty when the key is
     * missing.
     */
    @JSONField(name = "list")
    public List<CoinWalletJson>  list;

    @JSONField(name = "lock_coin_num")
    public String lock_coin_num;
}
