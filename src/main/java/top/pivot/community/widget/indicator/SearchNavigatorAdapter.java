/*
 * Makes market-style title views and pads each with 12dp on its left and right, around the title's
 * own text.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

import top.pivot.community.utils.UIUtils;

/**
 * Tabs of the search results (all, communities, users, market, posts, news), 12dp apart.
 */
public class SearchNavigatorAdapter extends TitlesNavigatorAdapter {

    public SearchNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        MarketTitleView view = marketTitle(context, text);
        // Converted for each title view, so the spacing scales with the screen density.
        int padding = UIUtils.dpToPx(12);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
