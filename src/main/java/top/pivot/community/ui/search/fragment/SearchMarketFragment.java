/*
 * Search tab listing market pairs for the query, optionally limited to one exchange and priced in
 * a chosen symbol; both come in as fragment arguments. search() records the key and starts a
 * refresh through searchPairs only when the key differs from the previous one and the tab is
 * visible. Pull-to-refresh and load-more call searchPairs with the recorded key. searchPairs keeps
 * at most one request alive, its callbacks ignore results for any key other than searchKey, and
 * the first non-null response adds a header view to the list.
 */
package top.pivot.community.ui.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.QuotePairDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.market.MarketSimpleAdapter;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

public class SearchMarketFragment extends SearchBaseFragment {

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private String exchange_tid;
    private String price_symbol;
    private MarketSimpleAdapter adapter;
    private String cursor;
    /**
     * True from sending a request until its onNext or onError runs; searchPairs reads it to drop
     * repeat requests for the same key.
     */
    private boolean isLoading;
    private View headerView;

    private QuoteApi quoteApi = new QuoteApi();
    private Subscription subscription;

    /**
     * searchKey is the key the shown list belongs to, and every callback compares against it;
     * newSearchKey holds the key just passed to search().
     */
    private String searchKey;
    private String newSearchKey;

    /**
     * Both values are read back in onViewCreated. A null or empty price_symbol makes requests use
     * CNY.
     */
    public static SearchMarketFragment newInstance(String exchange_tid, String price_symbol) {
        SearchMarketFragment fragment = new SearchMarketFragment();
        Bundle args = new Bundle();
        args.putString("exchange_tid", exchange_tid);
        args.putString("price_symbol", price_symbol);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base, null);
        // Views are bound right after inflating, so refreshLayout and empty_view are set before
        // onViewCreated uses them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        exchange_tid = getArguments().getString("exchange_tid");
        price_symbol = getArguments().getString("price_symbol");
        newSearchKey = searchKey;
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        adapter = new MarketSimpleAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // Inflated once here and added to the adapter by the first non-null response, so the
        // header appears only once data arrives.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_market_search, null);

        refreshLayout.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return false;
            }
        });
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                searchPairs(true, searchKey);
            }

            @Override
            public void onLoadMore() {
                searchPairs(false, searchKey);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // search requests only if the key differs from the last recorded one, so returning to
            // the tab with the same key keeps the existing list.
            search(SearchActivity.key, true);
        }
    }

    /**
     * Only one request may be pending. Calls for the current key made while one is pending return
     * without requesting, refreshes included; a call for a new key replaces the pending request.
     */
    private void searchPairs(final boolean isRefresh, final String key) {
        if (isLoading) {
            if (TextUtils.equals(key, searchKey)) {
                return;
            }
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
        // Set before subscribing, so a load-more fired while this request is pending for the same
        // key is dropped.
        isLoading = true;

        if (isRefresh) {
            // A refresh restarts paging by sending a null cursor.
            cursor = null;
        }

        subscription = quoteApi
                .quoteTagSearchPairs(key, exchange_tid, cursor, TextUtils.isEmpty(price_symbol) ? "CNY" : price_symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QuotePairDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Cleared before the key check, so even a result for an old key frees the
                        // guard for the next call.
                        isLoading = false;
                        if (!TextUtils.equals(key, searchKey)) {
                            return;
                        }

                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // A failed refresh shows the error screen only when no rows are
                            // loaded. If rows are present they stay, and only the toast reports
                            // the failure.
                            if (adapter.getData().isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        searchPairs(true, searchKey);
                                    }
                                });
                            }
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(QuotePairDataJson dataJson) {
                        isLoading = false;

                        if (!TextUtils.equals(key, searchKey)) {
                            return;
                        }

                        // A null body counts as an empty result on a refresh and as a failure on a
                        // load-more.
                        if (dataJson == null) {
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                refreshLayout.finishLoadmoreWithError();
                            }
                            return;
                        }

                        // Checking the header count keeps later responses from adding the header a
                        // second time.
                        if (adapter.getHeadViewCount() <= 0) {
                            adapter.addHeaderView(headerView);
                        }
                        cursor = dataJson.cursor;
                        if (isRefresh) {
                            adapter.setData(dataJson.xch_pairs);
                            // With a null list the empty view keeps its previous state.
                            if (dataJson.xch_pairs != null) {
                                if (dataJson.xch_pairs.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(dataJson.xch_pairs);
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // With more pages, the no-more-data footer is reset before load-more
                            // is re-enabled; without them, load-more is turned off.
                            if (dataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (dataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    /**
     * isclean is not read; every request started here is a refresh.
     */
    @Override
    public void search(String key, boolean isclean) {
        this.newSearchKey = key;
        if (!TextUtils.equals(newSearchKey, searchKey)) {
            if (getUserVisibleHint()) {
                searchPairs(true, newSearchKey);
            }
        }
        // searchKey is updated after searchPairs returns, even when the tab is hidden and nothing
        // was requested. While searchPairs runs, a pending request still belongs to the old
        // searchKey, so the new key looks different and replaces it. The callbacks arrive later
        // through the main-thread scheduler and compare against the new value.
        searchKey = newSearchKey;
    }
}
