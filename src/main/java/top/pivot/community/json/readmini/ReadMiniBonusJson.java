/*
 * One bonus entry used by ReadMiniJson, both as list elements and as the single wait_bonus object.
 * Amounts arrive either as strings or as int cent values.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadMiniBonusJson {
    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "ccode")
    public  String ccode;

    @JSONField(name = "desc")
    public  String desc;

    @JSONField(name = "show_usd_cent")
    public  int  show_usd_cent;

    @JSONField(name = "usd_cent")
    public  int  usd_cent;

    @JSONField(name = "cnum")
    public  String cnum;

    @JSONField(name = "show_coin_num")
    public  String show_coin_num;

    /**
     * Stays 0 when the key is absent.
     */
    @JSONField(name = "wait_secs")
    public  int wait_secs;
}
