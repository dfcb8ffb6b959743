package top.pivot.community.widget.mzbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * banner中每一页的ViewHolder
 */
public interface MZViewHolder<T> {
    /**
     * 创建View
     * @param context context
     * @return 返回View
     */
    View createView(Context context);

    /**
     * 数据和View绑定
     * @param context context
     * @param position 当前的位置
     * @param data 数据
     */
    void onBind(Context context, int position, T data);
}
