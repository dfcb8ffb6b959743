/*
 * Parameters for converting cname into to_cname, read from JSON: a rate, minimum and maximum
 * amounts, a service amount, precision counts and notice text.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinWalletChangeInfoJson {



    @JSONField(name = "cname")
    public String  cname;          // 币名称

    @JSONField(name = "wid")
    public String  wid;            // 钱包ID

    /**
     * Doubles carry fractional amounts, and each one is 0.0 when its key is missing, so a response
     * without limits leaves min and max both at zero.
     */
    @JSONField(name = "coin_num_f")
    public double  coin_num_f;     // 转换数量

    @JSONField(name = "to_cname")
    public String  to_cname;       // 目标币名称

    @JSONField(name = "rate")
    public double  rate;           // 费率

    @JSONField(name = "min_coin_num_f")
    public double  min_coin_num_f;  // 最少转换金额

    @JSONField(name = "max_coin_num_f")
    public double  max_coin_num_f;  // 最多转换金额

    @JSONField(name = "service_coin_num_f")
    public double  service_coin_num_f;  // 手续费

    @JSONField(name = "mininum_toast")
    public String  mininum_toast;  // 最少提现提示

    @JSONField(name = "intro")
    public String  intro;          // 须知

    /**
     * Integer count for cname amounts, paired with to_coin_num_precision for the target; both
     * default to 0.
     */
    @JSONField(name = "coin_num_precision")
    public int     coin_num_precision;

    @JSONField(name = "to_coin_num_precision")
    public int     to_coin_num_precision;

    @JSONField(name = "last_withdraw_address")
    public String  last_withdraw_address;
}
