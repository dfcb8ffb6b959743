/*
 * Describes one tag group through its gid, display name and cover, each read from the matching
 * JSON key.
 */
package top.pivot.community.json.tag;

import com.alibaba.fastjson.annotation.JSONField;

public class TagGroupJson {
    @JSONField(name = "gid")
    public String gid;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "cover")
    public String cover;
}
