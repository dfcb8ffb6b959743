/*
 * A frame that inflates the layout from getLayoutId into itself and switches between an empty
 * panel and an error panel, hiding whichever one is not in use. The two showEmpty variants show
 * the empty panel, and the second also replaces its message. showError shows the error panel and
 * stores the listener that a click on the refresh text is passed to. In night mode the visible
 * panel's image is drawn at 60% opacity.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import top.pivot.SkinUtils;
import top.pivot.community.R;

public class EmptyView extends FrameLayout {

    @BindView(R.id.iv_empty)
    ImageView iv_empty;

    @BindView(R.id.ll_empty)
    View ll_empty;

    @BindView(R.id.ll_error)
    View ll_error;

    @BindView(R.id.iv_error)
    ImageView iv_error;

    @BindView(R.id.tv_refresh)
    TextView tv_refresh;

    @BindView(R.id.tv_text)
    TextView tv_text;

    private OnErrorClickListener listener;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor runs this, so getLayoutId is called during construction; an override must
     * not depend on fields of its own subclass, which are not yet set at that point.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // Binding has to follow inflation, because the bound views are looked up among the
        // children that were just inflated.
        ButterKnife.bind(this);
    }

    public void showEmpty() {
        ll_empty.setVisibility(VISIBLE);
        ll_error.setVisibility(GONE);
        if (SkinUtils.isNightMode()) {
            iv_empty.setAlpha(0.6f);
        }
    }

    public void showError(OnErrorClickListener listener) {
        // Each call replaces the previous listener, and passing null makes a refresh click do
        // nothing.
        this.listener = listener;
        ll_empty.setVisibility(GONE);
        ll_error.setVisibility(VISIBLE);
        if (SkinUtils.isNightMode()) {
            iv_error.setAlpha(0.6f);
        }
    }

    public void showEmpty(String text) {
        ll_empty.setVisibility(VISIBLE);
        ll_error.setVisibility(GONE);
        // Unlike the no-argument version, this one overwrites tv_text; the other leaves whatever
        // text the layout or an earlier call set.
        tv_text.setText(text);
        if (SkinUtils.isNightMode()) {
            iv_empty.setAlpha(0.6f);
        }
    }

    @OnClick(R.id.tv_refresh)
    public void onClick(View view) {
        // Only the listener from the last showError call is used; before any such call a click is
        // ignored.
        if (listener != null) {
            listener.onErrorClick();
        }
    }

    public int getLayoutId() {
        return R.layout.layout_empty;
    }

    public interface OnErrorClickListener {

        void onErrorClick();

    }

}
