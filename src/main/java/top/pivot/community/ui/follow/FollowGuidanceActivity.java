/*
 * Shows a list of recommended items to follow, loaded from RecommendApi into
 * FollowGuidanceAdapter. Pull-to-refresh and load-more are turned off, so the only ways to reload
 * are the shuffle button in the list header and the retry on the error view. Both call
 * recommendFollowTag, which replaces the whole adapter list with each new batch or shows the empty
 * or error state.
 */
package top.pivot.community.ui.follow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.recommend.RecommendApi;
import top.pivot.community.json.post.RecommendCardJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.search.SearchActivity;
import top.pivot.community.widget.EmptyView;

public class FollowGuidanceActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.refresh_layout) BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view) EmptyView empty_view;

    private RecommendApi recommendApi = new RecommendApi();

    private FollowGuidanceAdapter adapter;

    /**
     * Starts the screen from any context with no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, FollowGuidanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        adapter = new FollowGuidanceAdapter(this);

        refreshLayout.setAdapter(adapter);
        // Disabled so the list changes only through recommendFollowTag.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        recommendFollowTag();

        // Inflated against the RecyclerView with attach set to false so its layout params fit the
        // list while the adapter attaches it as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_search_follow_guidance_title, refreshLayout.getRecyclerView(), false);
        headerView.findViewById(R.id.tv_shuffle).setOnClickListener(this);
        adapter.addHeaderView(headerView);

    }

    @Override
    public void onClick(View view) {
        // Only the shuffle listener is set in this class; the other ids are handled if their views
        // use this activity as listener.
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_search:
                SearchActivity.open(this);
                break;
            case R.id.tv_shuffle: //换一批
                recommendFollowTag();
                break;
            default:
                break;
        }
    }

    private void recommendFollowTag() {
        // The progress bar is hidden again in both onError and onNext.
        progressBar.setVisibility(View.VISIBLE);
        recommendApi.recommendFollowTag(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendCardJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the current list stays and the error view offers a retry
                        // through the same request.
                        progressBar.setVisibility(View.GONE);
                        empty_view.setVisibility(View.VISIBLE);
                        empty_view.showError(new EmptyView.OnErrorClickListener() {
                            @Override
                            public void onErrorClick() {
                                recommendFollowTag();
                            }
                        });
                    }

                    @Override
                    public void onNext(RecommendCardJson json) {
                        progressBar.setVisibility(View.GONE);
                        // A null response, card or item list, or an empty list, all show the empty
                        // state and leave the previous adapter data untouched.
                        if (json == null || json.rec_card == null || json.rec_card.rec_items == null
                                || json.rec_card.rec_items.isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                            return;
                        }
                        empty_view.setVisibility(View.GONE);


                        // Replaces the previous batch entirely rather than appending, which is
                        // what a shuffle needs.
                        adapter.setData(json.rec_card.rec_items);


                    }
                });
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_follow_guidance;
    }
}
