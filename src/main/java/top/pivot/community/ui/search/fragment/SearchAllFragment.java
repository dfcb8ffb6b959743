/*
 * Search tab that shows everything matching the query in one list. A refresh builds sections of
 * tags, users, market pairs and posts from a single response, and a load-more appends only further
 * posts, paged by a cursor. Within this class, searches use SearchActivity.key and start when the
 * tab becomes visible or the list asks for more. A response is applied only if its key still
 * equals SearchActivity.key, so a reply for an earlier query does not overwrite the list or the
 * cursor. Pull-to-refresh is off, and the list is emptied when the tab is hidden.
 */
package top.pivot.community.ui.search.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.api.search.SearchService;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.json.search.SearchAllDataJson;
import top.pivot.community.json.search.SearchJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.ui.search.adapter.SearchAllAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.EmptyView;

public class SearchAllFragment extends SearchBaseFragment {
    private SearchAllAdapter adapter;

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;

    @BindView(R.id.empty_view)
    EmptyView empty_view;

    /**
     * Paging position for posts, taken from the last applied response. It is null before the first
     * page and reset to null by every refresh, so the first request carries no posts_cursor.
     */
    private String cursor;

    public static SearchAllFragment newInstance() {
        return new SearchAllFragment();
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

        adapter = new SearchAllAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // Only load-more is used here; a new query arrives through search(key, true), which is why
        // the refresh callback below is empty.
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

        // Touching the list hides the keyboard; returning false leaves the event unconsumed, so
        // scrolling and taps still work.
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
        // Becoming visible always starts a fresh search with the current key, even when the same
        // key was shown before.
        if (isVisibleToUser) {
            search(SearchActivity.key,true);
        } else {
            // isAdded keeps the hidden case from touching the adapter while the fragment is not
            // attached.
            if (isAdded()) {
                adapter.setData(null);
            }
        }
    }

