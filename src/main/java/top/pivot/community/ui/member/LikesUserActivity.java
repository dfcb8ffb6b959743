/*
 * Lists the users who liked one post, with the same refresh and load-more flow as FlashBBFragment
 * but calling postLikeUsers and running in its own activity. The post id comes from the intent
 * extra "pid", or from the scheme arguments when that extra is empty. fetchUsers drives the page:
 * refresh resets the cursor and replaces the rows, load-more appends using the cursor returned
 * last. Errors on the first page show a retryable error view; errors on later pages only flag the
 * footer.
 */
package top.pivot.community.ui.member;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.member.funs.FunsAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class LikesUserActivity extends BaseActivity {
    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.tv_title)
    TextView tv_title;

    private PostApi postApi;
    private FunsAdapter adapter;
    private String cursor;
    /**
     * Taken from the intent or the scheme in initViews and sent unchanged with every page request.
     */
    private String pid;

    public static void open(Context activity, String pid) {
        Intent intent = new Intent(activity, LikesUserActivity.class);
        intent.putExtra("pid", pid);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        tv_title.setText(getResources().getString(R.string.like_people));
        pid = getIntent().getStringExtra("pid");
        // Lets a scheme link open this screen without the extra, as long as it carries "pid".
        if (TextUtils.isEmpty(pid)) {
            pid = (String) parseJsonArgsFromScheme("pid");
        }
        // Adapter and listener are attached before the first fetchUsers, so the first response has
        // somewhere to go.
        adapter = new FunsAdapter(this, true);
        refreshLayout.setAdapter(adapter);

        postApi = new PostApi();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUsers(true);
            }

            @Override
            public void onLoadMore() {
                fetchUsers(false);
            }
        });
        // Starts loading right away instead of waiting for a pull.
        fetchUsers(true);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View v) {
        finish();
    }

    /**
     * Refresh always starts from a null cursor. Load-more reuses the cursor set by the previous
     * onNext, so the list pages forward one response at a time.
     */
    private void fetchUsers(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }

        postApi.postLikeUsers(cursor, pid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is toasted in both cases; the branch only decides whether
                        // the whole list or just the footer shows the failure.
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    // Retry always restarts from the first page, whatever cursor
                                    // was stored.
                                    fetchUsers(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(UserDataJson userDataJson) {
                        // Updated even on refresh, so a load-more right after a refresh continues
                        // from the refreshed first page.
                        cursor = userDataJson.cursor;
                        if (isRefresh) {
                            // Replaces all rows, so stale entries from before the refresh are
                            // dropped.
                            adapter.setData(userDataJson.list);

                            if (userDataJson.list != null) {
                                if (userDataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(userDataJson.list);
                        }


                        // has_more false on a refresh disables load-more outright; on a load-more
                        // it ends loading with the no-more-data state instead.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (userDataJson.has_more) {
                                // Clears any no-more-data mark left from an earlier page so
                                // load-more can fire again after a refresh.
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (userDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
