/*
 * Shows a paged list of a user's followers using FunsAdapter. The uid is taken from the intent
 * extra or, if that is empty, from the scheme arguments. initViews hooks refresh and load-more to
 * fetchFuns and then loads the first page. fetchFuns picks one of two endpoints: userFunsData for
 * another user, or myFunsData when the uid matches the logged-in account. Both paths share one
 * cursor field and handle responses the same way, resetting on refresh and appending on load-more.
 */
package top.pivot.community.ui.member.funs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.folllow.FunsDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class UserFunsActivity extends BaseActivity {

    public static final String INTENT_UID = "uid";

    TextView tv_title;
    BHRefreshLayout refreshLayout;  //下拉刷新
    EmptyView empty_view;  //页面无数据提示

    private FunsAdapter adapter;
    private FollowApi followApi;
    private String cursor;

    private String mUid;

    /**
     * The uid is passed as an intent extra and read at the start of initViews.
     */
    public static void open(Context context, String uid) {
        Intent intent = new Intent(context, UserFunsActivity.class);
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
        // Covers both a missing and an empty extra before falling back to the scheme arguments.
        if (TextUtils.isEmpty(mUid)) {
            mUid = (String) parseJsonArgsFromScheme(INTENT_UID);
        }

        // The title is set from a fixed string rather than a string resource.
        tv_title.setText("Followers");

        adapter = new FunsAdapter(this);
        refreshLayout.setAdapter(adapter);  //设置适配器

        followApi = new FollowApi();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchFuns(true, mUid);
            }

            @Override
            public void onLoadMore() {
                fetchFuns(false, mUid);
            }
        });
        // The first page is requested at once, with isRefresh true so the cursor starts as null.
        fetchFuns(true, mUid);

    }

    /**
     * Closes the screen on any click routed here.
     */
    public void onClick(View view) {
        finish();
    }

    private void fetchFuns(final boolean isRefresh, String uid) {
        // A refresh drops the saved cursor so the request starts at the first page; a load-more
        // reuses the cursor stored by the last onNext.
        if (isRefresh) {  //刷新
            cursor = null;
        }
        // TextUtils.equals treats two nulls as equal, so a null uid takes the own-followers branch
        // only when getId() also returns null.
        if (!TextUtils.equals(uid, AccountManager.getInstance().getId())) {
            this.followApi.userFunsData(uid, cursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FunsDataJson>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed refresh shows the error view, whose retry reloads from the
                            // first page with the same uid. A failed load-more only marks the
                            // footer and keeps the loaded rows.
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        fetchFuns(true, mUid);
                                    }
                                });
                            } else {
                                refreshLayout.finishLoadmoreWithError();
                            }
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(FunsDataJson json) {
                            // The cursor is stored first so the next load-more continues after
                            // this page. Example: a refresh sends null and gets cursor "B" with
                            // has_more true; a load-more then sends "B" and appends, and a later
                            // response with has_more false ends paging.
                            cursor = json.cursor;
                            if (isRefresh) {  //刷新
                                adapter.setData(json.list);  //适配器数据
                                // Empty-state handling runs only on refresh and only when list is
                                // non-null; a null list leaves the empty view unchanged.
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
                            if (isRefresh) {  //刷新
                                // resetNoMoreData clears the finished state from an earlier last
                                // page before load-more is enabled again, so paging can resume
                                // after a refresh.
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
        } else {
            // The own list is fetched with myFunsData, which takes no uid; its first argument is
            // true on every call.
            this.followApi.myFunsData(true, cursor)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FunsDataJson>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                            if (isRefresh) {
                                refreshLayout.finishRefresh();
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showError(new EmptyView.OnErrorClickListener() {
                                    @Override
                                    public void onErrorClick() {
                                        // This retry uses the current account id instead of mUid,
                                        // which sends it back into this same branch.
                                        fetchFuns(true, AccountManager.getInstance().getId());
                                    }
                                });
                            } else {
                                refreshLayout.finishLoadmoreWithError();
                            }
                        }

                        @Override
                        public void onNext(FunsDataJson json) {
                            // The paging handling matches the other branch: the cursor is saved,
                            // and rows are replaced on refresh or appended on load-more.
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

}
