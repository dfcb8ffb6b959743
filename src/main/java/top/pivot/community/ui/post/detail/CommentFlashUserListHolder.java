/*
 * Holder for one post detail row that draws a horizontal strip of avatars from the post's
 * crt_bb_users list and, when read mining is on, a read-reward panel with its own avatar strip and
 * a claim button. bind stores the post, then refresh builds the first strip and handlePower fills
 * the reward panel and asks the server whether the reward limit is reached. While the row is
 * attached it listens on EventBus for FlashBBEvent and edits crt_bb_users in place, so the current
 * account moves to the front or is removed, then redraws. Taps forwarded by the generated binding
 * through onClick open the reward list, claim the read reward, share the post or open an intro
 * page.
 */
package top.pivot.community.ui.post.detail;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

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
import top.pivot.community.ui.member.FlashBBActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.event.FlashBBEvent;
import top.pivot.community.ui.post.event.RefreshPostDetailEvent;
import top.pivot.community.ui.readmini.PeopleGetPowerActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.OpenActivityUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.FlurryReportManager;
import top.pivot.community.widget.avatar.ListAvatarView;

public class CommentFlashUserListHolder extends BaseViewHolder<CommentJson>  {

    LinearLayout ll_container;
    LinearLayout ll_count;
    TextView tv_count;
    View fl_list;
    View ll_detail_rewards_line_top;
    View ll_detail_rewards;
    View ll_detail_people_power_count;
    TextView tv_detail_people_count;
    TextView tv_detail_power_count;
    View fl_detail_list_rewards;
    LinearLayout ll_detail_container_rewards;
    View ll_detail_count_rewards;
    TextView tv_detail_count_rewards;
    View tv_what_is_new;
    View ll_get_read_power;
    View iv_detail_power;
    TextView tv_detail_read_power_count;
    TextView tv_detail_share_for_power;
    View ll_detail_rewards_line_bottom;
    View ll_detail_rewards_divider_line_bottom;

    /**
     * Post currently shown; stays null until bind receives a non-null data.postJson. The event
     * handler, the click handlers and the deferred avatar runnables all read this shared field, so
     * they act on whatever post was bound last.
     */
    private PostJson postJson;
    /**
     * Created with the holder; onClick rebuilds it if it is ever null before claiming a reward.
     */
    private ReadMiniApi readMiniApi = new ReadMiniApi();
    /**
     * Written only by the limit response and read in that same callback to choose the claim button
     * background.
     */
    private boolean isReachReadRewardLimit;

    public CommentFlashUserListHolder(View view) {
        super(view);
    }

    public CommentFlashUserListHolder(ViewGroup parent, int layoutResId) {
        super(parent, layoutResId);
    }

    /**
     * Registration follows attach/detach so only rows on screen receive FlashBBEvent; the two
     * calls must stay paired, because EventBus rejects registering the same subscriber twice.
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

    /**
     * Runs on the main thread because it changes views. Events for other posts, or any event
     * before the first bind, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFlashState(FlashBBEvent event) {
        if (postJson == null) {
            return;
        }

        // pid is dereferenced here, so the bound post must carry a non-null pid.
        if (!postJson.pid.equals(event.pid)) {
            return;
        }

        // Action 1 or -1 puts the current account at the head of the list, and any other action
        // only removes it. removeMe runs first so the account never appears twice: with [A, me, B]
        // and action 1 the list becomes [A, B] and then [me, A, B].
        if (event.action == 1 || event.action == -1) {
            if (postJson.crt_bb_users == null) {
                postJson.crt_bb_users = new ArrayList<>();
            }
            // The inserted entry carries only vtype, uid and avatar taken from the signed-in
            // account, which is enough for the avatar view and the profile click.
            MemberJson member = new MemberJson();
            member.vtype = AccountManager.getInstance().getAccount().getVtype();
            member.uid = AccountManager.getInstance().getId();
            member.avatar = AccountManager.getInstance().getAccount().getAvatar();
            removeMe();
            postJson.crt_bb_users.add(0, member);
        } else {
            removeMe();
        }
        // refresh reads the list again, so the strip reflects the change immediately.
        refresh();
    }

    /**
     * Removes only the first entry whose uid equals the account id, skipping null entries;
     * TextUtils.equals also copes with a null uid. Does nothing when the list is null or has no
     * match.
     */
    private void removeMe() {
        if (postJson.crt_bb_users != null) {
            int index = -1;
            for (int i = 0; i < postJson.crt_bb_users.size(); i++) {
                if (postJson.crt_bb_users.get(i) == null) {
                    continue;
                }
                if (TextUtils.equals(AccountManager.getInstance().getId(), postJson.crt_bb_users.get(i).uid)) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                postJson.crt_bb_users.remove(index);
            }
        }
    }

