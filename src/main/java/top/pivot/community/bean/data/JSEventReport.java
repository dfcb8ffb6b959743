/*
 * Holds an event name and its options. Both are kept as raw strings, and options is not parsed any
 * further here.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSEventReport implements JSData {
    @JSONField(name = "eventName")
    public String eventName;
    @JSONField(name = "options")
    public String options;
}
