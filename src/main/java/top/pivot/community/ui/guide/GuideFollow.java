/*
 * Collects six layout resource ids for the follow guide as constants; with source retention the
 * annotation itself is not available at runtime.
 */
package top.pivot.community.ui.guide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.pivot.community.R;

/**
 * 引导关注
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GuideFollow {
    int FOLLOW_GUIDE_ITEM = R.layout.item_guide_item;
    int FOLLOW_GUIDE_MARGIN = R.layout.item_guide_margin;
    int FOLLOW_GUIDE_TAG = R.layout.item_guide_text_tag;
    int FOLLOW_GUIDE_TITLE  = R.layout.item_guide_title;
    int FOLLOW_GUIDE_USER  = R.layout.item_guide_text_user;
    int FOLLOW_GUIDE_USER_ITEM = R.layout.item_guide_user_item;
}
