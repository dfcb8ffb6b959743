/*
 * Builds a list view holder for each SearchAll view type. Several types share a holder class with
 * a fixed layout: every title type uses SearchTitleHolder, and all three "more" types use
 * SearchMoreHolder with the TAG_MORE layout. Item types pass their own type through, and post
 * items also pass the value 5 to the post holders.
 */
package top.pivot.community.ui.search;

import android.view.ViewGroup;

import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.market.MarketSimpleHolder;
import top.pivot.community.ui.recommend.PostArticleHolder;
import top.pivot.community.ui.recommend.PostCommonHolder;
import top.pivot.community.ui.recommend.PostFromWebHolder;
import top.pivot.community.ui.recommend.PostRetweetHolder;
import top.pivot.community.ui.search.holder.SearchMoreHolder;
import top.pivot.community.ui.search.holder.SearchTagHoder;
import top.pivot.community.ui.search.holder.SearchTitleHolder;
import top.pivot.community.ui.search.holder.SearchUserHolder;

public class SearchAllHolderFactory {

    public static BaseViewHolder generateViewHolder(ViewGroup parent, @SearchAll int viewType) {
        int uiType = viewType;
        BaseViewHolder baseViewHolder;
        switch (uiType) {
            // USER_TITLE has no layout of its own and is drawn with the TAG_TITLE layout.
            case SearchAll.USER_TITLE:
            case SearchAll.TAG_TITLE:
                baseViewHolder = new SearchTitleHolder(parent, SearchAll.TAG_TITLE);
                break;
            case SearchAll.POST_TITLE:
                baseViewHolder = new SearchTitleHolder(parent, SearchAll.POST_TITLE);
                break;
            case SearchAll.MARKET_TITLE:
                baseViewHolder = new SearchTitleHolder(parent, SearchAll.MARKET_TITLE);
                break;
            case SearchAll.TAG_TIEM:
                baseViewHolder = new SearchTagHoder(parent, uiType);
                break;
            // All three "more" rows share the TAG_MORE layout. Only their view type differs, which
            // lets SearchActivity.jump tell them apart.
            case SearchAll.TAG_MORE:
            case SearchAll.USER_MORE:
            case SearchAll.MARKET_MORE:
                baseViewHolder = new SearchMoreHolder(parent, SearchAll.TAG_MORE);
                break;
            case SearchAll.USER_ITEM:
                baseViewHolder = new SearchUserHolder(parent, uiType);
                break;
            case SearchAll.MARKET_ITEM:
                baseViewHolder = new MarketSimpleHolder(parent, uiType);
                break;
            case SearchAll.POST_ITEM_COMMON:
                baseViewHolder = new PostCommonHolder(parent, uiType, 5);
                break;
            case SearchAll.POST_ITEM_ARTICLE:
                baseViewHolder = new PostArticleHolder(parent, uiType, 5);
                break;
            case SearchAll.POST_ITEM_RETWEET:
                baseViewHolder = new PostRetweetHolder(parent, uiType, 5);
                break;
            case SearchAll.POST_ITEM_FROM_WEB:
                baseViewHolder = new PostFromWebHolder(parent, uiType, 5);
                break;
            // An unlisted type still gets a title holder, built with that type value as its layout
            // argument.
            default:
                baseViewHolder = new SearchTitleHolder(parent, uiType);
                break;
        }
        return baseViewHolder;
    }

}
