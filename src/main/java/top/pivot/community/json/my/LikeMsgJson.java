/*
 * Maps one like message: a long ct, the user, its hid, a post, a comment and an int action, plus
 * an unannotated type that starts at 0.
 */
package top.pivot.community.json.my;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;

public class LikeMsgJson {

    @JSONField(name = "ct")
    public long ct;

    @JSONField(name = "user")
    public MemberJson user;

    @JSONField(name = "hid")
    public String hid;

    @JSONField(name = "post")
    public PostJson post;

    @JSONField(name = "cmt")
    public CommentJson cmt;

    @JSONField(name = "action")
    public int action;

    public int type = 0;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LikeMsgJson)) {
            return false;
        }
        LikeMsgJson model = (LikeMsgJson) o;
        // Equality rests on hid alone, and two messages whose hid is null also compare equal under
        // TextUtils.equals.
        return TextUtils.equals(this.hid, model.hid);
    }
}
