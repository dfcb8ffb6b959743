/*
 * Loads a user's posts page by page through PostApi, writes them into the adapter it was given,
 * and reports each result to the listener. refresh asks with a null cursor. loadMore sends the
 * cursor saved from the last successful response and appends after DataUtils.removeDup. The
 * listener may be null, but setAdapter must come before any response arrives.
 */
package top.pivot.community.ui.member;

import android.arch.lifecycle.ViewModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.api.post.PostApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.post.PostDataJson;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;

public class MemberDetailPostModel extends ViewModel {
	private PostApi postApi = new PostApi();
	private RefreshListener listener;
	private String cursor;
	private PostAdapter adapter;

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void setAdapter(PostAdapter adapter) {
		this.adapter = adapter;
	}

	public void refresh(String uid) {
		// The cursor field is not cleared here; it is only overwritten when a response arrives.
		postApi.userPostQuery(uid, null).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<PostDataJson>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if (listener != null) {
							// A failure is reported as zero posts with hasMore true.
							listener.onRefreshed(false, BHUtils.getNetErrorMsg(), 0, true);
						}
					}

					@Override
					public void onNext(PostDataJson postDataJson) {
						// A null response or list triggers no listener call, so the caller's
						// refresh indicator is not finished.
						if (postDataJson != null && postDataJson.posts != null) {
							// An empty page keeps the adapter's current rows, while the listener
							// still receives a count of 0.
							if (postDataJson.posts.size() != 0) {
								adapter.setData(postDataJson.posts);
							}
							cursor = postDataJson.cursor;
							if (listener != null) {
								listener.onRefreshed(true, "", postDataJson.posts.size(), postDataJson.has_more);
							}
						}
					}
				});
	}

	public void loadMore(String uid) {
		postApi.userPostQuery(uid, cursor).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<PostDataJson>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if (listener != null) {
							listener.onLoadMore(false, "We had some trouble getting to Pivot.", true);
						}
					}

					@Override
					public void onNext(PostDataJson postDataJson) {
						if (postDataJson != null && postDataJson.posts != null) {
							// Saved before the list is handled, so the next loadMore continues
							// from this page.
							cursor = postDataJson.cursor;
							DataUtils.removeDup(adapter, postDataJson.posts);
							adapter.addData(postDataJson.posts);
							if (listener != null) {
								listener.onLoadMore(true, "", postDataJson.has_more);
							}
						}
					}
				});
	}

}
