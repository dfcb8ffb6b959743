/*
 * Maps the JSON key "tags" onto the Java field list of BaseTagJson entries.
 */
package top.pivot.community.json.tag;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import top.pivot.community.json.BaseTagJson;

public class TagListJson {
    @JSONField(name = "tags")
    public List<BaseTagJson> list;
}
