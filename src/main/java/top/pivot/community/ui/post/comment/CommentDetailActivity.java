/*
 * Shows one comment thread of a post page by page and lets the user reply to it or to any reply in
 * it, with optional images. initViews reads the post and root comment id from the intent, or from
 * the scheme arguments when neither extra is set, and then fetchComments fills
 * CommentDetailAdapter using a paging cursor. A tap on send goes to filldata, which builds the
 * request body and either calls sendComment at once or runs upload first and then sendComment with
 * the image URLs. The field cid holds the current reply target: ReplyCommentEvent switches it and
 * revertData sets it back to mCid. A layout listener swaps the bottom bar and the edit panel as
 * the soft keyboard shows or hides.
 */
package top.pivot.community.ui.post.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.comment.CommentApi;
import top.pivot.community.api.comment.CommentService;
import top.pivot.community.event.UpdateCommentSonCount;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.comment.CommentListJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.base.OnBHRefreshListener;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.ui.post.event.DeleteCommentImgEvent;
import top.pivot.community.ui.post.event.PostCommentEvent;
import top.pivot.community.ui.post.event.ReplyCommentEvent;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHItemDecoration;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.SDProgressHUD;

public class CommentDetailActivity extends BaseActivity {

    /**
     * Request code passed to the media picker and checked again in onActivityResult, so the
     * picker's result reaches the image attachment view.
     */
    public static final int kRequestCodeSelectPicture = 2;

    BHRefreshLayout refreshLayout;
    EmptyView empty_view;
    EditText et_comment;
    TextView tv_text_count;
    TextView tv_send;
    ImageView iv_add_photo;
    ImageView iv_retweet;
    CommentImgAddView comment_add_view;
    View root;
    View ll_bottom;
    View ll_edit;
    /**
     * Last keyboard state seen by the layout listener; the panels are swapped only when this
     * flips, so repeated layout passes do not toggle them again.
     */
    private boolean keyboardVisible;
    TextView tv_comment;
    TextView tv_title;

    private PostJson mPost;
    private CommentApi commentApi;
    private CommentDetailAdapter adapter;
    /**
     * Root comment id the screen opened with; it fixes which thread fetchComments loads and is the
     * default reply target that revertData restores.
     */
    private String mCid;
    /**
     * Paging token returned with each page; null asks for the first page, and a refresh clears it.
     */
    private String cursor;
    /**
     * Current reply target, sent as org_cid; it starts as mCid and becomes a reply's id when that
     * reply is chosen.
     */
    private String cid;
    private String c_uid;

    private Uploader mUploader;
    /**
     * Author of the first row of the last refreshed page, whose nick fills the default reply hint.
     */
    private MemberJson memberJson;
    private int sort_type;
    /**
     * Counts text change callbacks since the composer was last reset; divided by the final text
     * length it gives the edit ratio sent to analytics, e.g. 30 changes for a 10-character text
     * gives 3.0.
     */
    private int editCount;

    /**
     * Both values travel as intent extras and are read back in initViews.
     */
    public static void open(Context context, PostJson postJson, String cid) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("post", postJson);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void initViews() {
        tv_title.setText("List");
        mPost = getIntent().getParcelableExtra("post");
        mCid = getIntent().getStringExtra("cid");
        // With neither extra set, the pid and root_cid scheme arguments are tried; both must be
        // non-empty, otherwise mPost stays null.
        if (mPost == null && TextUtils.isEmpty(mCid)) {
            String pid = (String) parseJsonArgsFromScheme("pid");
            String cid = (String) parseJsonArgsFromScheme("root_cid");
            if (!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(cid)) {
                mPost = new PostJson();
                mPost.pid = pid;
                mCid = cid;
            }
        }
        // Without a post nothing is set up: no adapter, no fetch and no listeners.
        if (mPost == null) return;
        cid = mCid;
        adapter = new CommentDetailAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.getRecyclerView().addItemDecoration(new BHItemDecoration());
        commentApi = new CommentApi();
        // Pull-to-refresh is off, so after the first load more rows come only through onLoadMore,
        // which keeps the cursor.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                fetchComments(true);
            }

