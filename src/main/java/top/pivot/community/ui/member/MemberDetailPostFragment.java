/*
 * Shows one user's posts in a paged list, with the network work done by MemberDetailPostModel.
 * onViewCreated gets the model, gives it this fragment as its RefreshListener and the adapter,
 * then calls refresh; load-more calls loadMore with the same uid. The model fills the adapter and
 * reports back through onRefreshed and onLoadMore, which update the refresh layout and the empty
 * view. Post deletion and refresh events find their row by pid, then remove or replace it.
 */
package top.pivot.community.ui.member;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;

import top.pivot.community.R;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.event.RefreshRecEvent;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseFragment;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.EmptyView;

public class MemberDetailPostFragment extends BaseFragment implements RefreshListener {
	public static final String INTENT_UID = "uid";

	@BindView(R.id.refreshlayout)
	BHRefreshLayout refreshLayout;
	@BindView(R.id.empty_view) EmptyView empty_view;

	private PostAdapter adapter;
	private LinearLayoutManager layoutManager;
	private MemberDetailPostModel model;

	private String uid;


	public static MemberDetailPostFragment newInstance(String uid) {
		MemberDetailPostFragment fragment = new MemberDetailPostFragment();
		Bundle bundle = new Bundle();
		bundle.putString(INTENT_UID, uid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uid = getArguments().getString(INTENT_UID);
		// The model is scoped to this fragment and can outlive the view. It keeps the listener and
		// adapter it is given, so both are set again on each view creation.
		model = ViewModelProviders.of(this).get(MemberDetailPostModel.class);
		model.setListener(this);

		adapter = new PostAdapter(getActivity());
		refreshLayout.setAdapter(adapter);
		// Must happen before refresh, because the model's onNext uses the adapter without a null
		// check.
		model.setAdapter(adapter);

		refreshLayout.setEnableRefresh(false);
		refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				model.loadMore(uid);
			}
		});
		model.refresh(uid);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void delete(DeletePostEvent event) {
		if (event != null) {
			if (adapter != null) {
				int pos = DataUtils.findPostPositionByPid(adapter.getData(), event.postJson.pid);
				// -1 means the post is not in the current list.
				if (pos == -1) {
					return;
				}
				adapter.remove(pos);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshPost(RefreshRecEvent event) {
		if (event != null) {
			if (adapter != null) {
				int pos = DataUtils.findPostPositionByPid(adapter.getData(), event.pid);
				if (pos == -1) {
					return;
				}
				// A null post in the event means the row is removed instead of updated.
				if (event.postJson == null) {
					adapter.remove(pos);
					return;
				}
				// The existing row's is_top replaces the incoming value, so the pinned flag shown
				// in this list is kept.
				event.postJson.is_top = ((PostJson) adapter.getData().get(pos)).is_top;
				adapter.refreshData(event.postJson, pos);
			}
		}
	}


	@Override
	public void onRefreshed(boolean isSuccess, String msg, int pageCount, boolean hasMore) {
		// The refresh layout is touched only while bound and attached, since a response can arrive
		// after the view is gone.
		if (refreshLayout != null && !isDetached()) {
			refreshLayout.finishRefresh();
			if (hasMore) {
				refreshLayout.resetNoMoreData();
				refreshLayout.setEnableLoadmore(true);
			} else {
				refreshLayout.setEnableLoadmore(false);
			}
		}
		if (isSuccess) {
			// A successful empty page shows the empty state. The model leaves the adapter data
			// unchanged in that case.
			if (pageCount == 0) {
				empty_view.setVisibility(View.VISIBLE);
				empty_view.showEmpty();
			} else {
				empty_view.setVisibility(View.GONE);
			}
		}
		// On failure the model reports hasMore true, so the block above has already enabled
		// load-more. The error view's retry calls refresh again.
		if (!isSuccess) {
			empty_view.setVisibility(View.VISIBLE);
			empty_view.showError(new EmptyView.OnErrorClickListener() {
				@Override
				public void onErrorClick() {
					model.refresh(uid);
				}
			});
			ToastUtil.showLENGTH_SHORT(msg);
		}
	}

	@Override
	public void onLoadMore(boolean isSuccess, String msg, boolean hasMore) {
		if (refreshLayout != null && !isDetached()) {
			if (hasMore) {
				refreshLayout.finishLoadmore();
			} else {
				refreshLayout.finishLoadmoreWithNoMoreData();
			}
		}
		// A failed load arrives with hasMore true, so finishLoadmore runs first and is then
		// followed by finishLoadmoreWithError.
		if (!isSuccess) {
			ToastUtil.showLENGTH_SHORT(msg);
			refreshLayout.finishLoadmoreWithError();
		}
	}

}
