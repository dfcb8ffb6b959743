/*
 * Shows one post with its comment thread, a bottom bar for like, comment, star and share, and a
 * comment composer that can attach images. The static open helpers put either a full PostJson or
 * only a pid, plus scroll and press flags, into an Intent. initViews reads those extras and draws
 * at once from a passed post through setData, then fetchPostDetail reloads the post and asks
 * PostDetailModel for comments. The model is given this activity as its RefreshListener, so its
 * onRefreshed and onLoadMore callbacks drive the adapter's load-more state. Main-thread EventBus
 * subscribers keep the shared mPostJson counters, sort and filter state, and reply target in step
 * with events posted elsewhere. A loading overlay stays up until the post body reports it has
 * loaded and, in scroll mode, until the comments are loaded and the scroll is done.
 */
package top.pivot.community.ui.post.detail;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.collection.CollectApi;
import top.pivot.community.api.comment.CommentService;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.common.RefreshListener;
import top.pivot.community.event.CommentSortEvent;
import top.pivot.community.event.FlashShowKeyEvent;
import top.pivot.community.event.FlashSortEvent;
import top.pivot.community.event.PostStarEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostDetailJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.network.exception.ClientErrorException;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.RetweetActivity;
import top.pivot.community.ui.post.event.DeleteCommentEvent;
import top.pivot.community.ui.post.event.DeleteCommentImgEvent;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.LoadCompleteEvent;
import top.pivot.community.ui.post.event.LoadRealCompleteEvent;
import top.pivot.community.ui.post.event.PostCommentEvent;
import top.pivot.community.ui.post.event.PostLikeEvent;
import top.pivot.community.ui.post.event.RefreshPostDetailEvent;
import top.pivot.community.ui.post.event.ReplyCommentEvent;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.TBUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;
import top.pivot.community.widget.CommentImgAddView;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.LikePopupWindow;
import top.pivot.community.widget.SDProgressHUD;

public class PostDetailActivity extends BaseActivity implements RefreshListener {

    /**
     * Intent extra keys shared by the open helpers and initViews. INTENT_PID carries only an id,
     * while INTENT_POST carries a parcelable post so the page can draw before the network reply.
     */
    public static final String INTENT_PID = "pid";
    public static final String INTENT_POST = "post";
    /**
     * When true, the page scrolls to the comment area once comments are loaded and the post body
     * is ready, and the overlay waits for that scroll.
     */
    public static final String INTENT_SCROLL = "scroll";
    public static final String INTENT_SHOW_POWER = "show_power";

    /**
     * Passes showPower as false, so scrollToCommentWithShow keeps the read-mining height in its
     * scroll target.
     */
    public static void open(Context context, final PostJson postJson, boolean isScroll) {
        open(context, postJson, false, isScroll);
    }

