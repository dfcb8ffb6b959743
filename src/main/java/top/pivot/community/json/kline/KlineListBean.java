/*
 * Generic wrapper that reads the JSON "klines" array into a list of T.
 */
package top.pivot.community.json.kline;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KlineListBean<T> {
    @JSONField(name = "klines")
    public List<T> list;
}
