/*
 * Holds a URL plus three options for opening a window. external is kept as a string, not a
 * boolean. Both boolean flags stay false when their keys are absent.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenWindow implements JSData {
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "external")
    public String external;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
    @JSONField(name = "need_user_info")
    public boolean need_user_info;
}
