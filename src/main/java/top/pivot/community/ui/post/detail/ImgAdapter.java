/*
 * Shows the list given to setSelectMedias as one thumbnail per item and removes an item from that
 * same list when its delete button is tapped. Rows are created from item_comment_img and bound by
 * position. A removal notifies only the removed position, so the rows after it slide up without a
 * full rebind.
 */
package top.pivot.community.ui.post.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Thumbnails of the images picked for a comment, each with a delete button. It shows the caller's
 * list itself, so a deletion here is seen by CommentImgAddView.getSelectedItems() and a clear()
 * there empties this strip.
 */
public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.ImgHolder> {
    private final Context mContext;
    private List<ResultItem> mList = new ArrayList<>();

    public ImgAdapter(Context context) {
        mContext = context;
    }

    public void setSelectMedias(List<ResultItem> list) {
        // A null list becomes a new empty one, so getItemCount and binding never see null; that
        // empty list is not shared with the caller.
        mList = list == null ? new ArrayList<ResultItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public ImgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment_img, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImgHolder holder, int position) {
        ResultItem item = mList.get(position);
        // A video shows its thumbnail; an image its own file.
        String path = item.thumbnailPath != null ? item.thumbnailPath : item.path;
        holder.wiv_cover.setImageURI("file://" + path);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time rather than the bound
                // position, since earlier deletions shift rows without rebinding them. It is -1
                // once the row has left the adapter, and the range check skips that case.
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < mList.size()) {
                    mList.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ImgHolder extends RecyclerView.ViewHolder {
        final WebImageView wiv_cover;
        final View iv_delete;

        ImgHolder(View itemView) {
            super(itemView);
            wiv_cover = (WebImageView) itemView.findViewById(R.id.wiv_cover);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
