package top.pivot.community.ui.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * BaseAdapter with header rows above the items and a load-more footer below them. Subclasses
 * deal in data indexes only (getViewType, onCreateAdapterViewHolder, onBindAdapterViewHolder);
 * remove and insertPosition take adapter positions, which count the header rows.
 * <p>
 * The footer shows while load-more is enabled and there are items. Load-more starts off: a list
 * that pages turns it on (BHRefreshLayout for its lists, the post page once more comments wait),
 * so a list that never pages (the Featured tab's) shows no footer. Bound, the footer asks the
 * listener for the next page once; addData/setData (through reset), finishLoadmoreWithError and
 * resetLoading re-arm it. After finishLoadmoreWithNoMoreData it stays quiet until resetNoMoreData.
 */
public abstract class HeaderAdapter<T> extends BaseAdapter<T> {
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final List<View> mHeaderViews = new ArrayList<>();
    private OnBHRefreshListener onRefreshListener;
    private boolean isEnableLoadMore;
    private boolean isLoading;
    private boolean isError;
    private boolean isNoMoreData;

    public HeaderAdapter(Context context) {
        super(context);
    }

    public abstract BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindAdapterViewHolder(BaseViewHolder holder, int position);

    public abstract int getViewType(int position);

    public void addHeaderView(View view) {
        if (view == null || mHeaderViews.contains(view)) return;
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void removeHeaderView(View view) {
        if (mHeaderViews.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getHeadViewCount() {
        return mHeaderViews.size();
    }

    private boolean hasFooter() {
        return isEnableLoadMore && !mDataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mDataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) return TYPE_HEADER + position;
        int index = position - mHeaderViews.size();
        if (index >= mDataList.size()) return TYPE_FOOTER;
        return getViewType(index);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(parent.getContext());
        }
        int header = viewType - TYPE_HEADER;
        if (header >= 0 && header < mHeaderViews.size()) {
            View view = mHeaderViews.get(header);
            // A header view moved here from an earlier RecyclerView must leave its old parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A header added without layout params takes the list's width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new HeaderHolder(view);
        }
        return onCreateAdapterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) return;
        if (holder instanceof HeaderAdapter.FooterHolder) {
            ((HeaderAdapter.FooterHolder) holder).bind(null, position);
            return;
        }
        onBindAdapterViewHolder(holder, position - mHeaderViews.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // In a grid the headers and the footer take a whole row.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (type == TYPE_FOOTER || position < mHeaderViews.size()) return grid.getSpanCount();
                    return old.getSpanSize(position);
                }
            });
        }
    }

    /**
     * position is an adapter position: header rows are counted.
     */
    @Override
    public void remove(int position) {
        int index = position - mHeaderViews.size();
        if (index < 0 || index >= mDataList.size()) return;
        boolean footer = hasFooter();
        mDataList.remove(index);
        notifyItemRemoved(position);
        // The last item took the footer with it, which stood right after it.
        if (footer && !hasFooter()) notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount() - position);
    }

    /**
     * position is an adapter position: inserting at getHeadViewCount() puts data on the first row
     * below the headers.
     */
    public void insertPosition(T data, int position) {
        int index = Math.max(0, Math.min(position - mHeaderViews.size(), mDataList.size()));
        mDataList.add(index, data);
        notifyDataSetChanged();
    }

    /**
     * position is a data index, as in BaseAdapter.
     */
    @Override
    public void insert(int position, T data) {
        boolean footer = hasFooter();
        mDataList.add(position, data);
        notifyItemInserted(position + mHeaderViews.size());
        // The first item into an empty list brings the footer with it, after that item.
        if (!footer && hasFooter()) notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public void insertFirst(T data) {
        insert(0, data);
    }

    @Override
    public void addDataRange(List<T> list) {
        // With headers and the footer the shifted range is easier to rebind whole.
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
        reset();
    }

    @Override
    public void reset() {
        isLoading = false;
        isError = false;
    }

    public void setOnRefreshListener(OnBHRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        if (isEnableLoadMore != enable) {
            isEnableLoadMore = enable;
            notifyDataSetChanged();
        }
    }

    public boolean isEnableLoadMore() {
        return isEnableLoadMore;
    }

    public boolean isNoMoreData() {
        return isNoMoreData;
    }

    public void finishLoadmoreWithError() {
        isLoading = false;
        isError = true;
        notifyFooter();
    }

    public void finishLoadmoreWithNoMoreData() {
        isLoading = false;
        isError = false;
        isNoMoreData = true;
        notifyFooter();
    }

    public void resetNoMoreData() {
        isNoMoreData = false;
        isError = false;
        isLoading = false;
        notifyFooter();
    }

    /**
     * Leaves the error state so the footer shows loading and may ask again when next bound.
     */
    public void resetLoading() {
        isLoading = false;
        isError = false;
        notifyFooter();
    }

    private void notifyFooter() {
        if (hasFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void loadMore() {
        if (isLoading || isNoMoreData || isError || !isEnableLoadMore || onRefreshListener == null) return;
        isLoading = true;
        onRefreshListener.onLoadMore();
    }

    static class HeaderHolder extends BaseViewHolder<Object> {
        HeaderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data, int position) {
        }
    }

    /**
     * The footer row: a spinner while loading, a retry text after an error, an end text when there
     * is no more data.
     */
    class FooterHolder extends BaseViewHolder<Object> {
        private final ProgressBar progressBar;
        private final TextView textView;

        FooterHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(48)));
            root.setGravity(Gravity.CENTER);
            root.setOrientation(LinearLayout.HORIZONTAL);
            progressBar = new ProgressBar(context);
            int size = UIUtils.dpToPx(20);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = UIUtils.dpToPx(8);
            root.addView(progressBar, params);
            textView = new TextView(context);
            textView.setTextSize(13);
            root.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isError) {
                        isError = false;
                        bind(null, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bind(Object data, int position) {
            textView.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            if (isNoMoreData) {
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.load_more_no_more);
            } else if (isError) {
                progressBar.setVisibility(View.GONE);
                textView.setText(R.string.load_more_failed);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                textView.setText(R.string.load_more_loading);
                // Posted: the listener may change the adapter, which is not allowed during layout.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                });
            }
        }
    }
}
