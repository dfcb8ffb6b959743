/*
 * Detail record with an int status, a long updated_time and text fields for amount, txid, memo,
 * cname and address.
 */
package top.pivot.community.json.reward;

import com.alibaba.fastjson.annotation.JSONField;

public class CoinChargeDetailJson {

    @JSONField(name = "status")
    public int status;

    /**
     * A long holds large time values without overflow; it is 0 when the key is absent.
     */
    @JSONField(name = "updated_time")
    public long updated_time;

    @JSONField(name = "amount")
    public String amount;

    @JSONField(name = "txid")
    public String txid;

    @JSONField(name = "memo")
    public String memo;

    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "address")
    public String address;
}
