/*
 * One page of a cursor-paged list, where cursor and has_more come with the PdoWalletJson items in
 * list.
 */
package top.pivot.community.json.readmini;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PdoWalletDataJson {
    @JSONField(name = "cursor")
    public String             cursor;

    /**
     * Reads as false when the key is missing.
     */
    @JSONField(name = "has_more")
    public boolean            has_more;

    @JSONField(name = "list")
    public List<PdoWalletJson> list;
}
