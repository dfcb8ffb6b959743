/*
 * Loads a paged list of users for one post id and one type, and shows them through FunsAdapter
 * inside a refresh layout. fetchUsers is the only loader: refresh clears the cursor and replaces
 * the list, while load-more sends the stored cursor and appends. The response's has_more flag
 * decides whether load-more stays enabled. An empty first page shows the empty view, and a failed
 * first page shows an error view that retries with a fresh refresh.
 */
package top.pivot.community.ui.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.UserDataJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.member.funs.FunsAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class FlashBBFragment extends BaseFragment {
    /**
     * Has no annotation of its own; FlashBBFragment_ViewBinding assigns both views when
     * ButterKnife.bind runs in onCreateView.
     */
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;

    private PostApi postApi;
    private FunsAdapter adapter;
    /**
     * Null asks for the first page. Each response overwrites it, so the next load-more continues
     * from where the last page ended.
     */
    private String cursor;
    private String pid;
    // 1 for the good list, -1 for the bad list
    private int type;

    /**
     * Arguments are stored in a Bundle rather than passed to a constructor, so they are still
     * there if the framework recreates the fragment.
     */
    public static FlashBBFragment newInstance(String pid, int type) {
        FlashBBFragment fragment = new FlashBBFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pid", pid);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in onCreateView, so pid and type are set before the first
        // fetchUsers call below.
        Bundle bundle = getArguments();
        pid = bundle.getString("pid");
        type = bundle.getInt("type");
        adapter = new FunsAdapter(getActivity(), true);
        refreshLayout.setAdapter(adapter);

        postApi = new PostApi();
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchUsers(true);
            }

            @Override
            public void onLoadMore() {
                fetchUsers(false);
            }
        });
        // The first page loads as soon as the view exists, without waiting for a pull gesture.
        fetchUsers(true);
    }

    /**
     * Example: refresh sends cursor null; if the reply holds cursor "a" and has_more true,
     * load-more is enabled, and the next load-more sends "a".
     */
    private void fetchUsers(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        postApi.flashBBUsers(cursor, pid, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserDataJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // Only a failed refresh replaces the content with the error view; a failed
                        // load-more just marks the footer as failed and keeps the rows already
                        // loaded.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchUsers(true);
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(UserDataJson userDataJson) {
                        // Stored before the refresh/load-more branch, so both paths move the
                        // paging position forward.
                        cursor = userDataJson.cursor;
                        if (isRefresh) {
                            adapter.setData(userDataJson.list);

                            // When list is null the empty view keeps whatever visibility it
                            // already had.
                            if (userDataJson.list != null) {
                                if (userDataJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            adapter.addData(userDataJson.list);
                        }


                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (userDataJson.has_more) {
                                // Clears any no-more-data mark left by an earlier load-more before
                                // load-more is switched back on.
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (userDataJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                // The last page closes load-more with the no-more-data state, and
                                // later load-more stays off until a refresh.
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }
}
