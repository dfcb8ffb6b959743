/*
 * Tag record plus view state: a layout id as type, with isUser false and isFollow true by default.
 */
package top.pivot.community.json;

import top.pivot.community.R;

/**
 * 引导页 FoollowJson
 */
public class GuideFollowJson extends BaseTagJson {
    public int type = R.layout.item_guide_item;
    public boolean isUser = false;//是否用户
    public boolean isFollow = true;//是否关注
}
