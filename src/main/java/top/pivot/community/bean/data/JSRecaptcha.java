/*
 * Nests a RecaptchaJson under the onRecaptcha key; that object's own fields use the hyphenated
 * g-recaptcha keys. It also carries closeCurrent.
 */
package top.pivot.community.bean.data;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.bean.RecaptchaJson;

public class JSRecaptcha implements JSData {

    @JSONField(name = "onRecaptcha")
    public RecaptchaJson onRecaptcha;
    @JSONField(name = "closeCurrent")
    public boolean closeCurrent;
}
