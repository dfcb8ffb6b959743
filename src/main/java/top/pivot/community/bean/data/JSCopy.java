/*
 * Carries text to copy. The JSON key text fills the Java field named code.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSCopy implements JSData {
    @JSONField(name = "text")
    public String code;
}
