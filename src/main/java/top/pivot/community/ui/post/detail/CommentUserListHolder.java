/*
 * Renders the like and read-reward strip beneath a post's comments. bind takes the PostJson
 * attached to a CommentJson and draws a row of liker avatars, capped by screen width, then the
 * read-mining block with reward totals, top earners and a claim button. The holder listens on
 * EventBus only while its view is attached, so like and unlike events for the same post edit the
 * shared postJson in place and redraw the liker row. A successful claim posts events that make the
 * enclosing screen reload rather than updating these views directly, and a second API call picks
 * the claim button's background.
 */
package top.pivot.community.ui.post.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.readmini.ReadMiniApi;
import top.pivot.community.event.PowerToastEvent;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.comment.CommentJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.readmini.PdoJson;
import top.pivot.community.json.readmini.ReachReadRewardLimitJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.member.LikesUserActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.event.PostLikeEvent;
import top.pivot.community.ui.post.event.RefreshPostDetailEvent;
import top.pivot.community.ui.readmini.PeopleGetPowerActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.widget.avatar.ListAvatarView;

public class CommentUserListHolder extends BaseViewHolder<CommentJson> {

    @BindView(R.id.ll_container)
    LinearLayout ll_container;
    @BindView(R.id.ll_count)
    LinearLayout ll_count;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.fl_list)
    View fl_list;

    //阅读挖矿
    @BindView(R.id.ll_detail_rewards_line_top)
    View ll_detail_rewards_line_top;
    @BindView(R.id.ll_detail_rewards)
    View ll_detail_rewards;

    @BindView(R.id.ll_detail_people_power_count)
    View ll_detail_people_power_count;
    @BindView(R.id.tv_detail_people_count)
    TextView tv_detail_people_count;
    @BindView(R.id.tv_detail_power_count)
    TextView tv_detail_power_count;
    @BindView(R.id.fl_detail_list_rewards)
    View fl_detail_list_rewards;
    @BindView(R.id.ll_detail_container_rewards)
    LinearLayout ll_detail_container_rewards;

    @BindView(R.id.ll_detail_count_rewards)
    View ll_detail_count_rewards;
    @BindView(R.id.tv_detail_count_rewards)
    TextView tv_detail_count_rewards;
    @BindView(R.id.tv_what_is_new)
    View tv_what_is_new;
    @BindView(R.id.ll_get_read_power)
    View ll_get_read_power;
    @BindView(R.id.iv_detail_power)
    View iv_detail_power;
    @BindView(R.id.tv_detail_read_power_count)
    TextView tv_detail_read_power_count;
    @BindView(R.id.tv_detail_share_for_power)
    TextView tv_detail_share_for_power;

    @BindView(R.id.ll_detail_rewards_line_bottom)
    View ll_detail_rewards_line_bottom;
    @BindView(R.id.ll_detail_rewards_divider_line_bottom)
    View ll_detail_rewards_divider_line_bottom;

    /**
     * Post currently shown. It stays null until bind sees a CommentJson whose postJson is set, and
     * it is shared with the like-event handler, which changes its liker list and like count
     * directly.
     */
    private PostJson postJson;

    private ReadMiniApi readMiniApi = new ReadMiniApi();

    /**
     * Last reach_max value from the reward-limit query; it is only read inside that query's own
     * callback.
     */
    private boolean isReachReadRewardLimit;

    public CommentUserListHolder(View itemView) {
        super(itemView);
    }

    public CommentUserListHolder(ViewGroup parent, int layout) {
        super(parent, layout);
    }

    /**
     * Registration is tied to attach and detach so PostLikeEvent is delivered only while the item
     * is on screen; EventBus throws if the same subscriber registers twice without unregistering.
     */
    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeState(PostLikeEvent event) {
        // Events can arrive before any bind has happened, or for a different post; both cases are
        // ignored.
        if (postJson == null) {
            return;
        }
        if (!postJson.pid.equals(event.postId)) {
            return;
        }
        // Action 1 is handled as a like by the current account: a MemberJson built from the
        // account goes to the front of the list and the count rises by one. Any other action is
        // handled as an unlike.
        if (event.action == 1) {
            if (postJson.crt_liked_users == null) {
                postJson.crt_liked_users = new ArrayList<>();
            }
            MemberJson memberJson = new MemberJson();
            memberJson.vtype = AccountManager.getInstance().getAccount().getVtype();
            memberJson.uid = AccountManager.getInstance().getId();
            memberJson.avatar = AccountManager.getInstance().getAccount().getAvatar();
            postJson.crt_liked_users.add(0, memberJson);
            postJson.likes++;
        } else {
            // Unlike removes only the first entry whose uid matches the current account id, and
            // decrements likes only when such an entry exists. An unlike for a user missing from
            // the list leaves the count unchanged.
            int foundIndex = -1;
            if (postJson.crt_liked_users != null) {
                for (int i = 0; i < postJson.crt_liked_users.size(); i++) {
                    if (postJson.crt_liked_users.get(i) != null) {
                        if (TextUtils.equals(AccountManager.getInstance().getId(), postJson.crt_liked_users.get(i).uid)) {
                            foundIndex = i;
                            break;
                        }
                    }
                }
            }
            if (foundIndex != -1) {
                postJson.likes--;
                postJson.crt_liked_users.remove(foundIndex);
            }
        }
        refresh();
    }

    @Override
    public void bind(CommentJson data, int position) {
        // When the comment carries no post, nothing is rebound and postJson keeps whatever the
        // previous bind set.
        if (data.postJson != null) {
            postJson = data.postJson;
            refresh();
            handlePower();

            // The listener reads postJson at tap time, so it opens the likes list of the most
            // recently bound post.
            ll_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikesUserActivity.open(itemView.getContext(), postJson.pid);
                }
            });
        }
    }

    private void refresh() {
        // A null or empty liker list hides the whole row, and in that case the count text is left
        // as it was.
        if (postJson.crt_liked_users != null && !postJson.crt_liked_users.isEmpty()) {
            fl_list.setVisibility(View.VISIBLE);
            tv_count.setText(itemView.getResources().getString(R.string.like_count, postJson.likes));
            // Deferred with post so ll_count has been laid out and getWidth returns its real width
            // rather than 0.
            ll_count.post(new Runnable() {
                @Override
                public void run() {
                    ll_container.removeAllViews();
                    // Number of 40dp avatars that fit beside the count label after a 15dp margin,
                    // with integer division rounding down. Example: on a 1080px screen at density
                    // 3 with ll_count 200px wide, (1080 - 200 - 45) / 120 = 6 avatars.
                    int max = (UIUtils.getScreenWidth() - ll_count.getWidth() - UIUtils.dpToPx(15)) / UIUtils.dpToPx(40);
                    for (int i = 0; i < max && i < postJson.crt_liked_users.size(); i++) {
                        final MemberJson memberJson = postJson.crt_liked_users.get(i);
                        // A null entry ends the row early rather than being skipped.
                        if (memberJson == null) {
                            break;
                        }
                        ListAvatarView avatarView = new ListAvatarView(itemView.getContext());
                        avatarView.setUser(memberJson);
                        avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberDetailActivity.open(itemView.getContext(), memberJson.uid);
                            }
                        });
                        ll_container.addView(avatarView);
                    }
                }
            });
        } else {
            fl_list.setVisibility(View.GONE);
        }
    }

    private void handlePower() {
        // Server config switch. When read mining is off for posts, all four reward views are
        // hidden and nothing is filled or fetched.
        if (!AppInstances.configJson.read_mining_post) {
            ll_detail_rewards_line_top.setVisibility(View.GONE);
            ll_detail_rewards.setVisibility(View.GONE);
            ll_detail_rewards_line_bottom.setVisibility(View.GONE);
            ll_detail_rewards_divider_line_bottom.setVisibility(View.GONE);
            return;
        }

        // The app-level read-mining flag must also be on for the reward section to show; otherwise
        // the same four views are hidden.
        if (AppController.getInstance().getReadMining()) {
            ll_detail_rewards_line_top.setVisibility(View.VISIBLE);
            ll_detail_rewards.setVisibility(View.VISIBLE);
            ll_detail_rewards_line_bottom.setVisibility(View.VISIBLE);
            ll_detail_rewards_divider_line_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_detail_rewards_line_top.setVisibility(View.GONE);
            ll_detail_rewards.setVisibility(View.GONE);
            ll_detail_rewards_line_bottom.setVisibility(View.GONE);
            ll_detail_rewards_divider_line_bottom.setVisibility(View.GONE);
            return;
        }

        tv_detail_people_count.setText(BHUtils.getNumStyle(postJson.read_mini_user_num));
        tv_detail_power_count.setText(postJson.total_received_pdo_pretty);

        handlePowerUser();

        //already get power
        ll_get_read_power.setSelected(postJson.received_pdo > 0);
        // A positive received_pdo marks the claim button as selected, which onClick treats as
        // already claimed. The power icon and the formatted amount in CV_5 appear only in that
        // state; otherwise the plain read label shows in CB.
        iv_detail_power.setVisibility(postJson.received_pdo > 0 ? View.VISIBLE : View.GONE);
        if (postJson.received_pdo > 0) {
            tv_detail_read_power_count.setText(itemView.getContext().getResources()
                    .getString(R.string.power_post_detail_format, postJson.received_pdo_pretty));
            tv_detail_read_power_count.setTextColor(itemView.getResources().getColor(R.color.CV_5));
        } else {
            tv_detail_read_power_count.setText(R.string.power_read);
            tv_detail_read_power_count.setTextColor(itemView.getResources().getColor(R.color.CB));
        }

        if (AppController.getInstance().getReadMining()) {
            // measure(0, 0) passes unspecified specs, which yields the section's natural height.
            // That height plus 32dp is stored app-wide on AppController.
            ll_detail_rewards.measure(0, 0);
            int powerHeight = ll_detail_rewards.getMeasuredHeight() + UIUtils.dpToPx(32);
            AppController.getInstance().setPowerHeight(powerHeight);
        }

        // Reached on every bind that shows the reward section, so each such bind issues one limit
        // request for a non-guest account.
        reachReadRewardLimit(postJson.received_pdo);
    }

    private void handlePowerUser() {
        // The top-earners row follows the same pattern as the liker row: it is hidden when the
        // list is null or empty, and otherwise built after layout with a width-based cap, stopping
        // at the first null entry.
        if (postJson.read_mini_tops == null || postJson.read_mini_tops.isEmpty()) {
            ll_detail_people_power_count.setVisibility(View.GONE);
            fl_detail_list_rewards.setVisibility(View.GONE);
            return;
        } else {
            ll_detail_people_power_count.setVisibility(View.VISIBLE);
            fl_detail_list_rewards.setVisibility(View.VISIBLE);

            fl_detail_list_rewards.post(new Runnable() {
                @Override
                public void run() {
                    ll_detail_container_rewards.removeAllViews();
                    int max = (UIUtils.getScreenWidth() - ll_count.getWidth() - UIUtils.dpToPx(15)) / UIUtils.dpToPx(40);
                    for (int i = 0; i < max && i < postJson.read_mini_tops.size(); i++) {
                        final MemberJson memberJson = postJson.read_mini_tops.get(i);
                        if (memberJson == null) {
                            break;
                        }
                        ListAvatarView avatarView = new ListAvatarView(itemView.getContext());
                        avatarView.setUser(memberJson);
                        avatarView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberDetailActivity.open(itemView.getContext(), memberJson.uid);
                            }
                        });
                        ll_detail_container_rewards.addView(avatarView);
                    }
                }
            });
        }
    }

    @OnClick({R.id.fl_detail_list_rewards, R.id.ll_get_read_power,
            R.id.tv_what_is_new, R.id.tv_detail_share_for_power})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_detail_list_rewards:
                PeopleGetPowerActivity.open(itemView.getContext(), postJson.pid);
                break;
            case R.id.ll_get_read_power:
                // A selected button means this post's reward was already received, so a second tap
                // does nothing.
                if (ll_get_read_power.isSelected()) {
                    return;
                }
                // Guests are sent to login with request code 100 instead of claiming.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(itemView.getContext(), 100);
                    return;
                }

                FlurryReportManager.getInstance().clickReadReward(BHUtils.getSimpleName(itemView.getContext()), postJson.pid);
                if (readMiniApi == null) {
                    readMiniApi = new ReadMiniApi();
                }
                // The claim result is not written into postJson here. The refresh event asks the
                // outer screen to reload, and the toast event carries the received pdo amount as a
                // string.
                readMiniApi.rmMyReceiveReadReward(postJson.pid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PdoJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed claim only shows the throwable's message as a short
                                // toast; the button state is left untouched.
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(PdoJson pdoJson) {
                                //让外层Refresh
                                EventBus.getDefault().post(
                                        new RefreshPostDetailEvent());
                                EventBus.getDefault().post(
                                        new PowerToastEvent(1, pdoJson.pdo + "", "Read power received"));
                            }
                        });
                break;
            case R.id.tv_what_is_new:
                OpenActivityUtils.handleUri(itemView.getContext(),
                        Uri.parse("pivotop://pivot.top?action=openWindow&url=https://www.site.example/app/power_intro&external=0&need_user_info=0"), false);
                break;
            case R.id.tv_detail_share_for_power:
                ShareUtil.sharePost(itemView.getContext(), postJson);
                break;
        }
    }

    /**
     * Asks whether the account has hit the read-reward limit and sets the claim button's
     * background. It is grey only when the limit is reached and this post's reward is still
     * unreceived: reach_max true with received_pdo 0 gives grey, while reach_max true with
     * received_pdo 5 stays yellow. Guests skip the request and keep the layout's default
     * background.
     */
    private void reachReadRewardLimit(final int received_pdo) {
        if (AccountManager.getInstance().getAccount().isGuest()) return;

        readMiniApi.rmReachReadRewardLimit().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReachReadRewardLimitJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(ReachReadRewardLimitJson json) {
                        isReachReadRewardLimit = json.reach_max;
                        if (isReachReadRewardLimit && received_pdo <= 0) {
                            //达到阅读上限
                            ll_get_read_power.setBackgroundResource(R.drawable.bg_solid_corner_aaaaaa);
                        } else {
                            ll_get_read_power.setBackgroundResource(R.drawable.bg_yellow_four_radius);
                        }
                    }
                });
    }
}
