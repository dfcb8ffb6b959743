/*
 * JSON wrapper whose list key holds the recommended entries.
 */
package top.pivot.community.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RecListDataJson {
    @JSONField(name = "list")
    public List<RecListJson> list;
}
