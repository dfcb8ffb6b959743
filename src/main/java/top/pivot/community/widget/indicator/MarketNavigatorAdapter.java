/*
 * Builds each tab as a market-style title view with the given text and its badge hidden. Clicks,
 * selection and the indicator line come from TitlesNavigatorAdapter.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

/**
 * Tabs of the market pages (market lists, coin detail), with the market title view.
 */
public class MarketNavigatorAdapter extends TitlesNavigatorAdapter {

    public MarketNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        return marketTitle(context, text);
    }
}
