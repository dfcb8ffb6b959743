/*
 * Makes each tab a home-style title view with no padding and its badge hidden. Titles, page clicks
 * and the indicator line come from TitlesNavigatorAdapter.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;

/**
 * Tabs of a member's good/bad flash lists.
 */
public class MemberDetailNavigatorAdapter extends TitlesNavigatorAdapter {

    public MemberDetailNavigatorAdapter(String[] titles) {
        super(titles);
    }

    @Override
    protected IMeasurablePagerTitleView createTitleView(Context context, String text) {
        return homeTitle(context, text);
    }
}
