/*
 * Loads a post's comments through CommentApi, feeds them into PostDetailAdapter and reports each
 * result to an optional RefreshListener. refresh fetches the first page with an empty cursor. It
 * tags each comment with the post, puts a user-list row and a tip row in front, and replaces the
 * adapter data. loadMore continues from the stored cursor and appends. Results are observed on the
 * Android main thread, so adapter changes happen there. onNext uses the adapter without a null
 * check, so setAdapter must be called before a request returns data.
 */
package top.pivot.community.ui.post.detail;

import android.arch.lifecycle.ViewModel;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.comment.PostCommentJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;

public class PostDetailModel extends ViewModel {
    private PostDetailAdapter adapter;
    private RefreshListener listener;
    /**
     * This is the paging position from the server. An empty string is sent for the first page, and
     * each response replaces it.
     */
    private String cursor;
    private CommentApi commentApi;
    /**
     * refresh saves this so loadMore can tag its comments with the same post. It is null until
     * refresh has been called.
     */
    private PostJson postJson;

    public PostDetailModel() {
        commentApi = new CommentApi();
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setAdapter(PostDetailAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 刷新文章评论
     */
    public void refresh(PostJson p, String type, int size, String extra, int direction) {
        this.postJson = p;
        // The empty cursor asks for the first page; type, size, extra and direction pass to the
        // API unchanged.
        commentApi.postComment(p.pid, "", type, size, extra, direction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostCommentJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // A failed refresh reports zero items, the network error message and
                            // true in the last position.
                            listener.onRefreshed(false, BHUtils.getNetErrorMsg(), 0, true);
                        }
                    }

                    @Override
                    public void onNext(PostCommentJson postCommentJson) {
                        cursor = postCommentJson.cursor;
                        if (postCommentJson == null || postCommentJson.list == null) {
                            return;
                        }
                        // Each comment keeps a link to its post, the same object passed to
                        // refresh.
                        for (CommentJson commentJson : postCommentJson.list) {
                            commentJson.post = p;
                        }
                        // size is taken before the two extra rows are added, so the listener gets
                        // the server's count. For example, 10 comments reach the adapter as 12
                        // rows but are reported as 10.
                        int size = postCommentJson.list.size();
                        CommentJson comment = new CommentJson();

                        //文章
                        comment.postJson = p;
                        switch (p.type) {
                            case 1:
                            case 3:
                                comment.type = R.layout.item_comment_post_web;
                                break;
                            case 10: // 转发动态
                                comment.type = R.layout.item_post_retweet;
                                break;
                            default:
                                comment.type = R.layout.item_comment_post;
                                break;
                        }

                        CommentJson loadTipComment = new CommentJson();
                        loadTipComment.type = R.layout.item_comment_tip;
                        loadTipComment.postJson = p;
                        // Inserting at index 0 twice leaves the user-list row first and the tip
                        // row second, ahead of all comments.
                        postCommentJson.list.add(0, loadTipComment);

                        comment = new CommentJson();
                        // Type 4 posts get the flash variant of the user-list row.
                        if (p.type == 4) {
                            comment.type = R.layout.item_comment_flash_user_list;
                        } else {
                            comment.type = R.layout.item_comment_user_list;
                        }
                        comment.postJson = p;
                        postCommentJson.list.add(0, comment);

                        // setData replaces every row, dropping any pages loaded earlier.
                        adapter.setData(postCommentJson.list);
                        if (listener != null) {
                            listener.onRefreshed(true, "", size, postCommentJson.has_more);
                        }
                    }
                });
    }

    /**
     * 加载更多评论
     */
    public void loadMore(String pid, String type, int size, String extra, int direction) {
        // Sends the cursor saved from the last response; it is still null if no refresh has
        // returned yet.
        commentApi.postComment(pid, cursor, type, size, extra, direction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostCommentJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            // A failed page load reports the network error message and true in the
                            // last position.
                            listener.onLoadMore(false, BHUtils.getNetErrorMsg(), true);
                        }
                    }

                    @Override
                    public void onNext(PostCommentJson postCommentJson) {
                        if (postCommentJson == null || postCommentJson.list == null) {
                            return;
                        }
                        for (CommentJson commentJson : postCommentJson.list) {
                            // Comments are tagged with the post from the last refresh; the pid
                            // argument is only sent to the API.
                            commentJson.post = postJson;
                        }
                        // The cursor only advances when a non-null list arrives. A null response
                        // returns early and leaves it unchanged.
                        cursor = postCommentJson.cursor;
                        // 去掉重复的评论
                        DataUtils.removeCommentDup(adapter, postCommentJson.list);
                        // Appended only after the duplicate check has filtered the new list.
                        adapter.addData(postCommentJson.list);
                        if (listener != null) {
                            listener.onLoadMore(true, "", postCommentJson.has_more);
                        }
                    }
                });

    }

}
