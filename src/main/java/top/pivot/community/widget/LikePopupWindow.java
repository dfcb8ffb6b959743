/*
 * A popup offering like and dislike for one post. init inflates the layout, marks the current
 * liked or disliked state, shows the participation count or a label, wires both buttons and
 * records the measured size that show uses for its offsets. Like sends action 1, or 2 when like is
 * already selected; dislike sends 3, or 4 when already selected. A guest is sent to login first,
 * and the action runs only from the login-success callback. like posts a PostLikeEvent at once and
 * then sends the request, toasting any error message and reporting successful likes or dislikes to
 * analytics.
 */
package top.pivot.community.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.post.event.PostLikeEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;

public class LikePopupWindow extends PopupWindow {

    private Context mContext;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.iv_dislike)
    ImageView iv_dislike;
    @BindView(R.id.tv_like)
    TextView tv_like;
    private int popupHeight;
    private int popupWidth;
    private PostJson mPost;

    public LikePopupWindow(Context context, PostJson mPost) {
        super(context);
        this.mContext = context;
        this.mPost = mPost;
        init();
    }

    private void init() {
        View conentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pop_like, null);
        ButterKnife.bind(this,conentView);
        // liked is checked before disliked, so if both are true the like state wins.
        if (mPost.liked) {
            iv_like.setSelected(true);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
        } else if  (mPost.disliked) {
            iv_like.setSelected(false);
            iv_dislike.setSelected(true);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CM));
        } else {
            iv_like.setSelected(false);
            iv_dislike.setSelected(false);
            tv_like.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

        // A count of 0 shows the like/dislike label instead of a number.
        if (mPost.participate_num != 0) {
            tv_like.setText(String.valueOf(mPost.participate_num));
        } else {
            tv_like.setText(mContext.getResources().getString(R.string.like_dislike));
        }

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(null);
        // 设置外部可点击
        setOutsideTouchable(true);
        // 设置可以获取到焦点
        setFocusable(true);
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the content gets its natural size,
        // which is read into popupHeight and popupWidth at the end of init.
        conentView.measure(0, 0);
        setContentView(conentView);
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    // For guests the popup stays open until login succeeds; if login does not
                    // succeed, no action is sent.
                    LoginActivity.open(mContext, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            // The selected state is read when login completes, not when the button
                            // was tapped.
                            if (iv_like.isSelected()) {
                                like(mPost,2);
                            } else {
                                like(mPost,1);
                            }
                            dismiss();
                        }
                    });
                } else {
                    if (iv_like.isSelected()) {
                        like(mPost,2);
                    } else {
                        like(mPost,1);
                    }
                    dismiss();
                }
            }
        });

        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(mContext, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if (iv_dislike.isSelected()) {
                                like(mPost,4);
                            } else {
                                like(mPost,3);
                            }
                            dismiss();
                        }
                    });
                } else {
                    if (iv_dislike.isSelected()) {
                        like(mPost,4);
                    } else {
                        like(mPost,3);
                    }
                    dismiss();
                }

            }
        });

        popupHeight = conentView.getMeasuredHeight();
        popupWidth = conentView.getMeasuredWidth();
    }

    private void like(PostJson post, final int action) {
        // The event is posted before the request starts, so listeners hear of the change whatever
        // the request's result.
        EventBus.getDefault().post(new PostLikeEvent(mPost.pid,action));
        new PostApi().postLike(post.pid, post.user.uid, action)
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
                        // Only actions 1 and 3 are reported; the undo actions 2 and 4 are not.
                        if (action == 1 || action == 3) {
                            ReportManager.getInstance().clickFavorPost(BHUtils.getSimpleName(mContext),
                                    mPost.pid, action);
                        }
                    }
                });
    }


    /**
     * 显示popupWindow
     *
     * @param parent
     *            parent View
     */
    public void show(View parent) {
        // Type-40 posts shift the popup 45dp further left (145dp instead of 100dp).
        if (mPost.type == 40) {
            // The y offset lifts the popup from below the anchor to just above it, then lowers it
            // by 12dp. Example: parent height 150, popup 120, density 3: −150 − 120 + 36 = −234,
            // so the popup's bottom ends 36 px below the anchor's top.
            showAsDropDown(parent, UIUtils.getScreenWidth() - popupWidth - UIUtils.dpToPx(145), -parent.getHeight() - popupHeight + UIUtils.dpToPx(12));
        } else {
            showAsDropDown(parent, UIUtils.getScreenWidth() - popupWidth - UIUtils.dpToPx(100), -parent.getHeight() - popupHeight + UIUtils.dpToPx(12));
        }
    }


}
