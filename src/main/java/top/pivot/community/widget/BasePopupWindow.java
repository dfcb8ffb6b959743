/*
 * Works out where a popup should appear next to an anchor view and styles its content to match the
 * side it chose. calculatePopWindowPos measures the content and places it below the anchor when it
 * fits there, otherwise above it, always right-aligned to the screen edge. The caller then shows
 * the popup at the returned screen coordinates.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class BasePopupWindow extends PopupWindow {

    /**
     * Must be assigned before calculatePopWindowPos is called, since that method sets its
     * background and padding.
     */
    public View mContentView;

    public BasePopupWindow(Context context) {
        super(context);
    }

    public int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = UIUtils.getScreenHeight();
        final int screenWidth = UIUtils.getScreenWidth();
        // 测量contentView
        contentView.measure(0, 0);
        final int popWindowHigh = contentView.getMeasuredHeight();
        int popWindowWeight = contentView.getMeasuredWidth(); //弹框的宽度
        // 锚点下方空间不足时向上弹出
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < popWindowHigh);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - popWindowWeight;
            windowPos[1] = anchorLoc[1] - popWindowHigh;
            mContentView.setBackgroundResource(R.drawable.ic_flash_sort_bg_top);
            mContentView.setPadding(0, UIUtils.dpToPx(8), 0, UIUtils.dpToPx(12));
        } else {
            windowPos[0] = screenWidth - popWindowWeight;
            windowPos[1] = anchorLoc[1] + anchorHeight;
            mContentView.setBackgroundResource(R.drawable.ic_sort_bg);
            mContentView.setPadding(0, UIUtils.dpToPx(12), 0, UIUtils.dpToPx(8));
        }
        return windowPos;
    }
}
