/*
 * Feeds tags from mDataList to TagSelectHoder rows, creating every row from item_tag_select with
 * the screen's type and binding each by position. Attach and detach are forwarded to the holders,
 * so each row's own attach and detach work runs as it enters and leaves the window.
 */
package top.pivot.community.ui.post.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

/**
 * Tags of the tag picker and its search. The screen's type goes to each row: TagSelectHoder picks
 * (1), follows (2) or offers "CHOOSE" (any other type, e.g. 40 for an event's coins).
 */
public class TagSelectAdapter extends HeaderAdapter<BaseTagJson> {
    /**
     * Fixed for the adapter's lifetime; every holder created here receives it.
     */
    private final int type;

    public TagSelectAdapter(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new TagSelectHoder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_select, parent, false), type);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // All rows share view type 0, so any recycled holder can take any tag.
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
        // The holder is told only after the base adapter has handled the detach, matching the
        // order used on attach.
        holder.onViewDetachedFromWindow();
    }
}
