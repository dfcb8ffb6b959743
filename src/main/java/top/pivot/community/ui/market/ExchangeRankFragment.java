/*
 * Shows a ranking of exchanges from QuoteApi, with pull-to-refresh and a popup that switches the
 * sort between two options. All loading goes through fetchTopExchanges, which runs on view
 * creation, on pull-to-refresh, when the page becomes visible again, on an error retry and after a
 * sort choice. Each result replaces the adapter's whole list and toggles the empty/error view.
 * sort_key is the shared state: checkItem writes it and every fetch reads it. The popup and its
 * filter list are built at the end of onViewCreated, and header clicks and sort choices depend on
 * them existing.
 */
package top.pivot.community.ui.market;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.ExchangeDailyTopsDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.MarketRefreshEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.MarketFilterNewsWindow;

public class ExchangeRankFragment extends BaseFragment {
  @BindView(R.id.refreshLayout)
  BHRefreshLayout refreshLayout;
  @BindView(R.id.progressBar)
  ProgressBar progressBar;
  @BindView(R.id.empty_view)
  EmptyView empty_view;
  @BindView(R.id.ll_header)
  LinearLayout ll_header;
  @BindView(R.id.ll_sort_header)
  LinearLayout ll_sort_header;

  ExchangeRankAdapter adapter;

  /**
   * Starts at "hot"; checkItem switches it between "hot" and "volume", and every request sends the
   * current value.
   */
  private String sort_key = "hot";

  public static ExchangeRankFragment newInstance() {
    return new ExchangeRankFragment();
  }

  private MarketFilterNewsWindow mPopupwindow;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_exchange_rank, null);
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onViewCreated(View rootView, Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // There is no paging: each fetch replaces the list, so onLoadMore below is left empty.
    refreshLayout.setEnableLoadmore(false);
    adapter = new ExchangeRankAdapter(getActivity());
    refreshLayout.setAdapter(adapter);
    // Shown only for the first load; both callbacks hide it and nothing here shows it again.
    progressBar.setVisibility(View.VISIBLE);
    fetchTopExchanges();
    refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
      @Override
      public void onRefresh() {
        fetchTopExchanges();
      }

      @Override
      public void onLoadMore() {

      }
    });
    // Must run before any header click, because toggleFilterDialog and checkItem use mPopupwindow
    // without a null check.
    createPopupwindow();
  }
  @OnClick({R.id.ll_header})
  public void onClick(View view) {
    toggleFilterDialog(view);
  }


  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // MarketFragment forwards its own hidden changes to this child, so coming back to the market
    // screen refetches only if this tab is the visible page.
    if (!hidden && getUserVisibleHint()) {
      fetchTopExchanges();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Refetches every time the pager makes this tab visible, so switching to the Exchanges tab
    // always reloads.
    if (isVisibleToUser) {
      fetchTopExchanges();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshAll(MarketRefreshEvent event) {
    // Only the visible page reacts, so a MarketRefreshEvent does not refresh off-screen tabs.
    if (getUserVisibleHint()) {
      refreshLayout.getRecyclerView().scrollToPosition(0);
      refreshLayout.autoRefresh();
    }
  }

  QuoteApi quoteApi = new QuoteApi();

  private void fetchTopExchanges() {
    // Results are observed on the main thread because both callbacks touch views and the adapter.
    quoteApi.exchangeDailyTops(-1, sort_key)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<ExchangeDailyTopsDataJson>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            // Clears stale rows so the error view is not shown on top of an old ranking.
            adapter.setData(new ArrayList<>());
            ToastUtil.showLENGTH_SHORT(e.getMessage());
            empty_view.setVisibility(View.VISIBLE);
            // Tapping the error view reruns the fetch with the current sort_key.
            empty_view.showError(new EmptyView.OnErrorClickListener() {
              @Override
              public void onErrorClick() {
                fetchTopExchanges();
              }
            });
          }

          @Override
          public void onNext(ExchangeDailyTopsDataJson exchangeDailyTopsDataJson) {
            progressBar.setVisibility(View.GONE);
            refreshLayout.finishRefresh();
            // A null response and an empty list both end in the empty state.
            if (exchangeDailyTopsDataJson == null || exchangeDailyTopsDataJson.list.isEmpty()) {
              adapter.setData(new ArrayList<>());
              empty_view.setVisibility(View.VISIBLE);
              empty_view.showEmpty();
            } else {
              empty_view.setVisibility(View.GONE);
              adapter.setData(exchangeDailyTopsDataJson.list);
              // Jumps back to the first row, e.g. after switching from "hot" to "volume" the new
              // top entry is in view.
              refreshLayout.getRecyclerView().scrollToPosition(0);
            }
          }
        });

  }


  /**
   * pos is looked up in nameFilterList: pos 1 gives id 2 and sort_key "volume". An out-of-range
   * pos or an id other than 1 or 2 leaves sort_key unchanged, but the list is still refetched.
   */
  private void checkItem(int pos) {
    mPopupwindow.dismiss();
    if (nameFilterList != null && nameFilterList.size() > pos) {
      int id = nameFilterList.get(pos).id;
      switch (id) {
        case 1:
          sort_key = "hot";
          break;
        case 2:
          sort_key = "volume";
          break;
      }
    }
    fetchTopExchanges();
  }

  private int curKeyDire = -1;



  private void toggleFilterDialog(View view) {
    // The sort header is shown while the popup is open; the dismiss listener set in
    // createPopupwindow hides it again.
    ll_sort_header.setVisibility(View.VISIBLE);
    mPopupwindow.showPopupwindow(view);
  }

  private List<MarketFilterNewsWindow.NameFilterJson> nameFilterList = new ArrayList<>();

  /**
   * Clearing first keeps repeated calls from duplicating entries; ids 1 and 2 are the values
   * checkItem switches on.
   */
  private void initNameFilterData() {
    nameFilterList.clear();
    MarketFilterNewsWindow.NameFilterJson HOT = new MarketFilterNewsWindow.NameFilterJson(1, "Hot", 0, true);
    MarketFilterNewsWindow.NameFilterJson Volume = new MarketFilterNewsWindow.NameFilterJson(2, "Volume", 0, false);
    nameFilterList.add(HOT);
    nameFilterList.add(Volume);
  }

  /**
   * The same nameFilterList instance is handed to the window, and the pos reported by the callback
   * is indexed into this list by checkItem.
   */
  private PopupWindow createPopupwindow() {
    initNameFilterData();
    mPopupwindow = new MarketFilterNewsWindow(getContext(), nameFilterList);
    mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        ll_sort_header.setVisibility(View.GONE);
      }
    });
    mPopupwindow.setOnMarketFilterCheckCallback(new MarketFilterNewsWindow.OnMarketFilterCheckCallback() {
      @Override
      public void checkItem(int pos) {
        ExchangeRankFragment.this.checkItem(pos);
      }
    });
    return mPopupwindow;
  }
}
