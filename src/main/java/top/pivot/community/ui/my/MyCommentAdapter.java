/*
 * Adapter, built on HeaderAdapter, for CommentJson rows; every row is inflated from
 * item_my_comment and bound by a MyCommentHolder with its item and position.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

public class MyCommentAdapter extends HeaderAdapter<CommentJson> {

    public MyCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_comment, parent, false);
        return new MyCommentHolder(view);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // Reports each item's own type field, but onCreateAdapterViewHolder ignores viewType, so
        // every type gets the same layout.
        return mDataList.get(position).type;
    }
}
