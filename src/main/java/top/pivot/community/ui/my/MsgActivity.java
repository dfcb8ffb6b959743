/*
 * Shows unread counts per message category, taken from a BadgeJson passed in the launch intent,
 * and sends taps to the matching message list. Each tap opens the list with that category's count,
 * hides its badge, zeroes the count in the shared BadgeJson, and posts RefreshRingEvent with that
 * same object so listeners see the remaining totals. Likes and replies need a logged-in account: a
 * guest is sent to login and the list opens from the success callback. With no badge object, every
 * row except back does nothing.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.json.my.BadgeJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.my.event.RefreshRingEvent;
import top.pivot.community.utils.analytics.ReportManager;

public class MsgActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_msg_like_count)
    TextView tv_msg_like_count;
    @BindView(R.id.tv_msg_comment_count)
    TextView tv_msg_comment_count;
    @BindView(R.id.tv_msg_notify_count)
    TextView tv_msg_notify_count;
    @BindView(R.id.tv_msg_alerts_count)
    TextView tv_msg_alerts_count;
    @BindView(R.id.tv_msg_predict_count)
    TextView tv_msg_predict_count;

    /**
     * A null badgeJson leaves all badges hidden and the message rows without effect.
     */
    public static void open(Context cxt, BadgeJson badgeJson) {
        Intent i = new Intent(cxt, MsgActivity.class);
        i.putExtra("badge", badgeJson);
        cxt.startActivity(i);
    }

    /**
     * The object read from the intent is changed in place on each tap, and every RefreshRingEvent
     * carries this same instance.
     */
    BadgeJson badgeJson;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initViews() {
        tv_title.setText("Messages");

        badgeJson = getIntent().getParcelableExtra("badge");
        if(badgeJson != null) {
            setBadge(badgeJson);
        }
    }

    @OnClick({R.id.back, R.id.ll_msg_like, R.id.ll_msg_comment, R.id.ll_notify, R.id.ll_msg_predict, R.id.ll_msg_alerts})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_msg_like:
                if (badgeJson != null) {
                    // A guest goes to login and the list opens only from the success callback; the
                    // hide, zero and post steps below run at once in both cases.
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(this, 5, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                MyLikeMsgActivity.open(MsgActivity.this, badgeJson.new_likes_to_me);
                            }
                        });
                    } else {
                        MyLikeMsgActivity.open(MsgActivity.this, badgeJson.new_likes_to_me);
                    }
                    // The list was already opened with the count, so the count can now be zeroed
                    // before the event is posted.
                    tv_msg_like_count.setVisibility(View.INVISIBLE);
                    badgeJson.new_likes_to_me = 0;
                    EventBus.getDefault().post(new RefreshRingEvent(badgeJson));
                    ReportManager.getInstance().messageUpvotesClick();
                }
                break;
            case R.id.ll_msg_comment:
                if (badgeJson != null) {
                    if (AccountManager.getInstance().getAccount().isGuest()) {
                        LoginActivity.open(this, 5, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                MyCommentMsgActivity.open(MsgActivity.this, badgeJson.new_cmt_to_me);
                            }
                        });
                    } else {
                        MyCommentMsgActivity.open(MsgActivity.this, badgeJson.new_cmt_to_me);
                    }
                    tv_msg_comment_count.setVisibility(View.INVISIBLE);
                    badgeJson.new_cmt_to_me = 0;
                    EventBus.getDefault().post(new RefreshRingEvent(badgeJson));
                    ReportManager.getInstance().messageRepliesClick();
                }

                break;
            case R.id.ll_notify:
                if (badgeJson != null) {
                    // Announcements and market alerts both open MyNotifyActivity and differ only
                    // by the boolean flag, true here and false for alerts. Neither one checks for
                    // a guest.
                    MyNotifyActivity.open(MsgActivity.this, badgeJson.new_notices_to_me, true);
                    tv_msg_notify_count.setVisibility(View.INVISIBLE);
                    badgeJson.new_notices_to_me = 0;
                    EventBus.getDefault().post(new RefreshRingEvent(badgeJson));
                    ReportManager.getInstance().messageAnnoucementsClick();
                }
                break;
            case R.id.ll_msg_predict:
                if (badgeJson != null) {
                    MyPredictActivity.open(MsgActivity.this, badgeJson.new_predict_notices_to_me);
                    tv_msg_predict_count.setVisibility(View.INVISIBLE);
                    badgeJson.new_predict_notices_to_me = 0;
                    EventBus.getDefault().post(new RefreshRingEvent(badgeJson));
                    ReportManager.getInstance().messagePredictionClick();
                }
                break;
            case R.id.ll_msg_alerts:
                if (badgeJson != null) {
                    MyNotifyActivity.open(MsgActivity.this, badgeJson.new_market_alert_notices_to_me, false);
                    tv_msg_alerts_count.setVisibility(View.INVISIBLE);
                    badgeJson.new_market_alert_notices_to_me = 0;
                    // Unlike the other rows, this one reports no analytics click.
                    EventBus.getDefault().post(new RefreshRingEvent(badgeJson));
                }
                break;
        }
    }

    /**
     * Each category with a nonzero count (for likes, a positive count) gets its badge shown,
     * capped at "99+". This method only shows badges and never hides them, so a zero count keeps
     * the layout's initial visibility.
     */
    private void setBadge(BadgeJson badge) {

        if (badge.new_likes_to_me > 0) {
            tv_msg_like_count.setVisibility(View.VISIBLE);
            // For example 7 shows "7", 99 shows "99", and 150 shows "99+".
            String like = badge.new_likes_to_me > 99 ? "99+" : String.valueOf(badge.new_likes_to_me);
            tv_msg_like_count.setText(like);
        }

        if (badge.new_cmt_to_me != 0) {
            tv_msg_comment_count.setVisibility(View.VISIBLE);
            String cmt = badge.new_cmt_to_me > 99 ? "99+" : String.valueOf(badge.new_cmt_to_me);
            tv_msg_comment_count.setText(cmt);
        }

        if (badge.new_notices_to_me != 0) {
            tv_msg_notify_count.setVisibility(View.VISIBLE);
            String notice = badge.new_notices_to_me > 99 ? "99+" : String.valueOf(badge.new_notices_to_me);
            tv_msg_notify_count.setText(notice);
        }

        if (badge.new_predict_notices_to_me != 0) {
            tv_msg_predict_count.setVisibility(View.VISIBLE);
            String notice = badge.new_predict_notices_to_me > 99 ? "99+" : String.valueOf(badge.new_predict_notices_to_me);
            tv_msg_predict_count.setText(notice);
        }

        if (badge.new_market_alert_notices_to_me != 0) {
            tv_msg_alerts_count.setVisibility(View.VISIBLE);
            String alerts = badge.new_market_alert_notices_to_me > 99 ? "99+" : String.valueOf(badge.new_market_alert_notices_to_me);
            tv_msg_alerts_count.setText(alerts);
        }
    }
}
