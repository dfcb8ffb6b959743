/*
 * Holds a single link string read from the JSON key "link".
 */
package top.pivot.community.json.tagdetail;

import com.alibaba.fastjson.annotation.JSONField;

public class TradeJson {
    @JSONField(name = "link")
    public String link;
}
