/*
 * Holds one mission as fastjson binds it: titles and descriptions, amounts, people counts, timing
 * values and two lists of ConditionJson. Every field is public and filled directly, so a key the
 * server leaves out keeps its Java default of null, 0 or false.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MissionJson {

    @JSONField(name = "mission_id")
    public String mission_id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "list_desc")
    public String list_desc;

    /**
     * Amounts in this class come in two forms: total_usd_cent and per_usd_cent as floats, and
     * total_cnum and per_cnum as strings that carry the server's digits without float rounding.
     */
    @JSONField(name = "total_usd_cent")
    public float total_usd_cent;

    @JSONField(name = "img")
    public String img;

    @JSONField(name = "total_pnum")
    public int total_pnum;

    @JSONField(name = "used_pnum")
    public int used_pnum;

    /**
     * start_ts is a long while the secs_ values are ints; each is bound as the server sends it,
     * with no conversion.
     */
    @JSONField(name = "start_ts")
    public long start_ts;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "total_cnum")
    public String total_cnum;

    @JSONField(name = "detail_desc")
    public String detail_desc;

    @JSONField(name = "cname")
    public String cname;

    @JSONField(name = "per_cnum")
    public String per_cnum;

    @JSONField(name = "intro")
    public String intro;

    @JSONField(name = "outside_intro")
    public String outside_intro;

    /**
     * outside_conditions and conditions are separate lists of the same type, and either one is
     * null when its key is absent.
     */
    @JSONField(name = "outside_conditions")
    public List<ConditionJson> outside_conditions;

    @JSONField(name = "finish_btn_text")
    public String finish_btn_text;

    @JSONField(name = "conditions")
    public List<ConditionJson> conditions;

    @JSONField(name = "secs_to_start")
    public int secs_to_start;

    @JSONField(name = "per_usd_cent")
    public float per_usd_cent;

    @JSONField(name = "crt_total_pnum")
    public int crt_total_pnum;

    @JSONField(name = "crt_used_pnum")
    public int crt_used_pnum;

    @JSONField(name = "crt_available_pnum")
    public int crt_available_pnum;

    @JSONField(name = "secs_to_next")
    public int secs_to_next;

    @JSONField(name = "mining_remain_times")
    public int mining_remain_times;

    @JSONField(name = "secs_to_mining_timeout")
    public int secs_to_mining_timeout;

    @JSONField(name = "participated")
    public boolean participated;

    @JSONField(name = "mining_life_days")
    public int mining_life_days;
}
