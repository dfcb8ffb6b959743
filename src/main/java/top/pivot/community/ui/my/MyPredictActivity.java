/*
 * Shows a paged list of predict notifications, using the notify endpoint with the single type code
 * 4. The count extra picks the mode: nonzero pages through new notifications and sends the count,
 * while zero pages through the full list. initViews sets the title, the adapter and the load-more
 * listener, then requests the first page. Both fetch methods share one cursor. When new
 * notifications run out, a type-1 item is appended; a MsgMoreEvent removes the last item and
 * continues in full-list mode.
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

public class MyPredictActivity extends BaseActivity {

    /**
     * These views are used in initViews and the callbacks but are not assigned here, so they must
     * be set before initViews runs.
     */
    EmptyView empty_view;
    BHRefreshLayout refreshLayout;
    TextView tv_title;

    private MyPredictAdapter adapter;
    /**
     * Mode switch: nonzero means new-notification paging and is sent with the request, zero means
     * full-list paging; getMore sets it to zero.
     */
    private int mCount;

    /**
     * Opens the screen; e.g. count 3 starts in new-notification mode and sends 3 with each
     * new-notification request, while 0 opens the full list.
     */
    public static void open(Context context,int count) {
        Intent intent = new Intent(context, MyPredictActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    /**
     * initViews overwrites this with a new instance, and requests use that one.
     */
    private MyApi myApi = new MyApi();

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {

        tv_title.setText(R.string.msg_predict);

        // A missing extra defaults to 0, so the screen starts in full-list mode.
        mCount = getIntent().getIntExtra("count", 0);

        adapter = new MyPredictAdapter(this);
        refreshLayout.getRecyclerView().addItemDecoration(new BHBottomItemDecoration());
        refreshLayout.setAdapter(adapter);

        myApi = new MyApi();
        // Pull-to-refresh is off; isRefresh true only comes from the first load and the error
        // retry.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Re-reads mCount on each load-more, so after getMore sets it to 0, pages come
                // from the full list.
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
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMore(MsgMoreEvent msgMoreEvent){
        //点击更多，由分类消息变为全部消息。删除最后一条更多
        if(adapter!=null&&!adapter.getData().isEmpty()){
            mCount = 0;
            // Removes whatever item is last; after fetchNewMsg has run out, that is the type-1
            // item it added.
            adapter.getData().remove(adapter.getData().size()-1);
            adapter.notifyDataSetChanged();
            // Load-more was disabled when new notifications ended, so it is reset and re-enabled
            // before the first full-list page is appended as a load-more.
            refreshLayout.resetNoMoreData();
            refreshLayout.setEnableLoadmore(true);
            fetchMyMsg(false);
        }
    }
    /**
     * Paging token from the latest response of either mode; it is kept when getMore switches
     * modes.
     */
    private String cursor;


    /**
     * Sends a fresh [4] type array with the cursor and mCount; responses are handled on the main
     * thread, with isRefresh choosing between replacing and appending the data.
     */
    private void fetchNewMsg(final boolean isRefresh) {
        JSONArray types = new JSONArray();
        types.add(4);
        myApi.notify(cursor, mCount, types).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NotifyDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A first-page failure shows the error state, whose retry chooses the mode from
                // the current mCount; a load-more failure only marks the footer as failed. Both
                // toast the error message.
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
            public void onNext(NotifyDataJson msgData) {
                cursor = msgData.cursor;
                // The empty view is hidden on a first page even if the page is empty.
                if (isRefresh) {
                    empty_view.setVisibility(View.GONE);
                    adapter.setData(msgData.list);
                } else {
                    adapter.addData(msgData.list);
                }

                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    if (msgData.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    if (msgData.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        // When has_more is false, load-more is turned off after both a refresh and
                        // a load-more, and stays off until getMore re-enables it.
                        refreshLayout.setEnableLoadmore(false);
                    }
                }

                // Added after every response with has_more false, including the first, e.g. 4
                // notifications become 5 entries with the type-1 item last.
                if (!msgData.has_more) {
                    // type 1 marks the trailing "more" item
                    NotifyJson json = new NotifyJson();
                    json.type = 1;
                    List<NotifyJson> data = new ArrayList<>();
                    data.add(json);
                    adapter.addData(data);
                }
            }
        });
    }

    /**
     * Requests a full-list page with type code 4 and no count; data is replaced or appended as in
     * fetchNewMsg, but no trailing type-1 item is added.
     */
    private void fetchMyMsg(final boolean isRefresh) {
        JSONArray types = new JSONArray();
        types.add(4);
        myApi.notify(cursor, types).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<NotifyDataJson>() {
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
            public void onNext(NotifyDataJson msgData) {
                cursor = msgData.cursor;

                if (isRefresh) {
                    adapter.setData(msgData.list);
                    // The empty state appears only on a full-list refresh with a non-null list of
                    // size zero; a null list leaves the empty view as it was.
                    if (mCount == 0) {
                        if (msgData.list != null) {
                            if (msgData.list.size() == 0) {
                                empty_view.setVisibility(View.VISIBLE);
                                empty_view.showEmpty();
                            } else {
                                empty_view.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    adapter.addData(msgData.list);
                }

                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    if (msgData.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    if (msgData.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        // When the full list is exhausted, the footer finishes in the no-more-data
                        // state instead of having load-more disabled.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }

    /**
     * Closes the screen regardless of which view is passed in.
     */
    public void onClick(View v) {
        this.finish();
    }
}
