/*
 * Turns a list of MemberJson search results into rows that SearchUserHolder inflates from
 * item_search_user and fills. HeaderAdapter supplies mDataList and the header handling. This class
 * only creates holders, binds the item at a position and passes attach and detach on to each
 * holder.
 */
package top.pivot.community.ui.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.search.holder.SearchUserHolder;

/**
 * User rows of the search results, with the follow button of SearchUserHolder.
 */
public class SearchUserAdapter extends HeaderAdapter<MemberJson> {

    public SearchUserAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and holder class, whatever viewType is.
        return new SearchUserHolder(parent, R.layout.item_search_user);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // Indexes mDataList with position exactly as given, so a position at or past the list size
        // throws IndexOutOfBoundsException.
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // One view type for all rows, so RecyclerView can reuse any holder for any row.
        return 0;
    }

    /**
     * The holder follows UserFollowEvent only while attached.
     */
    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The adapter's own attach handling runs before the holder's.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // This pairs with the attach call above, so the holder's attached period ends when the row
        // leaves the window.
        holder.onViewDetachedFromWindow();
    }
}
