/*
 * Maps one comment message: its hid, the user, a long ct, a source comment, a target comment and a
 * target post. Equality compares only hid, so list calls such as contains or remove treat two
 * messages with the same hid as one item.
 */
package top.pivot.community.json.my;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;

public class CommentMsgJson {

    @JSONField(name = "hid")
    public String hid;

    @JSONField(name = "user")
    public MemberJson user;

    @JSONField(name = "ct")
    public long ct;

    @JSONField(name = "from_cmt")
    public CommentJson from_cmt;

    @JSONField(name = "to_cmt")
    public CommentJson to_cmt;

    @JSONField(name = "to_post")
    public PostJson to_post;


    public int type = 0;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommentMsgJson)) {
            return false;
        }
        CommentMsgJson model = (CommentMsgJson) o;
        // TextUtils.equals counts two null hids as equal, so two messages that both lack a hid
        // match.
        return TextUtils.equals(this.hid, model.hid);
    }
}