    @Override
    public void bind(CommentJson data, int position) {
        // When data.postJson is null nothing is rebound, and the row keeps the views and post left
        // by its previous bind.
        if (data.postJson != null) {
            postJson = data.postJson;
            refresh();
            handlePower();
            // The listener reads the postJson field at click time rather than a captured copy, so
            // it opens the list for the latest bound post.
            ll_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlashBBActivity.open(itemView.getContext(), postJson.pid);
                }
            });
        }
    }

    /**
     * Hides the strip when there are no users. Otherwise the count label shows bull_num + bear_num
     * rather than the list size, and avatar building is posted to ll_count so it runs after
     * layout, when getWidth returns the real width instead of 0.
     */
    private void refresh() {
        if (postJson.crt_bb_users == null || postJson.crt_bb_users.isEmpty()) {
            fl_list.setVisibility(View.GONE);
        } else {
            fl_list.setVisibility(View.VISIBLE);
            tv_count.setText(itemView.getResources().getString(R.string.flash_bb_count,postJson.bull_num + postJson.bear_num));
            ll_count.post(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps repeated refresh calls, from rebinds or events, from
                    // stacking avatars.
                    ll_container.removeAllViews();
                    // Count left width
                    int count = (UIUtils.getScreenWidth() - ll_count.getWidth() - UIUtils.dpToPx(15)) / UIUtils.dpToPx(40);
                    for (int i = 0; i < count && i < postJson.crt_bb_users.size(); i++) {
                        final MemberJson memberJson = postJson.crt_bb_users.get(i);
                        // The loop stops at the first null entry, so any users after it are not
                        // drawn.
                        if (memberJson == null) {
                            break;
                        }

                        ListAvatarView view = new ListAvatarView(itemView.getContext());
                        view.setUser(memberJson);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberDetailActivity.open(itemView.getContext(), memberJson.uid);
                            }
                        });

                        ll_container.addView(view);
                    }
                }
            });
        }
    }

    /**
     * With read mining off, the four reward views are hidden and nothing else in the panel is
     * touched. With it on, the panel shows the reader count and the total received, then the
     * reward avatars, then the claim button state, and last asks the server about the reward
     * limit.
     */
    private void handlePower() {
        //Read mining mode
        if (AppController.getInstance().getReadMining()) {
            ll_detail_rewards_line_top.setVisibility(View.VISIBLE);
            ll_detail_rewards.setVisibility(View.VISIBLE);
            ll_detail_rewards_line_bottom.setVisibility(View.VISIBLE);
            ll_detail_rewards_divider_line_bottom.setVisibility(View.VISIBLE);
            tv_detail_people_count.setText(BHUtils.getNumStyle(postJson.read_mini_user_num));
            tv_detail_power_count.setText(postJson.total_received_pdo_pretty);
            handlePowerUser();

            // Selected means this account already received a reward for the post; onClick checks
            // this state to ignore further taps on the claim button.
            ll_get_read_power.setSelected(postJson.received_pdo > 0);
            iv_detail_power.setVisibility(postJson.received_pdo > 0 ? View.VISIBLE : View.GONE);
            if (postJson.received_pdo > 0) {
                // The label shows the received amount in CV_5 color; otherwise it shows the plain
                // read label in CB color.
                tv_detail_read_power_count.setText(itemView.getContext().getResources().getString(R.string.power_post_detail_format, postJson.received_pdo_pretty));
                tv_detail_read_power_count.setTextColor(itemView.getResources().getColor(R.color.CV_5));
            } else {
                tv_detail_read_power_count.setText(R.string.power_read);
                tv_detail_read_power_count.setTextColor(itemView.getResources().getColor(R.color.CB));
            }

            if (AppController.getInstance().getReadMining()) {
                // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so the panel reports
                // its natural height even before layout. That height plus 32dp of surrounding
                // padding is stored on AppController.
                ll_detail_rewards.measure(0,0);
                int height = ll_detail_rewards.getMeasuredHeight() + UIUtils.dpToPx(32); // Add other padding
                AppController.getInstance().setPowerHeight(height);
            }

            // Passes the received amount so the limit callback can tell a claimed reward apart
            // from a blocked one.
            reachReadRewardLimit(postJson.received_pdo);
        } else {
            ll_detail_rewards_line_top.setVisibility(View.GONE);
            ll_detail_rewards.setVisibility(View.GONE);
            ll_detail_rewards_line_bottom.setVisibility(View.GONE);
            ll_detail_rewards_divider_line_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors refresh for the read_mini_tops list, with the same hide-when-empty rule and the same
     * deferral until layout.
     */
    private void handlePowerUser() {
        if (postJson.read_mini_tops == null || postJson.read_mini_tops.isEmpty()) {
            ll_detail_people_power_count.setVisibility(View.GONE);
            fl_detail_list_rewards.setVisibility(View.GONE);
        } else {
            ll_detail_people_power_count.setVisibility(View.VISIBLE);
            fl_detail_list_rewards.setVisibility(View.VISIBLE);
            fl_detail_list_rewards.post(new Runnable() {
                @Override
                public void run() {
                    ll_detail_container_rewards.removeAllViews();
                    // Count left width
                    int count = (UIUtils.getScreenWidth() - ll_count.getWidth() - UIUtils.dpToPx(15)) / UIUtils.dpToPx(40);
                    for (int i = 0; i < count && i < postJson.read_mini_tops.size(); i++) {
                        final MemberJson memberJson = postJson.read_mini_tops.get(i);
                        if (memberJson == null) {
                            break;
                        }

                        ListAvatarView view = new ListAvatarView(itemView.getContext());
                        view.setUser(memberJson);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MemberDetailActivity.open(itemView.getContext(), memberJson.uid);
                            }
                        });

                        ll_detail_container_rewards.addView(view);
                    }
                }
            });
        }
    }

    /**
     * Entry point for the four click listeners set by the generated binding; any other id does
     * nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_detail_list_rewards:
                PeopleGetPowerActivity.open(itemView.getContext(), postJson.pid);
                break;
            case R.id.ll_get_read_power:
                // A reward already received cannot be claimed again.
                if (ll_get_read_power.isSelected()) {
                    return;
                }
                // Guests are sent to login with request code 100 instead of claiming.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(itemView.getContext(), 100);
                    return;
                }
                FlurryReportManager.getInstance().clickReadReward(BHUtils.getSimpleName(itemView.getContext()),postJson.pid);
                if (readMiniApi == null) {
                    readMiniApi = new ReadMiniApi();
                }
                // The result is delivered on the main thread. Success posts
                // RefreshPostDetailEvent, so the detail screen reloads, and a PowerToastEvent
                // carrying the amount; failure shows the error message as a toast.
                readMiniApi.rmMyReceiveReadReward(postJson.pid)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PdoJson>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(PdoJson json) {
                        EventBus.getDefault().post(new RefreshPostDetailEvent());
                        EventBus.getDefault().post(new PowerToastEvent(1, json.pdo + "", "Read power received"));
                    }
                });
                break;
            case R.id.tv_detail_share_for_power:
                ShareUtil.sharePost(itemView.getContext(), postJson);
                break;
            case R.id.tv_what_is_new:
                // Routes a custom-scheme URI through OpenActivityUtils, which opens the intro page
                // in an in-app window.
                OpenActivityUtils.handleUri(itemView.getContext(), Uri.parse("pivotop://pivot.top?action=openWindow&url=https://www.pivot.one/app/power_intro&external=0&need_user_info=0"), false);
                break;
            default:
                break;
        }
    }

    /**
     * Guests skip the request, and the button keeps its current background. The background turns
     * grey only when the limit is reached and nothing was received here: reach_max true with pdo 0
     * gives grey, while reach_max true with pdo 5, or reach_max false, gives yellow.
     */
    private void reachReadRewardLimit(final int pdo) {
        if (AccountManager.getInstance().getAccount().isGuest()) {
            return;
        }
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
                                   if (isReachReadRewardLimit && pdo <= 0) { // 达到阅读奖励上限
                                       ll_get_read_power.setBackgroundResource(R.drawable.bg_solid_corner_aaaaaa);
                                   } else {
                                       ll_get_read_power.setBackgroundResource(R.drawable.bg_yellow_four_radius);
                                   }
                               }
                           }
                );
    }

}
