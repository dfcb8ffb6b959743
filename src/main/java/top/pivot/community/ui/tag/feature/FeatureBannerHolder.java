/*
 * Drives an auto-advancing banner: a ViewPager of BannerJson items and a row of small indicator
 * views that mirror the current page. initBanner sets the adapter, size and indicators, then
 * schedules bannerLoopRunnable on the indicator container. The runnable reposts itself every
 * BANNER_LOOP_TIME ms, and onPageSelected records lastTime, so a page change within the last
 * interval skips one automatic step. onDestroy removes the pending runnable.
 */
package top.pivot.community.ui.tag.feature;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.utils.UIUtils;

public class FeatureBannerHolder implements ViewPager.OnPageChangeListener {
    /**
     * Interval in milliseconds between auto-advance checks, and also the quiet time after a page
     * change before the next automatic step.
     */
    private static final int BANNER_LOOP_TIME = 3000;
    private Context mContext;
    private ViewPager banner_viewpager;
    private LinearLayout banner_indicator_container;
    private int bannerSize;
    /**
     * Time of the last page selection. It starts at 0, so the first scheduled run advances.
     */
    private long lastTime;
    private FeatureBannerAdapter bannerAdapter;

    public FeatureBannerHolder(Context mContext, ViewPager banner_viewpager, LinearLayout banner_indicator_container) {
        this.mContext = mContext;
        this.banner_viewpager = banner_viewpager;
        this.banner_indicator_container = banner_indicator_container;
        this.banner_viewpager.addOnPageChangeListener(this);
    }

    public void initBanner(List<BannerJson> bannerList) {
        // Any loop left from an earlier call is cancelled first, so repeated calls do not stack
        // several runnables.
        banner_indicator_container.removeCallbacks(bannerLoopRunnable);
        if (bannerList != null && !bannerList.isEmpty()) {
            banner_viewpager.setVisibility(View.VISIBLE);
            banner_indicator_container.setVisibility(View.VISIBLE);

            bannerAdapter = new FeatureBannerAdapter(bannerList);
            banner_viewpager.setAdapter(bannerAdapter);
            this.bannerSize = bannerList.size();

            LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner_viewpager.getLayoutParams();
            int width = UIUtils.getScreenWidth();
            bannerParams.width = width;
            // The banner fills the screen width at a 5:2 ratio, e.g. 1080 px wide gives 1080 * 2 /
            // 5 = 432 px high.
            int height = (int) (width * 2 / 5f);
            bannerParams.height = height;
            banner_viewpager.setLayoutParams(bannerParams);

            initBannerIndicator();
            // A single banner does not loop and shows no indicators; the select call below then
            // finds no children and does nothing.
            if (bannerSize > 1) {
                banner_indicator_container.postDelayed(bannerLoopRunnable, BANNER_LOOP_TIME);
            } else {
                banner_indicator_container.removeAllViews();
            }
            // The current item modulo the size gives an index inside the indicator row, e.g. item
            // 4 with 3 banners selects indicator 1.
            setBannerIndicatorSelect(banner_viewpager.getCurrentItem() % bannerSize);
        } else {
            banner_viewpager.setVisibility(View.GONE);
            banner_indicator_container.removeAllViews();
        }
    }

    private void initBannerIndicator() {
        banner_indicator_container.removeAllViews();
        for (int i = 0; i < bannerSize; i++) {
            View indicator = new View(mContext);
            indicator.setBackgroundResource(R.drawable.feature_banner_indicator_selector);
            // Each indicator is 12dp by 2dp with 4dp of space to its right; the selector drawable
            // gives it its selected look.
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(12f), UIUtils.dpToPx(2f));
            indicatorParams.setMargins(0, 0, UIUtils.dpToPx(4f), 0);
            indicator.setLayoutParams(indicatorParams);
            banner_indicator_container.addView(indicator);
        }
    }

    private void setBannerIndicatorSelect(int position) {
        // Out-of-range positions are ignored, which covers an empty indicator row.
        if (position >= 0 && position < banner_indicator_container.getChildCount()) {
            for (int i = 0; i < banner_indicator_container.getChildCount(); i++) {
                banner_indicator_container.getChildAt(i).setSelected(false);
            }
            banner_indicator_container.getChildAt(position).setSelected(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        lastTime = System.currentTimeMillis();
        // The size check avoids a modulo by zero before any banner has been set.
        if (bannerSize != 0) {
            setBannerIndicatorSelect(position % bannerSize);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void onDestroy() {
        if (banner_indicator_container != null) {
            banner_indicator_container.removeCallbacks(bannerLoopRunnable);
        }
    }

    private Runnable bannerLoopRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Advances only if no page was selected within the last interval, e.g. a swipe
                // 1000 ms before this run postpones the step to a later run. The last adapter item
                // wraps to the first.
                if (System.currentTimeMillis() - lastTime > BANNER_LOOP_TIME) {
                    int currentIndex = banner_viewpager.getCurrentItem();
                    if (currentIndex == bannerAdapter.getCount() - 1) {
                        banner_viewpager.setCurrentItem(0);
                    } else {
                        banner_viewpager.setCurrentItem(currentIndex + 1);
                    }
                }
                // The repost is inside the try, so an exception stops the loop until initBanner
                // schedules it again.
                banner_indicator_container.postDelayed(bannerLoopRunnable, BANNER_LOOP_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
