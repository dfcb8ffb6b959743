/*
 * Shows a paged list of the accounts a user follows. The uid comes from the intent extra, or from
 * the scheme arguments when that extra is empty. initViews wires pull-to-refresh and load-more to
 * fetchFollows and loads the first page. fetchFollows keeps the paging cursor in a field: a
 * refresh clears it and replaces the adapter data, while a load-more sends the cursor from the
 * last response and appends. Each successful response also decides whether more pages can be
 * loaded.
 */
package top.pivot.community.ui.member.follow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.folllow.FunsDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.member.funs.FunsAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class UserFollowsActivity extends BaseActivity {

    public static final String INTENT_UID = "uid";

    TextView tv_title;
    TextView tv_option;
    BHRefreshLayout refreshLayout;  //下拉刷新
    EmptyView empty_view;  //页面无数据提示

    private FunsAdapter adapter;
    private FollowApi followApi;
    private String cursor;

    private String mUid;

    /**
     * Starts the screen with the uid as an intent extra, which is read back at the start of
     * initViews.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, UserFollowsActivity.class);
        intent.putExtra(INTENT_UID, uid);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        mUid = getIntent().getStringExtra(INTENT_UID);
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string before falling
        // back to the scheme arguments.
        if (TextUtils.isEmpty(mUid)) {
            mUid = (String) parseJsonArgsFromScheme(INTENT_UID);
        }

        tv_title.setText(R.string.following);

        adapter = new FunsAdapter(this);
        refreshLayout.setAdapter(adapter);  //设置适配器

        followApi = new FollowApi();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFollows(true, mUid);
            }

            @Override
            public void onLoadMore() {
                fetchFollows(false, mUid);
            }
        });
        fetchFollows(true, mUid);

    }

    /**
     * Closes the screen on any click routed here.
     */
    public void onClick(View view) {
        finish();
    }

    private void fetchFollows(final boolean isRefresh, String uid) {
        // Clearing the cursor makes the request ask for the first page; a load-more keeps the
        // value saved by the previous onNext.
        if (isRefresh) {  //刷新
            cursor = null;
        }
        this.followApi.userFollowsData(uid,cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FunsDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // On a failed refresh the list shows the error view with a retry that
                        // restarts from the first page. A failed load-more only marks the footer
                        // as failed and keeps the rows already shown.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchFollows(true,mUid);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(FunsDataJson json) {
                        // The cursor is saved first so the next load-more continues after this
                        // page. Trace: a refresh sends null and gets cursor "A" with has_more
                        // true, so load-more is enabled; pulling up then sends "A" and appends the
                        // next rows.
                        cursor = json.cursor;
                        if (isRefresh) {  //刷新
                            adapter.setData(json.list);  //适配器数据
                            if (json.list != null) {
                                if (json.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {  //上拉加载
                            adapter.addData(json.list);
                        }
                        // After a refresh, resetNoMoreData clears a no-more-data state left by an
                        // earlier last page so load-more can run again; has_more false switches
                        // load-more off instead. After a load-more, has_more false marks the
                        // footer as finished.
                        if (isRefresh) {  //刷新
                            refreshLayout.finishRefresh();
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {  //上拉加载
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }

                    }
                });
    }

}
