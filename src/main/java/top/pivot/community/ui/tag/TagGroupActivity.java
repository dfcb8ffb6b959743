/*
 * Shows a paged list of the tags in one tag group, identified by a gid taken from the launching
 * intent or, failing that, from the scheme arguments. initViews puts a SearchTagAdapter into the
 * refresh layout with pull-to-refresh turned off, then calls fetchTags(true) for the first page.
 * Each load-more fetches the next page using the cursor that the previous response stored. That
 * cursor field is the only state shared between requests, so a first-page load resets it before
 * any later page can follow.
 */
package top.pivot.community.ui.tag;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.tag.TagService;
import top.pivot.community.json.tag.TagDiscoverJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.search.adapter.SearchTagAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

public class TagGroupActivity extends BaseActivity {
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    TextView tv_title;
    private String gid;
    private String cursor;
    private SearchTagAdapter adapter;
    private boolean isHidden;

    /**
     * Starts the activity with the group id and the title text as extras; initViews reads both
     * back under the same keys.
     */
    public static void open(Context context, String gid, String name) {
        Intent intent = new Intent(context, TagGroupActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        // Intent extras are tried first. When gid is absent or empty, both gid and the title come
        // from the scheme arguments, so a scheme launch overrides the title set just above.
        gid = getIntent().getStringExtra("gid");
        tv_title.setText(getIntent().getStringExtra("name"));

        // 解析scheme
        if (TextUtils.isEmpty(gid)) {
            gid = (String) parseJsonArgsFromScheme("gid");
            String name = (String) parseJsonArgsFromScheme("name");
            tv_title.setText(name);
        }

        adapter = new SearchTagAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        refreshLayout.setAdapter(adapter);
        // Only load-more is driven by the layout, so the first page comes from the call at the end
        // of this method or from the error view's retry.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                fetchTags(false, gid);
            }
        });
        fetchTags(true, gid);
    }

    public void onClick(View view) {
        finish();
    }

    /**
     * Requests one page of the group. With isRefresh true, the cursor is cleared and the adapter's
     * data is replaced; otherwise the stored cursor is sent and the results are appended.
     * Callbacks are observed on the main thread because they touch views.
     */
    private void fetchTags(final boolean isRefresh, final String gid) {
        if (isRefresh) {
            cursor = null;
        }
        JSONObject args = new JSONObject();
        args.put("gid", gid);
        // The cursor is left out when it is null or empty, and that is how the first page is
        // requested.
        if (!TextUtils.isEmpty(cursor)) {
            args.put("cursor", cursor);
        }
        HttpEngine.getInstance().create(TagService.class).tagGroupQuery(args)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TagDiscoverJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed first page shows the error view, and tapping it restarts from
                        // the first page. A failed later page only marks the load-more footer as
                        // failed and keeps the rows already shown.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchTags(true, gid);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(TagDiscoverJson json) {
                        // Stored before anything else so the next onLoadMore continues after this
                        // page, e.g. a response with cursor "c2" makes the next request send
                        // cursor "c2".
                        cursor = json.cursor;
                        if (isRefresh) {
                            adapter.setData(json.list);
                            // On the first page, a null list leaves the empty view as it was. An
                            // empty list shows the empty state, and any rows hide it.
                            if (json.list != null) {
                                if (json.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(json.list);
                        }
                        // 处理加载状态
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // After the first page, has_more decides whether load-more is enabled
                            // at all. resetNoMoreData clears any earlier no-more-data state before
                            // load-more is turned back on.
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            // For later pages, has_more false puts the footer into its
                            // no-more-data state instead of finishing normally.
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the adapter's list on the way out when it holds items.
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            adapter.getData().clear();
        }
    }
}
