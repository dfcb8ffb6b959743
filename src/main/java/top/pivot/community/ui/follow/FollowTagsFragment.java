/*
 * Shows the signed-in user's followed tags as one unpaged list and reloads it whenever the tab may
 * have become stale. Each reload calls FollowService.followTags with an empty JSON body and
 * replaces the adapter's whole data set, since pull-to-refresh and load-more are both turned off.
 * Reloads are triggered in several ways: on resume or when the fragment is shown while its visible
 * hint is set, when the visible hint turns true, and from EventBus handlers for login changes and
 * tag-top refresh events. A tag refresh event also scrolls back to the top. The views are bound by
 * ButterKnife and set up in onViewCreated, and refresh() relies on them.
 */
package top.pivot.community.ui.follow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowService;
import top.pivot.community.event.RefreshTagTopEvent;
import top.pivot.community.json.folllow.FollowMyTagListJson;
import top.pivot.community.ui.auth.LoginStateChangeEvent;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.post.event.TagRefreshEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.EmptyView;

public class FollowTagsFragment extends BaseFragment {

    // bound by FollowTagsFragment_ViewBinding
    BHRefreshLayout refreshLayout;

    EmptyView empty_view;

    private FollowTagsAdapter adapter;

    /**
     * Last value from onHiddenChanged, kept so onResume can skip the reload while the fragment is
     * hidden by a fragment transaction.
     */
    private boolean isHidden;

    public static FollowTagsFragment newInstance() {
        return new FollowTagsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new FollowTagsAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        // With both gestures off, the list changes only through refresh(), which always replaces
        // it with the full server result.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginStateChange(LoginStateChangeEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTop(RefreshTagTopEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions are checked because the fragment can be hidden via show/hide or be an
        // off-screen page whose visible hint is false, and either case means the user can't see
        // the reload.
        if (!isHidden && getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!isHidden && getUserVisibleHint()) {
            refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the transition to visible reloads; becoming invisible leaves the current list in
        // place.
        if (isVisibleToUser) {
            refresh();
        }
    }


    //标签关注 点击返回置顶刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagRefresh(TagRefreshEvent event) {
        // A null layout means the views are not bound yet or have been cleared, so there is
        // nothing to scroll.
        if (refreshLayout == null) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        // Scrolling to the top and reloading happen only when tags are already shown; on an empty
        // list the event is ignored.
        if (adapter != null && adapter.getData().size() > 0) {
            refreshLayout.getRecyclerView().scrollToPosition(0);
            refresh();
        }
    }

    private void refresh() {
        JSONObject params = new JSONObject();
        HttpEngine.getInstance().create(FollowService.class).followTags(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowMyTagListJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // The error view with its retry action appears only when nothing is
                        // listed, so a failed reload keeps the previous tags on screen and just
                        // shows the toast.
                        if (adapter.getData().isEmpty()) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    refresh();
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(FollowMyTagListJson followMyTagListJson) {
                        // An empty result shows the empty state, but the adapter is still set
                        // below so any previously shown tags are cleared.
                        if (followMyTagListJson.list.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        } else {
                            empty_view.setVisibility(View.GONE);
                        }

                        adapter.setData(followMyTagListJson.list);
                    }
                });
    }
}
