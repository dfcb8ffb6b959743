/*
 * Reuses BHBottomItemDecoration with an 8dp strip and colour CB in place of CL. The height goes to
 * the parent through its constructor and the colour through colorRes.
 */
package top.pivot.community.widget;

import top.pivot.community.R;

/**
 * The 8dp gap between the cards of a feed, filled with the page background colour CB.
 */
public class BHSecondBottomItemDecoration extends BHBottomItemDecoration {

    public BHSecondBottomItemDecoration() {
        super(8);
    }

    @Override
    int colorRes() {
        return R.color.CB;
    }
}