            @Override
            public void onLoadMore() {
                fetchComments(false);
            }
        });
        // 开始获取评论列表
        fetchComments(true);
        initListener();

    }

    /**
     * The text watcher keeps the send button and the counter in step with the input, and the
     * layout listener detects the soft keyboard.
     */
    private void initListener() {
        // The selected state of tv_send serves as its enabled flag; onClick ignores send taps
        // while it is unselected.
        tv_send.setSelected(false);
        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editCount++;
                // Because && binds tighter than ||, send is enabled for 1 to 300 characters or
                // whenever an image is attached; 301 characters with one image still enable it,
                // while 301 characters alone do not.
                if (s.toString().length() != 0 && s.toString().length() <= 300 || !comment_add_view.getSelectedItems().isEmpty()) {
                    tv_send.setSelected(true);
                } else {
                    tv_send.setSelected(false);
                }
                int length = et_comment.getText().toString().length();
                // Shows for example "42/300", and the counter switches to the CR colour once the
                // length passes 300.
                tv_text_count.setText(length + "/300");
                if (length > 300) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }
            }
        });

        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                root.getWindowVisibleDisplayFrame(r);

                // The difference is the screen height below the visible frame, covered by the
                // keyboard and the navigation bar together.
                int heightDiff = root.getRootView().getHeight() - r.bottom;

                int needTakeIntoAccountNavBar = UIUtils.getNavigationBarHeight(CommentDetailActivity.this);
                // Removing the navigation bar height leaves the keyboard height, and more than 300
                // pixels counts as shown; e.g. root 2000, visible bottom 1100 and bar 120 give
                // 780, so the edit panel appears.
                if (heightDiff - needTakeIntoAccountNavBar > 300) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        ll_bottom.setVisibility(View.GONE);
                        ll_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        // Closing the keyboard on an empty composer with no images resets the
                        // target and hint to the root comment, while a draft keeps its target.
                        if (et_comment.getText().toString().length() == 0 && comment_add_view.getSelectedItems().isEmpty()) {
                            revertData();
                        }
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteCommentEvent event) {
        // Removes the row only if the position still holds the same cid, so a position from a list
        // that has since changed does not drop the wrong comment.
        if (event != null && adapter != null) {
            if (event.position < adapter.getData().size() && event.commentJson.cid.equals(adapter.getData().get(event.position).cid)) {
                adapter.remove(event.position);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImg(DeleteCommentImgEvent event) {
        // Send is disabled only when no images remain, the text is blank after trimming and
        // isResume is set.
        if (comment_add_view.getSelectedItems().isEmpty()&&isResume) {
            if(et_comment.getText().toString().trim().length() == 0){
                tv_send.setSelected(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyComment(ReplyCommentEvent event) {
        // Retargets the reply to the chosen comment, puts its author's nick in the hint and bottom
        // bar, and resets editCount so the ratio counts only edits made for this reply.
        if (event.commentJson != null) {
            cid = event.commentJson.cid;
            c_uid = event.commentJson.user.uid;
            et_comment.setHint(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(event.commentJson.user.nick));
            tv_comment.setText(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(event.commentJson.user.nick));
            editCount = 0;
            Util.showSoftInput(et_comment, this);
        }
    }

    /**
     * Restores mCid as the target, clears the text and, once a page has set memberJson, the hint;
     * it runs after the first page loads, after a successful send, and when the keyboard closes on
     * an empty composer.
     */
    private void revertData() {
        cid = mCid;
        et_comment.setText("");
        if (memberJson != null) {
            et_comment.setHint(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(memberJson.nick));
            tv_comment.setText(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(memberJson.nick));
        }
        editCount = 0;
    }

    /**
     * Dispatches clicks by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_add_photo:
                List<ResultItem> selectMedia = comment_add_view.getSelectedItems();
                // With nothing attached the picker opens for images only; otherwise it reopens
                // with the current selection so the user can change it.
                if (selectMedia.size() == 0) {
                    MatisseHelper.openForOnlyImageSelect(this, kRequestCodeSelectPicture);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, kRequestCodeSelectPicture, selectMedia);
                }
                break;
            case R.id.ll_retweet:
                if (iv_retweet.isSelected()) {
                    iv_retweet.setSelected(false);
                } else {
                    iv_retweet.setSelected(true);
                }
                break;
            case R.id.tv_comment:
                Util.showSoftInput(et_comment, this);
                break;
            case R.id.tv_send:
                // An unselected send button means there is no valid content to send.
                if (!tv_send.isSelected()) return;
                // Guests log in first, and filldata then runs from the login callback, so the
                // typed reply is still sent.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            filldata();
                        }
                    });
                } else {
                    filldata();
                }
                break;
        }
    }

    /**
     * Builds the create-comment body from pid, the current target as org_cid, the text, and
     * need_reproduce when the retweet toggle is selected.
     */
    private void filldata() {
        // Nothing is sent when there is no root comment id.
        if (mCid == null) return;
        JSONObject object = new JSONObject();
        object.put("pid", mPost.pid);
        if (iv_retweet.isSelected()) {
            object.put("need_reproduce", true);
        }
        if (cid != null) {
            object.put("org_cid", cid);
        }
        object.put("text", et_comment.getText().toString());
        UIUtils.hideSoftInput(this);
        // With no images the request goes out at once; otherwise upload first adds img_infos to
        // the same body.
        if (comment_add_view.getSelectedItems().isEmpty()) {
            sendComment(object);
        } else {
            upload(object);
        }
    }

    /**
     * 上传文件
     */
    private void upload(final JSONObject object) {
        // The progress overlay stays up until the upload succeeds or fails.
        SDProgressHUD.showProgressHUB(this);
        mUploader = new Uploader();
        mUploader.upload(comment_add_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double percent, int index) {

            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray urlArray) {
                SDProgressHUD.dismiss(CommentDetailActivity.this);
                JSONArray array = new JSONArray();
                List<ResultItem> items = comment_add_view.getSelectedItems();
                for (int i = 0; i < items.size(); i++) {
                    ResultItem item = items.get(i);
                    // URLs are paired with items by index, and items with no matching URL are
                    // dropped; e.g. 3 items and 2 URLs give 2 entries, each with the item's width
                    // and height.
                    if (i < urlArray.size()) {
                        JSONObject imgObj = new JSONObject();
                        imgObj.put("url", urlArray.get(i));
                        imgObj.put("w", item.width);
                        imgObj.put("h", item.height);
                        array.add(imgObj);
                    }
                }
                object.put("img_infos", array);
                sendComment(object);
            }

            @Override
            public void onUploadFailed() {
                // On failure only a toast appears; text and attachments remain, so the user can
                // tap send again.
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(CommentDetailActivity.this);
            }
        });
    }

    /**
     * 发送评论
     *
     * @param object post请求参数
     */
    private void sendComment(final JSONObject object) {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the adapter is changed.
        HttpEngine.getInstance().create(CommentService.class).commentCreate(object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(CommentJson commentJson) {
                        ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.send_success));
                        // Finds a placeholder row of type item_empty, if there is one, and removes
                        // it before appending, so the new comment does not sit behind a
                        // placeholder.
                        int pos = -1;
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).type == R.layout.item_empty) {
                                pos = i;
                                break;
                            }
                        }
                        // A returned text equal to "[Image]" is cleared before the row is shown.
                        if(TextUtils.equals("[Image]",commentJson.text)){
                            commentJson.text = "";
                        }
                        if (pos != -1) {
                            adapter.getData().remove(pos);
                            adapter.notifyDataSetChanged();
                        }
                        adapter.insertLast(commentJson);
                        // Tells listeners of PostCommentEvent that this post gained a comment.
                        EventBus.getDefault().post(new PostCommentEvent(mPost.pid, true));
                        String text = object.getString("text");
                        // The ratio is set to 0 for empty text, so an image-only reply does not
                        // divide by zero.
                        float ratio = text.length() == 0 ? 0 : (float) editCount / text.length();
                        ReportManager.getInstance().clickCreateComment(CommentDetailActivity.this.getClass().getSimpleName(), mPost.pid, commentJson.cid, text.length(), ratio, 1);
                        // Resets the target, the text and the attachments for the next reply.
                        revertData();
                        comment_add_view.clear();
                    }
                });
    }

    /**
     * A refresh clears the cursor and replaces the rows; a load-more call passes the stored cursor
     * and appends.
     */
    private void fetchComments(final boolean isRefresh) {
        if (isRefresh) {
            cursor = null;
        }
        commentApi.commentConversation(mPost.pid, mCid, 2, cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentListJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                        // A failed first load shows the error view, whose tap retries a refresh; a
                        // failed later page keeps the rows and marks load-more as failed.
                        if (isRefresh) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showError(new EmptyView.OnErrorClickListener() {
                                @Override
                                public void onErrorClick() {
                                    fetchComments(true);
                                    // 刷新页面
                                }
                            });
                        } else {
                            refreshLayout.finishLoadmoreWithError();
                        }
                    }

                    @Override
                    public void onNext(CommentListJson commentListJson) {
                        // The cursor is stored before the rows are handled, so the next onLoadMore
                        // continues after this page.
                        cursor = commentListJson.cursor;
                        // 把 post 对象和每个评论对应起来
                        for (CommentJson commentJson : commentListJson.list) {
                            commentJson.post = mPost;
                        }
                        if (isRefresh) {
                            if (commentListJson.list != null) {
                                if (commentListJson.list.size() == 0) {
                                    // 没有评论了,显示空页面
                                    empty_view.setVisibility(View.VISIBLE);
                                    empty_view.showEmpty();
                                } else {
                                    // The first row's cid and son_cmt_num are broadcast so other
                                    // screens can update its reply count, and its user becomes
                                    // memberJson for the default hint.
                                    EventBus.getDefault().post(new UpdateCommentSonCount(commentListJson.list.get(0).cid, commentListJson.list.get(0).son_cmt_num));
                                    empty_view.setVisibility(View.GONE);
                                    adapter.setData(commentListJson.list);
                                    memberJson = commentListJson.list.get(0).user;
                                    revertData();
                                }
                            }
                        } else {
                            adapter.addData(commentListJson.list);
                        }
                        // has_more decides whether load-more stays available; on a refresh,
                        // resetNoMoreData first clears an end-of-list state left by an earlier
                        // load.
                        if (isRefresh) {
                            refreshLayout.finishRefresh();
                            if (commentListJson.has_more) {
                                refreshLayout.resetNoMoreData();
                                refreshLayout.setEnableLoadmore(true);
                            } else {
                                refreshLayout.setEnableLoadmore(false);
                            }
                        } else {
                            if (commentListJson.has_more) {
                                refreshLayout.finishLoadmore();
                            } else {
                                refreshLayout.finishLoadmoreWithNoMoreData();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) return;
        if (kRequestCodeSelectPicture == requestCode) {
            List<ResultItem> selectMedias = MatisseHelper.obtainResult(data);
            // A null result leaves the attachments as they were, while an empty list hides the
            // attachment view.
            if (null == selectMedias) return;
            comment_add_view.setSelectMedias(selectMedias);
            if (!selectMedias.isEmpty()) {
                tv_send.setSelected(true);
                comment_add_view.setVisibility(View.VISIBLE);
                // The keyboard is reopened 60 ms after returning from the picker.
                et_comment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.showSoftInput(et_comment, CommentDetailActivity.this);
                        UIUtils.showSoftInput(et_comment, CommentDetailActivity.this);
                    }
                }, 60);
            } else {
                comment_add_view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_detail;
    }
}
