/*
 * Shows the author header of a post (avatar, nickname, medal icons, time, follow button and
 * badges) and keeps its follow state in step with other headers through EventBus. setData fills
 * every view from a PostJson and a numeric type that picks the time source, hides the option
 * button and chooses the hot or pinned badge. Taps are ignored until setData has run. A follow tap
 * sends the request with RxJava and at once posts a UserFollowEvent. updateFollowState then flips
 * the favored flag on the post's user for each registered header whose post has that author;
 * headers are registered between onViewAttachedToWindow and onViewDetachedFromWindow.
 */
package top.pivot.community.widget.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.ConfigManager;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.DataUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class PostMemberView extends FrameLayout {
    private PostJson mPostJson;
    private CommentJson mCommentJson;
    /**
     * Display mode passed to setData. The code treats 1 (time from rt, hot badge, cache saving), 2
     * (option button hidden) and 7 (pinned badge) differently.
     */
    private int mType;
    private OnPostMemberClickListener listener;
    private FollowApi followApi;
    Drawable tagDrawable;
    Drawable userDrawable;

    @BindView(R.id.wiv_avatar)
    AvatarView avatarView;
    @BindView(R.id.tv_nick)
    TextView tv_nick;
    @BindView(R.id.ll_medal)
    LinearLayout ll_medal;
    @BindView(R.id.ll_nick)
    View ll_nick;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_option)
    ImageView iv_option;
    @BindView(R.id.tv_follow)
    TextView tv_follow;
    @BindView(R.id.tv_dot)
    TextView tv_dot;
    @BindView(R.id.fl_original)
    View fl_original;
    @BindView(R.id.iv_hot)
    ImageView iv_hot;

    public PostMemberView(Context context) {
        super(context);
        initMemberView();
    }

    public PostMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMemberView();
    }

    public PostMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMemberView();
    }

    /**
     * Inflates the layout into this view before binding, because ButterKnife looks the bound ids
     * up among the inflated children; all three constructors run it.
     */
    private void initMemberView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_post_member, this);
        ButterKnife.bind(this);

        tagDrawable = getResources().getDrawable(R.drawable.ic_follow_tag);
        userDrawable = getResources().getDrawable(R.drawable.ic_follow_user);
    }

    public void setData(PostJson postJson, int type, OnPostMemberClickListener listener) {
        mPostJson = postJson;
        mType = type;
        this.listener = listener;
        avatarView.setUser(mPostJson.user);
        tv_nick.setText(mPostJson.user.nick);
        // Time comes from rt only for type 1 with a nonzero rt, and from ct otherwise; either
        // value is multiplied by 1000, so ct = 90 is formatted as 90000 ms.
        if (mPostJson.rt != 0 && type == 1) {
            tv_time.setText(BHTimeUtils.getTimeFormat(mPostJson.rt * 1000));
        } else {
            tv_time.setText(BHTimeUtils.getTimeFormat(mPostJson.ct * 1000));
        }
        //隐藏更多选项
        if (type ==2) {
            iv_option.setVisibility(GONE);
        }
        //屏蔽本人和隐藏帖子
        if (mPostJson.user.uid.equals(AccountManager.getInstance().getAccount().getUserId())
                || ConfigManager.instance().isHiderFaver(mPostJson.user.uid)) {
            tv_follow.setVisibility(GONE);
            tv_dot.setVisibility(INVISIBLE);
        } else {
            if (type == 2) {
                if (ConfigManager.instance().isHiderFaver(mPostJson.user.uid)) {
                    tv_follow.setVisibility(View.GONE);
                    tv_dot.setVisibility(View.INVISIBLE);
                } else {
                    tv_follow.setVisibility(View.VISIBLE);
                    tv_dot.setVisibility(View.VISIBLE);
                }
            } else {
                if (ConfigManager.instance().isHiderFaver(mPostJson.user.uid)){
                    tv_follow.setVisibility(View.GONE);
                    tv_dot.setVisibility(View.INVISIBLE);
                } else {
                    tv_follow.setVisibility(View.VISIBLE);
                    tv_dot.setVisibility(View.VISIBLE);
                }
            }
        }
        if (mPostJson.is_org) {
            fl_original.setVisibility(View.VISIBLE);
        } else {
            fl_original.setVisibility(View.INVISIBLE);
        }

        //热帖显示热
        if (mPostJson.status == 30 && type == 1) {
            iv_hot.setImageResource(R.drawable.ic_hot);
            iv_hot.setVisibility(View.VISIBLE);
        } else {
            iv_hot.setVisibility(View.INVISIBLE);
        }
        //置顶动态
        if (type == 7 && mPostJson.is_top) {
            // For type 7 the hot branch above has always hidden the badge, since it needs type 1;
            // the same ImageView is reused here for the pinned icon.
            iv_hot.setImageResource(R.drawable.ic_top);
            iv_hot.setVisibility(View.VISIBLE);
        } else if (type == 7) {
            iv_hot.setVisibility(View.INVISIBLE);
        }
        // The favored branch runs after the visibility branches above and overrides them, showing
        // the button for any author not yet followed.
        tv_follow.setSelected(mPostJson.user.favored);
        if (mPostJson.user.favored) {
            tv_follow.setVisibility(GONE);
            tv_dot.setVisibility(GONE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
            tv_dot.setVisibility(View.VISIBLE);
            tv_follow.setText(getContext().getString(R.string.follow));
        }
        // Repeated after the favored branch, which can turn the button back on; without it the
        // user's own posts and hidden authors would get a follow button.
        if (mPostJson.user.uid.equals(AccountManager.getInstance().getAccount().getUserId())
                || ConfigManager.instance().isHiderFaver(mPostJson.user.uid)) {
            tv_follow.setVisibility(GONE);
            tv_dot.setVisibility(INVISIBLE);
        }
        setMedal();
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED on both axes, so the row reports its
        // natural width. For example, two medals take 2 × (15 + 2) = 34 dp, and on a 360 dp wide
        // screen the nickname may use 360 − 166 − 34 = 160 dp.
        ll_medal.measure(0,0);
        tv_nick.setMaxWidth(UIUtils.getScreenWidth() - UIUtils.dpToPx(166) - ll_medal.getMeasuredWidth() );
    }

    private void setMedal() {
        // The row is hidden when the author or the medal list is null, or when the list is empty.
        if (mPostJson.user == null || mPostJson.user.medals == null || mPostJson.user.medals.isEmpty()) {
            ll_medal.setVisibility(GONE);
        } else {
            ll_medal.setVisibility(VISIBLE);
            // Cleared first because the same view is rebound with new data; otherwise icons from
            // an earlier post would stack up.
            ll_medal.removeAllViews();
            for (MedalJson medal : mPostJson.user.medals) {
                WebImageView webImageView = new WebImageView(getContext());
                // Each icon is a 15 dp square with a 2 dp gap on its right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        UIUtils.dpToPx(15),
                        UIUtils.dpToPx(15)
                );
                webImageView.setImageURI(medal.url);
                layoutParams.setMargins(
                        0,
                        0,
                        UIUtils.dpToPx(2),
                        0
                );
                webImageView.setLayoutParams(layoutParams);
                ll_medal.addView(webImageView);
            }
            // Tapping the medal row opens one fixed post detail, whatever medals are shown.
            ll_medal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostDetailActivity.open(getContext(), "5bac829c6c20cd57b85638f5", false);
                }
            });
        }

    }

    /**
     * 点击关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(UserFollowEvent event) {

        // Events for other authors are ignored. For a match, the new state is the opposite of the
        // button's current selection, because the event carries no target state; each event
        // therefore flips each matching header once.
        if (!mPostJson.user.uid.equals(event.uid)) {
            return;
        }
        if (tv_follow.isSelected()) {
            tv_follow.setSelected(false);
            mPostJson.user.favored = false;
            tv_follow.setText(getContext().getString(R.string.follow));
        } else {
            tv_follow.setSelected(true);
            mPostJson.user.favored = true;
            tv_follow.setVisibility(GONE);
            tv_dot.setVisibility(GONE);
            //关注埋点
            ReportManager.getInstance().clickFollowUser(BHUtils.getSimpleName(getContext()), mPostJson.user.uid);
        }

        // Only type 1 posts are written back to the cache with the changed favored flag.
        if (mType == 1) {
            DataUtils.saveCache(mPostJson);
        }
    }

    /**
     * The owner must call this when the view appears and call the method below when it leaves.
     * EventBus throws if the same subscriber is registered twice without an unregister in between.
     */
    public void onViewAttachedToWindow() {
        EventBus.getDefault().register(this);
    }

    public void onViewDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.wiv_avatar, R.id.tv_nick, R.id.tv_follow, R.id.fl_original, R.id.iv_option, R.id.ll_nick})
    public void onClick(View view) {
        // Taps before setData are ignored because every branch reads the post.
        if (mPostJson == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.wiv_avatar:
            case R.id.tv_nick:
            case R.id.ll_nick:
                MemberDetailActivity.open(view.getContext(), mPostJson.user.uid);
                break;
            case R.id.tv_follow:
                // The API object is created on the first follow tap and kept for later ones.
                if (followApi == null) {
                    followApi = new FollowApi();
                }
                // Read before the event below flips the button, so this is the state before the
                // tap; the request and the toast both receive it unchanged.
                final boolean isSelected = tv_follow.isSelected();

                // The UI is updated at once through the toast and the event without waiting for
                // the request; a failure shows its message and posts the event again to undo it.
                followApi.follow(isSelected, true, mPostJson.user.uid).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                EventBus.getDefault().post(new UserFollowEvent(mPostJson.user.uid));
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {

                            }
                        });

                BHUtils.showSubscribeFollowToast(getContext(), isSelected, true, mPostJson.user.nick);
                EventBus.getDefault().post(new UserFollowEvent(mPostJson.user.uid));
                break;
            case R.id.fl_original:
                // Opens one fixed post detail, whichever post this header belongs to.
                PostDetailActivity.open(getContext(), "5b7c11646c20cd5a98e849fa", false);
                break;
            case R.id.iv_option:
                // Delegates to the listener passed to setData.
                listener.onOptionClick();
                break;

        }
    }
}
