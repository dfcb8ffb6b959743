/*
 * Top-level read-mini response that joins banners, two bonus lists and a single wait_bonus with
 * status fields. fastjson binds every nested object from the named keys.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ReadMiniJson {
    @JSONField(name = "banners")
    public List<ReadMiniBannerJson>  banners;

    /**
     * The Java name drops the _v2 suffix of the JSON key, so a key change must go in the
     * annotation, not the field name.
     */
    @JSONField(name = "wait_receive_bonus_v2")
    public List<ReadMiniBonusJson> wait_receive_bonus;

    /**
     * This field also binds a _v2 key under a shorter field name.
     */
    @JSONField(name = "today_bonus_v2")
    public List<ReadMiniBonusJson> today_bonus;

    @JSONField(name = "wait_bonus")
    public ReadMiniBonusJson wait_bonus;

    @JSONField(name = "today_pdo")
    public String today_pdo;

    @JSONField(name = "is_black")
    public boolean is_black;

    @JSONField(name = "black_appeal_pid")
    public String  black_appeal_pid;
}
