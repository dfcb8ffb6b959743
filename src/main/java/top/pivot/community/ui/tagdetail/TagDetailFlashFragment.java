/*
 * Shows a paged list of posts for one tag id, fetched with PostApi.postFlash and drawn through a
 * PostAdapter inside a BHRefreshLayout. onViewCreated reads the tid argument, wires the adapter
 * and starts the first load. Later pages come only from the layout's load-more callback, because
 * pull-to-refresh is switched off. Each response stores the server cursor, which the next request
 * sends back, so calls run in order: one first load, then load-more requests that each reuse the
 * latest cursor.
 */
package top.pivot.community.ui.tagdetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.post.PostListJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class TagDetailFlashFragment extends BaseFragment {
    public static final String INTENT_TID = "tid";
    private String tid;
    private PostApi postApi;
    private String cursor;
    private PostAdapter adapter;
    private int type;

    @BindView(R.id.refreshlayout)
    BHRefreshLayout refreshLayout;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    /**
     * Passes the tag id through the arguments bundle so onViewCreated can read it back under
     * INTENT_TID, also after the fragment is recreated.
     */
    public static TagDetailFlashFragment newInstance(String tid) {
        TagDetailFlashFragment fragment = new TagDetailFlashFragment();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_TID, tid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tid = getArguments().getString(INTENT_TID);
        postApi = new PostApi();
        adapter = new PostAdapter(getActivity());
        refreshLayout.setAdapter(adapter);
        // With refresh disabled, a reload from scratch happens through the error view's retry
        // rather than through onRefresh.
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
        fetchMyPost(true);
    }

    /**
     * When isRefresh is true, the cursor is cleared so the request sends none and the response
     * replaces the list; when false, the stored cursor is sent and the response is appended.
     * Example: the first call sends null and gets cursor c1, and the next load-more sends c1.
     */
    private void fetchMyPost(boolean isRefresh){
        if (isRefresh){
            cursor = null;
        }
        // Results are observed on the main thread because every callback below touches views or
        // the adapter.
        postApi.postFlash(cursor,tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PostListJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed first load has nothing to show, so the empty view offers a retry that
                // restarts from scratch; a failed page only marks the footer as failed and keeps
                // the posts already loaded.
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
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(PostListJson postListJson) {
                // The cursor is saved before branching so that the next load-more continues after
                // this page in both cases.
                cursor = postListJson.cursor;
                if (isRefresh){
                    adapter.setData(postListJson.list);
                    // An empty list shows the empty state, and a non-empty one hides any earlier
                    // empty or error view.
                    if (postListJson.list != null){
                        if (postListJson.list.size() == 0){
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty();
                        }
                        else {
                            empty_view.setVisibility(View.GONE);
                        }
                    }

                }
                else{
                    adapter.addData(postListJson.list);
                }
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                    // resetNoMoreData clears a no-more flag left from an earlier run before
                    // load-more is enabled again.
                    if (postListJson.has_more) {
                        refreshLayout.resetNoMoreData();
                        refreshLayout.setEnableLoadmore(true);
                    } else {
                        refreshLayout.setEnableLoadmore(false);
                    }
                } else {
                    // On the last page the footer switches to its no-more-data state instead of
                    // finishing normally.
                    if (postListJson.has_more) {
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    }
                }
            }
        });
    }


}
