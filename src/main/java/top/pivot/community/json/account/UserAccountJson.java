/*
 * Carries a user's profile and login data as fastjson binds it from a JSON object; a key that is
 * absent leaves null, 0 for ltype or false for the two booleans.
 */
package top.pivot.community.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAccountJson {

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "nick")
    public String nick;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "bg")
    public String bg;

    @JSONField(name = "email")
    public String email;

    @JSONField(name = "security_mail")
    public String security_mail;

    @JSONField(name = "sign")
    public String sign;

    /**
     * Bound to the JSON key session rather than token, so serialising this object also writes the
     * value under session.
     */
    @JSONField(name = "session")
    public String token;

    @JSONField(name = "ltype")
    public int ltype;

    @JSONField(name = "partner_rec")
    public boolean partner_rec;   //同步推荐

    @JSONField(name = "invite_code")
    public String invite_code; //邀请码

    @JSONField(name = "has_withdraw_passwd")
    public boolean has_withdraw_passwd;//有无提币密码
}
