/*
 * Maps the "hot_words" JSON array of strings onto the Java field list.
 */
package top.pivot.community.json.search;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HotDataJson {
    @JSONField(name = "hot_words")
    public List<String> list;
}
