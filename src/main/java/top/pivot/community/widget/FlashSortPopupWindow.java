/*
 * A popup with three sort choices (all, up, down) that is positioned against an anchor view. show
 * stores the callback, asks calculatePopWindowPos for a screen position, shifts it and shows the
 * window at that absolute position. The position step also picks the background and padding,
 * depending on whether there is room below the anchor. A click dismisses the window, reports 1, 2
 * or 3 to the callback and moves the selected state to the option that was clicked. The same views
 * are kept between shows, so the last choice stays marked.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class FlashSortPopupWindow extends BasePopupWindow {

    private Context mContext;

    @BindView(R.id.tv_all)
    TextView tv_all;

    @BindView(R.id.tv_up)
    TextView tv_up;

    @BindView(R.id.tv_down)
    TextView tv_down;

    private OnFlashSortSelectCallback mOnFlashSortSelectCallback;

    public FlashSortPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // The view is inflated without a parent, so its size comes only from WRAP_CONTENT and
        // measurement; the window's own background is cleared so that the drawable set on this
        // view is what appears.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_flash_sort, null);
        ButterKnife.bind(this, mContentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置可以获取到焦点
        setFocusable(true);
        setContentView(mContentView);
        // Marks "all" before any choice is made, so the first show highlights it.
        tv_all.setSelected(true);
    }

    /**
     * Returns the screen coordinates {x, y} of the window's top-left corner, and changes the
     * content view's background and padding as a side effect.
     */
    @Override
    public int[] calculatePopWindowPos(View anchorView, View contentView) {
        final int windowPos[] = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = UIUtils.getScreenHeight();
        final int screenWidth = UIUtils.getScreenWidth();
        // 测量contentView
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int contentViewHeight = contentView.getMeasuredHeight();
        final int offset = UIUtils.dpToPx(100);
        // Compares the space left under the anchor with the content height. Example: screen 2000
        // px, anchor top 1800, anchor height 100 gives 100 px below; a 300 px tall content does
        // not fit, so the window opens above.
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < contentViewHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - offset;
            mContentView.setBackgroundResource(R.drawable.ic_flash_sort_bg_top);
            mContentView.setPadding(0, UIUtils.dpToPx(8), 0, UIUtils.dpToPx(12));
            // Measured again with this padding, so the window's bottom meets the anchor's top.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            windowPos[1] = anchorLoc[1] - contentView.getMeasuredHeight();
        } else {
            windowPos[0] = screenWidth - offset;
            // Below the anchor, y depends only on the anchor, so the padding change here needs no
            // second measurement.
            windowPos[1] = anchorLoc[1] + anchorHeight;
            mContentView.setBackgroundResource(R.drawable.ic_sort_bg);
            mContentView.setPadding(0, UIUtils.dpToPx(12), 0, UIUtils.dpToPx(8));
        }
        return windowPos;
    }

    @OnClick({R.id.tv_all, R.id.tv_up, R.id.tv_down})
    public void onClick(View v) {
        // The window closes even without a callback; in that case the selection is left as it was,
        // because the return comes before resetSelect.
        dismiss();
        if (null == mOnFlashSortSelectCallback) {
            return;
        }
        // Clearing every option first leaves exactly one option selected after the switch.
        resetSelect();
        switch (v.getId()) {
            case R.id.tv_all:
                mOnFlashSortSelectCallback.onSelect(1);
                tv_all.setSelected(true);
                break;
            case R.id.tv_up:
                mOnFlashSortSelectCallback.onSelect(2);
                tv_up.setSelected(true);
                break;
            case R.id.tv_down:
                mOnFlashSortSelectCallback.onSelect(3);
                tv_down.setSelected(true);
                break;
        }
    }

    private void resetSelect() {
        tv_all.setSelected(false);
        tv_up.setSelected(false);
        tv_down.setSelected(false);
    }


    public void show(View anchorView, OnFlashSortSelectCallback callback) {
        mOnFlashSortSelectCallback = callback;
        final int[] windowPos = calculatePopWindowPos(anchorView, mContentView);
        // Subtracting this gap turns x into anchorRight − 100dp. Example: screen width 1080,
        // density 3, anchor right 1000: x = 1080 − 300 − 80 = 700, so the window's left edge sits
        // 300 px left of the anchor's right edge.
        int xOff = UIUtils.getScreenWidth() - anchorView.getRight();
        windowPos[0] -= xOff;
        // Moves the window up 10dp from the computed position, in both the above and the below
        // case.
        windowPos[1] -= UIUtils.dpToPx(10);
        showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0],
                windowPos[1]);
    }

    public interface OnFlashSortSelectCallback {
        void onSelect(int type);
    }


}
