/*
 * Adapter for a list of members, one row per member, with a follow button that stays in step
 * across rows through EventBus. Each FunsHoler registers on the default EventBus while its view is
 * attached and unregisters when detached, so only attached rows receive UserFollowEvent. Tapping
 * the button sends the follow request and posts the event at once. Each attached row showing that
 * uid flips its button and favored flag, and a failed request posts the event again to flip it
 * back. bind also fills the name, follower count, avatar and medal icons.
 */
package top.pivot.community.ui.member.funs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.event.UserFollowEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.AvatarView;

public class FunsAdapter extends HeaderAdapter<MemberJson> {
    private FollowApi followApi = new FollowApi();

    private boolean showFollowersCount;

    public FunsAdapter(Context context) {
        super(context);
    }

    public FunsAdapter(Context context, boolean showFollowersCount) {
        super(context);
        this.showFollowersCount = showFollowersCount;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funs, parent, false);
        return new FunsHoler(view);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        // All rows use the same item_funs layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // Attach and detach are forwarded to the holder so it can register and unregister with
        // EventBus in matching pairs.
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    public class FunsHoler extends BaseViewHolder<MemberJson> {

        AvatarView avatarView;
        TextView tv_name;
        TextView tv_follow;
        TextView tv_dcp;
        LinearLayout ll_medal;

        private MemberJson memberJson;

        public FunsHoler(View itemView) {
            super(itemView);
        }

        public FunsHoler(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        /**
         * Runs on the main thread because it changes views. It toggles rather than setting a
         * target state: whatever the button shows now is reversed. That lets the error path undo
         * the optimistic change by posting the same event a second time. Rows with a different uid
         * ignore the event, and only the change to followed is reported to ReportManager.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateFollowState(UserFollowEvent event) {
            if (memberJson.uid.equals(event.uid)) {
                if (!tv_follow.isSelected()) {
                    tv_follow.setText(mContext.getResources().getString(R.string.followed_text));
                    tv_follow.setSelected(true);
                    memberJson.favored = true;
                    ReportManager.getInstance().clickFollowUser(BHUtils.getSimpleName(itemView.getContext()), memberJson.uid);
                } else {
                    tv_follow.setText(itemView.getResources().getString(R.string.follow_text));
                    tv_follow.setSelected(false);
                    memberJson.favored = false;
                }
            }
        }

        @Override
        public void onViewAttachedToWindow() {
            super.onViewAttachedToWindow();
            // Registered only while attached, so an off-screen holder does not react to events for
            // the member it last showed.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            // Pairs with the register call above so the bus does not keep detached holders.
            EventBus.getDefault().unregister(this);
        }

        @Override
        public void bind(final MemberJson item, int position) {
            memberJson = item;
            // fans_num is formatted by BHUtils.getNumStyle before being placed into the
            // member_followed_count string.
            tv_dcp.setText(itemView.getResources().getString(R.string.member_followed_count, BHUtils.getNumStyle(item.fans_num)));
            avatarView.setUser(memberJson);
            tv_name.setText(item.nick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own row does nothing; any other row opens that member's detail
                    // screen.
                    if (item.uid.equals(AccountManager.getInstance().getAccount().getUserId())) {
                        return;
                    }
                    MemberDetailActivity.open(itemView.getContext(), item.uid);
                }
            });
            // INVISIBLE rather than GONE hides the button on your own row but keeps its space in
            // the layout.
            if (item.uid.equals(AccountManager.getInstance().getAccount().getUserId())) {
                tv_follow.setVisibility(View.INVISIBLE);
            } else {
                tv_follow.setVisibility(View.VISIBLE);
            }
            // The selected state mirrors favored, and both updateFollowState and the click handler
            // read tv_follow.isSelected() as the current state, so these two must be set together.
            tv_follow.setSelected(item.favored);
            if (item.favored) {
                tv_follow.setText(mContext.getResources().getString(R.string.followed_text));
            } else {
                tv_follow.setText(itemView.getContext().getString(R.string.follow_text));
            }

            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current state is passed to follow(). The button is flipped right away by
                    // the event posted below, not in onNext; onError shows a toast and posts the
                    // event again to flip it back.
                    boolean selected = tv_follow.isSelected();
                    followApi.follow(selected, true, item.uid)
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
                                public void onNext(EmptyJson emptyJson) {

                                }
                            });
                    // The toast and the event use the state from before the tap while the request
                    // is still in flight, so the button flips before the server answers.
                    BHUtils.showSubscribeFollowToast(itemView.getContext(), selected, true, item.nick);
                    UserFollowEvent event = new UserFollowEvent(item.uid);
                    EventBus.getDefault().post(event);
                }
            });

            setMedal();
        }

        private void setMedal() {
            // A null item, a null medal list or an empty list hides the medal row.
            if (memberJson == null || memberJson.medals == null || memberJson.medals.isEmpty()) {
                ll_medal.setVisibility(View.GONE);
                return;
            }
            ll_medal.setVisibility(View.VISIBLE);
            // Clearing first matters because holders are reused; without it, medals from an
            // earlier member would stay and the new ones would be appended after them.
            ll_medal.removeAllViews();
            for (MedalJson medalJson : memberJson.medals) {
                WebImageView imageView = new WebImageView(itemView.getContext());
                // Each medal is a 15 dp square image with a 2 dp gap on its right, added in list
                // order.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
                imageView.setImageURI(medalJson.url);
                params.setMargins(0, 0, UIUtils.dpToPx(2), 0);
                imageView.setLayoutParams(params);
                ll_medal.addView(imageView);
            }

        }

    }


}
