/*
 * Maps the JSON key tags onto the field named list, not tags.
 */
package top.pivot.community.json.quote;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ExchangeDailyTopsDataJson {

    @JSONField(name = "tags")
    public List<ExchangeDailyTopsJson> list;
}
