/*
 * A popup with three information filters (all, important, star) that opens above an anchor view.
 * show stores the callback, lets calculatePopWindowPos set the background and padding, measure the
 * content and compute y, then replaces x with a position based on the anchor's left edge. After
 * showing, it marks the option that matches the sort argument. A click dismisses the window,
 * passes one of the TYPE constants to the callback and moves the selected state.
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

public class InformationSelectWindow extends BasePopupWindow {

    public static final String TYPE_ALL = "all";
    public static final String TYPE_STAR = "star";
    public static final String TYPE_IMPORTANT = "important";

    private Context mContext;

    @BindView(R.id.tv_all)
    TextView tv_all;

    @BindView(R.id.tv_important)
    TextView tv_important;

    @BindView(R.id.tv_star)
    TextView tv_star;

    private OnSelectCallback mOnSelectCallback;

    public InformationSelectWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_information_select, null);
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

    @OnClick({R.id.tv_all, R.id.tv_important, R.id.tv_star})
    public void onClick(View v) {
        // The window closes even without a callback; the early return then keeps the old
        // selection.
        dismiss();
        if (null == mOnSelectCallback) {
            return;
        }
        resetSelect();
        switch (v.getId()) {
            case R.id.tv_all:
                mOnSelectCallback.onSelect(TYPE_ALL);
                tv_all.setSelected(true);
                break;
            case R.id.tv_important:
                mOnSelectCallback.onSelect(TYPE_IMPORTANT);
                tv_important.setSelected(true);
                break;
            case R.id.tv_star:
                mOnSelectCallback.onSelect(TYPE_STAR);
                tv_star.setSelected(true);
                break;
        }
    }

    private void resetSelect() {
        tv_all.setSelected(false);
        tv_star.setSelected(false);
        tv_important.setSelected(false);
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
        // The padding is set before measuring, so the height used below includes it.
        mContentView.setBackgroundResource(R.drawable.ic_flash_sort_bg_top);
        mContentView.setPadding(0, UIUtils.dpToPx(8), 0, UIUtils.dpToPx(12));
        // 测量contentView
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int contentViewHeight = contentView.getMeasuredHeight();
        // show overwrites this x, so only y from this method is used there.
        windowPos[0] = screenWidth - contentView.getMeasuredWidth();
        // The window's bottom is placed at the anchor's top; no check is made for room above.
        windowPos[1] = anchorLoc[1] - contentViewHeight;
        return windowPos;
    }

    public void show(View anchorView, String sort, OnSelectCallback callback) {
        mOnSelectCallback = callback;
        final int[] windowPos = calculatePopWindowPos(anchorView, mContentView);
        final int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        // Relies on the measurement made in calculatePopWindowPos. Example: anchor left 500,
        // content width 300, density 3: x = 500 − 150 + 69 = 419, which centres the window 23dp to
        // the right of the anchor's left edge.
        windowPos[0] = anchorLoc[0] - mContentView.getMeasuredWidth() / 2 + UIUtils.dpToPx(23);
        showAtLocation(anchorView, Gravity.TOP | Gravity.START, windowPos[0],
                windowPos[1]);
        resetSelect();
        if (TextUtils.equals(TYPE_ALL, sort)) {
            tv_all.setSelected(true);
        } else if (TextUtils.equals(TYPE_STAR, sort)) {
            tv_star.setSelected(true);
        } else {
            tv_important.setSelected(true);
        }
    }

    public interface OnSelectCallback {
        void onSelect(String sortType);
    }


}
