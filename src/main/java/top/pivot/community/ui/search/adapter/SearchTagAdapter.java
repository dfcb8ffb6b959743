/*
 * Lists BaseTagJson communities from mDataList, one item_search_tag row per item, each built by
 * SearchTagHoder under a single view type. Each holder is told the moment its row is attached to
 * or detached from the window.
 */
package top.pivot.community.ui.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.search.holder.SearchTagHoder;

/**
 * Community rows of the search results and of a tag group, with the join button of SearchTagHoder.
 */
public class SearchTagAdapter extends HeaderAdapter<BaseTagJson> {

    public SearchTagAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new SearchTagHoder(parent, R.layout.item_search_tag);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Every row is of the same kind, so every holder is a SearchTagHoder.
        return 0;
    }

    /**
     * The holder follows TagFollowEvent only while attached.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // super runs first, so HeaderAdapter's own handling comes before the holder's, and the
        // detach path follows the same order.
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }
}
