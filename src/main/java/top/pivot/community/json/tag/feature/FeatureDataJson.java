/*
 * Groups three lists of FeatureJson items under separate JSON keys.
 */
package top.pivot.community.json.tag.feature;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class FeatureDataJson {
    @JSONField(name = "featured_contents_list")
    public List<FeatureJson> featured_contents_list;

    @JSONField(name = "hot_games_list")
    public List<FeatureJson> hot_games_list;

    /**
     * The JSON key is pivot_details_list while the Java field is details_list, so renaming either
     * side breaks parsing.
     */
    @JSONField(name = "pivot_details_list")
    public List<FeatureJson> details_list;
}
