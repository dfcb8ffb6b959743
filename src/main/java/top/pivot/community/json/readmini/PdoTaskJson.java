/*
 * One task entry from JSON, with an int type, display strings, a scheme string and a reach_max
 * flag.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class PdoTaskJson {
    @JSONField(name = "type")
    public int     type;


    @JSONField(name = "title")
    public String  title;


    @JSONField(name = "text")
    public String  text;


    @JSONField(name = "btn_text")
    public String  btn_text;

    /**
     * The reward is kept as a string, so no numeric parsing happens here.
     */
    @JSONField(name = "reward")
    public String  reward;

    @JSONField(name = "scheme")
    public String  scheme;

    @JSONField(name = "reach_max")
    public boolean reach_max;
}
