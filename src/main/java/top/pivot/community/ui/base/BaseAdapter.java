/*
 * Serves as a generic RecyclerView adapter base that owns a list of items and sends the matching
 * change notice after each edit. The bulk methods addData, addDataRange and setData call the reset
 * hook after notifying, so subclasses can clear their per-load state there. Single-item edits do
 * not call reset. The item count is always the size of the list.
 */
package top.pivot.community.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context mContext;
    /**
     * getData returns this same list, so changes made through it need their own notify call.
     */
    protected List<T> mDataList = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
    }

    /**
     * Appends without clearing. A null or empty list still triggers a full rebind and reset.
     */
    public void addData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
        reset();
    }

    /**
     * For example, with 3 items and 2 added, start is 3 and count is 2, giving
     * notifyItemRangeInserted(3, 2). A null or empty list sends a range of count 0.
     */
    public void addDataRange(List<T> list) {
        int start = mDataList.size();
        int count = 0;
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            count = mDataList.size() - start;
        }
        notifyItemRangeInserted(start, count);
        reset();
    }

    public void setData(List<T> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
        reset();
    }

    /**
     * Locations at or beyond the size are ignored. A negative location still reaches set and
     * throws.
     */
    public void refreshData(T data, int location) {
        if (location < mDataList.size()) {
            mDataList.set(location, data);
            notifyDataSetChanged();
        }
    }

    public void addFrontData(List<T> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    public void insertFirst(T data) {
        mDataList.add(0, data);
        notifyItemInserted(0);
    }

    public void insert(int position, T data) {
        mDataList.add(position, data);
        notifyItemInserted(position);
    }

    public void insertLast(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    /**
     * Rebinds every item after the removed one so their positions stay current. For example,
     * removing position 1 from 5 items rebinds the range (1, 3).
     */
    public void remove(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mDataList.size() - position);
    }

    /**
     * Rebinds only the item just above the removed one, instead of the whole tail as remove does.
     */
    public void removeFix(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
        notifyItemChanged(position - 1);
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * An empty hook that runs after each bulk load. Subclasses override it.
     */
    public void reset() {
    }
}
