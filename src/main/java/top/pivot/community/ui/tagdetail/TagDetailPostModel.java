/*
 * Loads a tag's posts page by page for as long as this ViewModel lives. refresh asks for the first
 * page with a null cursor and replaces the adapter's data, while loadMore sends the cursor kept
 * from the last response and appends to it. Both deliver results on the main thread and report the
 * outcome to the optional RefreshListener. setAdapter must be called before any response arrives,
 * because onNext uses the adapter without a null check. A successful refresh also posts a
 * RefreshStickTopHeaderEvent on the default EventBus that carries the response's top posts.
 */
package top.pivot.community.ui.tagdetail;

import android.arch.lifecycle.ViewModel;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.api.post.PostApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.post.TagPostDataJson;
import top.pivot.community.ui.recommend.PostAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;

public class TagDetailPostModel extends ViewModel {

    private PostApi postApi;
    private RefreshListener listener;
    private PostAdapter adapter;
    /**
     * Paging token from the latest successful response. It stays null until a response arrives, so
     * a loadMore before that sends null, just as refresh does.
     */
    private String cursor;

    public TagDetailPostModel() {
        postApi = new PostApi();
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PostAdapter adapter) {
        this.adapter = adapter;
    }

    public void refresh(int sort, String tag_id) {
        postApi.tagPostQuery(sort, tag_id, null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TagPostDataJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onRefreshed(false, BHUtils.getNetErrorMsg(), 0, true);
                }
            }

            @Override
            public void onNext(TagPostDataJson dataJson) {
                if (dataJson == null || dataJson.posts == null) {
                    return;
                }

                if (listener != null) {
                    listener.onRefreshed(true, "", dataJson.posts.size(), dataJson.has_more);
                }

                // An empty first page leaves the adapter's previous rows in place, even though the
                // listener has already been told the size is 0.
                if (dataJson.posts.size() != 0) {
                    adapter.setData(dataJson.posts);
                }

                // the place sticktop header in
                RefreshStickTopHeaderEvent event = new RefreshStickTopHeaderEvent(dataJson.top_posts);
                EventBus.getDefault().post(event);
                cursor = dataJson.cursor;
            }
        });
    }

    public void loadMore(int sort, String tag_id) {
        postApi.tagPostQuery(sort, tag_id, cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TagPostDataJson>() {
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
            public void onNext(TagPostDataJson dataJson) {
                if (dataJson == null || dataJson.posts == null) {
                    return;
                }

                // The cursor is stored before the listener runs, so a load-more started from
                // inside the callback already uses the new page token.
                cursor = dataJson.cursor;
                if (listener != null) {
                    listener.onLoadMore(true, "", dataJson.has_more);
                }

                DataUtils.removeDup(adapter, dataJson.posts);
                adapter.addData(dataJson.posts);
            }
        });
    }
}
