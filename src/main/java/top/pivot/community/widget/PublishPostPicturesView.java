/*
 * Keeps an ordered list of picked media items and shows them in a three-column RecyclerView grid
 * built in the constructor. setSelectMedias replaces the list, capped at the count set by init,
 * and clear empties it. Both refresh the whole grid. Each cell's delete button removes its item
 * through remove, and only remove calls the listener, so replacing or clearing the list never
 * notifies it. Call init before setSelectMedias, because the cap stays at nine until then.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * The pictures picked for a new post, three to a row as square thumbnails, each with a delete
 * button. The listener hears when a picture is removed.
 */
public class PublishPostPicturesView extends FrameLayout {
    /**
     * Column count; PictureHolder's cell side is the parent's width divided by this.
     */
    private static final int SPAN = 3;

    public interface Listener {
        void onPictureChanged();
    }

    private final List<ResultItem> mItems = new ArrayList<>();
    /**
     * Cap on kept items; nine until init changes it.
     */
    private int mMaxCount = 9;
    private Listener mListener;
    private RecyclerView mRecyclerView;

    public PublishPostPicturesView(Context context) {
        this(context, null);
    }

    public PublishPostPicturesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishPostPicturesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(new PicturesAdapter());
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** maxCount is the most pictures kept; extra ones given later are dropped. */
    public void init(int maxCount, Listener listener) {
        mMaxCount = maxCount;
        mListener = listener;
    }

    /**
     * Copies at most mMaxCount items, in the given order: with a cap of 9 and 12 items, the first
     * 9 are kept. A null list leaves the grid empty, and the listener is not called.
     */
    public void setSelectMedias(List<ResultItem> medias) {
        mItems.clear();
        if (medias != null) {
            for (ResultItem item : medias) {
                if (mItems.size() < mMaxCount) {
                    mItems.add(item);
                }
            }
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /** The pictures shown, in order (a copy). */
    public List<ResultItem> getSelectedItems() {
        return new ArrayList<>(mItems);
    }

    public void clear() {
        mItems.clear();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The bounds check also drops NO_POSITION (-1), which getAdapterPosition returns once a holder
     * is no longer bound to an item.
     */
    private void remove(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mItems.remove(position);
        // The grid is refreshed first and the listener told after, so it sees the list without the
        // removed item.
        mRecyclerView.getAdapter().notifyDataSetChanged();
        if (mListener != null) {
            mListener.onPictureChanged();
        }
    }

    private class PicturesAdapter extends RecyclerView.Adapter<PictureHolder> {
        @Override
        public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cell side is a third of the grid's width. Before the grid is laid out its width is
            // 0, and PictureHolder then falls back to 100dp.
            return new PictureHolder(parent.getContext(), parent.getWidth() / SPAN);
        }

        @Override
        public void onBindViewHolder(final PictureHolder holder, int position) {
            holder.image.setImagePath(mItems.get(position).path);
            holder.delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind, so a cell that
                    // moved after an earlier delete removes the item it now shows.
                    remove(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    private static class PictureHolder extends RecyclerView.ViewHolder {
        final WebImageView image;
        final ImageView delete;

        PictureHolder(Context context, int size) {
            super(new FrameLayout(context));
            FrameLayout root = (FrameLayout) itemView;
            int gap = UIUtils.dpToPx(3);
            int side = size > 0 ? size : UIUtils.dpToPx(100);
            // Height is fixed to side while width fills the column, so cells are square when side
            // is a third of the grid width.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            // 3dp of padding on every side leaves a 6dp gap between neighbouring cells.
            root.setPadding(gap, gap, gap, gap);
            image = new WebImageView(context);
            root.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            delete = new ImageView(context);
            delete.setImageResource(R.drawable.ic_tag_delete);
            int pad = UIUtils.dpToPx(4);
            delete.setPadding(pad, pad, pad, pad);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Places the delete button at the image's top end corner. It is added after the image,
            // so it draws on top.
            lp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
            root.addView(delete, lp);
        }
    }
}
