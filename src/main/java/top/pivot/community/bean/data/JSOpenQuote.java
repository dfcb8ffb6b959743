/*
 * Holds xch_pair_id, tid and closeCurrent, as parsed by fastjson. A missing string stays null and
 * a missing flag stays false.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenQuote implements JSData {

    @JSONField(name = "xch_pair_id")
    public String xch_pair_id;

    @JSONField(name = "tid")
    public String tid;

    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
