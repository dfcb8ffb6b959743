/*
 * Shows a list of quote pairs full screen, with rows that scroll sideways in step with a separate
 * horizontal scroll view. open passes the list as a parcelable extra; initViews hides the status
 * bar, sets up the adapter on the refresh layout with refresh and load-more turned off, loads the
 * passed list, and then links scrolling both ways between the adapter and scroll_view. The refresh
 * callback refetches the user's pairs through QuoteApi in the current currency symbol. Back
 * removes an overlay view if one is present and otherwise leaves, and destroy sets the orientation
 * to portrait.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.support.statusbar.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.json.quote.QuotePortfolioDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHHorizontalScrollView;
import top.pivot.community.widget.ConflictHorizontalScrollView;

public class MarketSelfLandscapeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key shared by open, which writes the list, and initViews, which reads it.
     */
    public final static String INTENT_DATA = "data";
    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.scroll_view)
    ConflictHorizontalScrollView scroll_view;
    private int miOriention;
    QuoteApi quoteApi = new QuoteApi();
    /**
     * Currency symbol passed to quoteMySelf on refresh; nothing in this class changes it from USD.
     */
    private String curSymbol = "USD";
    MarketSelfLandscapeAdapter adapter;
    ViewGroup viewGroup;//上述activity的Content.

    /**
     * list must really be an ArrayList, since it is cast to one before being put in the intent,
     * and any other List type throws ClassCastException here.
     */
    public static void open(Context context, List<QuotePairJson> list) {
        Intent intent = new Intent(context, MarketSelfLandscapeActivity.class);
        intent.putParcelableArrayListExtra(INTENT_DATA, (ArrayList<? extends Parcelable>) list);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        miOriention = getResources().getConfiguration().orientation;
        viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // With both pull gestures off, the refresh listener below is not reached through a user
        // pull.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        adapter = new MarketSelfLandscapeAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchQuote(curSymbol);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Runs after the adapter is created, since setData writes straight into it.
        setData(getIntent().getParcelableArrayListExtra(INTENT_DATA));

       initScrollListener();
    }

    /**
     * Replaces the adapter's rows and redraws them all.
     */
    public void setData(List<QuotePairJson> data) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_market_self_landscape;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            onBackPressed();
        }
    }

    private void fetchQuote(String curSymbol) {
        // Results come back on the main thread because onNext writes to the adapter.
        quoteApi.quoteMySelf(curSymbol).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QuotePortfolioDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only shows its message as a short toast.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(QuotePortfolioDataJson quotePortfolioDataJson) {
                        // A null response, a null portfolio or an empty pair list leaves the
                        // current rows as they are instead of clearing them.
                        List<QuotePairJson> data = new ArrayList<>();
                        if (quotePortfolioDataJson != null && quotePortfolioDataJson.portfolio != null) {
                            if (quotePortfolioDataJson.portfolio.xch_pairs != null && !quotePortfolioDataJson.portfolio.xch_pairs.isEmpty()) {
                                data.addAll(quotePortfolioDataJson.portfolio.xch_pairs);
                                adapter.setData(data);
                            }
                        }

                    }
                });

    }


    /**
     * Keeps the adapter rows and scroll_view at the same horizontal offset: scrolling scroll_view
     * calls notifyScroll, and the adapter reports its own offset back through onScroll.
     */
    private void initScrollListener() {
        adapter.addOnScrollListener(new MarketSelfLandscapeAdapter.OnScrollListener() {
            @Override
            public void onScroll(int ScrollX) {
                // When the offset already matches, no scrollTo is made; otherwise only X changes
                // and the current Y is kept.
                if(ScrollX==scroll_view.getScrollX()){
                    return;
                }else{
                    scroll_view.scrollTo(ScrollX,scroll_view.getScrollY());
                }
            }
        });
        scroll_view.setOnBHScrollChangeListener(new BHHorizontalScrollView.OnScrollChanged() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                adapter.notifyScroll(l);
            }
        });

    }


    @Override
    public void onDestroy() {
        try {
            // Any exception from the orientation request is ignored so that super.onDestroy still
            // runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If a view with id view_market is found in the content root, back removes it and restores
        // the status bar color instead of closing the activity.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View view = content.findViewById(R.id.view_market);
        if (view != null) {
            content.removeView(view);
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CB));
        } else {
            super.onBackPressed();
        }
    }
}
