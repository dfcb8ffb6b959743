/*
 * Binds one recommended-user row: avatar, nickname, signature, a follow toggle, a delete button
 * that removes the user from interests, and a row tap that opens the member page. Follow state
 * moves through EventBus. A follow tap posts a UserFollowEvent, and every holder registered at
 * that moment flips its button in updateFollowState when the uid matches. The holder keeps the
 * bound MemberJson so that handler can compare uids and update favored. Registration begins in
 * onViewAttachedToWindow and ends in onViewDetachedFromWindow, so only attached rows react.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.json.RecListJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.ui.recommend.event.UpdateInterestEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.avatar.AvatarView;

public class RecUserHolder extends BaseViewHolder<RecListJson> {

    /**
     * User from the last bind that had a non-null user. updateFollowState reads it and does
     * nothing while it is null.
     */
    private MemberJson memberJson;

    AvatarView avatarView;
    TextView tv_name;
    TextView tv_dcp;
    TextView tv_follow;
    ImageView iv_delete;

    public RecUserHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public RecUserHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(final RecListJson item, int position) {
        // A row without a user is left untouched: no views are set and no listeners are attached.
        if(item.user == null) return;
        memberJson = item.user;
        avatarView.setUser(memberJson);
        tv_name.setText(item.user.nick);
        tv_dcp.setText(item.user.sign);

        // The selected state mirrors favored, and both the follow tap and updateFollowState read
        // it later, so text and selection are set together.
        tv_follow.setSelected(item.user.favored);
        if (item.user.favored) {
            tv_follow.setText(itemView.getResources().getString(R.string.followed_text));
        } else {
            tv_follow.setText(itemView.getContext().getString(R.string.follow_text));
        }

        // Listeners are replaced on every bind and capture this item, so a recycled row acts on
        // the user it currently shows.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FollowApi followApi = new FollowApi();
                // Read before the request: the state being changed from. It is passed as the first
                // argument to both follow and the toast.
                final boolean isFollow = tv_follow.isSelected();
                followApi.follow(isFollow, true, item.user.uid
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                                // A failed request posts the same event a second time, which flips
                                // the button and favored back to their state before the tap.
                                EventBus.getDefault().post(new UserFollowEvent(item.user.uid));
                            }

                            @Override
                            public void onNext(EmptyJson model) {
                            }
                        });
                BHUtils.showSubscribeFollowToast(itemView.getContext(), isFollow, true,item.user.nick);
                // The button is flipped optimistically, without waiting for the server. The event
                // reaches this holder and any other attached holder showing the same uid.
                EventBus.getDefault().post(new UserFollowEvent(item.user.uid));
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member page with "RecFollowList" as the source string.
                MemberDetailActivity.open(itemView.getContext(), item.user.uid,"RecFollowList");
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the request is sent, so the tap is counted even when the server
                // call fails.
                ReportManager.getInstance().recFollowListDelete();
                BaseApi baseApi = new BaseApi();
                baseApi.updateInterest(true,item.user.uid).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {
                                // getAdapterPosition returns -1 when the holder is no longer bound
                                // to a position. No event is posted then, so the list is only
                                // asked to drop a position that exists.
                                int adapterPosition = getAdapterPosition();
                                if (adapterPosition >= 0) {
                                    EventBus.getDefault().post(new UpdateInterestEvent(adapterPosition));
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Runs on the main thread for each UserFollowEvent while registered. It toggles instead of
     * setting a value, so each matching event flips selection, text and favored once. Only the
     * change from unfollowed to followed is reported to analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(UserFollowEvent event) {
        MemberJson order = memberJson;
        if (order == null) {
            return;
        }
        if (order.uid.equals(event.uid)) {
            if (!tv_follow.isSelected()) {
                tv_follow.setText(itemView.getResources().getString(R.string.followed_text));
                tv_follow.setSelected(true);
                order.favored = true;
                ReportManager.getInstance().clickFollowUser("RecFollowList",order.uid);
            } else {
                tv_follow.setText(itemView.getResources().getString(R.string.follow_text));
                tv_follow.setSelected(false);
                order.favored = false;
            }
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registering on attach and unregistering on detach keep the calls paired. EventBus throws
        // if the same subscriber registers twice without unregistering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

}
