/*
 * Maps per-post counters, keyed by pid, from JSON: likes, comments, bull and bear numbers,
 * participate_num, the liked flag and fine comments. Each field has a same-named counterpart on
 * PostJson.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.comment.CommentJson;

public class PostOperateJson {
    @JSONField(name = "pid")
    public String pid;
    @JSONField(name = "likes")
    public int likes;
    @JSONField(name = "cmts")
    public int cmts;
    @JSONField(name = "bull_num")
    public int bull_num;
    @JSONField(name = "bear_num")
    public int bear_num;
    @JSONField(name = "participate_num")
    public int participate_num;
    @JSONField(name = "liked")
    public boolean liked;
    @JSONField(name = "fine_comments")
    public List<CommentJson> fine_comments;
}
