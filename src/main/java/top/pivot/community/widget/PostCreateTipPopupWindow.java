/*
 * Popup that shows a tip bubble with an arrow just above an anchor view, toward the screen's right
 * side. The constructor inflates and binds the layout once. It makes the window wrap its content,
 * have no background, close on outside touches and take no focus. Each show call moves the arrow,
 * measures the content again and places the window from that size.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

public class PostCreateTipPopupWindow extends PopupWindow {
    private Context mContext;
    private int popupWidth;
    private int popupHeight;

    @BindView(R.id.iv_arrow)
    ImageView iv_arrow;
    @BindView(R.id.tip_hint)
    TextView tip_hint;
    

    public PostCreateTipPopupWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rootView = inflater.inflate(R.layout.layout_pop_post_create, null);
        ButterKnife.bind(this, rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setFocusable(false);

        // Measured with unspecified specs so the size is known before the first show.
        // popupWidth and popupHeight are measured again in show for the current content.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(rootView);

        popupHeight = rootView.getMeasuredHeight();
        popupWidth = rootView.getMeasuredWidth();

    }

    public void show(View view, boolean isHotNode,  String tip) {
        tip_hint.setText(tip);
        show(view, isHotNode);
    }

    public void show(View view, boolean isHotNode) {
        // The cast requires iv_arrow to sit in a LinearLayout. Only the right margin changes: 90
        // dp for a hot node and 10 dp otherwise.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_arrow.getLayoutParams();
        if (isHotNode) {
            layoutParams.setMargins(0, 0, UIUtils.dpToPx(90), 0);
        } else {
            layoutParams.setMargins(0, 0, UIUtils.dpToPx(10), 0);
        }
        iv_arrow.setLayoutParams(layoutParams);
        // Measured again because the new margin and any new tip text change the size.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupHeight = getContentView().getMeasuredHeight();
        popupWidth = getContentView().getMeasuredWidth();
        // x is offset from the anchor's left edge, and y lifts the window by the anchor's height
        // plus its own so its bottom meets the anchor's top. Example: a 1080 px screen, a 400 px
        // popup and 17 dp = 51 px give x = 629, while a 150 px anchor and a 120 px popup give y =
        // -270.
        showAsDropDown(view, UIUtils.getScreenWidth() - popupWidth - UIUtils.dpToPx(17), -view.getHeight() - popupHeight);
    }
}
