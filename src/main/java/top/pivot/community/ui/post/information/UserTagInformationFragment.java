/*
 * Lists the posts for one tag id and user id, loaded page by page. newInstance stores both ids as
 * arguments, and onViewCreated reads them, sets up the adapter and starts the first load.
 * Pull-to-refresh is disabled, so a full reload comes from that first call, the error view's retry
 * or a TagDetailRefreshEvent. The methods marked for EventBus main-thread delivery edit the shown
 * list in place: removing a deleted post, replacing or removing an updated one, or inserting a new
 * one at the top. The shared cursor and adapter tie these paths to fetchPost.
 */
package top.pivot.community.ui.post.information;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.InsertTagDetailEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.ui.tagdetail.TagDetailRefreshEvent;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class UserTagInformationFragment extends BaseFragment {
    private String tid;
    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    private PostAdapter adapter;
    private PostApi postApi;
    private String cursor;
    private LinearLayoutManager layoutManager;
    private String p_uid;

    public static UserTagInformationFragment newInstance(String tid, String p_uid) {
        UserTagInformationFragment fragment = new UserTagInformationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tid", tid);
        bundle.putString("p_uid", p_uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.bind fills refreshLayout and empty_view through
        // the binding class for this fragment, so they are null until this runs.
        View view = inflater.inflate(R.layout.fragment_base, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must come from newInstance; if none were set, getArguments returns null
        // and the reads below throw.
        Bundle bundle = getArguments();
        tid = bundle.getString("tid");
        p_uid = bundle.getString("p_uid");
        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        postApi = new PostApi();
        refreshLayout.setAdapter(adapter);
        // The onRefresh callback below stays wired, but it no longer fires from a pull gesture.
        refreshLayout.setEnableRefresh(false);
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
        fetchPost(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent deletePostEvent) {
        // Posts are matched by pid. A position of -1 means the post is not in this list, so the
        // event is ignored.
        if (deletePostEvent != null && adapter != null) {
            int position = DataUtils.findPostPositionByPid(adapter.getData(), deletePostEvent.postJson.pid);
            if (position == -1) {
                return;
            }
            adapter.remove(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPost(RefreshRecEvent mRefreshRecEvent) {
        if (mRefreshRecEvent != null && adapter != null) {
            int position = DataUtils.findPostPositionByPid(adapter.getData(), mRefreshRecEvent.pid);
            if (position == -1) {
                return;
            }
            // An event without a post body is treated as a removal of the matching item.
            if (mRefreshRecEvent.postJson == null) {
                adapter.remove(position);
            } else {
                // keep the pinned state of the item already shown
                mRefreshRecEvent.postJson.is_top = ((PostJson) adapter.getData().get(position)).is_top;
                adapter.refreshData(mRefreshRecEvent.postJson, position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void insert(InsertTagDetailEvent mInsertTagDetailEvent) {
        // Only posts whose type equals 40 are inserted. The empty view is hidden because the list
        // is about to hold at least one item, and the scroll to position 0 makes the new top item
        // visible.
        if (mInsertTagDetailEvent.postJson != null && mInsertTagDetailEvent.postJson.type == 40) {
            empty_view.setVisibility(View.GONE);
            refreshLayout.getRecyclerView().scrollToPosition(0);
            adapter.insertPosition(mInsertTagDetailEvent.postJson, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPage(TagDetailRefreshEvent refreshEvent) {
        // Only a fragment that reports itself visible to the user reloads, so hidden instances
        // receiving the same event keep their current list.
        if (refreshEvent != null && getUserVisibleHint()) {
            empty_view.setVisibility(View.GONE);
            refreshLayout.getRecyclerView().scrollToPosition(0);
            fetchPost(true);
        }
    }

    /**
     * Same paging flow as the date list, but queried by tag id and user id. A refresh clears the
     * cursor, and a load-more reuses the one stored from the last response.
     */
    private void fetchPost(final boolean isRefresh) {
        if (isRefresh)
            cursor = null;
        postApi.postInformationNormalQuery(cursor, tid, p_uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        if (isRefresh) {
                            // The error view's retry click restarts a full refresh from the first
                            // page.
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
                        if (isRefresh) {
                            // On a refresh the list jumps back to the top before its data is
                            // replaced.
                            refreshLayout.getRecyclerView().scrollToPosition(0);
                        }
                        cursor = listJson.cursor;
                        if (isRefresh) {
                            adapter.setData(listJson.list);
                            if (listJson.list != null) {
                                if (listJson.list.size() == 0) {
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    empty_view.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // The incoming page is passed to DataUtils.removeDup together with the
                            // adapter before it is appended, so any filtering done there applies
                            // to the page and not to the items already shown.
                            DataUtils.removeDup(adapter, listJson.list);
                            adapter.addData(listJson.list);
                        }
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            // has_more decides whether load-more stays enabled after a refresh. On
                            // a load-more it decides between a normal finish and the no-more-data
                            // end state.
                            if (listJson.has_more) {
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
