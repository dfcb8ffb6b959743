/*
 * Wraps the AssetsJson object read from the JSON key assets.
 */
package top.pivot.community.json.assets;

import com.alibaba.fastjson.annotation.JSONField;

public class AssetsDataJson {

    @JSONField(name = "assets")
    public AssetsJson assets;

}
