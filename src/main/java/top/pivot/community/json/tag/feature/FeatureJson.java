/*
 * Describes one featured entry: a user's uid, name and avatar, a description, an image and a
 * scheme URL, plus int version and vtype values.
 */
package top.pivot.community.json.tag.feature;

import com.alibaba.fastjson.annotation.JSONField;

public class FeatureJson {
    @JSONField(name = "uid")
    public String uid;
    /**
     * Plain int, so a missing key leaves it at 0.
     */
    @JSONField(name = "version")
    public int version;
    @JSONField(name = "vtype")
    public int vtype;
    @JSONField(name = "user_name")
    public String user_name;
    @JSONField(name = "avatar_url")
    public String avatar_url;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "img_url")
    public String img_url;
    /**
     * Kept as a raw string, with no parsing or validation here.
     */
    @JSONField(name = "scheme_url")
    public String scheme_url;
}
