/*
 * Makes home-style title views, as TagDetailNavigatorAdapter does, and only adds horizontal
 * padding to each. Everything else comes from TitlesNavigatorAdapter.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

import top.pivot.community.utils.UIUtils;

/**
 * Tabs that keep their own width with 15dp of space on each side (member detail, tag select).
 */
public class PaddingNavigatorAdapter extends TitlesNavigatorAdapter {

    public PaddingNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        HomeIndicatorTitleView view = homeTitle(context, text);
        // Converted for each view so the padding follows the screen density. Top and bottom
        // padding stay 0.
        int padding = UIUtils.dpToPx(15);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
