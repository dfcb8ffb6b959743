/*
 * Shows recommended users for follow guidance in a header-aware list. It binds each RecListJson
 * entry's user into a SearchUserHolder inflated from item_search_user. Attach and detach events go
 * on to the holder after the base adapter handles them.
 */
package top.pivot.community.ui.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.RecListJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.search.holder.SearchUserHolder;

public class FollowGuidanceAdapter extends HeaderAdapter<RecListJson> {

    public FollowGuidanceAdapter(Context c) {
        super(c);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // Entries without a user are not bound, and the holder is left as it was.
        if (mDataList.get(position).user!=null){
            holder.bind(mDataList.get(position).user,position);
        }
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_user, parent, false);
        return new SearchUserHolder(v);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getViewType(int position) {
        // Every row uses one layout, so a single view type 0 is enough.
        return 0;
    }

}
