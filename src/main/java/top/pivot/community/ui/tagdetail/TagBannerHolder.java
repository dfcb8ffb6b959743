/*
 * Drives a banner ViewPager sized to screen width at a 5:1 ratio, and hides it when there are no
 * banners. With more than one banner, a runnable reposted every 3000 ms advances one page and
 * wraps from the last page to the first. A run is skipped when a page was selected within the last
 * 3000 ms, so manual swipes delay auto-scrolling. onDestroy has to be called to remove the pending
 * runnable.
 */
package top.pivot.community.ui.tagdetail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import top.pivot.community.json.ad.BannerJson;
import top.pivot.community.utils.UIUtils;

public class TagBannerHolder implements ViewPager.OnPageChangeListener {
    private static final int BANNER_LOOP_TIME = 3000;

    private Context mContext;
    private ViewPager banner_viewpager;
    private TagBannerAdapter bannerAdapter;
    private int bannerSize;
    /**
     * This holds the time of the latest page selection and stays 0 until the first one.
     */
    private long lastTime;

    public TagBannerHolder(Context context, ViewPager viewPager) {
        this.mContext = context;
        this.banner_viewpager = viewPager;
        banner_viewpager.addOnPageChangeListener(this);
    }

    public void initBanner(List<BannerJson> banners) {
        if (banners == null || banners.isEmpty()) {
            banner_viewpager.setVisibility(View.GONE);
        } else {
            banner_viewpager.setVisibility(View.VISIBLE);
            bannerAdapter = new TagBannerAdapter(banners);
            banner_viewpager.setAdapter(bannerAdapter);
            bannerSize = banners.size();

            LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams)
                    banner_viewpager.getLayoutParams();
            viewPagerParams.width = UIUtils.getScreenWidth();
            // Example: a width of 1080 px gives a height of 216 px.
            viewPagerParams.height = (int) (viewPagerParams.width / 5.0F);
            banner_viewpager.setLayoutParams(viewPagerParams);
            // A single banner never auto-scrolls, because the runnable is never posted.
            if (bannerSize > 1) {
                banner_viewpager.postDelayed(bannerLoopRunnable, BANNER_LOOP_TIME);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private Runnable bannerLoopRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Example: with a page selected at 0 ms, a run at 2500 ms skips and the next run,
                // at 5500 ms, advances.
                if (System.currentTimeMillis() - lastTime > BANNER_LOOP_TIME) {
                    int current = banner_viewpager.getCurrentItem();
                    // Example: with 4 pages and current at 3, the next page is 0.
                    if (current == bannerAdapter.getCount() + -1) {
                        current = 0;
                    } else {
                        current++;
                    }
                    banner_viewpager.setCurrentItem(current);
                }
                // The runnable reposts itself on every run, skipped or not, so only
                // removeCallbacks stops the loop.
                banner_viewpager.postDelayed(bannerLoopRunnable, BANNER_LOOP_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This removes the self-reposting runnable so it stops moving the pager once the host is gone.
     */
    public void onDestroy() {
        if (banner_viewpager != null) {
            banner_viewpager.removeCallbacks(bannerLoopRunnable);
        }
    }
}
