/*
 * Bundles a user account with two lists of GuideFollowJson entries, all filled by fastjson from
 * one JSON object.
 */
package top.pivot.community.json.account;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.GuideFollowJson;

public class GuestAccountJson {

    @JSONField(name = "user")
    public UserAccountJson user;

    /**
     * The JSON keys hot_tags and hot_users land in the fields tags and users.
     */
    @JSONField(name = "hot_tags")
    public List<GuideFollowJson> tags;

    @JSONField(name = "hot_users")
    public List<GuideFollowJson> users;

}
