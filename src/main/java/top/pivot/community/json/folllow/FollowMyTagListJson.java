/*
 * Holds a list of followed tags that fastjson reads from the JSON array "tags".
 */
package top.pivot.community.json.folllow;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.member.MemberTagJson;

/**
 * 关注的 Tag 列表
 */
public class FollowMyTagListJson {
    @JSONField(name = "tags")
    public List<MemberTagJson> list;
}