    @Override
    public void search(String key, final boolean isRefresh) {
        // A refresh drops the cursor so the request asks for the first page; a load-more keeps it
        // and sends it as posts_cursor.
        if (isRefresh) {
            cursor = null;
        }
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("word",key);
        if (!TextUtils.isEmpty(cursor)) {
            jsonObject.put("posts_cursor",cursor);
        }
        // ptypes is the post-type filter from ServerHelper.getPostType(); the flash tab sends
        // getFlashType() instead.
        jsonObject.put("ptypes", ServerHelper.getPostType());
        HttpEngine.getInstance()
                .create(SearchService.class)
                .searchAll(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchAllDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                        // Errors are not checked against the current key. A failed refresh turns
                        // the empty view into an error screen whose retry refreshes with the key
                        // current at click time. A failed load-more only marks the footer and
                        // keeps the loaded rows.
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
                    public void onNext(SearchAllDataJson allDataJson) {

                        // Stored before the rows, so the next load-more continues from this
                        // response; a reply for an older key leaves it.
                        if (key.equals(SearchActivity.key)) {
                            cursor = allDataJson.posts_cursor;
                        }
                        // Rows are collected in a new list and handed to the adapter at the end:
                        // setData replaces the rows on a refresh, and addData appends them on a
                        // load-more.
                        List<SearchJson> dataList = new ArrayList<>();

                        if (isRefresh) {
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                            // Load-more follows posts_has_more only. The tags, users and pairs
                            // has_more flags just add a more row to their own section.
                            if (allDataJson.posts_has_more) {
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }

                            // Only posts, users and tags decide between the empty screen and the
                            // list; xch_pairs are not counted here.
                            if (allDataJson.posts.isEmpty() && allDataJson.users.isEmpty() && allDataJson.tags.isEmpty()) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }

                            // Each non-empty section is laid out as a title row, one row per item,
                            // and a trailing more row when that section's has_more flag is set.
                            // For example, 2 tags with tags_has_more true give 4 rows: title, tag,
                            // tag, more. Section order is tags, users, market pairs, then posts.
                            if (!allDataJson.tags.isEmpty()) {
                                SearchJson title = new SearchJson();
                                title.type = R.layout.item_search_title;
                                dataList.add(title);

                                for (BaseTagJson tag : allDataJson.tags) {
                                    SearchJson tagJson = new SearchJson();
                                    tagJson.tagJson = tag;
                                    tagJson.type = R.layout.item_search_tag;
                                    dataList.add(tagJson);
                                }

                                if (allDataJson.tags_has_more) {
                                    SearchJson more = new SearchJson();
                                    more.type = R.layout.item_search_more;
                                    dataList.add(more);
                                }
                            }

                            if (!allDataJson.users.isEmpty()) {
                                SearchJson title = new SearchJson();
                                // The title and more rows of this section use the plain numbers
                                // 101 and 102 as view types; the adapter passes them to the holder
                                // factory unchanged.
                                title.type = 101;
                                dataList.add(title);

                                for (MemberJson user : allDataJson.users) {
                                    SearchJson tagJson = new SearchJson();
                                    tagJson.memberJson = user;
                                    tagJson.type = R.layout.item_search_user;
                                    dataList.add(tagJson);
                                }

                                if (allDataJson.users_has_more) {
                                    SearchJson more = new SearchJson();
                                    more.type = 102;
                                    dataList.add(more);
                                }
                            }

                            if(!allDataJson.xch_pairs.isEmpty()){
                                SearchJson title = new SearchJson();
                                title.type = R.layout.item_search_market_title;
                                dataList.add(title);

                                for (QuotePairJson market : allDataJson.xch_pairs) {
                                    SearchJson marketJson = new SearchJson();
                                    marketJson.quotePairJson = market;
                                    marketJson.type = R.layout.item_market_simple;
                                    dataList.add(marketJson);
                                }

                                if(allDataJson.xch_pairs_has_more){
                                    SearchJson more = new SearchJson();
                                    more.type = 103;
                                    dataList.add(more);
                                }
                            }
                        }

                        // Posts are added on both paths, but the post title row only on a refresh,
                        // because a load-more extends the posts section already shown.
                        if (!allDataJson.posts.isEmpty()) {

                            if (isRefresh) {
                                // posts section title
                                final SearchJson title = new SearchJson();
                                title.type = R.layout.item_search_post_title;
                                dataList.add(title);
                            }

                            for (PostJson postJson : allDataJson.posts) {
                                final SearchJson searchJson = new SearchJson();
                                // The layout is chosen in this order: types 1 and 3 use the
                                // article layout, type 10 the retweet layout, then is_web selects
                                // the web layout, and anything else gets the common layout. So a
                                // type 10 post with is_web set still uses the retweet layout.
                                if (postJson.type == 1 || postJson.type == 3) {
                                    searchJson.type = R.layout.item_post_article;
                                } else if (postJson.type == 10) {
                                    searchJson.type = R.layout.item_post_retweet;
                                } else if (postJson.is_web) {
                                    searchJson.type = R.layout.item_post_web;
                                } else {
                                    searchJson.type = R.layout.item_post_common;
                                }
                                searchJson.postJson = postJson;
                                dataList.add(searchJson);
                            }
                        }

                        // The footer state is updated even when the key has changed, but rows are
                        // only added for the current key, matching the rule for the cursor.
                        if (!isRefresh) {
                            if (!allDataJson.posts_has_more) {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadmore();
                            }
                            if (key.equals(SearchActivity.key)) {
                                adapter.addData(dataList);
                            }
                        } else {
                            // A refresh clears any earlier no-more-data footer state so the new
                            // query can page again.
                            refreshLayout.resetNoMoreData();
                            if (key.equals(SearchActivity.key)) {
                                adapter.setData(dataList);
                            }
                        }
                    }
                });
    }
}
