/*
 * Charge order data read from JSON, with an address, info texts, an expiry count, display flags
 * and a help_pid. The nested chain list is filled with ChainJson objects.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CoinChargeOrderJson {
    @JSONField(name = "address")
    public String  address;

    @JSONField(name = "info")
    public String  info;

    @JSONField(name = "info_h5")
    public String  info_h5;

    /**
     * Stays 0 when the key is absent, since int fields keep their Java default.
     */
    @JSONField(name = "expires_t")
    public int     expires_t;

    @JSONField(name = "vendor")
    public String  vendor;

    @JSONField(name = "coin_name")
    public String  coin_name;

    @JSONField(name = "show_time")
    public boolean show_time;

    @JSONField(name = "show_charge_chains")
    public boolean  show_charge_chains;

    @JSONField(name = "help_pid")
    public String  help_pid;

    /**
     * Each element is read as a ChainJson; the list is null, not empty, when the key is missing.
     */
    @JSONField(name = "charge_chains")
    public List<ChainJson> charge_chains;
}
