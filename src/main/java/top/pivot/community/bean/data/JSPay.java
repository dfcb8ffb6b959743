/*
 * Payment fields parsed by fastjson. Unlike its sibling classes, it does not implement JSData.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

public class JSPay {

    @JSONField(name = "app_id")
    public String app_id;
    /**
     * package is a Java keyword, so the JSON key package is mapped onto packageStr.
     */
    @JSONField(name = "package")
    public String packageStr;
    @JSONField(name = "sign")
    public String sign;
    @JSONField(name = "ts")
    public long ts;
}
