/*
 * Holds one list row: a constructor binds the item view's annotated fields, subclasses fill the
 * row in bind, and the attach and detach hooks do nothing unless a subclass overrides them.
 */
package top.pivot.community.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Row of a BaseAdapter or HeaderAdapter. The item view's fields are bound through ButterKnife when
 * the holder is built; the adapters forward attach and detach so a row can start and stop work
 * tied to being on screen.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Inflates layoutId into parent without attaching it.
     */
    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // Passing false lets RecyclerView attach the view itself, while parent still supplies the
        // context and the layout params.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void bind(T data, int position);

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }
}
