/*
 * Shows one user's comments in a paged list. onViewCreated reads the uid argument, builds the
 * adapter and CommentApi, turns off pull-to-refresh and starts a first-page fetch. Later pages
 * come only from load-more, through fetchMyComments(false). The cursor field is shared between
 * fetches: a first-page fetch clears it, and each response stores the next one. DeleteCommentEvent
 * deliveries remove the matching row on the main thread.
 */
package top.pivot.community.ui.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.comment.PostCommentJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.my.MyCommentAdapter;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MemberDetailCommentFragment extends BaseFragment {

	public static final String INTENT_UID = "uid";

	@BindView(R.id.refreshlayout) BHRefreshLayout refreshLayout;
	@BindView(R.id.empty_view) EmptyView empty_view;

	private String uid;
	private String cursor;

	private MyCommentAdapter adapter;

	private CommentApi commentApi;
	private LinearLayoutManager layoutManager;

	public static MemberDetailCommentFragment newInstance(String uid) {
		MemberDetailCommentFragment fragment = new MemberDetailCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_UID, uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// With a null parent, the root layout params in fragment_base are not resolved against the
		// container.
		return inflater.inflate(R.layout.fragment_base, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Works only for instances built through newInstance; otherwise getArguments() is null and
		// this line throws.
		uid = getArguments().getString(INTENT_UID);
		adapter = new MyCommentAdapter(getActivity());
		commentApi = new CommentApi();

		// Refresh is disabled, so onRefresh below never does work; a first-page reload happens
		// only through the error view's retry.
		refreshLayout.setEnableRefresh(false);
		refreshLayout.setAdapter(adapter);
		refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				fetchMyComments(false);
			}
		});
		// Passing true clears the cursor, so the request starts from the first page.
		fetchMyComments(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void delete(DeleteCommentEvent event) {
		if (event != null) {
			if (adapter != null) {
				// The index comes from the event and may be stale. Checking the size and then the
				// cid removes the row only if it still holds that same comment.
				if (event.position < adapter.getData().size()) {
					if (event.commentJson.cid.equals(((CommentJson) adapter.getData().get(event.position)).cid)) {
						adapter.remove(event.position);
					}
				}
			}
		}
	}

	/**
	 * The isRefresh flag decides whether the response replaces the list and drives the empty view
	 * and load-more switch (true), or is appended (false).
	 */
	private void fetchMyComments(final boolean isRefresh) {
		if (isRefresh) {
			cursor = null;
		}
		// Callbacks are moved to the main thread because they touch views and the adapter.
		commentApi.userComment(uid, cursor)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<PostCommentJson>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// A failed first page shows the error view with a retry that restarts from
						// a null cursor. A failed later page only marks load-more as failed. Both
						// show the error message as a toast.
						if (isRefresh) {
							refreshLayout.finishRefresh();
							empty_view.setVisibility(View.VISIBLE);
							empty_view.showError(new EmptyView.OnErrorClickListener() {
								@Override
								public void onErrorClick() {
									fetchMyComments(true);
								}
							});
						} else {
							refreshLayout.finishLoadmoreWithError();
						}
						ToastUtil.showLENGTH_SHORT(e.getMessage());
					}

					@Override
					public void onNext(PostCommentJson json) {
						// Stored before the list is handled; the next load-more sends this cursor.
						cursor = json.cursor;
						if (isRefresh) {
							adapter.setData(json.list);
							// A null list leaves the empty view as it was; an empty list shows the
							// empty state.
							if (json.list != null) {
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
							// When more pages exist, any earlier no-more state is cleared and
							// load-more is enabled; otherwise load-more is switched off.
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
								refreshLayout.finishLoadmoreWithNoMoreData();
							}
						}
					}
				});
	}

}
