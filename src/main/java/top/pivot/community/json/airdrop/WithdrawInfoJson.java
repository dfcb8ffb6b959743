/*
 * Carries a coin's withdrawal settings as bound from JSON: fee and limits as doubles, a precision,
 * the last address used, chain choices and tip text.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.readmini.ChainJson;

public class WithdrawInfoJson {

    @JSONField(name = "wid")
    public String wid;

    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "info")
    public String info;

    @JSONField(name = "info_h5")
    public String info_h5;

    @JSONField(name = "withdraw_service_coin_num_f")
    public double withdraw_service_coin_num_f;

    @JSONField(name = "withdraw_min_coin_num_f")
    public double withdraw_min_coin_num_f;

    /**
     * Bound from the key withdraw_max_coin_num_f, so this field holds the value sent under that
     * name even though the field itself is named coin_num_f.
     */
    @JSONField(name = "withdraw_max_coin_num_f")
    public double coin_num_f;

    /**
     * An int that stays 0 when the key is missing.
     */
    @JSONField(name = "coin_num_precision")
    public int coin_num_precision;

    @JSONField(name = "last_withdraw_address")
    public String last_withdraw_address;

    /**
     * This list is null when its key is absent, whatever show_withdraw_chains holds.
     */
    @JSONField(name = "withdraw_chains")
    public List<ChainJson> withdraw_chains;                                 //提币链信息

    @JSONField(name = "show_withdraw_chains")
    public boolean show_withdraw_chains;                                    //是否显示提币链选择

    @JSONField(name = "withdraw_tips")
    public String withdraw_tips;                                            //提币提示
}
