/*
 * Shows a paged list of notifications, opened with a count, loading through MyApi.notify into a
 * BHRefreshLayout whose pull-to-refresh is off, so only load-more pages. A nonzero count sends the
 * first page and every load-more through fetchNewMsg, which passes that count; zero sends them
 * through fetchMyMsg. When the count path runs out it appends a type-1 row, and a MsgMoreEvent
 * removes the last row, zeroes the count and continues through fetchMyMsg from the stored cursor.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.my.MyApi;
import top.pivot.community.json.my.NotifyDataJson;
import top.pivot.community.json.my.NotifyJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHBottomItemDecoration;
import top.pivot.community.widget.EmptyView;

public class MyAlertNotifyActivity extends BaseActivity {

    EmptyView empty_view;
    BHRefreshLayout refreshLayout;

    TextView tv_title;
    private MyApi myApi = new MyApi();
    private MyNotifyAdapter adapter;
    /**
     * Paging token copied from each response and sent with the next request; nothing here resets
     * it, so the fetchMyMsg path started by getMore picks up from the last fetchNewMsg page.
     */
    private String cursor;
    /**
     * Count extra from open, 0 when absent; while nonzero, requests use the count-taking notify
     * overload, and getMore sets it to 0 for the rest of the screen's life.
     */
    private int mCount;

    public static void open(Context context, int count) {
        Intent intent = new Intent(context, MyAlertNotifyActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        tv_title.setText(R.string.msg_announcement);
        mCount = getIntent().getIntExtra("count", 0);
        adapter = new MyNotifyAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setAdapter(adapter);
        myApi = new MyApi();
        // Only load-more is driven by the layout, so onRefresh below stays empty; the first page
        // comes from the direct call after the listener is set.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Re-read on each load-more, so after getMore later pages go through fetchMyMsg.
                if (mCount != 0) {
                    fetchNewMsg(false);
                } else {
                    fetchMyMsg(false);
                }
            }
        });
        if (mCount != 0) {
            fetchNewMsg(true);
        } else {
            fetchMyMsg(true);
        }
    }

    /**
     * Runs on the main thread when a MsgMoreEvent is posted; ignored with no adapter or an empty
     * list. Otherwise it removes the last row (the type-1 row once fetchNewMsg has run out) and
     * re-enables load-more. It then requests the next page as a load-more, so results are appended
     * rather than replacing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMore(MsgMoreEvent event) {
        if (adapter == null || adapter.getData().isEmpty()) return;
        mCount = 0;
        adapter.getData().remove(adapter.getData().size() - 1);
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        refreshLayout.setEnableLoadmore(true);
        fetchMyMsg(false);
    }

    private void fetchNewMsg(final boolean isRefresh) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(1);
        jsonArray.add(2);
        jsonArray.add(3);
        // Same request as fetchMyMsg plus mCount; results are observed on the main thread, where
        // the views are touched.
        myApi.notify(cursor, mCount, jsonArray)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotifyDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed first page shows the error view, whose retry reads mCount at
                        // click time and so follows whichever path is current; a failed later page
                        // only marks the load-more as failed, and both toast the message.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    if (mCount != 0) {
                                        fetchNewMsg(true);
                                    } else {
                                        fetchMyMsg(true);
                                    }
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(NotifyDataJson json) {
                        cursor = json.cursor;
                        if (isRefresh) {
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(json.list);
                        } else {
                            adapter.addData(json.list);
                        }
                        // On a first page the refresh is finished and load-more is switched on or
                        // off by has_more; on a later page without more data load-more is simply
                        // disabled here, not set to the no-more-data state used by fetchMyMsg.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                        // Once the server reports no more data, one NotifyJson with only type = 1
                        // set is appended as the final row; getMore depends on it being last when
                        // it removes the final item.
                        if (!json.has_more) {
                            NotifyJson notifyJson = new NotifyJson();
                            notifyJson.type = 1;
                            List<NotifyJson> list = new ArrayList<>();
                            list.add(notifyJson);
                            adapter.addData(list);
                        }
                    }
                });
    }

    private void fetchMyMsg(final boolean isRefresh) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(1);
        jsonArray.add(2);
        jsonArray.add(3);
        myApi.notify(cursor, jsonArray)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NotifyDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    if (mCount != 0) {
                                        fetchNewMsg(true);
                                    } else {
                                        fetchMyMsg(true);
                                    }
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(NotifyDataJson json) {
                        cursor = json.cursor;
                        if (isRefresh) {
                            adapter.setData(json.list);
                            // The empty state is handled only when mCount is 0 and the list is
                            // non-null: size 0 shows the empty view, any other size hides it, and
                            // a null list leaves it as it was.
                            if (mCount == 0 && json.list != null) {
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
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (json.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (json.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                // A last page here ends load-more with the layout's no-more-data
                                // state and appends no extra row.
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    /**
     * Finishes the activity whatever view v is.
     */
    public void onClick(View v) {
        finish();
    }
}
