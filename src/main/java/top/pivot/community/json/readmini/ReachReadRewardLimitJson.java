/*
 * Holds the single reach_max flag of a JSON response; it is false when the key is absent.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

public class ReachReadRewardLimitJson {
    @JSONField(name = "reach_max")
    public boolean reach_max;
}
