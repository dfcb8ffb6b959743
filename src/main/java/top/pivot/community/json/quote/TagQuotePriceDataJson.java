/*
 * Maps each string key of tags_price_ticks to its list of raw tick strings, as fastjson reads it.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;

/**
 *
 * description: tags_price_ticks返回值的实体类
 */

public class TagQuotePriceDataJson{
    @JSONField(name = "tags_price_ticks")
    public HashMap<String,List<String>> tags_price_ticks;
}
