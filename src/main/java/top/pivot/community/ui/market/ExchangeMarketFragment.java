/*
 * Shows a paged, sortable list of trading pairs for the tag id passed in the arguments, with a
 * horizontal strip of quote coins to filter by and a popup of sort options. Every load goes
 * through advanceFilter. It sends the chosen quote-coin id, the tag id, the sort key and direction
 * and a cursor to QuoteApi, then replaces (refresh) or appends (load more) the adapter's rows on
 * the main thread. Coin-strip taps, sort choices, the error view's retry and TagDetailRefreshEvent
 * each start a refresh, which restarts from the first page. Scrolling away from the first row
 * shows a sticky copy of the header. onViewCreated must run first because it builds the adapters,
 * the list headers and the popup that the click handlers use.
 */
package top.pivot.community.ui.market;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.PairJson;
import top.pivot.community.json.quote.QuotePairDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.tagdetail.TagDetailRefreshEvent;
import top.pivot.community.utils.LogUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.BHHorizontalScrollView;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.MarketFilterNewsWindow;

/**
 * 行情列表Fragment
 */
public class ExchangeMarketFragment extends BaseFragment {

    // 视图由 ExchangeMarketFragment_ViewBinding 绑定
    BHRefreshLayout refreshLayout;
    /**
     * Shown for an empty result, or for a failed refresh when no rows are loaded, in which case it
     * offers a retry.
     */
    EmptyView empty_view;
    View ll_sticky;
    BHHorizontalScrollView title_scroll_view;
    ImageView iv_arrow_left;
    ImageView iv_arrow_right;
    View ll_title_price;
    View ll_title_rise_rank;
    View ll_title_name;
    View ll_sticky_exchange;
    ImageView img_filter;
    RecyclerView rv_to_coin;
    LinearLayout ll_header;
    FrameLayout fl_sort_header;
    LinearLayout ll_header_header;
    FrameLayout fl_header_sort_header;

    /**
     * Every list load goes through this instance in advanceFilter.
     */
    QuoteApi quoteApi = new QuoteApi();
    MarketSimpleAdapter adapter;
    /**
     * Null asks for the first page; each response's cursor is stored here and sent with the next
     * load-more.
     */
    private String cursor;

    /**
     * Built by createPopupwindow at the end of onViewCreated; the header click handlers only reach
     * it after a user tap.
     */
    private MarketFilterNewsWindow mPopupwindow;// 筛选选择条目

    /**
     * The first entry is the "all" item, followed by one entry per default pair. ToCoinAdapter
     * reads this list directly, so a change needs notifyDataSetChanged.
     */
    private List<ToCoin> toCoinList = new ArrayList<>();
    private ToCoinAdapter toCoinAdapter = new ToCoinAdapter();
    private String to_tid = ""; // "" 为全部

    /**
     * The default matches filter option 1 in initNameFilterData; checkItem maps options 1 to 6
     * onto these two fields, and both are sent to the API unchanged.
     */
    private String sort_key = "volume24hour";
    private int sort_direction = -1;

    /**
     * Filled by initNameFilterData; the popup reports a choice as a position in this list.
     */
    private List<MarketFilterNewsWindow.NameFilterJson> nameFilterList = new ArrayList<>(); // 筛选条件

    public ExchangeMarketFragment() {

    }

