/*
 * Shows the user's wallet totals and coin list, reloading them from the airdrop API each time the
 * screen resumes. initViews sets up a list with refresh and load-more turned off and attaches an
 * inflated header that holds the totals and an empty/error view. fetchMyWallet observes the result
 * on the main thread and either fills the totals and list, or stretches the header to full height
 * to show an empty or error state. Each subscriber goes into a composite that is cleared in
 * onDestroy, so no results are delivered after the screen is destroyed.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.support.statusbar.StatusBarCompat;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

import top.pivot.community.R;
import top.pivot.community.api.airdrop.AirDropApi;
import top.pivot.community.json.airdrop.CoinIntroDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class MyPowerWalletActivity extends BaseActivity {

    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.nav_layout)
    View nav_layout;
    @BindView(R.id.refreshLayout)
    BHRefreshLayout refreshLayout;

    private AirDropApi airDropApi;
    private MyPowerWalletAdapter adapter;
    private String cursor;

    private TextView tv_asset;
    private TextView tv_usd;
    private TextView tv_asset_name;

    private EmptyView header_empty_view;
    private View ll_header_root;

    /**
     * Collects the subscriber from every fetchMyWallet call; because each resume starts a new
     * fetch, entries pile up until onDestroy clears them.
     */
    private CompositeSubscription compositeDisposable = new CompositeSubscription();

    public static void open(Context context) {
        Intent intent = new Intent(context, MyPowerWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_power_wallet;
    }

    @Override
    protected void initViews() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.CC_7));
        airDropApi = new AirDropApi();
        adapter = new MyPowerWalletAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAdapter(adapter);

        // Inflating against the RecyclerView without attaching gives the header layout params from
        // the RecyclerView, which the casts in the subscriber below rely on when resizing
        // ll_header_root.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_my_power_wallet_header, refreshLayout.getRecyclerView(), false);
        ll_header_root = headerView.findViewById(R.id.ll_header_root);
        header_empty_view = (EmptyView)headerView.findViewById(R.id.header_empty_view);
        tv_asset = (TextView)headerView.findViewById(R.id.tv_asset);
        tv_usd = (TextView)headerView.findViewById(R.id.tv_usd);
        tv_asset_name = (TextView)headerView.findViewById(R.id.tv_asset_name);
        adapter.addHeaderView(headerView);

    }

    public void onClick(View view) {
        // Only the back id is handled; clicks on any other view do nothing.
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than once in initViews makes the totals and list refresh whenever
        // the user returns to this screen.
        fetchMyWallet();
    }

    private void fetchMyWallet() {
        Subscriber subscriber = new Subscriber<CoinIntroDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The full-height error view with retry appears only while the list has no rows;
                // if rows are already shown they stay, and only the toast reports the failure.
                if (adapter.getData() == null || adapter.getData().isEmpty()) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll_header_root.setLayoutParams(lp);
                    header_empty_view.setVisibility(View.VISIBLE);
                    header_empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            // Retry reruns the whole fetch, which adds a new subscriber to the
                            // composite.
                            fetchMyWallet();
                        }
                    });
                }
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(CoinIntroDataJson data) {
                String asset_usd;
                // A negative total is shown as zero, formatted the same way as a real amount.
                if(data.total_price_usd < 0){
                    asset_usd = String.format(getResources().getString(R.string.power_usd),"0");
                    asset_usd = getResources().getString(R.string.power_usd,BHUtils.getTwoDecimalCommaMoney(0.0));
                }else {
                    // The total arrives in hundredths, so it is divided by 100 before two-decimal
                    // formatting; for example 123456 becomes 1234.56.
                    asset_usd = getResources().getString(R.string.power_usd,BHUtils.getTwoDecimalCommaMoney(data.total_price_usd/100d));
                }
                tv_usd.setText(asset_usd);
                tv_asset.setText(data.total_coin_num);
                tv_asset_name.setText(data.total_cname);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ll_header_root.getLayoutParams();

                // With rows, the header shrinks to its content and the empty view is hidden; with
                // a null or empty list, the header fills the screen and shows the empty state
                // instead.
                if (data.list != null && data.list.size() > 0) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ll_header_root.setLayoutParams(lp);
                    header_empty_view.setVisibility(View.GONE);
                    adapter.setData(data.list);

                }else{
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll_header_root.setLayoutParams(lp);
                    header_empty_view.setVisibility(View.VISIBLE);
                    header_empty_view.showEmpty();
                }
            }
        };

        airDropApi.getMyAllWallets()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        compositeDisposable.add(subscriber);
    }


    @Override
    protected void onDestroy() {
        // Unsubscribes every pending fetch before the activity is torn down, so no callback
        // touches views afterwards.
        compositeDisposable.clear();
        super.onDestroy();
    }
}
