/*
 * Hosts the three market tabs (watchlist, coin ranking, exchange ranking) in a ViewPager kept in
 * step with a MagicIndicator. It restores the last selected tab from preferences and saves every
 * new selection. EventBus events drive two header widgets: RefreshRingEvent sets the
 * unread-message badge, and ShowEditEvent together with the current page decides whether the edit
 * icon shows. Page selections also send analytics, and hidden changes are passed on to the child
 * fragments so they can reload.
 */
package top.pivot.community.ui.market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.pivot.community.R;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.market.event.SelfEditEvent;
import top.pivot.community.ui.market.event.ShowEditEvent;
import top.pivot.community.ui.my.MsgActivity;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.indicator.CommonNavigator;
import top.pivot.community.widget.indicator.MagicIndicator;
import top.pivot.community.widget.indicator.MarketNavigatorAdapter;

public class MarketFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
  @BindView(R.id.magicIndicator)
  MagicIndicator magicIndicator;
  @BindView(R.id.view_pager)
  ViewPager viewPager;
  @BindView(R.id.iv_edit)
  ImageView iv_edit;
  @BindView(R.id.tv_notify_count)
  TextView tv_notify_count;

  /**
   * The order must match getItem (0, 1, 2), the array length is the page count, and pageSelect
   * matches these exact strings, so renaming a title also means changing its case there.
   */
  private String[] titles = new String[] {"Watchlist", "Cryptocurrencies", "Exchanges"};

  /**
   * Last selected page, read from "key_market_index" with 0 as the default.
   */
  private int index;

  private MarketPagerAdapter adapter;
  private MarketNavigatorAdapter navigatorAdapter;
  private boolean isHidden;


  public static MarketFragment newInstance() {
    return new MarketFragment();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_market, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    adapter = new MarketPagerAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);
    navigatorAdapter = new MarketNavigatorAdapter(titles);
    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    commonNavigator.setAdapter(navigatorAdapter);
    commonNavigator.setAdjustMode(false);
    magicIndicator.setNavigator(commonNavigator);
    // The listener is added before setCurrentItem below, so a restored non-zero index goes through
    // onPageSelected like a user swipe.
    viewPager.addOnPageChangeListener(this);
    // With three pages, a limit of 2 keeps every page within reach of the current one, so no child
    // view is torn down when switching tabs.
    viewPager.setOffscreenPageLimit(2);
    navigatorAdapter.registerViewPager(viewPager);
    index = AppInstances.getCommonPreference().getInt("key_market_index", 0);
    viewPager.setCurrentItem(index);
  }


  @OnClick({R.id.fl_ring, R.id.iv_search, R.id.iv_edit})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_search:
        SearchActivity.open(getActivity(), 3);
        break;
      case R.id.iv_edit:
        EventBus.getDefault().post(new SelfEditEvent());//显示或者隐藏编辑页面
        break;
      case R.id.fl_ring:
        // Clicks on the ring do nothing until a badge has arrived through RefreshRingEvent.
        if (badgeJson != null) {
          MsgActivity.open(getActivity(), badgeJson);
          ReportManager.getInstance().messageClick();
        }
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshRing(RefreshRingEvent refreshRingEvent) {
    // A null badge is ignored, keeping the previously shown count.
    if (refreshRingEvent.badgeJson != null) {
      setRing(refreshRingEvent.badgeJson);
    }
  }

  private boolean isShowEdit;
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void showEditEvent(ShowEditEvent showEditEvent) {
    // Remembered so onPageSelected can apply the same rule later: the icon shows only on the
    // Watchlist page (0) while edit is enabled.
    isShowEdit = showEditEvent.isShow;
    if (viewPager.getCurrentItem() == 0 && isShowEdit) {
      iv_edit.setVisibility(View.VISIBLE);
    } else {
      iv_edit.setVisibility(View.GONE);
    }
  }


  private BadgeJson badgeJson;

  public void setRing(BadgeJson json) {
    badgeJson = json;
    // Sum of five unread counters, e.g. 3 likes plus 2 comments gives "5"; a total of 120 is shown
    // as "99+".
    int msgCount = json.new_likes_to_me + json.new_cmt_to_me + json.new_notices_to_me + json.new_predict_notices_to_me + json.new_market_alert_notices_to_me;
    if (msgCount > 0) {
      tv_notify_count.setVisibility(View.VISIBLE);
      String count = msgCount > 99 ? "99+" : String.valueOf(msgCount);
      tv_notify_count.setText(count);
    } else {
      // INVISIBLE rather than GONE, so the badge keeps its layout space when there is nothing to
      // show.
      tv_notify_count.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    this.isHidden = hidden;
    // Every child fragment is told, so the Exchanges tab can refetch when the market screen is
    // shown again.
    List<Fragment> fragmentList = getChildFragmentManager().getFragments();
    for (Fragment fragment : fragmentList) {
      fragment.onHiddenChanged(hidden);
    }
  }

  /**
   * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position; positions
   * 0 and 1 are the watchlist and coin ranking, and every other position falls through to the
   * exchange ranking.
   */
  class MarketPagerAdapter extends FragmentPagerAdapter {
    public MarketPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {

      if (position == 0) {
        return MarketSelfFragment.newInstance();
      } else if (position == 1) {
        return MarketNewRankFragment.newInstance();
      } else {
        return ExchangeRankFragment.newInstance();
      }
    }

    @Override
    public int getCount() {
      return titles.length;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    if (magicIndicator != null) {
      // Forwards the swipe progress so the indicator tracks the pager while it is being dragged.
      magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
  }

  @Override
  public void onPageSelected(int position) {
    if (magicIndicator != null) {
      magicIndicator.onPageSelected(position);
      if (position == 0 && isShowEdit) {
        iv_edit.setVisibility(View.VISIBLE);
      } else {
        iv_edit.setVisibility(View.GONE);
      }
      pageSelect(position);
    }
    // Saved even when the indicator is null, so the next onViewCreated reopens this page.
    AppInstances.getCommonPreference().edit().putInt("key_market_index", position).apply();
  }

  private void pageSelect(int position) {
    // The bounds check keeps the titles lookup from throwing on an index outside the three pages.
    if (position >= 0 && position < titles.length) {
      switch (titles[position]) {
        case "Watchlist":
          ReportManager.getInstance().marketWatchlistClick();
          break;
        case "Cryptocurrencies":
          ReportManager.getInstance().marketCryptocurrenciesView();
          break;
        case "Exchanges":
          ReportManager.getInstance().marketExchangesView();
          break;
      }
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (magicIndicator != null) {
      magicIndicator.onPageScrollStateChanged(state);
    }
  }

  @Override
  public void applySkin() {
    // Redraws the tab titles after a skin change; it is skipped before onViewCreated has created
    // the adapter.
    if (navigatorAdapter != null) {
      navigatorAdapter.notifyDataSetChanged();
    }
  }
}
