/*
 * Holds button text and a scheme string, both read from the JSON keys of the same name.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSSetBtn implements JSData {
    @JSONField(name = "text")
    public String text;
    @JSONField(name = "scheme")
    public String scheme;
}
