/*
 * One condition of a mission, bound by fastjson, with its text, type, warning, button labels, link
 * and a finish flag.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

public class ConditionJson {

    @JSONField(name = "condition_id")
    public String condition_id;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "condition_type")
    public int condition_type;

    @JSONField(name = "warning")
    public String warning;

    @JSONField(name = "btn_text")
    public String btn_text;

    @JSONField(name = "btn_finish_text")
    public String btn_finish_text;

    @JSONField(name = "scheme_url")
    public String scheme_url;

    /**
     * A missing finish key leaves this false, just as a missing condition_type leaves that field
     * 0.
     */
    @JSONField(name = "finish")
    public boolean finish;

}
