/*
 * Carries only a closeCurrent flag, which is false when the JSON omits it.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenWallet implements JSData {

    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
