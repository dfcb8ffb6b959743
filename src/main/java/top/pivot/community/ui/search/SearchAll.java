/*
 * View-type constants for the mixed "All" search list, checked only at compile time through
 * @IntDef with source retention. Most values are layout resource ids, while USER_TITLE, USER_MORE
 * and MARKET_MORE are small literal numbers.
 */
package top.pivot.community.ui.search;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import top.pivot.community.R;

@IntDef({
        SearchAll.TAG_TIEM,
        SearchAll.TAG_TITLE,
        SearchAll.TAG_MORE,
        SearchAll.USER_ITEM,
        SearchAll.USER_TITLE,
        SearchAll.USER_MORE,
        SearchAll.MARKET_ITEM,
        SearchAll.MARKET_TITLE,
        SearchAll.MARKET_MORE,
        SearchAll.POST_ITEM_ARTICLE,
        SearchAll.POST_ITEM_COMMON,
        SearchAll.POST_ITEM_FROM_WEB,
        SearchAll.POST_ITEM_RETWEET,
        SearchAll.POST_TITLE})
@Retention(RetentionPolicy.SOURCE)
public @interface SearchAll {

    int TAG_TIEM = R.layout.item_search_tag;

    int TAG_TITLE = R.layout.item_search_title;

    int TAG_MORE = R.layout.item_search_more;

    int USER_ITEM = R.layout.item_search_user;

    // A literal instead of a layout id, so this type stays distinct even though the factory builds
    // it with the TAG_TITLE layout.
    int USER_TITLE = 101;

    int USER_MORE = 102;

    int MARKET_ITEM = R.layout.item_market_simple;

    int MARKET_TITLE = R.layout.item_search_market_title;

    // SearchActivity.jump switches to tab 3 when it receives this value in a SearchMoreEvent.
    int MARKET_MORE = 103;

    int POST_ITEM_ARTICLE = R.layout.item_post_article;

    int POST_ITEM_COMMON = R.layout.item_post_common;

    int POST_ITEM_FROM_WEB = R.layout.item_post_web;

    int POST_ITEM_RETWEET = R.layout.item_post_retweet;

    int POST_TITLE = R.layout.item_search_post_title;
}
