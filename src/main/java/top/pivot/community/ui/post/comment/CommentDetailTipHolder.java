/*
 * Holder for the type 1 tip row: it inflates the given layout and binds no data, so the row shows
 * only the layout's static content.
 */
package top.pivot.community.ui.post.comment;

import android.view.View;
import android.view.ViewGroup;

import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class CommentDetailTipHolder extends BaseViewHolder<CommentJson> {

    public CommentDetailTipHolder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    public CommentDetailTipHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(CommentJson commentJson, int position) {

    }
}
