/*
 * Gives every tab a home-style title view carrying its text with the badge hidden. Page clicks,
 * selection state and the line come from TitlesNavigatorAdapter.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

/**
 * Tabs of the communities page (community / featured).
 */
public class TagFeatureNavigatorAdapter extends TitlesNavigatorAdapter {

    public TagFeatureNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        return homeTitle(context, text);
    }
}
