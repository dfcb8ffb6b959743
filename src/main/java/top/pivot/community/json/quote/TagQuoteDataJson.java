/*
 * Wraps the tags list that fastjson reads from a tags response.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * description: tags返回值的实体类
 */

public class TagQuoteDataJson {
    @JSONField(name = "tags")
    public List<TagQuoteJson> tags;
}
