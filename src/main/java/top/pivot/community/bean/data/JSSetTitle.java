/*
 * Holds one text string, read from the JSON key text.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSSetTitle implements JSData {
    @JSONField(name = "text")
    public String text;
}
