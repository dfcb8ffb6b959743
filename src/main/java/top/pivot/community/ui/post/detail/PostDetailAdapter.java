/*
 * Holds the rows of a post detail list and places newly posted comments among them. Each row's
 * type field is a layout resource id that also serves as the view type, so CommentHolderFactory
 * picks the holder from it. insertComment puts replies under their parent row and top-level
 * comments before the first comment row. Attach and detach events are forwarded to the holders.
 */
package top.pivot.community.ui.post.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.ArrayList;

import top.pivot.community.R;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;

/**
 * 评论列表adapter
 */
public class PostDetailAdapter extends HeaderAdapter<CommentJson> {
    public PostDetailAdapter(Context context) {
        super(context);
    }

    /**
     * 插入一个评论
     */
    public void insertComment(CommentJson comment) {
        // 该评论属于二级评论
        if (comment.org_user != null && !TextUtils.isEmpty(comment.org_cid)) {
            // A reply goes to the first row whose cid matches org_cid, at the front of its
            // son_cmts, and son_cmt_num rises by one. If no row matches, the reply is not
            // inserted.
            for (int i = 0; i < mDataList.size(); i++) {
                if (TextUtils.equals(mDataList.get(i).cid, comment.org_cid)) {
                    CommentJson parentComment = mDataList.get(i);
                    if (parentComment.son_cmts == null) {
                        parentComment.son_cmts = new ArrayList<>();
                    }
                    parentComment.son_cmts.add(0, comment);
                    parentComment.son_cmt_num++;
                    notifyDataSetChanged();
                    break;
                }
            }
        } else {
            // 一级评论
            int commentGroupIndex = -1;
            // Rows ahead of the first item_comment row have other types, so the new comment
            // becomes the first comment. For example, with item_comment rows at 2 and 3, it goes
            // to 2 and the older rows shift to 3 and 4.
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).type == R.layout.item_comment) {
                    commentGroupIndex = i;
                    break;
                }
            }
            if (commentGroupIndex >= 0) {
                mDataList.add(commentGroupIndex, comment);
                notifyDataSetChanged();
            } else {
                // With no comment row yet, the comment is appended as a one-item batch through
                // addData.
                ArrayList<CommentJson> data = new ArrayList<>();
                data.add(comment);
                addData(data);
            }
        }
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return CommentHolderFactory.generateViewHolder(parent, viewType);
    }

    @Override
    public int getViewType(int position) {
        // The stored layout id is returned as the view type and reaches onCreateAdapterViewHolder
        // unchanged.
        return mDataList.get(position).type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Holders get their own attach and detach notice after the base adapter's handling.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }
}
