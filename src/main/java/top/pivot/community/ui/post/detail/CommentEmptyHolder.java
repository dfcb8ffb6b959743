/*
 * Empty-state row of the post detail list; binding ignores the comment data and position, and only
 * dims the empty image to 60% opacity while night mode is on.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import top.pivot.SkinUtils;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class CommentEmptyHolder extends BaseViewHolder<CommentJson> {

    ImageView iv_empty;

    public CommentEmptyHolder(View view) {
        super(view);
    }

    public CommentEmptyHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    @Override
    public void bind(CommentJson commentJson, int position) {
        if (SkinUtils.isNightMode()) {
            // The alpha is only ever lowered here; nothing in this holder sets it back to 1.
            iv_empty.setAlpha(0.6f);
        }
    }
}
