/*
 * Groups a quote pair, its alert thresholds and a notice text, each filled by fastjson from the
 * JSON key named on its field.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

public class AlertBean {

    @JSONField(name = "quote_detail")
    public QuotePairJson quote_detail;

    @JSONField(name = "alert_detail")
    public AlertDetailBean alert_detail;

    @JSONField(name = "alert_notice")
    public String alert_notice;
}
