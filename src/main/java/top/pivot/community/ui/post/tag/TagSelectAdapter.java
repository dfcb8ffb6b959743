package top.pivot.community.ui.post.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

/**
 * Tags of the tag picker and its search. The screen's type goes to each row: in the market mode
 * (type 40, coins and trading pairs) rows show price and change with a follow toggle
 * (TagCoinSearchHoder); otherwise TagSelectHoder picks (1), follows (2) or offers "CHOOSE".
 */
public class TagSelectAdapter extends HeaderAdapter<BaseTagJson> {
    private final int type;

    public TagSelectAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        if (type == 40) {
            return new TagCoinSearchHoder(parent, R.layout.item_tag_select);
        }
        return new TagSelectHoder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_select, parent, false), type);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    /**
     * Rows keep their follow state in step through TagFollowEvent only while attached.
     */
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
}