    /**
     * For post types 1 and 3 this starts the RecPostLoadDuration timer and flags the intent, so
     * loadComplete can end the timer once the body has loaded. Before starting the activity it
     * marks the pid as read and reports the click under the caller's simple name. A nonzero
     * press_type later opens the keyboard after the first scroll to comments.
     */
    public static void open(Context context, final PostJson postJson, boolean showPower, boolean isScroll) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        if (postJson != null && (postJson.type == 3 || postJson.type == 1)) {
            intent.putExtra("isNeedPostLoadDuration", true);
            FlurryReportManager.getInstance().trackTimerBegin("RecPostLoadDuration");
        }
        intent.putExtra(INTENT_POST, postJson);
        intent.putExtra(INTENT_SCROLL, isScroll);
        intent.putExtra("press_type", postJson.press_type);
        intent.putExtra(INTENT_SHOW_POWER, showPower);
        PostReadUtil.getInstance().putPost(postJson.pid);
        ReportManager.getInstance().clickPost(BHUtils.getSimpleName(context), postJson.pid);
        context.startActivity(intent);
    }

    /**
     * Sends only a pid, so mPostJson stays null until fetchPostDetail returns, and setData then
     * runs from onNext. fromPage is reported as given instead of being derived from the context.
     */
    public static void open(Context context, final String pid, String
            fromPage) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(INTENT_PID, pid);
        PostReadUtil.getInstance().putPost(pid);
        ReportManager.getInstance().clickPost(fromPage, pid);
        context.startActivity(intent);
    }

    /**
     * Turns scroll mode on and forwards top_cid. The first comment reload passes top_cid to the
     * model, and fetchPostDetail clears it afterwards.
     */
    public static void openFromComment(Context context, final String pid, String topCid) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(INTENT_PID, pid);
        intent.putExtra(INTENT_SCROLL, true);
        intent.putExtra("top_cid", topCid);
        PostReadUtil.getInstance().putPost(pid);
        ReportManager.getInstance().clickPost(BHUtils.getSimpleName(context), pid);
        context.startActivity(intent);
    }

    /**
     * The search flag is stored under INTENT_SCROLL, so true behaves exactly like the scroll mode
     * of the other helpers.
     */
    public static void open(Context context, final String pid, boolean scrollIntoSearch) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra(INTENT_PID, pid);
        intent.putExtra(INTENT_SCROLL, scrollIntoSearch);
        PostReadUtil.getInstance().putPost(pid);
        ReportManager.getInstance().clickPost(BHUtils.getSimpleName(context), pid);
        context.startActivity(intent);
    }

    /**
     * Request code for the image picker; onActivityResult handles only results that carry this
     * code.
     */
    public static final int kRequestCodeSelectPicture = 2;

    @BindView(R.id.view_bg)
    View view_bg;
    @BindView(R.id.fl_container)
    FrameLayout fl_container;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_retweet)
    ImageView iv_retweet;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    @BindView(R.id.tv_like_count)
    TextView tv_like_count;
    @BindView(R.id.tv_comment_count)
    TextView tv_comment_count;
    @BindView(R.id.view_like)
    View view_like;
    @BindView(R.id.empty_view)
    EmptyView empty_view;
    @BindView(R.id.ll_edit)
    View ll_edit;
    @BindView(R.id.et_comment)
    EditText et_comment;
    @BindView(R.id.iv_add_photo)
    ImageView iv_add_photo;
    @BindView(R.id.fl_content)
    FrameLayout fl_content;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.root)
    View root;
    @BindView(R.id.tv_text_count)
    TextView tv_text_count;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;
    @BindView(R.id.view_star)
    View view_star;
    @BindView(R.id.iv_star)
    ImageView iv_star;
    @BindView(R.id.ll_retweet)
    View ll_retweet;
    @BindView(R.id.ll_calendar)
    View ll_calendar;
    @BindView(R.id.nav_bar)
    View nav_bar;


    @BindView(R.id.tv_day)
    TextView tv_day;
    @BindView(R.id.tv_month)
    TextView tv_month;
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.tv_star_count)
    TextView tv_star_count;

    @BindView(R.id.comment_add_view)
    CommentImgAddView comment_add_view;

    private PostDetailModel model;
    /**
     * Target of a reply, set by replyComment. cid being null means the next comment goes to the
     * post itself. revertData clears cid but not c_uid, and filldata reads c_uid only when cid is
     * set.
     */
    private String c_uid, cid;
    LikePopupWindow popupWindow;
    private PostApi postApi = new PostApi();
    private String mPid;
    /**
     * Single post instance that every handler changes in place. Each successful fetch replaces it,
     * so counters changed by events survive only until the next reload.
     */
    private PostJson mPostJson;
    /**
     * Nonzero opens the keyboard after the first scroll to comments. scrollToCommentWithShow
     * resets it to 0, so this happens once.
     */
    private int mPressType;
    private PostDetailAdapter adapter;

    private boolean mIsScroll;     // 是否已滚动至评论区

    FollowApi followApi = new FollowApi();

    /**
     * Read from the intent; only when true, and the post type is 1 or 3, does loadComplete end the
     * load-duration timer.
     */
    private boolean isNeedPostLoadDuration;
    /**
     * Set by onRefreshed in scroll mode. LoadRealCompleteEvent triggers the delayed scroll only
     * once this is true, so the page never scrolls before comments exist.
     */
    private boolean mIsCommentLoad;

    /**
     * True once the post body has loaded: set directly in setData for types other than 1 and 3,
     * otherwise by LoadCompleteEvent. onRefreshed scrolls immediately only when this is already
     * true.
     */
    private boolean mIsLoadComplete;

    /**
     * Sort type and the ctype filter are passed to every model.refresh and loadMore call.
     * CommentSortEvent and FlashSortEvent change them and reload.
     */
    private int mSortType = 1;
    private int ctype = 1;
    /**
     * When true, scrollToCommentWithShow drops the read-mining height from its target.
     */
    private boolean showPower;
    /**
     * Empty string means all comments. It holds the post author's uid while the only-host filter
     * is on.
     */
    private String mCommentUid = "";
    private PostDetailController controller;
    /**
     * Last known keyboard state, so the composer and bottom bar are swapped only when that state
     * changes, not on every layout pass.
     */
    private boolean keyboardVisible;
    private boolean isFirst = true;
    private Uploader mUploader;
    private List<MemberJson> memberJsonList;
    /**
     * editCount counts afterTextChanged calls since the last reset and feeds the edit ratio
     * reported in sendComment. offset is the scroll position saved while not in comment mode;
     * view_comment jumps back to it.
     */
    private int editCount, offset;
    /**
     * Comment id to pin on the first comment load. fetchPostDetail sets it to empty after one
     * model.refresh.
     */
    private String top_cid;
    /**
     * isLoadMore blocks a second loadMore until onLoadMore answers. isResetLoading makes
     * resetLoading run once after leaving the bottom zone, until a load error clears it.
     * isUpdateCommentSort makes the next onRefreshed scroll back to the comments.
     */
    private boolean isLoadMore, isResetLoading, isUpdateCommentSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads every extra first, then wires model, adapter and list before the fetch, because
     * fetchPostDetail's onNext calls model.refresh and expects the adapter to be in place.
     */
    @Override
    protected void initViews() {
        isNeedPostLoadDuration = getIntent().getBooleanExtra("isNeedPostLoadDuration", false);
        mIsScroll = getIntent().getBooleanExtra(INTENT_SCROLL, false);
        mPid = getIntent().getStringExtra(INTENT_PID);
        top_cid = getIntent().getStringExtra("top_cid");
        mPressType = getIntent().getIntExtra("press_type", 0);
        mPostJson = getIntent().getParcelableExtra(INTENT_POST);
        showPower = getIntent().getBooleanExtra(INTENT_SHOW_POWER, false);

        adapter = new PostDetailAdapter(this);
        // The model is scoped to this activity through ViewModelProviders. Listener and adapter
        // are set again on each run, so they always point at the current instances.
        model = ViewModelProviders.of(this).get(PostDetailModel.class);
        model.setListener(this);
        model.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setAdapter(adapter);

        // The progress HUD and view_bg together act as the loading overlay. setData, loadComplete,
        // scrollToCommentWithShow or a fetch error remove the HUD.
        SDProgressHUD.showProgressHUB(this);

        view_bg.setVisibility(View.VISIBLE);

        recyclerview.setHasFixedSize(true);
        // Nested scrolling is off because the list sits inside the NestedScrollView. The outer
        // view does all scrolling, and load-more is detected from its scroll listener in
        // initListener.
        recyclerview.setNestedScrollingEnabled(false);

        // With a passed post the body is drawn before the network reply. Its pid then replaces any
        // INTENT_PID value.
        if (mPostJson != null) {
            setData();
            mPid = mPostJson.pid;
        }
        // Without a post or pid extra, the pid comes from parseJsonArgsFromScheme.
        if (TextUtils.isEmpty(mPid)) {
            mPid = (String) parseJsonArgsFromScheme(INTENT_PID);
        }
        fetchPostDetail();

        initListener();
    }

    /**
     * Also run by RefreshPostDetailEvent. A later fetch keeps the existing controller and only
     * refreshes it.
     */
    private void fetchPostDetail() {
        postApi.postDetail(mPid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostDetailJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        SDProgressHUD.dismiss(PostDetailActivity.this);
                        // Error code -2009 turns the page into a "Post deleted" empty state and
                        // removes the cached copy of the post. The empty click listener makes the
                        // empty view clickable, so taps on it are consumed. Any other error only
                        // shows its message.
                        if (e instanceof ClientErrorException &&
                                ((ClientErrorException) e).errCode() == -2009) {
                            empty_view.setVisibility(View.VISIBLE);
                            empty_view.showEmpty("Post deleted");
                            empty_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            DataUtils.deleteCache(mPid);
                        } else {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(PostDetailJson postDetailJson) {
                        // On the first load the controller is built through setData. Later loads
                        // refresh the existing controller with the new post. Before that refresh,
                        // a type 20 post's options are shuffled in place.
                        if (mPostJson == null) {
                            mPostJson = postDetailJson.post;
                            setData();
                        } else {
                            if (postDetailJson.post.type == 20 && postDetailJson.post.options != null) {
                                Collections.shuffle(postDetailJson.post.options);
                            }
                            mPostJson = postDetailJson.post;
                            controller.refresh(mPostJson);
                        }
                        // Runs for both branches: the post is cached, the counts and like icon are
                        // redrawn, and comments are reloaded with the current sort, filter and
                        // ctype.
                        DataUtils.saveCacheWithRefresh(mPostJson);
                        setCommentCount(mPostJson.cmts);
                        refreshLikeState();
                        model.refresh(mPostJson, mCommentUid, mSortType, top_cid, ctype);
                        // Clearing top_cid after the first reload means later sorts, refreshes and
                        // load-more calls stop pinning that comment.
                        top_cid = "";
                    }
                });
    }

    /**
     * Builds the controller inside fl_container and sets up the bottom bar for the post type.
     * Types 1 and 3 return early and leave the overlay for LoadCompleteEvent. Other types count as
     * loaded here and drop the overlay at once, unless scroll mode keeps it for
     * scrollToCommentWithShow.
     */
    private void setData() {
        controller = new PostDetailController(fl_container, mPostJson);
        if (mPostJson.type == 4) {
            view_like.setVisibility(View.GONE);
        }
        // Type 40 swaps the nav bar for the calendar header and shows the star button. The star
        // count is hidden when it is zero.
        if (mPostJson.type == 40) {
            ll_calendar.setVisibility(View.VISIBLE);
            nav_bar.setVisibility(View.GONE);
            setCalendar();
            view_star.setVisibility(View.VISIBLE);
            if (mPostJson.stars != 0) {
                tv_star_count.setVisibility(View.VISIBLE);
                tv_star_count.setText(String.valueOf(mPostJson.stars));
            } else {
                tv_star_count.setVisibility(View.GONE);
            }
        } else {
            nav_bar.setVisibility(View.VISIBLE);
        }
        if (mPostJson.type == 1 || mPostJson.type == 3)
            return;
        mIsLoadComplete = true;
        if (!mIsScroll) {
            view_bg.setVisibility(View.GONE);
            SDProgressHUD.dismiss(PostDetailActivity.this);
        }
    }

    /**
     * bt is in seconds and is scaled to milliseconds. The month index is checked against
     * BHTimeUtils.months before use, so an out-of-range value leaves the month text unchanged.
     */
    private void setCalendar() {
        iv_star.setSelected(mPostJson.stared);
        long timeStamp = mPostJson.bt * 1000L;
        if (BHTimeUtils.getMonth(timeStamp) < BHTimeUtils.months.length)
            tv_month.setText(BHTimeUtils.months[BHTimeUtils.getMonth(timeStamp)]);
        tv_day.setText(String.valueOf(BHTimeUtils.getDay(timeStamp)));
        long diff = timeStamp - System.currentTimeMillis();
        String text = "";
        if (BHTimeUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
            text = "/ " + BHTimeUtils.getWeek(timeStamp) + " · Today" + " · " + "Event";
        } else if (BHTimeUtils.isTomorrow(timeStamp)) {
            text = "/ " + BHTimeUtils.getWeek(timeStamp) + " · Tomorrow · Event";
        } else if (diff > 0) {

            long day = diff / 60 / 60 / 24 / 1000;
            text = "/ " + BHTimeUtils.getWeek(timeStamp) + " · " + (day + 1) + "days later · Event";
        } else {
            text = "/ " + BHTimeUtils.getWeek(timeStamp) + " · Event";
        }
        tv_text.setText(text);
    }

    /**
     * The null guard covers events that arrive before the post is known. The only-host option
     * filters by the post author's uid. The flag makes onRefreshed scroll back to the comments
     * after the reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentSort(CommentSortEvent event) {
        if (mPostJson == null) return;
        isUpdateCommentSort = true;
        mSortType = event.type;
        mCommentUid = event.onlySeeHost ? mPostJson.user.uid : "";
        model.refresh(mPostJson, mCommentUid, mSortType, top_cid, ctype);
    }

    /**
     * A new ctype reloads comments from the first page, keeping the current sort and author
     * filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFlashSort(FlashSortEvent event) {
        if (mPostJson == null) return;
        ctype = event.type;
        model.refresh(mPostJson, mCommentUid, mSortType, top_cid, ctype);
    }

    /**
     * Clears any reply target and text before opening the keyboard, so the composer addresses the
     * post and not an earlier comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showFlashSoft(FlashShowKeyEvent event) {
        if (mPostJson == null) return;
        revertData();
        Util.showSoftInput(et_comment, this);
    }

    /**
     * participate_num is kept as likes minus dislikes. Action 1 likes, 2 removes a like, 3
     * dislikes and 4 removes a dislike. Switching sides moves the count by two: 5 while disliked
     * becomes 7 after action 1, and 5 while liked becomes 3 after action 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeState(PostLikeEvent event) {
        switch (event.action) {
            case 1:
                mPostJson.liked = true;
                if (mPostJson.disliked) {
                    mPostJson.disliked = false;
                    mPostJson.participate_num += 2;
                } else {
                    mPostJson.participate_num = mPostJson.participate_num + 1;
                }
                break;
            case 2:
                mPostJson.liked = false;
                mPostJson.participate_num--;
                break;
            case 3:
                mPostJson.disliked = true;
                if (mPostJson.liked) {
                    mPostJson.liked = false;
                    mPostJson.participate_num -= 2;
                } else {
                    mPostJson.participate_num--;
                }
                break;
            case 4:
                mPostJson.disliked = false;
                mPostJson.participate_num++;
                break;
        }
        refreshLikeState();
    }

    /**
     * Applies only when the event's pid matches this post. Action 3 adds a star and action 4
     * removes one. star() posts this event before its network call, so the count changes before
     * the server answers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStarState(PostStarEvent event) {
        if (mPostJson == null)
            return;
        if (mPostJson.pid.equals(event.postId)) {
            switch (event.action) {
                case 3:
                    mPostJson.stars++;
                    mPostJson.stared = true;
                    break;
                case 4:
                    mPostJson.stars--;
                    mPostJson.stared = false;
                    break;
            }
            iv_star.setSelected(mPostJson.stared);
            if (mPostJson.stars != 0) {
                tv_star_count.setVisibility(View.VISIBLE);
                tv_star_count.setText(String.valueOf(mPostJson.stars));
            } else {
                tv_star_count.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Disables send only when no image is left, the text is blank after trimming, and the activity
     * is resumed. Otherwise removing an image leaves the send state as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteImg(DeleteCommentImgEvent event) {
        if (comment_add_view.getSelectedItems().isEmpty() && isResume
                && et_comment.getText().toString().trim().length() == 0) {
            tv_send.setSelected(false);
        }
    }

    /**
     * Reloads the post and comments while keeping the current controller, sort and filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDetail(RefreshPostDetailEvent event) {
        if (event != null)
            fetchPostDetail();
    }

    /**
     * A like takes precedence over a dislike when choosing the icon. The count is hidden whenever
     * the net value is zero or below, so -2 shows no number at all.
     */
    private void refreshLikeState() {
        if (mPostJson.liked) {
            iv_like.setImageResource(R.drawable.ic_bottom_like);
        } else if (mPostJson.disliked) {
            iv_like.setImageResource(R.drawable.ic_bottom_dislike);
        } else {
            iv_like.setImageResource(R.drawable.ic_bottom_no);
        }
        if (mPostJson.participate_num > 0) {
            tv_like_count.setVisibility(View.VISIBLE);
            tv_like_count.setText(BHUtils.getNumStyle(mPostJson.participate_num));
        } else {
            tv_like_count.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Touching the scroll area hides the keyboard. Returning false lets the NestedScrollView
        // still handle the touch as a scroll.
        nestedScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hideSoftInput(PostDetailActivity.this);
                return false;
            }
        });
        // The send button starts disabled; the selected state is what the tv_send click checks.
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
                // && binds tighter than ||, so send is enabled for 1 to 300 characters, or
                // whenever an image is selected, whatever the text length. With 350 characters and
                // an image it is enabled, but the tv_send click then rejects anything over 300
                // after trimming.
                if (s.toString().length() != 0 && s.toString().length() <= 300
                        || !comment_add_view.getSelectedItems().isEmpty()) {
                    tv_send.setSelected(true);
                } else {
                    tv_send.setSelected(false);
                }
                // The counter shows the untrimmed length out of 300 and turns red past 300.
                int length = et_comment.getText().toString().length();
                tv_text_count.setText(length + "/300");
                if (length > 300) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                }
            }
        });
        initKeyBoardListener();

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling upward above the bottom of the post body ends comment mode. After
                // that, offset follows the scroll position, so view_comment can later return here.
                if (mIsScroll && scrollY - oldScrollY < 0 && scrollY < fl_container.getHeight()) {
                    mIsScroll = false;
                }
                if (!mIsScroll) {
                    offset = nestedScrollView.getScrollY();
                }
                // The bottom zone starts 25dp before the maximum scroll. With 3000px of content,
                // an 1800px viewport and 75px for 25dp, that is 1125px. loadMore fires only when
                // the scroll crosses into the zone, load-more is enabled, data remains, and no
                // request is already pending.
                if (scrollY >= (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25))) {
                    if (oldScrollY >= (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() - UIUtils.dpToPx(25))) {
                        return;
                    }
                    if (!adapter.isEnableLoadMore() || adapter.isNoMoreData())
                        return;
                    if (isLoadMore) return;
                    isLoadMore = true;
                    model.loadMore(mPostJson.pid, mCommentUid, mSortType, top_cid, ctype);
                } else {
                    // Outside the bottom zone the adapter's loading footer is reset once. Only a
                    // failed load-more clears isResetLoading so that this can happen again.
                    if (isResetLoading)
                        return;
                    adapter.resetLoading();
                    isResetLoading = true;
                }
            }
        });
    }

    /**
     * INVISIBLE, not GONE, keeps the count's space in the bottom bar, so the layout does not shift
     * between zero and one comment.
     */
    private void setCommentCount(int count) {
        if (count <= 0) {
            tv_comment_count.setVisibility(View.INVISIBLE);
        } else {
            tv_comment_count.setVisibility(View.VISIBLE);
            tv_comment_count.setText(BHUtils.getNumStyle(count));
        }
    }

    /**
     * Detects the soft keyboard on each global layout pass. Its height is taken as the root view
     * height minus the visible frame's bottom minus the navigation bar. For example, 2340 minus
     * 1500 minus 126 gives 714, which is over 300, so the keyboard counts as shown.
     */
    private void initKeyBoardListener() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int screenHeight = root.getRootView().getHeight();
                int heightDifference = screenHeight - rect.bottom - UIUtils.getNavigationBarHeight(PostDetailActivity.this);
                if (heightDifference > 300) {
                    if (!keyboardVisible) {
                        keyboardVisible = true;
                        ll_bottom.setVisibility(View.GONE);
                        ll_edit.setVisibility(View.VISIBLE);
                    }
                } else {
                    // When the keyboard hides, the composer is swapped back for the bottom bar. If
                    // nothing was typed and no image was chosen, the reply target is cleared, so
                    // the next open addresses the post.
                    if (keyboardVisible) {
                        keyboardVisible = false;
                        ll_bottom.setVisibility(View.VISIBLE);
                        ll_edit.setVisibility(View.GONE);
                        if (et_comment.getText().toString().length() == 0
                                && comment_add_view.getSelectedItems().isEmpty()) {
                            revertData();
                        }
                    }
                }
            }
        });
    }

    /**
     * setText("") runs afterTextChanged and raises editCount to 1. Resetting editCount afterwards
     * leaves it at zero for the next comment.
     */
    private void revertData() {
        cid = null;
        et_comment.setText("");
        et_comment.setHint(getResources().getString(R.string.comment_holder));
        editCount = 0;
    }

    /**
     * Returns the live shared post, not a copy. It is null until a post is passed in or fetched.
     */
    public PostJson getPost() {
        return mPostJson;
    }

    /**
     * Closes the page only when the event's position is inside this adapter's list and the row at
     * that position has the same pid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeletePostEvent event) {
        if (event == null || adapter == null)
            return;
        if (event.position < adapter.getData().size()) {
            if (event.postJson.pid.equals(adapter.getData().get(event.position).pid)) {
                finish();
            }
        }
    }

    /**
     * For types 1 and 3 opened with the duration flag, this ends the load timer with the pid. It
     * then marks the body as loaded and removes the overlay, unless scroll mode leaves that to
     * scrollToCommentWithShow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadComplete(LoadCompleteEvent event) {
        try {
            if (isNeedPostLoadDuration && (mPostJson.type == 3 || mPostJson.type == 1)) {
                JSONObject params = new JSONObject();
                params.put("pid", mPid);
                FlurryReportManager.getInstance().trackTimerEnd("RecPostLoadDuration", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIsLoadComplete = true;
        if (!mIsScroll) {
            view_bg.setVisibility(View.GONE);
            SDProgressHUD.dismiss(PostDetailActivity.this);
        }
    }

    /**
     * In scroll mode, once comments are already loaded, this waits 200 ms and then scrolls to
     * them. The scroll target, read from fl_container's height, is taken after that wait.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadComplete(LoadRealCompleteEvent event) {
        if (mIsCommentLoad) {
            fl_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToCommentWithShow();
                    isFirst = false;
                }
            }, 200);
        }
    }

    /**
     * Ignored while the activity is not resumed. It stores the comment and author as the reply
     * target, changes the hint to reply to that nickname, restarts the edit counter and opens the
     * keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyComment(ReplyCommentEvent event) {
        if (event.commentJson != null && isResume) {
            cid = event.commentJson.cid;
            c_uid = event.commentJson.user.uid;
            et_comment.setHint(getResources().getString(R.string.commen_reply) + " " + TBUtils.nickFormat(event.commentJson.user.nick));
            editCount = 0;
            Util.showSoftInput(et_comment, this);
        }
    }

    /**
     * Any exception in the controller or list teardown is swallowed, so super.onDestroy always
     * runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (controller != null) {
                controller.onDestory();
            }
            if (recyclerview != null) {
                recyclerview.getLayoutManager().removeAllViews();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_send, R.id.iv_option, R.id.nav_bar, R.id.view_share, R.id.view_like, R.id.tv_comment,
            R.id.view_comment, R.id.ll_retweet, R.id.iv_add_photo, R.id.fl_content, R.id.iv_star, R.id.back, R.id.calendar_back})
    public void onClick(View view) {
        // The back buttons work even before the post has loaded; every other action needs
        // mPostJson.
        if (view.getId() == R.id.back || view.getId() == R.id.calendar_back) {
            finish();
            return;
        }
        if (mPostJson == null) return;
        switch (view.getId()) {
            case R.id.fl_content:
                UIUtils.hideSoftInput(this);
                break;
            case R.id.iv_add_photo:
                List<ResultItem> selectedItems = comment_add_view.getSelectedItems();
                if (selectedItems.size() == 0) {
                    // The first pick opens an empty image picker. Later picks reopen it with the
                    // current selection preselected, and onActivityResult replaces the whole
                    // selection.
                    MatisseHelper.openForOnlyImageSelect(this, kRequestCodeSelectPicture);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, kRequestCodeSelectPicture, selectedItems);
                }
                break;
            case R.id.view_like:
                popupWindow = new LikePopupWindow(this, mPostJson);
                popupWindow.show(ll_bottom);
                break;
            case R.id.tv_comment:
                Util.showSoftInput(et_comment, this);
                break;
            case R.id.view_comment:
                // Acts as a toggle. In comment mode it jumps back to the saved offset; otherwise
                // it scrolls to the comments.
                if (mIsScroll) {
                    mIsScroll = false;
                    nestedScrollView.scrollTo(0, offset);
                } else {
                    scrollToComment();
                }
                break;
            case R.id.tv_send:
                // The send guards run in order: button enabled, trimmed length at most 300, then
                // login. A guest is sent to login, and filldata runs only from the success
                // callback.
                if (!tv_send.isSelected())
                    return;
                if (et_comment.getText().toString().trim().length() > 300) {
                    ToastUtil.showLENGTH_SHORT("Reply should be at most 300 letters");
                    return;
                }
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            filldata();
                        }
                    });
                } else
                    filldata();
                break;
            case R.id.iv_option:
                showBottom();
                break;
            case R.id.view_share:
                ShareUtil.sharePost(this, mPostJson);
                break;
            case R.id.ll_retweet:
                // Only toggles the selected state, which filldata reads as need_reproduce.
                if (iv_retweet.isSelected())
                    iv_retweet.setSelected(false);
                else
                    iv_retweet.setSelected(true);
                break;
            case R.id.iv_star:
                // A guest is sent to login and starring runs only after a successful login.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 100, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            star();
                        }
                    });
                } else {
                    star();
                }
                break;
        }
    }

    /**
     * Picks action 4 to unstar when the star is currently selected, otherwise 3 to star. The
     * PostStarEvent is posted before the request, so the star and count change at once. A failure
     * only shows the error message.
     */
    private void star() {
        if (followApi == null)
            followApi = new FollowApi();
        int action = 3;
        if (iv_star.isSelected())
            action = 4;
        EventBus.getDefault().post(new PostStarEvent(mPostJson.pid, action));
        followApi.followStars(mPostJson.pid, mPostJson.user.uid, action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson result) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (kRequestCodeSelectPicture == requestCode) {
            List<ResultItem> m = MatisseHelper.obtainResult(data);
            if (m != null) {
                comment_add_view.setSelectMedias(m);
                if (!m.isEmpty()) {
                    tv_send.setSelected(true);
                    comment_add_view.setVisibility(View.VISIBLE);
                    et_comment.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.showSoftInput(et_comment, PostDetailActivity.this);
                            UIUtils.showSoftInput(et_comment, PostDetailActivity.this);
                        }
                    }, 60);
                } else {
                    comment_add_view.setVisibility(View.GONE);
                }
            }
        }
    }

    private void like(final PostJson postJson, final int action) {
        postApi.postLike(postJson.pid, postJson.user.uid, action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        if (action == 1 || action == 3) {
                            ReportManager.getInstance().clickFavorPost(PostDetailActivity.this.getClass().getSimpleName(), mPostJson.pid, action);
                        }
                    }
                });
    }

    /**
     * Starts the ViewPost timer on each resume. onPause ends it with the pid, so each visible
     * period is timed separately.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ReportManager.getInstance().trackTimerBegin("ViewPost");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reporting errors are swallowed so pausing is never interrupted.
        try {
            JSONObject params = new JSONObject();
            params.put("pid", mPid);
            ReportManager.getInstance().trackTimerEnd("ViewPost", params);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the comment body. need_reproduce appears only when repost is selected, and org_cid
     * with org_c_uid only when replying to a comment. Text is sent untrimmed. Without images it
     * sends at once; otherwise it uploads first.
     */
    private void filldata() {
        if (mPostJson == null) return;
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("pid", mPostJson.pid);
        if (iv_retweet.isSelected()) {
            jsonObject.put("need_reproduce", true);
        }
        if (cid != null) {
            jsonObject.put("org_cid", cid);
            jsonObject.put("org_c_uid", c_uid);
        }
        jsonObject.put("p_uid", mPostJson.user.uid);
        jsonObject.put("text", et_comment.getText().toString());
        UIUtils.hideSoftInput(this);
        if (comment_add_view.getSelectedItems().isEmpty()) {
            sendComment(jsonObject);
        } else {
            upload(jsonObject);
        }
    }

    /**
     * Uploads the selected images with a progress HUD. On success each returned url is paired by
     * index with its item's width and height, and the list is added as img_infos before sending.
     * Items beyond the url count are skipped: 3 images and 2 urls give 2 entries. Upload progress
     * is ignored.
     */
    private void upload(final com.alibaba.fastjson.JSONObject jsonObject) {
        SDProgressHUD.showProgressHUB(this);
        mUploader = new Uploader();
        mUploader.upload(comment_add_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int index) {
            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(com.alibaba.fastjson.JSONArray urls) {
                SDProgressHUD.dismiss(PostDetailActivity.this);
                com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
                List<ResultItem> selectedItems = comment_add_view.getSelectedItems();
                for (int i = 0; i < selectedItems.size(); i++) {
                    ResultItem resultItem = selectedItems.get(i);
                    if (i < urls.size()) {
                        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
                        param.put("url", urls.get(i));
                        param.put("w", resultItem.width);
                        param.put("h", resultItem.height);
                        array.add(param);
                    }
                }
                jsonObject.put("img_infos", array);
                sendComment(jsonObject);
            }

            @Override
            public void onUploadFailed() {
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.upload_failed));
                SDProgressHUD.dismiss(PostDetailActivity.this);
            }
        });
    }

    /**
     * Each option's number is routed by the switch below. Delete is offered only for the user's
     * own posts and Report for others. The save label follows the collected flag.
     */
    public void showBottom() {
        if (mPostJson == null)
            return;
        Util.hideSoftInput(this);
        List<BHBottomSheet.OptionItem> items = new ArrayList<>();
        items.add(new BHBottomSheet.OptionItem("Share", 16));
        items.add(new BHBottomSheet.OptionItem("Repost", 106));
        items.add(mPostJson.collected ? new BHBottomSheet.OptionItem("Remove this post", 13)
                : new BHBottomSheet.OptionItem("Save", 13));
        if (mPostJson.user.uid.equals(AccountManager.getInstance().getId())) {
            items.add(new BHBottomSheet.OptionItem("Delete", 11));
        } else {
            items.add(new BHBottomSheet.OptionItem("Report", 12));
        }
        BHBottomSheet bottomSheet = new BHBottomSheet(this, new BHBottomSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(int itemId) {
                switch (itemId) {
                    case 16:
                        ShareUtil.sharePost(PostDetailActivity.this, mPostJson);
                        break;
                    case 106:
                        RetweetActivity.open(PostDetailActivity.this, mPostJson);
                        break;
                    case 13:
                        // A guest is sent to login with no callback, so the save is not retried
                        // after login.
                        if (AccountManager.getInstance().getAccount().isGuest())
                            LoginActivity.open(PostDetailActivity.this, 5);
                        else
                            collect();
                        break;
                    case 11:
                        delete();
                        break;
                    case 12:
                        report();
                        break;
                    case 10:
                        BHUtils.copyTxt(mPostJson.text);
                        ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.success));
                        break;
                }
            }
        });
        bottomSheet.addItems(items);
        bottomSheet.showOption();
    }

    /**
     * The current collected flag is passed as the first argument. On success the flag flips and
     * the matching message is shown; only a new save is reported.
     */
    private void collect() {
        CollectApi collectApi = new CollectApi();
        if (mPostJson.collected) {
            collectApi.collect(true, mPostJson.pid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            mPostJson.collected = false;
                            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.collect_cancel));
                        }
                    });
        } else {
            collectApi.collect(false, mPostJson.pid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            mPostJson.collected = true;
                            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.collect));
                            ReportManager.getInstance().clickCollectPost(PostDetailActivity.this.getClass().getSimpleName(), mPid);
                        }
                    });
        }
    }

    /**
     * Deletes only after confirmation. On success it posts a DeletePostEvent with position -1 and
     * the post, then closes the page.
     */
    private void delete() {
        new BHAlertDialog.Builder(this)
                .setMessage("This link will be deleted")
                .setCancel(getResources().getString(R.string.cancel_upper), null)
                .setConfirm(getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PostApi().postDelete(mPostJson.pid).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EmptyJson>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                                    }

                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.delete_success));
                                        if (mPostJson != null) {
                                            EventBus.getDefault().post(new DeletePostEvent(-1, mPostJson));
                                        }
                                        finish();
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * The reason chosen in the sheet is sent with 2 as the report type argument; only the outcome
     * message is shown.
     */
    private void report() {
        new BHReportSheet(PostDetailActivity.this, new BHReportSheet.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClicked(String reason) {
                new BaseApi().report(mPostJson.pid, 2, reason).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {
                                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.report_success));
                            }
                        });
            }
        }).showPost(mPostJson);
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread.
     */
    private void sendComment(com.alibaba.fastjson.JSONObject params) {
        HttpEngine.getInstance().create(CommentService.class)
                .commentCreate(params)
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
                        int position = -1;
                        // Removes the item_empty placeholder row first, so the new comment does
                        // not appear alongside it.
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).type == R.layout.item_empty) {
                                position = i;
                                break;
                            }
                        }
                        if (position != -1) {
                            adapter.getData().remove(position);
                            adapter.notifyDataSetChanged();
                        }
                        // Scrolls to the comments only for a comment on the post itself, that is
                        // one without an original user or cid.
                        if (commentJson.org_user == null || TextUtils.isEmpty(commentJson.org_cid)) {
                            scrollToComment();
                        }
                        // Links the new comment to the live post, inserts it, and raises the
                        // comment count before posting PostCommentEvent.
                        commentJson.post = mPostJson;
                        adapter.insertComment(commentJson);
                        mPostJson.cmts++;
                        int count = mPostJson.cmts;
                        setCommentCount(count);
                        EventBus.getDefault().post(new PostCommentEvent(mPostJson.pid, true));
                        String content = params.getString("text");
                        // The edit ratio is text changes per final character: 40 changes for 20
                        // characters give 2.0. An image-only comment with empty text reports 0,
                        // which avoids dividing by zero. The composer and images are then reset.
                        float editRatio = content.length() == 0 ? 0 : (float) editCount / content.length();
                        ReportManager.getInstance().clickCreateComment(PostDetailActivity.this.getClass().getSimpleName(), mPid, commentJson.cid, content.length(), editRatio, 1);
                        revertData();
                        comment_add_view.clear();
                    }
                });
    }

    /**
     * Removes the row only when the comment at the event's position has the same cid. When the
     * count reaches zero an item_empty row is appended, the same placeholder that sendComment
     * removes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delete(DeleteCommentEvent event) {
        if (event == null || adapter == null)
            return;
        if (event.position < adapter.getData().size()) {
            if (event.commentJson.cid.equals(adapter.getData().get(event.position).cid)) {
                adapter.remove(event.position);
                mPostJson.cmts--;
                int count = mPostJson.cmts;
                setCommentCount(count);
                if (count == 0) {
                    CommentJson commentJson = new CommentJson();
                    commentJson.type = R.layout.item_empty;
                    adapter.insertLast(commentJson);
                }
            }
        }
    }

    /**
     * Runs after pending layout through post(). The target is the bottom of the post body plus the
     * power height when read mining is on: 1200 plus 300 gives 1500. Setting mIsScroll first stops
     * the scroll listener from overwriting offset.
     */
    private void scrollToComment() {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                mIsScroll = true;
                int height = 0;
                if (AppController.getInstance().getReadMining()) {
                    height = AppController.getInstance().getPowerHeight();
                }
                nestedScrollView.scrollTo(0, fl_container.getHeight() + height);
            }
        });
    }

    /**
     * Same target as scrollToComment, except that showPower drops the power height. It opens the
     * keyboard once for a nonzero press type. In scroll mode this is where the overlay and HUD are
     * finally removed.
     */
    private void scrollToCommentWithShow() {
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                mIsScroll = true;
                int height = 0;
                if (AppController.getInstance().getReadMining()) {
                    height = AppController.getInstance().getPowerHeight();
                    if (showPower) {
                        height = 0;
                    }
                }
                nestedScrollView.scrollTo(0, fl_container.getHeight() + height);
                if (mPressType != 0) {
                    Util.showSoftInput(et_comment, PostDetailActivity.this);
                    mPressType = 0;
                }
                view_bg.setVisibility(View.GONE);
                SDProgressHUD.dismiss(PostDetailActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_detail;
    }

    /**
     * hasMore clears the no-more state and enables load-more; otherwise load-more is disabled.
     * When page is 0, an item_empty placeholder row is appended.
     */
    @Override
    public void onRefreshed(boolean success, String message, int page, boolean hasMore) {
        if (hasMore) {
            adapter.resetNoMoreData();
            adapter.setEnableLoadmore(true);
        } else {
            adapter.setEnableLoadmore(false);
        }
        if (page == 0) {
            CommentJson commentJson = new CommentJson();
            commentJson.type = R.layout.item_empty;
            List<CommentJson> commentJsons = new ArrayList<>();
            commentJsons.add(commentJson);
            adapter.addData(commentJsons);
        }
        // In scroll mode this marks comments as loaded. It scrolls now if the body is already
        // loaded; otherwise the later LoadRealCompleteEvent scrolls. On page 0 a nonzero press
        // type opens the keyboard.
        if (mIsScroll) {
            mIsCommentLoad = true;
            if (mIsLoadComplete) {
                scrollToCommentWithShow();
            }
            if (page == 0 && mPressType != 0) {
                Util.showSoftInput(et_comment, PostDetailActivity.this);
            }
        }
        if (!success) {
            ToastUtil.showLENGTH_SHORT(message);
            SDProgressHUD.dismiss(this);
        }
        // After a sort or filter change, the reloaded list is brought back into view.
        if (isUpdateCommentSort) {
            isUpdateCommentSort = false;
            scrollToComment();
        }
    }

    /**
     * A successful last page shows the no-more footer. A failure shows the error footer and clears
     * isResetLoading, so the footer is reset again after leaving the bottom zone. isLoadMore is
     * always cleared so the next entry into the zone can request again.
     */
    @Override
    public void onLoadMore(boolean success, String message, boolean hasMore) {
        if (!hasMore && success) {
            adapter.finishLoadmoreWithNoMoreData();
        }
        if (!success) {
            ToastUtil.showLENGTH_SHORT(message);
            adapter.finishLoadmoreWithError();
            isResetLoading = false;
        }
        isLoadMore = false;
    }
}
