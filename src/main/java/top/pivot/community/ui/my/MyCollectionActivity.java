/*
 * Lists the user's collected posts in a PostAdapter with a search box as its header, paging
 * through CollectApi.collectSearch with the current cursor and search key. Each text change and
 * each error retry reloads from the start, while the layout's load-more appends the next page.
 * fetchMyPost owns the cursor and the single tracked subscription these paths share. A
 * CancelCollectEvent removes a row when its post matches the row at the given position.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.collection.CollectApi;
import top.pivot.community.json.my.CollectDataJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.CancelCollectEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.DeleteEditText;
import top.pivot.community.widget.EmptyView;

/**
 * 收藏
 */
public class MyCollectionActivity extends BaseActivity {

    EmptyView empty_view;
    BHRefreshLayout refreshLayout;
    TextView tv_title;

    private PostAdapter adapter;
    private CollectApi collectApi;
    /**
     * Null before the first page and on every fresh load; otherwise the token from the last
     * response, sent back to get the following page.
     */
    private String cursor;
    private int mType;
    private DeleteEditText et_search;
    /**
     * Trimmed search text; null until the first text change, so the initial load goes out with a
     * null key.
     */
    private String key;
    /**
     * Latest request; a fresh load unsubscribes it so a slower response for an older key cannot
     * overwrite the new list.
     */
    private Subscription fetchSubscription;

    public static void open(Context context) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collect;
    }

    @Override
    protected void initViews() {
        tv_title.setText("Saved");
        adapter = new PostAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        collectApi = new CollectApi();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                fetchMyPost(false);
            }
        });
        // The first load is requested before the header is added; its result is delivered through
        // the main-thread scheduler, so it lands after initViews returns and the header is in
        // place.
        fetchMyPost(true);
        initHeader();
    }

    private void initHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_collect_search, refreshLayout.getRecyclerView(), false);
        et_search = (DeleteEditText) header.findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including clearing the box, reloads from the first page with the
                // new key; nothing debounces it, so each keystroke sends a request that cancels
                // the previous one.
                key = s.toString().trim();
                fetchMyPost(true);
            }
        });
        adapter.addHeaderView(header);
        refreshLayout.setDescendantFocusability();
        // Any touch on the list hides the keyboard; returning false leaves the touch for the list
        // to handle as usual.
        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(MyCollectionActivity.this);
                return false;
            }
        });
    }

    /**
     * event.position counts header rows, so the data index is position minus the header count:
     * with one header, position 3 checks data item 2. The row is removed only when that item's pid
     * equals the event post's pid, so a stale position leaves a different post in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(CancelCollectEvent event) {
        if (event == null || adapter == null || event.position >= adapter.getItemCount())
            return;
        if (event.postJson.pid.equals(((PostJson) adapter.getData().get(event.position - adapter.getHeadViewCount())).pid)) {
            adapter.remove(event.position);
        }
    }

    public void onClick(View v) {
        finish();
    }

    private void fetchMyPost(final boolean isRefresh) {
        // A fresh load restarts paging from a null cursor and drops the pending request; load-more
        // keeps the cursor and leaves earlier requests running.
        if (isRefresh) {
            cursor = null;
            if (fetchSubscription != null)
                fetchSubscription.unsubscribe();
        }
        fetchSubscription = collectApi.collectSearch(cursor, key)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CollectDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // First-page failures show the error view with a retry that reloads from
                        // the start; later-page failures only mark the load-more as failed.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchMyPost(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }

                    }

                    @Override
                    public void onNext(CollectDataJson collectDataJson) {
                        cursor = collectDataJson.cursor;
                        if (isRefresh) {
                            adapter.setData(collectDataJson.list);
                            // A null list leaves the empty view unchanged; an empty list shows the
                            // empty state, any other size hides it.
                            if (collectDataJson.list != null) {
                                if (collectDataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(collectDataJson.list);
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (collectDataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (collectDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
