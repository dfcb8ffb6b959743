/*
 * Shows the signed-in user's watchlist of trading pairs. fetchQuote loads the portfolio through
 * QuoteApi, orders it with the current sort key and hands it to the adapter, then connect
 * subscribes the loaded pairs to WebSocket push so onMessage can patch prices in place. Guests get
 * an empty list and the empty-market view with no request made. onResume, setUserVisibleHint and
 * onHiddenChanged reload when the page becomes visible and drop the push subscription and
 * keep-screen-on flag when it stops being visible. Header taps cycle a sort state held in curKey,
 * curKeyDire and integer tags on the two sort views.
 */
package top.pivot.community.ui.market;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.json.quote.QuotePortfolioDataJson;
import top.pivot.community.socket.BHWebSocketClient;
import top.pivot.community.socket.ConnectionManager;
import top.pivot.community.socket.WSOnMessageListener;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.market.event.SelfEditEvent;
import top.pivot.community.ui.market.event.ShowEditEvent;
import top.pivot.community.ui.post.event.MarketRefreshEvent;
import top.pivot.community.ui.post.event.MarketTopRefreshEvent;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MarketSelfFragment extends BaseFragment implements WSOnMessageListener {

    @BindView(R.id.layout_header)
    View layout_header;
    @BindView(R.id.tv_name_left)
    TextView tv_name_left;

    @BindView(R.id.tv_price_middle)
    TextView tv_price_middle;

    @BindView(R.id.tv_rise_drop_right)
    TextView tv_rise_drop_right;

    @BindView(R.id.refresh_layout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.ll_header)
    View ll_header;

    @BindView(R.id.ll_rise_rank)
    View ll_rise_rank;

    @BindView(R.id.ll_price)
    View ll_price;

    @BindView(R.id.iv_sort_rise_rank)
    ImageView iv_sort_rise_rank;

    @BindView(R.id.iv_sort_price)
    ImageView iv_sort_price;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    @BindView(R.id.ll_empty_market)
    View ll_empty_market;

    @BindView(R.id.img_self_landscape)
    View img_self_landscape;

    MarketSimpleAdapter adapter;

    /**
     * Active sort key. "mktcap" means keep the server's order, since sort(List) skips sorting for
     * it; any key other than "price" makes the comparators order by changepct24hour.
     */
    private String curKey = "mktcap";
    /**
     * Multiplier on every comparator result: -1 sorts descending, 1 ascending. With prices 2 and 5
     * and -1, Double.compare gives -1, times -1 is 1, so the 5 row comes first.
     */
    private int curKeyDire = -1;
    QuoteApi quoteApi = new QuoteApi();
    private String curSymbol = "USD";
    /**
     * Pair ids from MarketTopRefreshEvent, toggled while the empty-market view is shown; cleared
     * after each successful load and each local re-sort.
     */
    private List<String> pairIds = new ArrayList<>();

    public static MarketSelfFragment newInstance() {
        MarketSelfFragment fragment = new MarketSelfFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout_* attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_market_self, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The sort header stays hidden until onNext receives a non-empty portfolio and shows it.
        ll_header.setVisibility(View.GONE);
        resetWidth();

        refreshLayout.setEnableLoadmore(false);
        adapter = new MarketSimpleAdapter(getActivity(), true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh refetches with the current key kept, so sort(List) re-applies a
                // price or change order to the new data.
                fetchQuote(curSymbol);
            }
        });

        img_self_landscape.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.tv_name_left, R.id.ll_rise_rank, R.id.ll_price, R.id.img_self_add, R.id.img_self_landscape})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_name_left:
                // Only acts when another key is active. The refetch is needed because a local sort
                // has replaced the adapter's list, so the server's market-cap order can only come
                // back from the server.
                if (!TextUtils.equals(curKey, "mktcap")) {
                    resetStatus();
                    curKey = "mktcap";
                    curKeyDire = -1;
                    fetchQuote(curSymbol);
                }
                break;
            case R.id.ll_price:
                // The view tag holds the tap cycle: 0 (or no tag) goes to descending and tag 1, 1
                // goes to ascending and tag 2, and 2 goes back to market-cap order. It is read
                // before resetStatus, which sets both tags to 0.
                int priceStatus = 0;
                if (view.getTag() instanceof Integer) {
                    priceStatus = (Integer) view.getTag();
                }
                // Resetting both headers means switching from the change column to price always
                // starts price at descending, and after the third tap the tag is already 0 again.
                resetStatus();
                if (priceStatus == 0) {
                    curKey = "price";
                    view.setTag(1);
                    iv_sort_price.setImageResource(R.drawable.ic_market_arrow_bottom);
                    curKeyDire = -1;
                    sort();
                } else if (priceStatus == 1) {
                    curKey = "price";
                    view.setTag(2);
                    iv_sort_price.setImageResource(R.drawable.ic_market_arrow_top);
                    curKeyDire = 1;
                    sort();
                } else {
                    // 再次触发， 不排序
                    curKey = "mktcap";
                    curKeyDire = -1;
                    fetchQuote(curSymbol);
                }
                break;
            case R.id.ll_rise_rank:
                // 同上
                int riseRankStatus = 0;
                if (view.getTag() instanceof Integer) {
                    riseRankStatus = (Integer) view.getTag();
                }

                resetStatus();

                if (riseRankStatus == 0) {
                    curKey = "changepct24hour";
                    view.setTag(1);
                    iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_bottom);
                    curKeyDire = -1;
                    sort();
                } else if (riseRankStatus == 1) {
                    curKey = "changepct24hour";
                    view.setTag(2);
                    iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow_top);
                    curKeyDire = 1;
                    sort();
                } else {
                    curKey = "mktcap";
                    curKeyDire = -1;
                    fetchQuote(curSymbol);
                }
                break;

            case R.id.img_self_add:
                // 跳转搜索
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getActivity(), 100, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            SearchActivity.open(getActivity(), 3);
                        }
                    });
                } else {
                    SearchActivity.open(getActivity(), 3);
                }
                break;
            case R.id.img_self_landscape:
                // Landscape view opens only with at least one row, and receives the adapter's
                // current list in its current order.
                if (adapter.getData().size() > 0) {
                    MarketSelfLandscapeActivity.open(getActivity(), adapter.getData());
                }
                break;
        }
    }

    /**
     * Returns both arrows to the neutral icon and both tags to 0; callers then set the icon and
     * tag for the header they chose.
     */
    private void resetStatus() {
        ll_price.setTag(0);
        ll_rise_rank.setTag(0);
        iv_sort_price.setVisibility(View.VISIBLE);
        iv_sort_rise_rank.setVisibility(View.VISIBLE);
        iv_sort_price.setImageResource(R.drawable.ic_market_arrow);
        iv_sort_rise_rank.setImageResource(R.drawable.ic_market_arrow);
    }

    /**
     * 可见时滑动到列表第一个，并自动刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAll(MarketRefreshEvent event) {
        // Ignored while the page is not shown to the user. After 300 ms the spinner is shown, the
        // list jumps to the top and the quotes are refetched.
        if (getUserVisibleHint()) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                    refreshLayout.getRecyclerView().scrollToPosition(0);
                    fetchQuote(curSymbol);
                }
            }, 300);
        }
    }

    /**
     * 刷新事件，如果当前fragment不可见，取消本次刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void justRefresh(MarketTopRefreshEvent event) {

        // While the empty-market view is visible, each event toggles its pair id: a first event
        // adds the id, a second with the same id removes it. This runs even when the event asks
        // for no refresh.
        if (ll_empty_market.getVisibility() == View.VISIBLE && event != null && !TextUtils.isEmpty(event.pair_id) && pairIds != null) {
            if (pairIds.contains(event.pair_id)) {
                pairIds.remove(event.pair_id);
            } else {
                pairIds.add(event.pair_id);
            }
        }

        // A null event or one without isNeedRefresh stops here, after the toggle above.
        if (event == null || !event.isNeedRefresh) {
            return;
        }

        if (!getUserVisibleHint()) {
            return;
        }

        fetchQuote(curSymbol);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginState(LoginStateChangeEvent event) {
        // Any login change refetches; after a logout fetchQuote takes the guest path and clears
        // the list.
        fetchQuote(curSymbol);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selfEditEvent(SelfEditEvent event) {
        // Both branches hand the edit screen a new ArrayList holding the adapter's rows, so
        // changes to that list's membership do not touch the adapter's list; the row objects
        // themselves are shared.
        if (AccountManager.getInstance().getAccount().isGuest()) {
            LoginActivity.open(getActivity(), 100, new LoginSuccessCallback() {
                @Override
                public void loginSuccess() {
                    ArrayList<QuotePairJson> list = new ArrayList<>();
                    list.addAll(adapter.getData());
                    MarketSelfEditActivity.open(getContext(), list);
                }
            });
        } else {
            // 去编辑自选
            ArrayList<QuotePairJson> list = new ArrayList<>();
            list.addAll(adapter.getData());
            MarketSelfEditActivity.open(getContext(), list);
        }
    }

    /**
     * Last value passed to onHiddenChanged; onResume loads only when this is false.
     */
    private boolean isHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        this.isHidden = hidden;
        // Teardown used in three places: remove any queued pollingTask, drop the 40001 push
        // subscription and let the screen sleep again.
        if (hidden || ! getUserVisibleHint()) {
            cancelPolling();
            ConnectionManager.instance().removeSub(40001);
            if (getActivity() != null){
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            fetchQuote(curSymbol);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isResumed keeps a visibility change that arrives before the view is set up from loading.
        // The else branch can run that early too: cancelPolling returns on a null refreshLayout
        // and the activity is null-checked.
        if (isVisibleToUser && isResumed()) {
            fetchQuote(curSymbol);
        } else {
            cancelPolling();
            ConnectionManager.instance().removeSub(40001);
            if (getActivity() != null){
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Sends {"pair_ids": [...]} built from xch_pairs under subscription id 40001, the same id
     * onMessage dispatches on. The subscription and the listener registration happen only when the
     * config carries a ws entry.
     */
    private void connect() {
        if (xch_pairs != null) {
            JSONArray xchPairIds = new JSONArray();
            for (QuotePairJson quotePairJson : xch_pairs) {
                xchPairIds.add(quotePairJson.xch_pair_id);
            }

            JSONObject param = new JSONObject();
            param.put("pair_ids", xchPairIds);

            if (AppInstances.configJson.ws != null) {
                ConnectionManager.instance().addSub(40001, param.toJSONString());
                BHWebSocketClient.instance().setOnMessageListener(this);
            }

            // Keep-screen-on follows the "key_screen_on" preference and is on by default when the
            // preference is unset.
            boolean isOpen = AppInstances.getCommonPreference().getBoolean("key_screen_on", true);
            if (getActivity() != null && isOpen){
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /**
     * Makes the centre spinner show only on the first resume; later loads rely on the
     * pull-to-refresh indicator or update silently.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // Hidden or off-screen pages do not load on resume; onHiddenChanged or setUserVisibleHint
        // loads them later.
        if (!isHidden && getUserVisibleHint()) {
            if (isFirstLoad) {
                isFirstLoad = false;
                progressBar.setVisibility(View.VISIBLE);
            }
            fetchQuote(curSymbol);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        cancelPolling();
        ConnectionManager.instance().removeSub(40001);
        if (getActivity() != null){
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Guests never hit the network: the list is emptied, the empty-market view shows, and
     * ShowEditEvent with isShow false is posted.
     */
    private void fetchQuote(String symbol) {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            progressBar.setVisibility(View.GONE);
            ll_empty_market.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            ArrayList<QuotePairJson> quotePairJsons = new ArrayList<>();
            adapter.setData(quotePairJsons); // 清空所有

            ShowEditEvent showEditEvent = new ShowEditEvent();
            showEditEvent.isShow = false;
            EventBus.getDefault().post(showEditEvent);
            return;
        }
        // Results arrive on the main thread, which the callbacks rely on because each one touches
        // views directly.
        quoteApi.quoteMySelf(symbol)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QuotePortfolioDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        refreshLayout.setRefreshing(false);

                        // A failed refresh keeps any rows already shown and only toasts; the error
                        // view with a retry that calls fetchQuote again appears only when nothing
                        // is loaded.
                        if (adapter.getData().isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            ll_empty_market.setVisibility(View.GONE);

                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchQuote(curSymbol);
                                }
                            });

                            ShowEditEvent showEditEvent = new ShowEditEvent();
                            showEditEvent.isShow = false;
                            EventBus.getDefault().post(showEditEvent);
                        }
                    }

                    @Override
                    public void onNext(QuotePortfolioDataJson data) {
                        progressBar.setVisibility(View.GONE);

                        refreshLayout.setRefreshing(false);
                        empty_view.setVisibility(View.GONE);
                        List<QuotePairJson> quotePairJsons = new ArrayList<>();

                        // A null response, portfolio or pair list and an empty pair list all take
                        // the empty path, which posts isShow false; the non-empty path posts
                        // isShow true.
                        if (data == null || data.portfolio == null || data.portfolio.xch_pairs == null || data.portfolio.xch_pairs.isEmpty()) {
                            adapter.setData(quotePairJsons);
                            ll_empty_market.setVisibility(View.VISIBLE);

                            ShowEditEvent showEditEvent = new ShowEditEvent();
                            showEditEvent.isShow = false;
                            EventBus.getDefault().post(showEditEvent);
                        } else {
                            layout_header.setVisibility(View.VISIBLE);
                            ll_header.setVisibility(View.VISIBLE);
                            ll_empty_market.setVisibility(View.GONE);
                            // sort(List) orders the server list in place by curKey, so a chosen
                            // price or change order survives reloads.
                            quotePairJsons.addAll(sort(data.portfolio.xch_pairs));

                            adapter.setData(quotePairJsons);

                            if (pairIds != null) {
                                pairIds.clear();
                            }
                            pollingToRefresh();

                            ShowEditEvent showEditEvent = new ShowEditEvent();
                            showEditEvent.isShow = true;
                            EventBus.getDefault().post(showEditEvent);
                        }

                        // Runs in both branches, so the push subscription always matches the rows
                        // just shown, and is an empty pair_ids array when the list is empty.
                        xch_pairs = adapter.getData();
                        connect();
                    }
                });
    }

    /**
     * Width 0 with weights 2, 1.5 and 1.5 splits the space these three share as 40%, 30% and 30%:
     * 2 / 5 = 0.4 and 1.5 / 5 = 0.3.
     */
    private void resetWidth() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_name_left.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 2f;
        tv_name_left.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) tv_price_middle.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1.5f;
        tv_price_middle.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) tv_rise_drop_right.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1.5f;
        tv_rise_drop_right.setLayoutParams(layoutParams);
    }

    private void pollingToRefresh() {
    }

    /**
     * Refetch task that cancelPolling takes off refreshLayout's message queue.
     */
    private Runnable pollingTask = new Runnable() {
        @Override
        public void run() {
            fetchQuote(curSymbol);
        }
    };

    private void cancelPolling() {
        // setUserVisibleHint can call this before the views are bound, when refreshLayout is still
        // null.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.removeCallbacks(pollingTask);
    }

    /**
     * Re-sorts the rows already loaded, with no network call; with zero or one row there is
     * nothing to reorder and pairIds is left as is.
     */
    private void sort() {
        if (adapter.getData().size() > 1) {
            // 已有的缓存
            List<QuotePairJson> quotePairJsons = new ArrayList<>(adapter.getData());

            Collections.sort(quotePairJsons, new Comparator<QuotePairJson>() {
                @Override
                public int compare(QuotePairJson o1, QuotePairJson o2) {
                    // Rows without a quote go last when descending and first when ascending: with
                    // curKeyDire -1, a null o1 returns 1 and sorts after o2; with 1 it returns -1
                    // and sorts before it.
                    if (o1.quote == null && o2.quote == null) {
                        return 0;
                    }
                    if (o1.quote == null) {
                        return -curKeyDire;
                    }
                    if (o2.quote == null) {
                        return curKeyDire;
                    }

                    if (TextUtils.equals(curKey, "price")) {
                        return Double.compare(o1.quote.price, o2.quote.price) * curKeyDire;
                    } else {
                        return Double.compare(o1.quote.changepct24hour, o2.quote.changepct24hour) * curKeyDire;
                    }
                }
            });
            adapter.setData(quotePairJsons);

            if (pairIds != null) {
                pairIds.clear();
            }
        }
    }

    /**
     * Sorts the given list in place and returns that same list. For "mktcap" it returns the list
     * untouched in the server's order.
     */
    private List<QuotePairJson> sort(List<QuotePairJson> quotePairJsons) {
        if (!TextUtils.equals(curKey, "mktcap")) {
            Collections.sort(quotePairJsons, new Comparator<QuotePairJson>() {
                @Override
                public int compare(QuotePairJson o1, QuotePairJson o2) {
                    if (o1.quote == null && o2.quote == null) {
                        return 0;
                    }
                    if (o1.quote == null) {
                        return -curKeyDire;
                    }
                    if (o2.quote == null) {
                        return curKeyDire;
                    }

                    if (TextUtils.equals(curKey, "price")) {
                        return Double.compare(o1.quote.price, o2.quote.price) * curKeyDire;
                    } else {
                        return Double.compare(o1.quote.changepct24hour, o2.quote.changepct24hour) * curKeyDire;
                    }
                }
            });
        }
        return quotePairJsons;
    }

    /*-------------------------------推送-------------------------------*/
    List<QuotePairJson> xch_pairs; //用于socket推送
    long startTime;

    @Override
    public void onMessage(String message) {
        JSONObject json = JSON.parseObject(message);
        int msg_type = json.getIntValue("msg_type");
        switch (msg_type) {
            case 40001://交易对市场数据
                startTime = System.currentTimeMillis();
                JSONObject job = json.getJSONObject("body");
                final String id = job.getString("xch_pair_id");
                for (int i = 0; i < adapter.getData().size(); i++) {
                    final QuotePairJson entity = adapter.getData().get(i);
                    if (TextUtils.equals(id, entity.xch_pair_id)) {
                        float changepct24hour = job.getFloat("changepct24hour");
                        float price = job.getFloat("price");
                        // Fields change only when the row has a quote and the pushed price
                        // differs. The USD value is derived as price times to_coin_rate: price 2.5
                        // with rate 4 gives 10. isChange marks the row as updated.
                        if (entity.quote != null && entity.quote.price != price) {
                            entity.quote.changepct24hour = changepct24hour;
                            entity.quote.price = price;
                            entity.quote.prices.USD = entity.quote.price * entity.quote.to_coin_rate;
                            entity.quote.isChange = true;
                        }

                        // 拿到了对应的QuotePairJson，刷新可见的条目
                        final int finalI = i;
                        // View work is posted so it runs on the UI thread. Only a row inside the
                        // visible range is redrawn through its holder. Off-screen rows need no
                        // redraw here because the adapter's row object was changed in place and
                        // shows the new values when it is bound again.
                        refreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                                int lastPosition = layoutManager.findLastVisibleItemPosition();
                                if (finalI >= firstPosition && finalI <= lastPosition) {
                                    MarketSimpleHolder holder = (MarketSimpleHolder) refreshLayout.getRecyclerView().findViewHolderForAdapterPosition(finalI);
                                    if (holder != null) {
                                        holder.refresh();
                                    }

                                }
                            }
                        });
                        break;
                    }
                }
                break;
        }
    }
}
