/*
 * Shows a two-page pager whose tab strip and pages stay in step, plus a notification badge.
 * onViewCreated builds the child pager adapter and the navigator and ties the navigator to the
 * ViewPager. It then reopens the page last stored in shared preferences, which onPageSelected
 * writes back under the same key. Page scroll callbacks are passed on to the indicator. Badge
 * counts arrive on the main thread through an event-bus subscriber and go to setRing, whose stored
 * badge data onClick hands to the messages screen; hidden-state and skin changes are passed down
 * to the child fragments.
 */
package top.pivot.community.ui.tag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.pivot.community.R;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.TagFeatureNavigatorAdapter;

public class TagFeatureFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    TextView tv_notify_count;

    private MarketPagerAdapter adapter;
    private TagFeatureNavigatorAdapter navigatorAdapter;
    /**
     * The length of this array drives getCount, so adding a title adds a page, while the fragments
     * array and getItem only cover two slots.
     */
    private String[] titles = {"Community", "Featured"};

    public static TagFeatureFragment newInstance() {
        TagFeatureFragment fragment = new TagFeatureFragment();
        return fragment;
    }

    /**
     * Filled by the pager adapter's getItem so that applySkin can reach pages that exist; a slot
     * stays null until the pager has created that page.
     */
    private BaseFragment[] fragments = new BaseFragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tag_feature, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MarketPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        navigatorAdapter = new TagFeatureNavigatorAdapter(titles);
        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(navigatorAdapter);
        navigator.setAdjustMode(false);
        magicIndicator.setNavigator(navigator);
        viewPager.addOnPageChangeListener(this);
        // A limit of 2 keeps both pages attached, so switching tabs does not tear down the page
        // that is left.
        viewPager.setOffscreenPageLimit(2);

        navigatorAdapter.registerViewPager(viewPager);
        // Falls back to page 1, the second title, when nothing has been saved; the saved value
        // comes from onPageSelected.
        int index = AppInstances.getCommonPreference().getInt("key_tag_index", 1);
        viewPager.setCurrentItem(index);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_ring:
                // Until a badge event has arrived, badgeJson is null and a tap on the ring does
                // nothing.
                if (badgeJson != null) {
                    MsgActivity.open(getActivity(), badgeJson);
                    ReportManager.getInstance().messageClick();
                }
                break;
            case R.id.iv_search:
                SearchActivity.open(getActivity());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRing(RefreshRingEvent event) {
        if (event.badgeJson != null) {
            setRing(event.badgeJson);
        }
    }

    private BadgeJson badgeJson;
    public void setRing(BadgeJson json) {
        this.badgeJson = json;
        // Sums five counters; for example 60 likes plus 50 comments gives 110, shown as "99+",
        // while a total of 0 hides the label with INVISIBLE, so its space is kept.
        int totalCount = json.new_likes_to_me + json.new_cmt_to_me + json.new_notices_to_me + json.new_predict_notices_to_me + json.new_market_alert_notices_to_me;
        if (totalCount > 0) {
            tv_notify_count.setVisibility(View.VISIBLE);
            String msg = ((totalCount > 99) ? "99+" : totalCount + "");
            tv_notify_count.setText(msg);
        } else {
            tv_notify_count.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state to every fragment the child manager currently holds, so the
        // pages can react to being shown or hidden along with this one.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onHiddenChanged(hidden);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null)
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        // Saves the chosen page so that the next onViewCreated reopens it.
        AppInstances.getCommonPreference().edit().putInt("key_tag_index", position).apply();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null)
            magicIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void applySkin() {
        super.applySkin();
        if (navigatorAdapter != null) {
            navigatorAdapter.notifyDataSetChanged();
        }
        if (fragments != null) {
            if (fragments.length != 0) {
                for (BaseFragment fragment : fragments) {
                    if (fragment != null) {
                        fragment.applySkin();
                    }
                }
            }
        }
    }

    class MarketPagerAdapter extends FragmentPagerAdapter {

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                fragments[0] = TagFragment.newInstance();
                return fragments[0];
            }
            fragments[1] = FeatureFragment.newInstance();
            return fragments[1];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
