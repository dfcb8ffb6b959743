/*
 * Turns an array of strings into tab views and links them to a ViewPager. getTitleView reads the
 * pager's current item to mark the initial selection, so registerViewPager must come before the
 * navigator asks for titles. Each click listener reads mViewPager only when clicked to turn the
 * page. getIndicator gives every subclass the same centred LinePagerIndicator in the skin's CM
 * colour, and a subclass can change its width through lineWidthDp.
 */
package top.pivot.community.widget.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.utils.UIUtils;

/**
 * The shared part of the plain tab adapters: one title per string, a click on a title turns the
 * registered pager to its page, and a short CM line under the selected title.
 */
abstract class TitlesNavigatorAdapter extends CommonNavigatorAdapter {
    protected String[] titles;
    protected ViewPager mViewPager;

    TitlesNavigatorAdapter(String[] titles) {
        this.titles = titles;
    }

    public void registerViewPager(ViewPager vp) {
        this.mViewPager = vp;
    }

    public void unregisterViewPager() {
        this.mViewPager = null;
    }

    @Override
    public int getCount() {
        // A null array counts as no titles rather than throwing.
        return titles == null ? 0 : titles.length;
    }

    /** Makes the view for a title; the adapter sets its text, state and click. */
    protected abstract IMeasurablePagerTitleView createTitleView(Context context, String text);

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        IMeasurablePagerTitleView titleView = createTitleView(context, titles[index]);
        View view = (View) titleView;
        // Without a pager nothing is selected, so every title starts deselected. onSelected or
        // onDeselected sets the look, and setSelected sets the view state.
        boolean selected = mViewPager != null && mViewPager.getCurrentItem() == index;
        if (selected) {
            titleView.onSelected(index, getCount());
        } else {
            titleView.onDeselected(index, getCount());
        }
        view.setSelected(selected);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is read when the click happens, so a click after unregisterViewPager
                // does nothing.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at a fixed width centred under each title, whatever the
        // title's width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setColors(SkinCompatResources.getInstance().getColor(R.color.CM));
        // The same 2dp serves as both the line height and the corner radius, so the line's ends
        // come out rounded.
        float dip2 = UIUtils.dpToPx(2.0f);
        indicator.setLineWidth(UIUtils.dpToPx(lineWidthDp()));
        indicator.setLineHeight(dip2);
        indicator.setRoundRadius(dip2);
        return indicator;
    }

    /**
     * Returns 34dp by default. A subclass overrides this to change the line width, which
     * getIndicator converts to pixels.
     */
    protected float lineWidthDp() {
        return 34.0f;
    }

    static HomeIndicatorTitleView homeTitle(Context context, String text) {
        HomeIndicatorTitleView view = new HomeIndicatorTitleView(context);
        view.setText(text);
        view.hideBadge();
        return view;
    }

    static MarketTitleView marketTitle(Context context, String text) {
        MarketTitleView view = new MarketTitleView(context);
        view.setText(text);
        view.hideBadge();
        return view;
    }
}
