/*
 * Maps the JSON key "groups" onto the Java field list of TagGroupJson entries.
 */
package top.pivot.community.json.tag;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TagGroupDataJson {
    @JSONField(name = "groups")
    public List<TagGroupJson> list;
}
