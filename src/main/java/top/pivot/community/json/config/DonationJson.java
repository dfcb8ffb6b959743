/*
 * Holds donation settings from config JSON: an enable flag, an address, a coin name, a help post
 * id and an info_h5 string.
 */
package top.pivot.community.json.config;

import com.alibaba.fastjson.annotation.JSONField;

public class DonationJson {

    @JSONField(name = "enable")
    public boolean enable;
    @JSONField(name = "address")
    public String address;

    @JSONField(name = "coin_name")
    public String coin_name;

    @JSONField(name = "help_pid")
    public String help_pid;

    @JSONField(name = "info_h5")
    public String info_h5;

}
