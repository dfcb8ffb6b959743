/*
 * K-line title variant that inherits all behaviour and only inflates a different layout through
 * inflateView. That layout must carry the same view ids, because the parent's init looks them up
 * right after inflating.
 */
package top.pivot.community.widget.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import top.pivot.community.R;

/**
 * k线指示器
 */
@SuppressLint("ViewConstructor")
public class KlineIndicatorTitleNewsView extends KlineIndicatorTitleView {
    public KlineIndicatorTitleNewsView(Context context) {
        super(context);
    }

    public KlineIndicatorTitleNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateView(Context context) {
        inflate(context, R.layout.view_indicator_ktime_title_news, this);
    }
}
