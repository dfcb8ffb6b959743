/*
 * Shows the posts for one calendar date, fetched page by page, under a header built from the
 * date's timestamp. open packs the date string, event count and timestamp into the intent, and
 * initViews reads them back, fills the header, wires the refresh listener and starts the first
 * load. fetchPost is the only loader; a refresh clears the shared cursor and replaces the list,
 * while a load-more sends the stored cursor and appends. Each successful response stores the next
 * cursor and sets whether further pages may load.
 */
package top.pivot.community.ui.post.information;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class InformationListActivity extends BaseActivity {

    private int mType;
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    TextView tv_month, tv_day, tv_text;
    private PostAdapter adapter;
    private PostApi postApi;
    private String cursor;
    private int count;
    private long mills;
    private String date;

    /**
     * The extra keys must match the ones read in initViews. The date string goes to the server
     * query, the count is only shown in the header, and mills drives the header's month, day and
     * relative-day text.
     */
    public static void open(Context context, String date, int count, long mills) {
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("count", count);
        intent.putExtra("mills", mills);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_information_list;
    }

    @Override
    protected void initViews() {
        date = getIntent().getStringExtra("date");
        count = getIntent().getIntExtra("count", 0);
        mills = getIntent().getLongExtra("mills", 0);
        adapter = new PostAdapter(this,13);
        refreshLayout.setAdapter(adapter);
        postApi = new PostApi();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchPost(true);
            }

            @Override
            public void onLoadMore() {
                fetchPost(false);
            }
        });
        // The month text is set only when the computed index falls inside the months array, so an
        // out-of-range value leaves the view unchanged rather than throwing.
        if (BHTimeUtils.getMonth(mills) < BHTimeUtils.months.length)
            tv_month.setText(BHTimeUtils.months[BHTimeUtils.getMonth(mills)]);
        tv_day.setText(String.valueOf(BHTimeUtils.getDay(mills)));
        // This is positive for a future timestamp and zero or negative for a past one; it picks
        // the third branch below.
        long third = mills - System.currentTimeMillis();
        String s = "";
        // The branches are checked in order, so a later time today counts as Today even though
        // third is positive. A past date that is not today falls to the last branch, which has no
        // relative text.
        if (BHTimeUtils.isSameDay(mills, System.currentTimeMillis())) {
            s = "/ " + BHTimeUtils.getWeek(mills) + " · Today · Events(" + count + ")";
        } else if (BHTimeUtils.isTomorrow(mills)) {
            s = "/ " + BHTimeUtils.getWeek(mills) + " · Tomorrow · Events(" + count + ")";
        }else if(third > 0){
            // whole days remaining until the date, counting the current one
            long max = third / 60 / 60 / 24 / 1000 + 1;
            // For example, a timestamp 36 hours ahead gives 129,600,000 ms, which divides down to
            // 1 whole day, so max is 2 and the text reads "2days later".
            s = "/ " + BHTimeUtils.getWeek(mills) + " · " + max + "days later · Events(" + count + ")";
        }else {
            s = "/ " + BHTimeUtils.getWeek(mills) + " · " + "Events(" + count + ")";
        }
        tv_text.setText(s);
        fetchPost(true);
    }

    /**
     * Closes the screen; the clicked view is ignored.
     */
    public void onClick(View view){
        finish();
    }

    /**
     * Called from initViews, the refresh listener and the error view's retry. Clearing the cursor
     * makes the query start from the first page.
     */
    private void fetchPost(final boolean isRefresh) {
        if (isRefresh)
            cursor = null;
        // Results are delivered on the main thread because every callback below touches views.
        postApi.postInformationDateQuery(cursor, date)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed refresh shows the error view, and tapping it starts a fresh
                        // full refresh. A failed load-more only ends the load-more indicator in
                        // its error state.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchPost(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(PostListJson listJson) {
                        // The stored cursor is what the next load-more sends.
                        cursor = listJson.cursor;
                        if (isRefresh) {
                            adapter.setData(listJson.list);
                            // A null list is still handed to setData but leaves the empty view as
                            // it was.
                            if (listJson.list != null) {
                                if (listJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(listJson.list);
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (listJson.has_more) {
                                // The no-more-data state is cleared so that a new page sequence
                                // can load again after an earlier one reached its end.
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (listJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
