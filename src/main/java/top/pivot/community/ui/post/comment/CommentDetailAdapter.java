/*
 * Turns the thread's CommentJson rows into view holders according to each row's own type field.
 * Type 1 gets the tip holder, and every other type, item_comment included, gets a comment item
 * holder; binding passes the row and its position.
 */
package top.pivot.community.ui.post.comment;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.R;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.post.detail.CommentItemHolder;

public class CommentDetailAdapter extends HeaderAdapter<CommentJson> {

    public CommentDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new CommentDetailTipHolder(parent, R.layout.item_comment_detail_tip);
            case R.layout.item_comment:
            default:
                return new CommentItemHolder(parent, R.layout.item_comment, 9, true);
        }
    }

    @Override
    public int getViewType(int position) {
        // The row's type value is also what the activity checks to find an item_empty placeholder.
        return mDataList.get(position).type;
    }
}
