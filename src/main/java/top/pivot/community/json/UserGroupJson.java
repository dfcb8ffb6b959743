/*
 * JSON wrapper whose user_group key holds a single group's details.
 */
package top.pivot.community.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 用户组详情
 */
public class UserGroupJson {
    @JSONField(name = "user_group")
    public UserGroupItemJson user_group;
}
