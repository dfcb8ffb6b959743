/*
 * Hosts two tabs of users tied to one post id, with a fixed "List" title and a back button that
 * closes the screen. The post id comes from the launch intent or, failing that, from the scheme
 * arguments. FlashPagerAdapter builds one FlashBBFragment per title, each with the same pid and a
 * different type. Page changes are forwarded to the MagicIndicator, and swipe-back is switched on
 * only while the first tab is shown.
 */
package top.pivot.community.ui.member;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;

import top.pivot.community.R;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.MemberDetailNavigatorAdapter;

public class FlashBBActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Read once in initViews and captured by FlashPagerAdapter.getItem, so it must be set before
     * the adapter is attached to the pager.
     */
    private String pid;

    /**
     * Passes the post id under the extra key "pid", the same key initViews reads back.
     */
    public static void open(Context activity, String pid) {
        Intent intent = new Intent(activity, FlashBBActivity.class);
        intent.putExtra("pid", pid);
        activity.startActivity(intent);
    }

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.magicIndicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.tv_title)
    TextView tv_title;

    private MemberDetailNavigatorAdapter navigatorAdapter;
    /**
     * Its length, 2, is the page count returned by FlashPagerAdapter.getCount.
     */
    private String[] titles = new String[2];

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_flash_bb;
    }

    @Override
    protected void initViews() {
        tv_title.setText("List");
        titles[0] = getResources().getString(R.string.flash_good_text);
        titles[1] = getResources().getString(R.string.flash_bad_text);
        // An empty or missing extra falls back to the "pid" value from parseJsonArgsFromScheme, so
        // the screen can also be opened from a scheme link.
        pid = getIntent().getStringExtra("pid");
        if (TextUtils.isEmpty(pid)) {
            pid = (String) parseJsonArgsFromScheme("pid");
        }
        FlashPagerAdapter adapter = new FlashPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // The navigator is built from the same titles array as the pager, so tab i of the
        // indicator labels page i of the pager.
        navigatorAdapter = new MemberDetailNavigatorAdapter(titles);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither fragment is dropped when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(i);
        }
        // On page 0 a swipe may close the activity; on any other page swipe-back is turned off,
        // leaving the horizontal drag to the pager.
        if (useSwipeBack()) {
            SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this);
            if (swipeBackPage != null) {
                if (i == 0) {
                    swipeBackPage.setSwipeBackEnable(true);
                } else {
                    swipeBackPage.setSwipeBackEnable(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(i);
        }
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        finish();
    }

    class FlashPagerAdapter extends FragmentPagerAdapter {
        public FlashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 requests type 1, and every other position requests type -1.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return FlashBBFragment.newInstance(pid, 1);
            } else {
                return FlashBBFragment.newInstance(pid, -1);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
