/*
 * A popup with two comment filters, all and host only, placed against an anchor view in the same
 * way as the flash sort popup. show stores the callback, computes the position (the space below
 * the anchor decides between opening above or below), shows the window and then marks the option
 * that matches the sort argument. A click dismisses the window and passes the option's localized
 * display string to the callback, not the TYPE constants. The same views are kept between shows,
 * and the selection is reset each time.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.text.TextUtils;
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

public class HostAndAllSortWindow extends BasePopupWindow {

    private Context mContext;

    @BindView(R.id.tv_all)
    TextView tv_all;

    @BindView(R.id.tv_only_see_host)
    TextView tv_only_see_host;

    /**
     * The values show compares its sort argument against; the callback never receives these.
     */
    public static final String TYPE_ALL = "all";
    public static final String TYPE_HOST = "host";

    private OnHostAllSortSelectCallback mOnHostAllSortSelectCallback;


    public HostAndAllSortWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        // The view is inflated without a parent so that WRAP_CONTENT sizing applies; the window's
        // own background is cleared so that the content view's drawable is what shows.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_host_all_sort, null);
        ButterKnife.bind(this, mContentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置可以获取到焦点
        setFocusable(true);
        setContentView(mContentView);
    }

    @OnClick({R.id.tv_all, R.id.tv_only_see_host})
    public void onClick(View v) {
        // The window is dismissed even without a callback; the early return then keeps the
        // previous selection.
        dismiss();
        if (null == mOnHostAllSortSelectCallback) {
            return;
        }
        resetSelect();
        switch (v.getId()) {
            case R.id.tv_all:
                // The callback receives the localized label text, so callers that compare it must
                // use the same string resource.
                mOnHostAllSortSelectCallback.onSelect(mContext.getResources().getString(R.string.comment_all));
                tv_all.setSelected(true);
                break;
            case R.id.tv_only_see_host:
                mOnHostAllSortSelectCallback.onSelect(mContext.getResources().getString(R.string.comment_only_see_host));
                tv_only_see_host.setSelected(true);
                break;
        }
    }

    private void resetSelect() {
        tv_all.setSelected(false);
        tv_only_see_host.setSelected(false);
    }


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
        // The window opens above the anchor when the space under it is smaller than the content
        // height. Example: screen 2000, anchor top 1700, height 150 leaves 150 px, and a 200 px
        // content flips upward.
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
            // Below the anchor, y does not depend on the content height, so the padding change
            // here needs no second measurement.
            windowPos[1] = anchorLoc[1] + anchorHeight;
            mContentView.setBackgroundResource(R.drawable.ic_sort_bg);
            mContentView.setPadding(0, UIUtils.dpToPx(12), 0, UIUtils.dpToPx(8));
        }
        return windowPos;
    }

    public void show(View anchorView, String sort, OnHostAllSortSelectCallback callback) {
        mOnHostAllSortSelectCallback = callback;
        final int[] windowPos = calculatePopWindowPos(anchorView, mContentView);
        // After this subtraction x equals anchorRight − 100dp. Example: width 1080, density 3,
        // anchor right 900: 780 − 180 = 600.
        int xOff = UIUtils.getScreenWidth() - anchorView.getRight();
        windowPos[0] -= xOff;
        windowPos[1] -= UIUtils.dpToPx(10);
        showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0],
                windowPos[1]);
        resetSelect();
        // A sort value that matches neither constant, null included, leaves both options
        // unselected.
        if (TextUtils.equals(TYPE_ALL, sort)) {
            tv_all.setSelected(true);
        } else if (TextUtils.equals(TYPE_HOST, sort)) {
            tv_only_see_host.setSelected(true);
        }
    }

    public interface OnHostAllSortSelectCallback {
        void onSelect(String text);
    }


}
