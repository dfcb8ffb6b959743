/*
 * Holds a currency code and a closeCurrent flag. closeCurrent stays false if the JSON omits it.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenCoinWalletDetail implements JSData {

    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
    @JSONField(name = "ccode")
    public String ccode;
}
