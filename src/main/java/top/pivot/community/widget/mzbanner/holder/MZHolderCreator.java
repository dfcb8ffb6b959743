/*
 * Supplies newly created MZViewHolder instances through one factory method.
 */
package top.pivot.community.widget.mzbanner.holder;

/**
 * 用于创建ViewHolder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
