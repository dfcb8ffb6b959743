/*
 * One page of withdrawal history, bound by fastjson: the list of records, a cursor string and a
 * has_more flag.
 */
package top.pivot.community.json.airdrop;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class WithdrawHistoryDataJson {

    @JSONField(name = "cursor")
    public String cursor;

    @JSONField(name = "has_more")
    public boolean has_more;

    @JSONField(name = "list")
    public List<WithdrawHistoryJson> list;

}
