/*
 * Renders the action bar beneath a post (share, comment count, like/dislike with a net count, an
 * optional star row and, for type 4 posts, a bull/bear press bar with counts) and keeps it in step
 * with other instances through EventBus. setData binds a PostJson and a mode (1 for list, 2 for
 * detail per the field comment), wires every click listener and draws the initial state. Like,
 * press and star taps do not edit counters themselves: they post an event carrying the post's pid
 * and then call the API. Each registered view whose mPost has that pid adjusts its counters in a
 * subscriber method, redraws, and in list mode writes the post back with DataUtils.saveCache. The
 * owner must call onViewAttachedToWindow and onViewDetachedFromWindow to register and unregister,
 * and setData must run before any event arrives because every handler reads mPost.pid.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.event.FlashShowKeyEvent;
import top.pivot.community.event.PostStarEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.FlashBBEvent;
import top.pivot.community.ui.post.event.PostCommentEvent;
import top.pivot.community.ui.post.event.PostLikeEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.CommentTextView;

public class PostOperateView  extends FrameLayout {

    /**
     * Press bar for type 4 posts: its max is bull_num + bear_num and its progress is bull_num, so
     * the filled share is the bull ratio.
     */
    ProgressBar pb_good;

    TextView tv_good;

    TextView tv_bad;

    TextView tv_good_count;

    TextView tv_bad_count;


    ImageView iv_star;
    //点赞
    ImageView iv_like;
    //踩
    ImageView iv_dislike;
    TextView tv_like;
    TextView tv_pvt;
    TextView tv_fine_count;
    CommentTextView tv_fine_comment;
    TextView tv_share;
    //精彩评论内容
    View ll_comment;
    //闪遍操作
    View ll_operate;
    //闪遍内容
    View ll_flash_content;
    //闪遍提示内容
    View fl_flash_tip;


    TextView tv_comment;
    TextView tv_star_count;
    View ll_star;

    //统计视图
    View fl_like;
    View fl_pvt;
    CommentMultiDraweeView multiImgView;

    private Drawable good_select;//个赞选中图标
    private Drawable good_unselect;//个赞未选中图标
    private Drawable bad_select;//拍砖选中图标
    private Drawable bad_unselect;//拍转未选中图标
    View view_line;

    private FollowApi followApi;
    /**
     * Same object the caller passed to setData, so the in-place counter changes made by the event
     * handlers are visible to whoever holds that PostJson.
     */
    private PostJson mPost;
    //视图类型  1-普通列表 2-详情
    private int mType;

    /**
     * Shared by like and press; star uses followApi, which is created lazily on the first star
     * tap.
     */
    private PostApi postApi = new PostApi();

    public PostOperateView(Context context) {
        super(context);
        initOperateView();
    }

    public PostOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOperateView();
    }

    public PostOperateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOperateView();
    }

    private void initOperateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_operate, this);
        ButterKnife.bind(PostOperateView.this);
        good_select = getResources().getDrawable(R.drawable.good_select);
        good_unselect = getResources().getDrawable(R.drawable.good_unselect);
        bad_select = getResources().getDrawable(R.drawable.bad_select);
        bad_unselect = getResources().getDrawable(R.drawable.bad_unselect);
    }


    /**
     * 更新闪遍操作状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFlashState(FlashBBEvent event) {
        // Press events are broadcast to every registered view, so events for other posts are
        // dropped here.
        if(!TextUtils.equals(event.pid,mPost.pid)) {
            return;
        }
        final int action = event.action;
        // Counter bookkeeping for a new press: a switch from the opposite side first gives back
        // that side's vote. Example: bull 5, bear 3, tv_bad selected, action 1 gives bear 2, bull
        // 6.
        if(event.action == 1) {
            //从踩改为赞
            if(tv_bad.isSelected()){
                mPost.bear_num--;
            }
            mPost.bull_num ++;
        } else if(action == -1) {
            if(tv_good.isSelected()){
                mPost.bull_num--;
            }
            mPost.bear_num ++;
        } else {
            // Action 0 withdraws the current press, so the side named by the old press_type loses
            // one vote; press_type 0 changes no count.
            if(mPost.press_type == 1) {
                mPost.bull_num--;
            }
            if(mPost.press_type == -1) {
                mPost.bear_num--;
            }
        }
        // Assigned only after the branches, which need the old press_type to know which counter to
        // decrement.
        mPost.press_type = action;
        refreshState(mPost);

        // Only list mode persists the post to the cache; detail mode just redraws.
        if(mType == 1) {
            DataUtils.saveCache(mPost);
        }
    }

    /**
     * Safe to call again on a recycled view, since each setOnClickListener call replaces the
     * earlier listener and every listener captures the new postJson.
     */
    public void setData(final PostJson postJson,int type) {
        mPost = postJson;
        mType = type;
        //分享
        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.sharePost(getContext(),postJson);
            }
        });
        //评论
        if(mPost.cmts <= 0) {
            // A count of zero or below shows the generic comments label instead of a number.
            tv_comment.setText(getResources().getString(R.string.comments));
        } else {
            tv_comment.setText(BHUtils.getNumStyle(mPost.cmts));
        }

        tv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In detail mode the comment button does nothing; it is also hidden further down.
                if(mType == 2) {
                    return;
                }
                PostDetailActivity.open(getContext(),postJson,true);
            }
        });

        // setGoodComment reads mPost and mType, so it must follow their assignment above.
        setGoodComment();

        refreshLikeState(postJson);
        // A tap on a selected like sends action 2 (undo), otherwise action 1. Guests log in first,
        // and the choice is made from the selection state when login succeeds.
        iv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if(iv_like.isSelected()) {
                                like(postJson,2);
                            } else {
                                like(postJson,1);
                            }
                        }
                    });
                } else if(iv_like.isSelected()) {
                    like(postJson,2);
                } else {
                    like(postJson,1);
                }

            }
        });

        // Dislike mirrors like with action 4 to undo and action 3 to dislike.
        iv_dislike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if(iv_dislike.isSelected()) {
                                like(postJson, 4);
                            } else {
                                like(postJson, 3);
                            }
                        }
                    });
                } else if(iv_dislike.isSelected()) {
                    like(postJson, 4);
                } else {
                    like(postJson, 3);
                }

            }
        });

        //处理闪遍
        if(postJson.type == 4) {
            // Type 4 posts swap the like/dislike block for the press bar, its content area and its
            // tip.
            fl_like.setVisibility(GONE);
            ll_flash_content.setVisibility(VISIBLE);
            fl_flash_tip.setVisibility(VISIBLE);
            pb_good.setVisibility(VISIBLE);
        } else {
            fl_like.setVisibility(VISIBLE);
            ll_flash_content.setVisibility(GONE);
            fl_flash_tip.setVisibility(GONE);
            pb_good.setVisibility(GONE);
        }

        // Only type 40 posts show the star row, and its state is drawn only in that case.
        if(postJson.type == 40) {
            refreshStarState(postJson);
            ll_star.setVisibility(VISIBLE);

        } else {
            ll_star.setVisibility(GONE);
        }

        if(mType == 2) {
            tv_share.setVisibility(GONE);
            tv_comment.setVisibility(GONE);
            // Detail mode sets the tip's top padding to 2dp and keeps its other paddings.
            fl_flash_tip.setPadding(fl_flash_tip.getPaddingLeft(),UIUtils.dpToPx(2),fl_flash_tip.getPaddingRight(),fl_flash_tip.getPaddingBottom());
        }

        if(postJson.type == 4) {
            view_line.setVisibility(GONE);
        } else {
            view_line.setVisibility(VISIBLE);
        }

        // Draws the press bar and the good/bad selection from press_type and the bull/bear counts.
        refreshState(postJson);

        tv_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the post has a non-zero press_type, further taps only show a tip toast and
                // send nothing.
                if(postJson.press_type != 0) {
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.flash_bb_tip));
                    return;
                }
                if(AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if(tv_good.isSelected()) {
                                press(postJson, 0);
                            } else {
                                // After a first press in detail mode a FlashShowKeyEvent with the
                                // same direction is also posted.
                                press(postJson, 1);
                                if(mType == 2)
                                    EventBus.getDefault().post(new FlashShowKeyEvent(1));
                            }
                        }
                    });
                } else if(tv_good.isSelected()) {
                    press(postJson, 0);
                } else {
                    // Same flow as the guest path, run at once for a logged-in account.
                    press(postJson, 1);
                    if(mType == 2)
                        EventBus.getDefault().post(new FlashShowKeyEvent(1));
                }

            }
        });

        tv_bad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(postJson.press_type != 0) {
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.flash_bb_tip));
                    return;
                }
                if(AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(getContext(), 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if(tv_bad.isSelected()) {
                                press(postJson, 0);
                            } else {
                                // Bad mirrors good with action -1 and a FlashShowKeyEvent of -1.
                                press(postJson, -1);
                                if(mType == 2)
                                    EventBus.getDefault().post(new FlashShowKeyEvent(-1));
                            }
                        }
                    });
                } else if(tv_bad.isSelected()) {
                    press(postJson, 0);
                } else {
                    press(postJson, -1);
                    if(mType == 2)
                        EventBus.getDefault().post(new FlashShowKeyEvent(-1));
                }

            }
        });


        if(mPost.type == 4) {
            // Type 4 posts get 5dp bottom padding under the operate row; other types have padding
            // reset to zero, so recycled views do not keep it.
            ll_operate.setPadding(0,0,0,UIUtils.dpToPx(5));
        } else {
            ll_operate.setPadding(0,0,0,0);
        }
    }

    /**
     * A star count of 0 shows the star label in place of the digit "0".
     */
    private void refreshStarState(PostJson json) {
        iv_star.setSelected(json.stared);
        if(json.stars == 0) {
            tv_star_count.setText(getResources().getString(R.string.star));
        } else {
            tv_star_count.setText(String.valueOf(json.stars));
        }
    }

    /**
     * Shows only the first fine comment, and never in detail mode. Empty or null lists hide the
     * block.
     */
    private void setGoodComment() {
        //处理精彩评论
        if(mPost.fine_comments == null || mPost.fine_comments.isEmpty() || mType == 2) {
            ll_comment.setVisibility(GONE);
            return;
        }

        final CommentJson commentJson = mPost.fine_comments.get(0);
        ll_comment.setVisibility(VISIBLE);

        tv_fine_count.setText(String.valueOf(commentJson.likes));

        // Without an org_user the text view gets null as the third name, so only the commenter's
        // nick is set.
        if(commentJson.org_user == null) {
            tv_fine_comment.setNewText(commentJson.text,commentJson.user.nick,null);
        } else {
            tv_fine_comment.setNewText(commentJson.text,commentJson.user.nick,commentJson.org_user.nick);
        }

        tv_fine_comment.setOnMemberClickListener(new CommentTextView.OnMemberClickListener() {
            @Override
            public void onClick(int index) {
                // Index 1 opens the commenter, index 2 opens the org_user when present, and any
                // other index opens the post detail.
                if(index == 1) {
                    MemberDetailActivity.open(getContext(),commentJson.user.uid);
                } else if(index == 2 && commentJson.org_user != null) {
                    MemberDetailActivity.open(getContext(),commentJson.org_user.uid);
                } else {
                    PostDetailActivity.open(getContext(),mPost,true);
                }
            }

            @Override
            public void onLongClick() {

            }
        });

        if(commentJson.imgs == null || commentJson.imgs.isEmpty()) {
            multiImgView.setVisibility(GONE);
        } else {
            multiImgView.setVisibility(VISIBLE);
            multiImgView.setImageUris(commentJson.imgs);
            multiImgView.setOnItemClickListener(new CommentMultiDraweeView.OnItemClickListener() {
                @Override
                public void onPicClick(int position, Rect bounds) {
                    // A position outside the image list falls back to opening the post detail
                    // instead of the media browser.
                    if(position >= commentJson.imgs.size() || position < 0) {
                            PostDetailActivity.open(getContext(),mPost,true);
                            return;
                    }
                    MediaBrowseActivity.open(getContext(), (ArrayList) commentJson.imgs,position);
                }

                @Override
                public void onLongClick() {

                }
            });
        }

    }

    /**
     * Handlers bound by ButterKnife for the comment block, the star icon and the pvt label.
     */
    @OnClick({R.id.ll_comment,R.id.iv_star,R.id.tv_pvt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_comment:
                PostDetailActivity.open(getContext(), mPost, true);
                break;
            case R.id.iv_star:
                if(AccountManager.getInstance().getAccount().isGuest()) {
                    // A guest's star tap waits for login, then runs star with the selection state
                    // at that moment.
                    LoginActivity.open(getContext(), 100, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            star();
                        }
                    });
                } else {
                    star();
                }
                break;
            case R.id.tv_pvt:
                // Opens the detail page of a fixed post id, passing false where the other open
                // calls pass true.
                PostDetailActivity.open(getContext(),"5b029966c30bc01c274bdcdf",false);
                break;
        }
    }

    /**
     * A selected star icon sends action 4 (unstar), otherwise action 3. The event goes out before
     * the request, so views redraw without waiting for the server.
     */
    private void star() {
        if(followApi == null) {
            followApi = new FollowApi();
        }
        int action;
        if(iv_star.isSelected()) {
            action = 4;
        } else {
            action = 3;
        }
        EventBus.getDefault().post(new PostStarEvent(mPost.pid,action));
        followApi.followStars(mPost.pid,mPost.user.uid,action).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                // A failed request shows the error message as a toast.
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }
            @Override
            public void onNext(EmptyJson emptyJson) {
            }
        });
    }


    /**
     * 刷新喜欢，不喜欢
     * @param json
     */
    private void refreshLikeState(PostJson json) {
        // liked is checked first, so if both flags are set the like state wins.
        if(json.liked) {
            iv_like.setSelected(true);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
        } else if(json.disliked) {
            iv_like.setSelected(false);
            iv_dislike.setSelected(true);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CM));
        } else {
            iv_like.setSelected(false);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }

        // participate_num is a net value that dislikes lower, so it can reach zero or below.
        // Example: -1 shows the like_dislike label, not a number.
        if(json.participate_num > 0) {
            tv_like.setText(BHUtils.getNumStyle(json.participate_num));
        } else {
            tv_like.setText(getResources().getString(R.string.like_dislike));
        }
    }

    /**
     * Posts the press event before the request, so every registered view for this pid redraws at
     * once. The click is reported with the same action.
     */
    private void press(final PostJson json,final int action) {
        EventBus.getDefault().post(new FlashBBEvent(json.pid,action));

        ReportManager.getInstance().clickBB(action,mPost.pid);
        postApi.postFlashPress(json.pid,action).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }
            @Override
            public void onNext(EmptyJson emptyJson) {

            }
        });
    }


    /**
     * Example: bull 3, bear 1 gives max 4 and progress 3, so the bar is three quarters full.
     */
    private void refreshState(PostJson json) {
        tv_good.setText(getResources().getString(R.string.flash_good_text));
        tv_bad.setText(getResources().getString(R.string.flash_bad_text));
        // A press_type outside 0, 1 and -1 reaches the last branch (bad drawable), and the switch
        // below then leaves the selection unchanged.
        if(json.press_type == 0) {
            tv_good_count.setVisibility(VISIBLE);
            tv_bad_count.setVisibility(VISIBLE);
            pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_init));
            tv_good.setSelected(false);
            tv_bad.setSelected(false);
        } else if(json.press_type == 1) {
            tv_good_count.setVisibility(VISIBLE);
            tv_bad_count.setVisibility(VISIBLE);
            pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_good));
        } else {
            tv_good_count.setVisibility(VISIBLE);
            tv_bad_count.setVisibility(VISIBLE);
            pb_good.setProgressDrawable(SkinCompatResources.getInstance().getDrawable(R.drawable.flash_progress_bad));
        }

        // Counts come from mPost rather than json. Both callers pass mPost, since setData assigned
        // postJson to it first.
        tv_good_count.setText(BHUtils.getNumStyle(mPost.bull_num));
        tv_bad_count.setText(BHUtils.getNumStyle(mPost.bear_num));

        // With no votes the bar is set to 1 of 2, so it shows half full instead of dividing by a
        // zero max.
        if(mPost.bull_num + mPost.bear_num == 0) {
            pb_good.setMax(2);
            pb_good.setProgress(1);
        } else {
            pb_good.setMax(mPost.bull_num + mPost.bear_num);
            pb_good.setProgress(mPost.bull_num);
        }

        switch (json.press_type) {
            case 0:
                tv_good.setSelected(false);
                tv_bad.setSelected(false);
                break;
            case -1:
                tv_good.setSelected(false);
                tv_bad.setSelected(true);
                break;
            case 1:
                tv_good.setSelected(true);
                tv_bad.setSelected(false);
                break;

        }
    }

    /**
     * Posts the like event before the request, and reports a favor click only after success, and
     * only for the like and dislike actions 1 and 3.
     */
    private void like(PostJson json ,final int action) {
        EventBus.getDefault().post(new PostLikeEvent(mPost.pid,action));

        postApi.postLike(json.pid, json.user.uid,action).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {}
            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }
            @Override
            public void onNext(EmptyJson emptyJson) {
                if(action == 1 || action == 3) {
                    ReportManager.getInstance().clickFavorPost(BHUtils.getSimpleName(getContext()),mPost.pid,action);
                }
            }
        });
    }

    /**
     * Detail mode ignores star events. In list mode the matching post's count moves by one each
     * way. Example: 0 stars and action 3 give 1 and stared true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStarState(PostStarEvent event) {
        if(mType == 2) {
            return;
        }

        if(mPost.pid.equals(event.postId)) {
            switch (event.action) {
                case 3:
                    mPost.stars++;
                    mPost.stared = true;
                    break;
                case 4:
                    mPost.stars--;
                    mPost.stared = false;
                    break;
            }
            refreshStarState(mPost);
            if(mType == 1) {
                DataUtils.saveCache(mPost);
            }
        }
    }

    /**
     * Detail mode ignores like events. Like adds one and dislike subtracts one; switching sides
     * moves two. Example: disliked with net 10, action 1 gives net 12 and clears disliked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeState(PostLikeEvent event) {
        if(mType == 2) {
            return;
        }

        if(mPost.pid.equals(event.postId)) {
            switch (event.action) {
                case 1:
                    mPost.liked = true;
                    if(mPost.disliked) {
                        mPost.disliked = false;
                        mPost.participate_num += 2;
                    } else {
                        mPost.participate_num++;
                    }
                    break;
                case 2:
                    // Undoing a like removes the one point it added.
                    mPost.liked = false;
                    mPost.participate_num--;
                    break;
                case 3:
                    mPost.disliked = true;
                    if(mPost.liked) {
                        mPost.liked = false;
                        mPost.participate_num -= 2;
                    } else {
                        mPost.participate_num--;
                    }
                    break;
                case 4:
                    // Undoing a dislike gives back the one point it took away.
                    mPost.disliked = false;
                    mPost.participate_num++;
                    break;
            }

            refreshLikeState(mPost);
            if(mType == 1) {
                DataUtils.saveCache(mPost);
            }
        }
    }

    /**
     * Adjusts cmts by one per added or removed comment, then redraws the label with the same
     * zero-or-below rule that setData uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCommentState(PostCommentEvent event) {
        if(mType == 2) {
            return;
        }

        if(mPost.pid.equals(event.postId)) {
            if(event.isAdd) {
                mPost.cmts++;
            } else {
                mPost.cmts--;
            }

            if(mPost.cmts <= 0) {
                tv_comment.setText(getResources().getString(R.string.comments));
            } else {
                tv_comment.setText(BHUtils.getNumStyle(mPost.cmts));
            }
            if(mType == 1) {
                DataUtils.saveCache(mPost);
            }
        }
    }


    public void onViewAttachedToWindow() {
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with onViewAttachedToWindow; unregistering stops this view from receiving broadcasts
     * for the post.
     */
    public void onViewDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
    }

    private void shareUM() {}
}
