/*
 * JSON wrapper whose user_groups key holds the list of user group items.
 */
package top.pivot.community.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用户组
 */
public class UserGroupDataJson {
    @JSONField(name = "user_groups")
    public List<UserGroupItemJson> user_groups;
}
