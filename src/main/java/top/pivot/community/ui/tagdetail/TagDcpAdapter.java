/*
 * Adapter for ShowJson items that takes each row's view type from its stype, creates the holder
 * for the matching layout and hands binding to that holder.
 */
package top.pivot.community.ui.tagdetail;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.tagdetail.ShowJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class TagDcpAdapter extends HeaderAdapter<ShowJson> {

    public TagDcpAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // viewType is the item's stype
        switch (viewType) {
            // stype 1 gives the common layout and 2 the text layout; any other value falls back to
            // the common layout, so stype 5 renders as 1 does.
            case 1:
                holder = TagDcpHolderFactory.generateViewHolder(parent, R.layout.item_tagdetail_dcp);

                break;
            case 2:
                holder = TagDcpHolderFactory.generateViewHolder(parent, R.layout.item_tagdetail_dcp_text);

                break;
            default:
                holder = TagDcpHolderFactory.generateViewHolder(parent, R.layout.item_tagdetail_dcp);
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return mDataList.get(position).stype;
    }
}
