/*
 * Shows post results for the search screen's shared query as a paged list fetched from the search
 * service. Becoming visible starts a fresh search with SearchActivity.key, hiding clears the list,
 * and the refresh layout's load-more callback fetches the next page. Pages are chained by a
 * server-supplied cursor, and a generation counter drops responses to an older fresh search.
 * Main-thread callbacks update the adapter, the load-more state and the empty view.
 */
package top.pivot.community.ui.search.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.api.search.SearchService;
import top.pivot.community.json.search.SearchPostDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

public class SearchPostFragment extends SearchBaseFragment {

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private PostAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Paging token from the last accepted response; cleared by each fresh search and sent only
     * when non-empty.
     */
    private String cursor;
    /**
     * Bumped by every fresh search; onNext ignores a response whose captured value no longer
     * matches this.
     */
    private int searchGeneration;

    public static SearchPostFragment newInstance() {
        return new SearchPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // Pull-to-refresh is off, so onRefresh is empty and only load-more triggers requests from
        // the list.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                search(SearchActivity.key, false);
            }
        });
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each show reruns the query from the first page, so returning to this tab reflects a key
        // typed meanwhile.
        if (isVisibleToUser) {
            search(SearchActivity.key, true);
        } else {
            if (isAdded()) {
                adapter.setData(null);
            }

        }
    }

    /**
     * Example: a fresh search moves searchGeneration from 1 to 2 and sends no cursor. Its response
     * stores the returned cursor for the next load-more, which still carries generation 2. A
     * second fresh search before the first answers makes it 3, so the earlier response is
     * discarded.
     */
    @Override
    public void search(String key, final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
            searchGeneration++;
        }
        final int generation = searchGeneration;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("word", key);
        if (!TextUtils.isEmpty(cursor)) {
            jsonObject.put("cursor", cursor);
        }
        // ptypes goes into every request, first page and later pages alike.
        jsonObject.put("ptypes", ServerHelper.getPostType());
       // Callbacks run on the main thread because they touch views and the adapter.
       HttpEngine.getInstance().create(SearchService.class).searchPost(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchPostDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed first page shows the error view, and a tap on it retries as a
                        // fresh search. A failed later page only ends load-more with an error and
                        // keeps the pages already shown.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    search(SearchActivity.key, true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(SearchPostDataJson pivotPostDataJson) {
                        if (generation != searchGeneration) {
                            return;
                        }
                        cursor = pivotPostDataJson.cursor;
                        if (!isRefresh) {
                            if (pivotPostDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        } else {
                            // Clears any end-of-list state left by the previous query, then
                            // enables load-more only if more pages exist.
                            refreshLayout.resetNoMoreData();
                            refreshLayout.setEnableLoadmore(pivotPostDataJson.has_more);
                        }
                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                            // Zero items show the empty state and any items hide it; a null list
                            // leaves the empty view unchanged.
                            if (pivotPostDataJson.list != null) {
                                if (pivotPostDataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                            adapter.setData(pivotPostDataJson.list);
                        } else {
                            adapter.addData(pivotPostDataJson.list);
                        }
                    }
                });
    }

}
