/*
 * Linear layout holding a tip. At construction it inflates its own layout into itself and keeps
 * the label and the background layout found there. It then forwards text changes and
 * background-resource changes to them.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.pivot.community.R;

public class PostLoadedTipsView  extends LinearLayout {

    private TextView mContentLabel;
    private LinearLayout tipBg;

    public PostLoadedTipsView(Context context) {
        super(context);
        init(context);
    }

    public PostLoadedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PostLoadedTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void  init(Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the lookups
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.view_postloaded_tips, this);
        mContentLabel = (TextView) findViewById(R.id.content_label);
        tipBg = (LinearLayout) findViewById(R.id.tip_layout);
    }

    public void setText(CharSequence text) {
        mContentLabel.setText(text);
    }

    /**
     * 修改背景
     * @param resid
     */
    public void setTipBackground(int resid) {
        // Guarded because the lookup gives null when the inflated layout has no view with that id.
        if (null != tipBg) {
            tipBg.setBackgroundResource(resid);
        }
    }

}
