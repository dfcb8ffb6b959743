/*
 * Holds a default id and name pair that fastjson maps to the keys defaultId and defaultName, plus
 * two string type codes for group and tag.
 */
package top.pivot.community.ui.follow;

import com.alibaba.fastjson.annotation.JSONField;

public class DefaultGroupJson {
    public static final String TYPE_GROUP   = "1";
    public static final String TYPE_TAG     = "2";

    @JSONField(name = "defaultId")
    public String defaultId;
    @JSONField(name = "defaultName")
    public String defaultName;

    public DefaultGroupJson(String id, String name) {
        this.defaultId = id;
        this.defaultName = name;
    }

}
