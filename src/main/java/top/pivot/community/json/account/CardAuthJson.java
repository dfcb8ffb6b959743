/*
 * Holds the fields of an identity-card check response, which fastjson binds from the keys status,
 * text, id_card_name and id_card_no.
 */
package top.pivot.community.json.account;

import com.alibaba.fastjson.annotation.JSONField;

public class CardAuthJson {
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "id_card_name")
    public String id_card_name;

    @JSONField(name = "id_card_no")
    public String id_card_no;
}
