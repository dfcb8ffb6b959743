/*
 * Shows a user's followed tags as one RecyclerView list in which header rows and tag rows sit
 * together in mDataList and differ only by each MemberTagJson's type. getViewType maps that type
 * to one of two view types, and onCreateAdapterViewHolder builds a TitleHolder or a SearchTagHoder
 * for it. onBindAdapterViewHolder then passes the item and its position to that holder's bind.
 * Attach and detach events go to the holder after the base adapter has handled them.
 */
package top.pivot.community.ui.member.follow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.search.holder.SearchTagHoder;

/**
 * A user's followed tags in sections, as UserFollowTagFragment builds them from MemberTagJson.type:
 * section headers 1 (coins), 5 (trading pairs) and 2 (communities); 3 marks the first tag of a
 * section and 4 the others.
 */
public class MyFollowTagAdapter extends HeaderAdapter<MemberTagJson> {
    /**
     * The two view type values that getViewType returns and onCreateAdapterViewHolder switches on;
     * they must stay distinct.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_TAG = 1;

    public MyFollowTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        // Any type other than 1, 2 or 5 falls to TYPE_TAG, including 3, 4 and any unexpected
        // value. For example, type 5 gives TYPE_TITLE and type 4 gives TYPE_TAG.
        int type = mDataList.get(position).type;
        return type == 1 || type == 2 || type == 5 ? TYPE_TITLE : TYPE_TAG;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(parent, R.layout.item_search_title);
        }
        return new SearchTagHoder(parent, R.layout.item_search_tag);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // One bind call serves both holder kinds, so the view type from getViewType must match the
        // holder class created for it.
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This runs after the base class call, so the holder hears of the attach or detach only
        // once the adapter has finished its own handling.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    static class TitleHolder extends BaseViewHolder<MemberTagJson> {
        private final TextView tv_title;

        TitleHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(MemberTagJson item, int position) {
            // Only types 1, 2 and 5 are routed to this holder by getViewType, so the default
            // branch is reached by type 2.
            switch (item.type) {
                case 1:
                    tv_title.setText("COINS");
                    break;
                case 5:
                    tv_title.setText("TRADING PAIRS");
                    break;
                default:
                    tv_title.setText("COMMUNITIES");
                    break;
            }
        }
    }
}
