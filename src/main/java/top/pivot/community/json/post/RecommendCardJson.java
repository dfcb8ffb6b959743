package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Wraps one PostJson read from the JSON key rec_card.
 */
public class RecommendCardJson {
    @JSONField(name = "rec_card")
    public PostJson rec_card;
}
