/*
 * Wraps a list of PostOperateJson read from the JSON key list.
 */
package top.pivot.community.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PostOperateData {
    @JSONField(name = "list")
    public List<PostOperateJson> list;
}