    /**
     * The keys "tid" and "to-coins" must match the ones onViewCreated reads back.
     */
    public static ExchangeMarketFragment newInstance(String tid, ArrayList<PairJson> defaultToCoins) {
        ExchangeMarketFragment fragment = new ExchangeMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tid", tid);
        bundle.putParcelableArrayList("to-coins", defaultToCoins);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String mTid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tag_market, null);
        // Fills the view fields and wires onClick through ExchangeMarketFragment_ViewBinding; the
        // code below assumes those fields are set.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off, so refreshes start only from code; the load-more gesture stays
        // enabled.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(true);
        Bundle bundle = getArguments();
        mTid = bundle.getString("tid");
        // Must run before rv_to_coin gets its adapter so that the strip's first layout already has
        // the items.
        createToCoinList(bundle.getParcelableArrayList("to-coins"));
        iv_arrow_left.setVisibility(View.INVISIBLE); // 箭头默认向右可以滑动
        adapter = new MarketSimpleAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        setLayout();
        initScrollListener();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                advanceFilter(true);
            }

            @Override
            public void onLoadMore() {
                advanceFilter(false);

            }
        });
        // The sticky copy of the header hides its divider.
        ll_sticky_exchange.findViewById(R.id.divider_view).setVisibility(View.GONE);
        img_filter.setVisibility(View.VISIBLE); // 显示筛选
        // A 10dp spacer is added as the first header, and the search/sort header follows it.
        View headerSpaceView = new View(getActivity());
        headerSpaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dpToPx(10.0F)));
        adapter.addHeaderView(headerSpaceView);
        // An in-list copy of the search and sort row. Its ll_header and fl_sort_header are kept in
        // ll_header_header and fl_header_sort_header so that toggleFilterDialog and the popup's
        // dismiss listener switch this copy and the sticky one together.
        View headerSearch = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_market_search, null);
        headerSearch.findViewById(R.id.divider_view).setVisibility(View.GONE);
        headerSearch.findViewById(R.id.img_filter).setVisibility(View.VISIBLE); // 显示筛选
        headerSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterDialog(v);
            }
        });
        View ll_sort_header = headerSearch.findViewById(R.id.ll_sort_header);
        ll_sort_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sort area of the in-list copy closes the popup.
                mPopupwindow.dismissPopupwindowAnimation();
            }
        });
        ll_header_header = (LinearLayout) headerSearch.findViewById(R.id.ll_header);
        fl_header_sort_header = (FrameLayout) headerSearch.findViewById(R.id.fl_sort_header);
        adapter.addHeaderView(headerSearch);
        rv_to_coin.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_to_coin.setAdapter(toCoinAdapter);
        // The first page is requested before the popup exists; the popup is needed only once the
        // user taps.
        advanceFilter(true);
        createPopupwindow();
    }

    /**
     * Reached through the binding for name_container and ll_sort_header in the sticky header.
     * name_container opens the popup and then falls through to the dismiss call, ll_sort_header
     * only dismisses, and any other id returns without touching the popup.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_container: // 打开筛选
                toggleFilterDialog(v);
                break;
            case R.id.ll_sort_header:
                break;
            default:
                return;
        }
        mPopupwindow.dismissPopupwindowAnimation();
    }

    /**
     * 当前位置筛选的选择项Dialog
     *
     * @param v
     */
    private void toggleFilterDialog(View v) {
        // While the popup is open, both header copies swap from the normal row to the sort header;
        // the popup's dismiss listener swaps them back.
        ll_header.setVisibility(View.GONE);
        fl_sort_header.setVisibility(View.VISIBLE);
        ll_header_header.setVisibility(View.GONE);
        fl_header_sort_header.setVisibility(View.VISIBLE);
        mPopupwindow.showPopupwindow(v);
    }

    /**
     * 修改数据源，重新调接口
     *
     * @param id
     */
    private void checkItem(int id) {
        // id is a position in nameFilterList, not the option's own id. For example, position 3
        // holds option 4, which gives sort_key "price" and sort_direction 1. A position outside
        // the list keeps the current sort but still reloads.
        mPopupwindow.dismiss();
        if (nameFilterList != null && nameFilterList.size() > id) {
            switch (nameFilterList.get(id).id) {
                case 1:
                    sort_key = "volume24hour";
                    sort_direction = -1;
                    break;
                case 2:
                    sort_key = "volume24hour";
                    sort_direction = 1;
                    break;
                case 3:
                    sort_key = "price";
                    sort_direction = -1;
                    break;
                case 4:
                    sort_key = "price";
                    sort_direction = 1;
                    break;
                case 5:
                    sort_key = "changepct24hour";
                    sort_direction = -1;
                    break;
                case 6:
                    sort_key = "changepct24hour";
                    sort_direction = 1;
                    break;
                default:
                    sort_key = "volume24hour";
                    sort_direction = -1;
                    break;
            }
        }
        advanceFilter(true);
    }

    /**
     * The list is rebuilt only when there is at least one default pair; otherwise toCoinList stays
     * as it is and the strip shows nothing. The leading "all" item is selected and gets no tid
     * here.
     */
    private void createToCoinList(ArrayList<PairJson> defaultToCoins) {
        if (defaultToCoins != null && defaultToCoins.size() > 0) {
            toCoinList.clear();
            ToCoin toCoin = new ToCoin();
            toCoin.symbol = getContext().getString(R.string.market_all);
            toCoin.isSelected = true;
            toCoinList.add(toCoin);
            for (PairJson pair : defaultToCoins) {
                toCoinList.add(new ToCoin(pair));
            }
        }
    }

    /**
     * 按条件调用接口加载数据
     */
    private void advanceFilter(final boolean isRefresh) {
        // Dropping the cursor makes the API return the first page again.
        if (isRefresh) {
            cursor = null;
        }
        // The first and sixth arguments are fixed at "" and 0; the rest is the fragment's current
        // query state. Results are observed on the main thread because the callbacks update views.
        quoteApi.quoteTagPairs("", to_tid, mTid, sort_key, sort_direction, 0, cursor)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QuotePairDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                // A failed refresh shows the error view with a retry only when no rows are loaded,
                // so rows already shown stay in place. A failed load-more is reported to the
                // refresh layout instead.
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    if (adapter.getData().isEmpty()) {
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override
                            public void onErrorClick() {
                                advanceFilter(true);
                            }
                        });
                    }
                } else {
                    refreshLayout.finishLoadmoreWithError();
                }
            }

            @Override
            public void onNext(QuotePairDataJson quoteListJson) {
                if (quoteListJson != null) {
                    // The cursor is taken from every non-null response before the code chooses
                    // between replacing and appending.
                    cursor = quoteListJson.cursor;
                    if (isRefresh) {
                        // The empty view is updated only when xch_pairs is non-null: it is shown
                        // for zero rows and hidden otherwise. The list then scrolls back to the
                        // top.
                        adapter.setData(quoteListJson.xch_pairs);
                        if (quoteListJson.xch_pairs != null) {
                            if (quoteListJson.xch_pairs.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                        refreshLayout.getRecyclerView().scrollToPosition(0);
                    } else {
                        adapter.addData(quoteListJson.xch_pairs);
                    }
                    // After a refresh, has_more decides whether load-more is re-enabled, and the
                    // no-more flag left by an earlier last page is cleared. After a load-more,
                    // has_more decides between a normal finish and the no-more-data state.
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                        if (quoteListJson.has_more) {
                            refreshLayout.resetNoMoreData();
                            refreshLayout.setEnableLoadmore(true);
                        } else {
                            refreshLayout.setEnableLoadmore(false);
                        }
                    } else {
                        if (quoteListJson.has_more) {
                            refreshLayout.finishLoadmore();
                        } else {
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        }
                    }
                } else {
                    // A null response shows the empty view on refresh and counts as a failure on
                    // load-more.
                    if (isRefresh) {
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showEmpty();
                    } else {
                        refreshLayout.finishLoadmoreWithError();
                    }
                }
            }
        });
    }


    private void initScrollListener() {
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.e("filter", "10dp: " + UIUtils.dpToPx(10.0F) + "  dy: " + dy);
                // The sticky header's visibility is recomputed on every scroll event.
                refreshHeader();
            }
        });
    }

    private void refreshHeader() {
        // The sticky header is visible whenever any row other than adapter position 0 is the first
        // one visible.
        LinearLayoutManager layoutManager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition != 0) {
            ll_sticky_exchange.setVisibility(View.VISIBLE);
        } else {
            ll_sticky_exchange.setVisibility(View.GONE);
        }
    }

    /**
     * 设置表格布局
     */
    private void setLayout() {
        // The name column takes 2/5 of the screen width, and price and rise-rank take 1.5/5 each,
        // which fills the screen. On a 1080 px screen that gives 432, 324 and 324 px.
        ViewGroup.LayoutParams paramsFirst = ll_title_name.getLayoutParams();
        paramsFirst.width = (int) (2 * ((float) UIUtils.getScreenWidth() / 5));
        ll_title_name.setLayoutParams(paramsFirst);
        ll_title_name.setTag(true);

        ViewGroup.LayoutParams layoutParamPrice = ll_title_price.getLayoutParams();
        layoutParamPrice.width = (int) (((float) UIUtils.getScreenWidth() / 5) * 1.5);
        ll_title_price.setLayoutParams(layoutParamPrice);
        ViewGroup.LayoutParams layoutParamRank = ll_title_rise_rank.getLayoutParams();
        layoutParamRank.width = (int) (((float) UIUtils.getScreenWidth() / 5) * 1.5);
        ll_title_rise_rank.setLayoutParams(layoutParamRank);

    }

    /**
     * Delivered on the main thread. Only a fragment whose user-visible hint is true clears the
     * empty view, scrolls to the top and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(TagDetailRefreshEvent event) {
        if (event != null) {
            if (getUserVisibleHint()) {
                empty_view.setVisibility(View.GONE);
                refreshLayout.getRecyclerView().scrollToPosition(0);
                advanceFilter(true);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class ToCoinViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ToCoinViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }

    /**
     * Binds toCoinList to the quote-coin strip. The selected item is drawn in the selected state
     * and in bold, and a tap on another item makes it the only selected one.
     */
    private class ToCoinAdapter extends RecyclerView.Adapter<ToCoinViewHolder> {

        @Override
        public ToCoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToCoinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_to_coin, parent, false));
        }

        @Override
        public void onBindViewHolder(ToCoinViewHolder holder, final int position) {
            final ToCoin toCoin = toCoinList.get(position);
            holder.tv.setText(toCoin.symbol);
            if (toCoin.isSelected) {
                holder.tv.setSelected(true);
                holder.tv.setTypeface(null, Typeface.BOLD);
            } else {
                holder.tv.setSelected(false);
                holder.tv.setTypeface(null, Typeface.NORMAL);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // to_tid is assigned before the already-selected check. Re-tapping the
                    // selected item therefore leaves the same tid in place and returns without
                    // reloading.
                    to_tid = toCoin.tid;
                    if (toCoin.isSelected) {
                        return;
                    }
                    // Selection is exclusive: the tapped item is marked and every other item is
                    // cleared, then the strip is redrawn and the list reloads with the new quote
                    // coin.
                    toCoinList.get(position).isSelected = true;
                    for (int i = 0; i < toCoinList.size(); i++) {
                        if (position != i) {
                            toCoinList.get(i).isSelected = false;
                        }
                    }
                    notifyDataSetChanged();
                    advanceFilter(true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return toCoinList.size();
        }
    }

    /**
     * A PairJson that carries only symbol and tid, plus the strip's selection flag.
     */
    private class ToCoin extends PairJson {
        boolean isSelected;

        ToCoin(PairJson pairJson) {
            symbol = pairJson.symbol;
            tid = pairJson.tid;
        }

        ToCoin() {

        }

    }

    /**
     * Six options, two for each sort key; the first is the only one created with true, which
     * matches the default sort_key and sort_direction.
     */
    private void initNameFilterData() {
        nameFilterList.clear();
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(1, getString(R.string.market_quote), 1, true));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(2, getString(R.string.market_quote), 2, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(3, "Price", 1, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(4, "Price", 2, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(5, getString(R.string.market_rise_rank), 1, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(6, getString(R.string.market_rise_rank), 2, false));
    }

    /**
     * The option list is rebuilt on each call. Dismissing the popup restores the normal header row
     * in both copies, and a choice is forwarded as a position to checkItem.
     */
    private PopupWindow createPopupwindow() {
        initNameFilterData();
        mPopupwindow = new MarketFilterNewsWindow(getContext(), nameFilterList);
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_header.setVisibility(View.VISIBLE);
                fl_sort_header.setVisibility(View.GONE);
                ll_header_header.setVisibility(View.VISIBLE);
                fl_header_sort_header.setVisibility(View.GONE);
            }
        });
        mPopupwindow.setOnMarketFilterCheckCallback(new MarketFilterNewsWindow.OnMarketFilterCheckCallback() {
            @Override
            public void checkItem(int id) {
                ExchangeMarketFragment.this.checkItem(id);
            }
        });
        return mPopupwindow;
    }

}
