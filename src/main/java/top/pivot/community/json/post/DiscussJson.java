/*
 * Maps one discuss entry from JSON: its comments, description, score, a tag and tid. The int index
 * is the only field without a JSONField annotation.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.comment.CommentJson;

public class DiscussJson {
    @JSONField(name = "cmts")
    public List<CommentJson> cmts;
    @JSONField(name = "desc")
    public String desc;
    /**
     * The only field here without a JSONField key.
     */
    public int index;
    @JSONField(name = "score")
    public int score;
    @JSONField(name = "tag")
    public BaseTagJson tag;
    @JSONField(name = "tid")
    public String tid;
}
