/*
 * Search tab listing flash posts that match the query, paged by a server cursor and shown with
 * PostAdapter. Searches use SearchActivity.key and start when the tab becomes visible or the list
 * asks for more. Each refresh starts a new generation, and responses tagged with an older
 * generation are dropped, so a late reply cannot overwrite a newer list or cursor. Pull-to-refresh
 * is off, and the list is emptied when the tab is hidden.
 */
package top.pivot.community.ui.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class SearchFlashFragment extends SearchBaseFragment{

    private PostAdapter adapter;

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    private LinearLayoutManager layoutManager;
    private String cursor;
    /**
     * Incremented by each refresh, while a load-more reuses the current value. Every request
     * captures the value at send time, and its response is applied only if the value is unchanged.
     * Example: a refresh for 'a' takes 1, a refresh for 'b' takes 2, then the reply for 'a'
     * arrives; 1 ≠ 2, so it is ignored.
     */
    private int searchGeneration;

    public static SearchFlashFragment newInstance() {
        return new SearchFlashFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base, null);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                search(SearchActivity.key,false);
            }
        });

        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(getActivity());
                // Returning false lets the list still scroll after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            search(SearchActivity.key,true);
        } else {
            // Hiding the tab empties the list; isAdded keeps this from running on a fragment that
            // is not attached.
            if (isAdded()) {
                adapter.setData(null);
            }
        }
    }

    @Override
    public void search(String key, final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
            searchGeneration++;
        }
        // Captured before the request so the callbacks compare against this call's generation, not
        // a later one.
        final int generation = searchGeneration;
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("word",key);
        // Unlike the all tab, this endpoint takes the cursor as cursor, and the type filter comes
        // from getFlashType().
        if (!TextUtils.isEmpty(cursor)) {
            jsonObject.put("cursor",cursor);
        }
        jsonObject.put("ptypes", ServerHelper.getFlashType());
        HttpEngine.getInstance()
                .create(SearchService.class)
                .searchPost(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchPostDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // Errors are not filtered by generation. A failed refresh shows the error
                        // screen with a retry that refreshes with the current key; a failed
                        // load-more only marks the footer.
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
                    public void onNext(SearchPostDataJson postDataJson) {
                        if (generation != searchGeneration) {
                            return;
                        }

                        // Stored before the rows are applied, so the next load-more continues from
                        // this page.
                        cursor = postDataJson.cursor;
                        if (!isRefresh) {
                            if (postDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        } else {
                            // A refresh clears any earlier no-more-data footer, then enables
                            // load-more only if has_more is set.
                            refreshLayout.resetNoMoreData();
                            refreshLayout.setEnableLoadmore(postDataJson.has_more);
                        }

                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0);

                            // With a null list the empty view keeps its previous state, and the
                            // adapter still receives null below.
                            if (postDataJson.list != null) {
                                if (postDataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }

                            adapter.setData(postDataJson.list);
                        } else {
                            // A load-more appends to the rows already shown and leaves the empty
                            // view alone.
                            adapter.addData(postDataJson.list);
                        }
                    }
                });
    }
}
