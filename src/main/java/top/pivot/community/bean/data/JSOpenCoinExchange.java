/*
 * Fastjson target for a source and a target currency code. It also carries closeCurrent, which
 * stays false when the key is absent.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSOpenCoinExchange implements JSData {

    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
    @JSONField(name = "from_ccode")
    public String from_ccode;
    @JSONField(name = "to_ccode")
    public String to_ccode;
}
