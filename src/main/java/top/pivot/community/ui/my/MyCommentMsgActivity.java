/*
 * Shows a paged list of comment messages in one refresh layout with pull-to-refresh disabled, so
 * data arrives only through the first load, retries and load-more. Two endpoints feed the same
 * adapter: commentNew while mCount, read from the launch intent, is non-zero, and commentMsg
 * otherwise. When commentNew runs out, a footer item is appended. A MsgMoreEvent then drops that
 * footer, sets mCount to 0 and continues with commentMsg. Both loaders share one cursor field, so
 * the switch resumes from the last cursor commentNew returned.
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
import top.pivot.community.json.my.CommentMsgDataJson;
import top.pivot.community.json.my.CommentMsgJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.my.event.MsgMoreEvent;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MyCommentMsgActivity extends BaseActivity {
    public static final String INTENT_COUNT = "count";
    private MyCommentMsgAdapter adapter;
    private MyApi myApi;
    /**
     * Paging token. It is null until the first response and is overwritten by each successful page
     * from either endpoint.
     */
    private String cursor;

    /**
     * A non-zero value routes every load and retry to commentNew. getMore is the only place that
     * resets it to 0.
     */
    private int mCount;
    TextView tv_title;
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;

    /**
     * count becomes mCount, so passing 0 opens the list directly on commentMsg.
     */
    public static void open(Context context, int count) {
        Intent intent = new Intent(context, MyCommentMsgActivity.class);
        intent.putExtra(INTENT_COUNT, count);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_list;
    }

    @Override
    protected void initViews() {
        mCount = getIntent().getIntExtra(INTENT_COUNT, 0);
        tv_title.setText(R.string.msg_replies);
        adapter = new MyCommentMsgAdapter(this);
        refreshLayout.setAdapter(adapter);
        myApi = new MyApi();
        // Only load-more is active, so onRefresh stays empty. The refresh flag passed below marks
        // the first page instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                if (mCount != 0) {
                    fetchNewMsg(false);
                } else {
                    fetchMyMsg(false);
                }

            }
        });
        // The first page uses refresh=true, which replaces the adapter data. On failure it shows
        // the error view rather than a load-more error.
        if (mCount != 0) {
            fetchNewMsg(true);
        } else {
            fetchMyMsg(true);
        }
    }

    /**
     * Delivered on the main thread. The last row is treated as the footer appended by fetchNewMsg:
     * it is removed, paging is re-enabled and commentMsg continues from the current cursor. The
     * event is ignored when the adapter is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMore(MsgMoreEvent event) {
        if (adapter != null && !adapter.getData().isEmpty()) {
            mCount = 0;
            adapter.getData().remove(adapter.getData().size() - 1);
            adapter.notifyDataSetChanged();
            refreshLayout.resetNoMoreData();
            refreshLayout.setEnableLoadmore(true);
            fetchMyMsg(false);
        }
    }

    public void onClick(View v) {
        finish();
    }

    /**
     * Sends mCount along with the cursor.
     */
    private void fetchNewMsg(final boolean refresh) {
        myApi.commentNew(cursor, mCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentMsgDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a first page nothing is shown yet, so the full-screen error view
                        // offers a retry. The retry re-checks mCount and so picks whichever
                        // endpoint is current. During load-more only the layout's load-more state
                        // reports the error. The message is toasted in both cases.
                        if (refresh) {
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
                    public void onNext(CommentMsgDataJson dataJson) {
                        cursor = dataJson.cursor;
                        // Runs before the page is set or appended, and gets both the adapter and
                        // the incoming list.
                        DataUtils.removeCommentMsgDup(adapter, dataJson.list);
                        if (refresh) {
                            empty_view.setVisibility(View.GONE);
                            adapter.setData(dataJson.list);
                        } else {
                            adapter.addData(dataJson.list);
                        }
                        // A first page with more data clears any earlier no-more state and enables
                        // load-more. An exhausted page only disables load-more, unlike fetchMyMsg.
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            if (dataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (dataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        }
                        //没有更多数据
                        if (!dataJson.has_more) {
                            // The footer of type 1 is appended even on a first page. It is the row
                            // that getMore later removes.
                            CommentMsgJson item = new CommentMsgJson();
                            item.type = 1;
                            List<CommentMsgJson> list = new ArrayList<>();
                            list.add(item);
                            adapter.addData(list);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as fetchNewMsg, but without mCount in the request and without a
     * footer.
     */
    private void fetchMyMsg(final boolean refresh) {
        myApi.commentMsg(cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentMsgDataJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refresh) {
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
                    public void onNext(CommentMsgDataJson dataJson) {
                        cursor = dataJson.cursor;
                        DataUtils.removeCommentMsgDup(adapter, dataJson.list);
                        if (refresh) {
                            adapter.setData(dataJson.list);
                            // The empty state appears only for a first page with mCount 0 and a
                            // non-null, zero-size list. A null list leaves the empty view as it
                            // was.
                            if (mCount == 0 && dataJson.list != null) {
                                if (dataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(dataJson.list);
                        }
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            if (dataJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            // At the end of the data during load-more, the layout is marked as
                            // having no more data instead of disabling load-more.
                            if (dataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

}
