/*
 * Binds a user search result: avatar, nick, follower count, medal icons and a follow button hidden
 * for the signed-in account or when the config says so. Tapping the row opens the member page. The
 * follow button works through UserFollowEvent on the default EventBus: the click posts one event,
 * every attached holder with the same uid flips its button and adjusts the stored follower count,
 * and a failed request posts a second event to flip back. Registration follows attach and detach.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class SearchUserHolder extends BaseViewHolder<MemberJson> {

    AvatarView avatarView;
    TextView tv_follow;
    TextView tv_count;
    TextView tv_name;
    TextView tv_dcp;
    LinearLayout ll_medal;
    /**
     * Set in bind; the event handler and setMedal read it, and the handler changes favored and
     * fans_num in place, so a rebind shows the updated values.
     */
    private MemberJson memberJson;

    public SearchUserHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registered only while attached and unregistered on detach, so the receivers are just the
        // rows on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public SearchUserHolder(ViewGroup group, int res) {
        super(group, res);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(UserFollowEvent event) {
        // Direction is taken from the current selection, so each matching event flips once; the
        // follower count moves with it, e.g. 41 becomes 42 on follow and returns to 41 on the flip
        // back after a failure.
        if (memberJson.uid.equals(event.uid)) {
            if (!tv_follow.isSelected()) {
                tv_follow.setText(itemView.getResources().getString(R.string.followed_text));
                tv_follow.setSelected(true);
                memberJson.favored = true;
                memberJson.fans_num++;
                // Only the follow direction is reported.
                ReportManager.getInstance().clickFollowUser(BHUtils.getSimpleName(itemView.getContext()), memberJson.uid);
            } else {
                tv_follow.setText(itemView.getResources().getString(R.string.follow_text));
                tv_follow.setSelected(false);
                memberJson.favored = false;
                memberJson.fans_num--;
            }
            // Redrawn in both directions from the changed fans_num, using the same format as bind.
            tv_dcp.setText(itemView.getResources().getString(R.string.member_followed_count, BHUtils.getNumStyle(memberJson.fans_num)));

        }
    }


    @Override
    public void bind(final MemberJson item, int position) {
        memberJson = item;
        avatarView.setUser(memberJson);

        tv_name.setText(item.nick);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.open(itemView.getContext(), item.uid);
            }
        });
        tv_dcp.setText(itemView.getResources().getString(R.string.member_followed_count, BHUtils.getNumStyle(item.fans_num)));
        // Called after memberJson is assigned, since setMedal reads the field rather than the item
        // argument.
        setMedal();

        // INVISIBLE rather than GONE keeps the button's space, so a row for oneself lines up with
        // the others.
        if (item.uid.equals(AccountManager.getInstance().getAccount().getUserId())) {
            tv_follow.setVisibility(View.INVISIBLE);
        } else {
            tv_follow.setVisibility(View.VISIBLE);
        }
        // Selection follows favored alone. The label reads followed whenever favored, so
        // selection and label agree.
        tv_follow.setSelected(item.favored);
        if (item.favored) {
            tv_follow.setText(itemView.getResources().getString(R.string.followed_text));
        } else {
            tv_follow.setText(itemView.getContext().getString(R.string.follow_text));
        }

        // Checked after the visibility choice above so it can hide the button even for other
        // users; it never makes it visible again.
        if (ConfigManager.instance().isHiderFaver(item.uid)) {
            tv_follow.setVisibility(View.INVISIBLE);
        }

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowApi api = new FollowApi();
                // Taken before this click's event flips selection, so the request and toast
                // describe the pre-tap state.
                final boolean bFollow = tv_follow.isSelected();
                api.follow(bFollow, true, item.uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                EventBus.getDefault().post(new UserFollowEvent(item.uid));
                            }

                            @Override
                            public void onNext(EmptyJson result) {
                            }
                        });
                // Feedback and the UI toggle happen before the request completes; a failure shows a
                // toast and posts the event again to toggle back.
                BHUtils.showSubscribeFollowToast(itemView.getContext(), bFollow, true, item.nick);
                EventBus.getDefault().post(new UserFollowEvent(item.uid));
            }
        });
    }

    private void setMedal() {
        // A null or empty medal list hides the row entirely; otherwise old icons are cleared first
        // because the holder is reused for other users.
        if (memberJson == null || memberJson.medals == null || memberJson.medals.isEmpty()) {
            ll_medal.setVisibility(View.GONE);
        } else {
            ll_medal.setVisibility(View.VISIBLE);
            ll_medal.removeAllViews();
            for (MedalJson medal : memberJson.medals) {
                WebImageView iconHead = new WebImageView(itemView.getContext());
                // Each medal becomes a 15dp square icon with a 2dp gap on its right, added in list
                // order.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
                iconHead.setImageURI(medal.url);
                params.setMargins(0, 0, UIUtils.dpToPx(2), 0);
                iconHead.setLayoutParams(params);
                ll_medal.addView(iconHead);
            }
            // tapping the medal row opens a fixed post
            ll_medal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(itemView.getContext(), "5bac829c6c20cd57b85638f5", false);
                }
            });
        }
    }
}
