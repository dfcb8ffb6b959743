/*
 * Shows the trading pairs for one tag id as a list of exchange quotes and lets the user change
 * their sort order. initViews reads tid and name from the Intent, or from scheme arguments, sets
 * up the header and adapter, then calls fetchQuote. Tapping the exchange header hides ll_header,
 * shows fl_sort_header and opens a filter popup. Picking an entry goes through checkItem, which
 * maps the entry's id to sort_key and sort_direction and fetches again, and dismissing the popup
 * brings the normal header back. Each fetch result either fills the adapter or shows the empty or
 * error view.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.QuotePairDataJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.MarketFilterNewsWindow;

public class PairPriceActivity extends BaseActivity {

    /**
     * Starts the screen with tid and name as Intent extras, and initViews reads them back under
     * the same keys.
     */
    public static void open(Context context, String tid, String name) {
        Intent intent = new Intent(context, PairPriceActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    // Views are bound in PairPriceActivity_ViewBinding
    BHRefreshLayout refreshLayout;

    EmptyView empty_view;

    TextView tv_title;

    TextView tv_name_left;
    
    TextView tv_price_middle;

    TextView tv_rise_drop_right;

    View divider_view;

    LinearLayout ll_header;

    FrameLayout fl_sort_header;

    LinearLayout ll_sticky_exchange;

    private PairPriceAdapter adapter;
    private String mTid;
    private String name;
    private QuoteApi quoteApi = new QuoteApi();
    /**
     * sort_key and sort_direction go out with every quote request, and these defaults match filter
     * entry id 1, the entry marked checked in initNameFilterData.
     */
    private String sort_key="volume24hour";
    private int sort_direction = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pair_price;
    }

    @Override
    protected void initViews() {
        mTid = getIntent().getStringExtra("tid");
        name = getIntent().getStringExtra("name");
        // When the Intent has no tid, both values are read from the scheme arguments instead, so a
        // name passed in the Intent is replaced as well.
        if (TextUtils.isEmpty(mTid)) {
            mTid=(String) parseJsonArgsFromScheme("tid");
            name = (String) parseJsonArgsFromScheme("name");
        }
        // An empty name gives a title with an empty slot, which onNext may later fill from the
        // first pair's coin symbol.
        tv_title.setText(getResources().getString(R.string.pair_price_quote,TextUtils.isEmpty(name)?"":name));
        tv_name_left.setText(R.string.exchange);
        tv_name_left.setCompoundDrawablePadding(10);
        tv_name_left.setCompoundDrawablesWithIntrinsicBounds(SkinCompatResources.getInstance().getDrawable(R.drawable.ic_pair_price_sort), null, null, null);
        // Refresh and load-more are off, so the list changes only through fetchQuote, which always
        // asks for page 1.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        adapter = new PairPriceAdapter(this);
        refreshLayout.setAdapter(adapter);
        updateHeaderParams();
        fetchQuote();
        createPopupwindow();

    }

    /**
     * The left and middle header columns get weight 1 each and share the leftover width equally,
     * while the right column is fixed at 100dp.
     */
    private void updateHeaderParams() {
        LinearLayout.LayoutParams tv_name_left_params = (LinearLayout.LayoutParams) tv_name_left.getLayoutParams();
        tv_name_left_params.weight = 1f;
        tv_name_left.setLayoutParams(tv_name_left_params);

        LinearLayout.LayoutParams tv_price_middle_params = (LinearLayout.LayoutParams) tv_price_middle.getLayoutParams();
        tv_price_middle_params.weight = 1f;
        tv_price_middle.setLayoutParams(tv_price_middle_params);

        LinearLayout.LayoutParams tv_rise_drop_right_params = (LinearLayout.LayoutParams) tv_rise_drop_right.getLayoutParams();
        tv_rise_drop_right_params.width = UIUtils.dpToPx(100F);
        tv_rise_drop_right.setLayoutParams(tv_rise_drop_right_params);
    }

    /**
     * Receives the clicks that the binding class routes here from back, ll_sort_header and
     * tv_name_left.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_sort_header:
                // Tapping the sort header while the popup is open closes it, and the dismiss
                // listener then swaps the headers back.
                mPopupwindow.dismissPopupwindowAnimation();
                break;
            case R.id.tv_name_left:
                // The headers are swapped before the popup is shown, with the tapped view as its
                // anchor.
                ll_header.setVisibility(View.GONE);
                fl_sort_header.setVisibility(View.VISIBLE);
                mPopupwindow.showPopupwindow(view);

                break;
        }
    }

    /**
     * The popup is neither focusable nor outside-touchable, so outside taps do not dismiss it. In
     * this class it closes from checkItem or from the ll_sort_header click.
     */
    private PopupWindow createPopupwindow() {
        // The list must be filled before the window is built, because it is passed to the
        // constructor.
        initNameFilterData();
        mPopupwindow = new MarketFilterNewsWindow(this, nameFilterList);
        mPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_header.setVisibility(View.VISIBLE);
                fl_sort_header.setVisibility(View.GONE);
            }
        });
        mPopupwindow.setAnimationStyle(0);
        mPopupwindow.setFocusable(false);
        mPopupwindow.setOutsideTouchable(false);
        mPopupwindow.setOnMarketFilterCheckCallback(new MarketFilterNewsWindow.OnMarketFilterCheckCallback() {
            @Override
            public void checkItem(int index) {
                PairPriceActivity.this.checkItem(index);

            }
        });
        return mPopupwindow;
    }

    private List<MarketFilterNewsWindow.NameFilterJson> nameFilterList = new ArrayList<MarketFilterNewsWindow.NameFilterJson>();
    private MarketFilterNewsWindow mPopupwindow;

    /**
     * Builds eight entries whose ids 1 to 8 are what checkItem switches on. The third argument
     * alternates 1 and 2 for the first six entries and is 0 for the two name entries, and only the
     * first entry starts checked.
     */
    private void initNameFilterData() {
        // Clearing first keeps a repeated call from duplicating the entries.
        nameFilterList.clear();
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(1, getString(R.string.market_quote), 1, true));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(2, getString(R.string.market_quote), 2, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(3, "Price", 1, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(4, "Price", 2, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(5, getString(R.string.market_rise_rank), 1, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(6, getString(R.string.market_rise_rank), 2, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(7, "Name sorting A-Z", 0, false));
        nameFilterList.add(new MarketFilterNewsWindow.NameFilterJson(8, "Name sorting Z-A", 0, false));

    }

    /**
     * index is a position in nameFilterList, and the entry's id picks the sort. For example, index
     * 2 holds id 3, which sets "price" with direction -1 and refetches. Dismissing first also
     * fires the header restore. An index past the list end changes nothing and triggers no fetch.
     */
    private void checkItem(int index) {
        mPopupwindow.dismiss();
        if (nameFilterList != null && nameFilterList.size() > index) {
            int id = nameFilterList.get(index).id;
            switch (id) {
                case 1:
                    sort_key="volume24hour";
                    sort_direction=-1;
                    break;
                case 2:
                    sort_key="volume24hour";
                    sort_direction=1;
                    break;
                case 3:
                    sort_key="price";
                    sort_direction=-1;
                    break;
                case 4:
                    sort_key="price";
                    sort_direction=1;
                    break;
                case 5:
                    sort_key="changepct24hour";
                    sort_direction=-1;
                    break;
                case 6:
                    sort_key="changepct24hour";
                    sort_direction=1;
                    break;
                // For the name entries, id 7 (A-Z) sends direction 1 and id 8 (Z-A) sends -1.
                case 7:
                    sort_key="exchange_name";
                    sort_direction=1;
                    break;
                case 8:
                    sort_key="exchange_name";
                    sort_direction=-1;
                    break;
            }
            fetchQuote();
        }
    }

    /**
     * Requests the pairs for mTid with an empty second argument, the current sort and page 1.
     * Results are observed on the main thread, so the callbacks can touch views directly.
     */
    private void fetchQuote() {
        quoteApi.quoteTagPairs(mTid,"",sort_key, sort_direction, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QuotePairDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure a toast shows the message and the error view appears, and
                        // tapping it retries with the same sort.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override
                            public void onErrorClick() {
                                fetchQuote();
                            }
                        });
                    }

                    @Override
                    public void onNext(QuotePairDataJson json) {
                        // A null or empty list shows the empty view and leaves the adapter's
                        // previous data in place.
                        if (json.xch_pairs!=null&&!json.xch_pairs.isEmpty()) {
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(json.xch_pairs);
                            // The title falls back to the first pair's from_coin symbol only when
                            // no name was given.
                            if (TextUtils.isEmpty(name)){
                                QuotePairJson quotePairJson = json.xch_pairs.get(0);
                                if (quotePairJson.from_coin!=null&&!TextUtils.isEmpty(quotePairJson.from_coin.symbol)){
                                    tv_title.setText(getResources().getString(R.string.pair_price_quote,quotePairJson.from_coin.symbol));
                                }
                            }
                        }else{
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        }
                    }
                });
    }
}
