/*
 * Makes each tab a home-style title view with its badge hidden and no extra padding. Clicks,
 * selection and the indicator line come from TitlesNavigatorAdapter.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

/**
 * Tabs of a community (tag) detail page.
 */
public class TagDetailNavigatorAdapter extends TitlesNavigatorAdapter {

    public TagDetailNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        return homeTitle(context, text);
    }
}
