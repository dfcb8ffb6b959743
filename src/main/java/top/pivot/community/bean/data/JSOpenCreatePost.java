/*
 * Holds an int mode and a closeCurrent flag. When their keys are absent, they keep the Java
 * defaults of 0 and false.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenCreatePost implements JSData {

    @JSONField(name = "mode")
    public int mode;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
