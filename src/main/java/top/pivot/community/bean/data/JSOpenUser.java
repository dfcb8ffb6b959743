/*
 * Holds a user id and a closeCurrent flag. The flag defaults to false when missing.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenUser implements JSData {
    @JSONField(name = "uid")
    public String uid;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
