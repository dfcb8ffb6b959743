/*
 * Shows a paged list of upvote messages in one of two modes chosen by the count extra: a nonzero
 * count pages through new messages with likeMsgNew, and zero pages through the full list with
 * likeMsg. initViews reads the count, wires the adapter and the load-more listener, then requests
 * the first page. Later pages come from the listener, and both modes read and overwrite the same
 * cursor field. When the new-message list reports no more pages, a type-1 item is appended to the
 * end. A MsgMoreEvent then drops the last item, sets the count to zero and continues paging in
 * full-list mode.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.my.MyApi;
import top.pivot.community.json.my.LikeMsgDataJson;
import top.pivot.community.json.my.LikeMsgJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MyLikeMsgActivity extends BaseActivity {

    /**
     * These views are dereferenced in initViews and in every callback without being assigned here,
     * so they have to be set before initViews runs.
     */
    EmptyView empty_view;
    BHRefreshLayout refreshLayout;
    TextView tv_title;

    /**
     * Mode switch read at each request: nonzero selects new-message paging and is also sent to
     * likeMsgNew, zero selects full-list paging; getMore resets it to zero.
     */
    private int mCount;

    public static final String INTENT_COUNT="count";

    /**
     * Opens the screen with the given count, e.g. count 5 starts in new-message mode and sends 5
     * with each new-message request, while count 0 starts straight in full-list mode.
     */
    public static void open(Context context, int count) {
        Intent intent = new Intent(context, MyLikeMsgActivity.class);
        intent.putExtra(INTENT_COUNT, count);
        context.startActivity(intent);
    }

    private MyLikeMsgAdapter adapter;
    private MyApi myApi;
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 0, so the screen falls back to full-list mode.
        mCount = getIntent().getIntExtra(INTENT_COUNT, 0);

        tv_title.setText(R.string.msg_upvotes);
        adapter = new MyLikeMsgAdapter(this);
        refreshLayout.setAdapter(adapter);

        myApi = new MyApi();
        // Pull-to-refresh is disabled, which is why onRefresh is empty; only the first load and
        // the error retry pass isRefresh true.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // mCount is checked again on every load-more, so once getMore has set it to 0,
                // further pages come from the full list.
                if(mCount != 0) {
                    fetchNewMsg(false);
                } else {
                    fetchMyMsg(false);
                }
            }
        });

        if(mCount != 0) {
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
            // The removed element is whatever sits last; after fetchNewMsg has reported no more
            // pages, that is the type-1 item it appended.
            adapter.getData().remove(adapter.getData().size()-1);
            adapter.notifyDataSetChanged();
            // Load-more was turned off when the new-message list ended, so its state is reset and
            // re-enabled before the first full-list page is requested as a load-more, which
            // appends below the items already shown.
            refreshLayout.resetNoMoreData();
            refreshLayout.setEnableLoadmore(true);
            fetchMyMsg(false);
        }
    }
    /**
     * Paging token taken from the last response of either mode; getMore does not clear it, so the
     * first full-list request sends the cursor left behind by new-message paging.
     */
    private String cursor;
    /**
     * Closes the screen whichever view is passed in.
     */
    public void onClick(View v) {
        this.finish();
    }

    /**
     * Fetches one page of new upvote messages; isRefresh true replaces the adapter data and ends
     * the refresh state, false appends and ends the load-more state. Responses are observed on the
     * main thread so the callbacks can update views directly.
     */
    private void fetchNewMsg(final boolean isRefresh) {
        myApi.likeMsgNew(cursor, mCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LikeMsgDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed first page shows the error state, whose retry picks the mode from the
                // current mCount; a failed load-more only marks the footer as failed. Both paths
                // toast the error message.
                if(isRefresh) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            if(mCount != 0) {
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
            public void onNext(LikeMsgDataJson msgData) {
                cursor = msgData.cursor;
                // Runs on every page, whether refresh or load-more, before the page reaches the
                // adapter.
                DataUtils.removeLikeMsgDup(adapter,msgData.list);
                if(isRefresh) {
                    // The empty view is hidden on a first page even when that page is empty.
                    empty_view.setVisibility(View.GONE);
                    adapter.setData(msgData.list);
                } else {
                    adapter.addData(msgData.list);
                }

                if(isRefresh) {
                    refreshLayout.finishRefresh();
                    if(msgData.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    if(msgData.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        // Once the new-message list is exhausted, load-more is turned off in both
                        // the refresh and the load-more case, and it stays off until getMore
                        // re-enables it.
                        refreshLayout.setEnableLoadmore(false);
                    }
                }

                // Added after every response with has_more false, including a first page, so a
                // last page of 3 messages leaves 4 entries with the type-1 item at the end.
                if (!msgData.has_more) {
                    // type 1 marks the trailing "more" item
                    LikeMsgJson json = new LikeMsgJson();
                    json.type = 1;
                    List<LikeMsgJson> data = new ArrayList<>();
                    data.add(json);
                    adapter.addData(data);
                }
            }
        });
    }

    /**
     * Fetches one page of the full upvote list using only the cursor; it splits refresh and
     * load-more the same way as fetchNewMsg but never appends the type-1 item.
     */
    private void fetchMyMsg(final boolean isRefresh) {
        myApi.likeMsg(cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LikeMsgDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if(isRefresh) {
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.showError(new EmptyView.OnErrorClickListener() {
                        @Override
                        public void onErrorClick() {
                            if(mCount != 0) {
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
            public void onNext(LikeMsgDataJson msgData) {
                cursor = msgData.cursor;
                DataUtils.removeLikeMsgDup(adapter,msgData.list);
                if(isRefresh) {
                    adapter.setData(msgData.list);
                    // The empty state appears only on a full-list refresh that returns a non-null
                    // list of size zero; a null list leaves the empty view as it was.
                    if(mCount == 0) {
                        if(msgData.list != null) {
                            if(msgData.list.size() == 0) {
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

                if(isRefresh) {
                    refreshLayout.finishRefresh();
                    if(msgData.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    if(msgData.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        // When the full list is exhausted, the footer ends in the no-more-data
                        // state instead of having load-more turned off.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }
}
