/*
 * Fastjson maps the hyphenated g-recaptcha keys, which cannot be Java identifiers, onto these two
 * fields.
 */
package top.pivot.community.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class RecaptchaJson {

    @JSONField(name = "g-recaptcha-response")
    public String response;
    @JSONField(name = "g-recaptcha-sitekey")
    public String sitekey;
}
