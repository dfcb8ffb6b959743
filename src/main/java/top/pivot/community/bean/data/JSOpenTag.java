/*
 * Holds a tag id and a closeCurrent flag. The flag defaults to false when missing.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenTag implements JSData {
    @JSONField(name = "tid")
    public String tid;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
