/*
 * Holds an int sub_type and an int sub_status, which stay 0 when absent, plus args kept as a raw
 * string.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSSubService implements JSData {

    @JSONField(name = "sub_type")
    public int sub_type;
    @JSONField(name = "sub_status")
    public int sub_status;
    @JSONField(name = "args")
    public String args;
}
