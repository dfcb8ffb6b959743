/*
 * Feeds a list of posts into a recycler adapter that shows two kinds of rows: a daily summary row
 * when a post's type is 1010, and a regular post row for every other type. getViewType reads the
 * type from each PostJson, onCreateAdapterViewHolder picks the holder, and the holder's bind fills
 * it. Post rows also let the user star a post. A click posts a PostStarEvent on EventBus and then
 * sends the request, and each post row registered at that moment updates its own count and icon
 * from the event. Holders are registered only while attached to the window.
 */
package top.pivot.community.ui.post.information;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.BindView;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.event.PostStarEvent;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.member.MemberDetailActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.SmallAvatarView;

public class InformationAdapter extends HeaderAdapter<PostJson> {


    public InformationAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // 1010: daily summary item
        if (viewType == 1010) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information_all, parent, false);
            return new AllHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_information, parent, false);
            return new InformationHolder(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwarded so a post row can register with EventBus. Without this call its
        // updateStarState would never fire.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Unregisters the holder when it leaves the screen, so rows that are off screen stop
        // reacting to star events.
        holder.onViewDetachedFromWindow();
    }

    @Override
    public int getViewType(int position) {
        // The raw type value is the view type, so any value other than 1010 falls through to the
        // post row in onCreateAdapterViewHolder.
        return mDataList.get(position).type;
    }

    /**
     * Daily summary row: shows a date and the item's text, and opens InformationListActivity for
     * that day on click.
     */
    class AllHolder extends BaseViewHolder<PostJson> {
        @BindView(R.id.tv_day)
        TextView tv_day;
        @BindView(R.id.tv_week_month)
        TextView tv_week_month;
        @BindView(R.id.tv_count)
        TextView tv_count;

        public AllHolder(View view) {
            super(view);
        }

        public AllHolder(ViewGroup parent, int id) {
            super(parent, id);
        }

        @Override
        public void bind(final PostJson item, int position) {
            // bt is scaled by 1000 before it reaches the time helpers. The long literal keeps the
            // product in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without int
            // overflow.
            tv_day.setText(BHTimeUtils.getDayTimeFormat(item.bt * 1000L));
            tv_week_month.setText(BHTimeUtils.getMonthString(item.bt * 1000L) + " " + BHTimeUtils.getWeek(item.bt * 1000L));
            tv_count.setText(item.text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the item of this bind, so a recycled holder opens the
                    // day it was last bound to.
                    InformationListActivity.open(mContext, item.pid, item.count, item.bt * 1000L);
                    ReportManager.getInstance().reportEvent("ClickIntelligenceDayPosts");
                }
            });

        }
    }

    public class InformationHolder extends BaseViewHolder<PostJson> {

        @BindView(R.id.avatarView)
        SmallAvatarView avatarView;

        @BindView(R.id.iv_star)
        ImageView iv_star;

        @BindView(R.id.tv_count)
        TextView tv_count;

        @BindView(R.id.tv_content)
        TextView tv_content;

        @BindView(R.id.ll_tag)
        LinearLayout ll_tag;

        /**
         * The PostJson currently bound, taken by reference from mDataList, so star counts changed
         * through it stay in the list and show again after rebinding.
         */
        PostJson mItem;
        /**
         * Created on the first star() call and reused for later ones on this holder.
         */
        FollowApi followApi;

        public InformationHolder(View view) {
            super(view);
        }

        public InformationHolder(ViewGroup parent, int id) {
            super(parent, id);
        }

        @Override
        public void bind(final PostJson item, int position) {
            mItem = item;
            avatarView.setSmall(true);
            avatarView.setUser(item.user);
            // The listeners read mItem when clicked rather than the captured item, so they follow
            // whichever post was bound last.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MemberDetailActivity.open(mContext, mItem.user.uid);
                }
            });

            refreshStarState(item);
            tv_content.setText(item.text);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PostDetailActivity.open(mContext, mItem, false);
                    ReportManager.getInstance().clickIntelligencePost(mItem.pid);
                }
            });

            iv_star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Guests are sent to login with request code 100, and the star happens in the
                    // success callback. Logged-in users star at once.
                    boolean isGuest = AccountManager.getInstance().getAccount().isGuest();
                    if (isGuest) {
                        LoginActivity.open(mContext, 100, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                star();
                            }
                        });
                    } else {
                        star();
                    }
                }
            });

            // The count text acts as a second star button, with the same guest handling as the
            // icon.
            tv_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    boolean isGuest = AccountManager.getInstance().getAccount().isGuest();
                    if (isGuest) {
                        LoginActivity.open(mContext, 100, new LoginSuccessCallback() {
                            @Override
                            public void loginSuccess() {
                                star();
                            }
                        });
                    } else {
                        star();
                    }
                }
            });

            // big_type picks the text style: 2 is bold in CR, 3 is regular in CT_2, and any other
            // value is bold in CT_1. The colors come from SkinCompatResources, so they follow the
            // active skin.
            if (item.big_type == 2) {
                tv_content.setTypeface(Typeface.DEFAULT_BOLD);
                tv_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CR));
            } else if (item.big_type == 3) {
                tv_content.setTypeface(Typeface.DEFAULT);
                tv_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
            } else {
                tv_content.setTypeface(Typeface.DEFAULT_BOLD);
                tv_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            }

            if (item.tags == null || item.tags.isEmpty()) {
                // INVISIBLE rather than GONE keeps the strip's space in the layout.
                ll_tag.setVisibility(View.INVISIBLE);
            } else {
                ll_tag.setVisibility(View.VISIBLE);
                // Recycled holders still hold the previous post's icons, so the strip is emptied
                // before it is refilled.
                ll_tag.removeAllViews();
                for (final BaseTagJson tagJson : item.tags) {
                    // Tags without a cover image get no icon. If every tag lacks one, the strip is
                    // visible yet empty.
                    if (TextUtils.isEmpty(tagJson.cover)) {
                        continue;
                    }
                    // Inflated without a parent and then added with addView, so the icon takes
                    // default layout params from ll_tag rather than from the layout file's root.
                    View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.view_tag_icon, null);
                    WebImageView coverView = (WebImageView) view.findViewById(R.id.wiv_cover);
                    coverView.setImageURI(tagJson.cover);
                    coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // tag type 2 is a coin
                            if (tagJson.ttype == 2) {
                                CoinDetailActivity.open(itemView.getContext(), tagJson.tid, null, 0);
                            } else {
                                TagDetailActivity.open(itemView.getContext(), tagJson.tid);
                            }
                        }
                    });
                    ll_tag.addView(view);
                }
            }
        }

        /**
         * Runs on the main thread for each PostStarEvent while this holder is registered,
         * including the event that its own star() posts.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void updateStarState(PostStarEvent event) {
            // Events for other posts are ignored. An action other than 3 or 4 changes nothing but
            // still refreshes the views.
            if (mItem.pid.equals(event.postId)) {
                // 3: starred, 4: star cancelled
                switch (event.action) {
                    case 3:
                        // Example: with stars at 4, action 3 gives stars 5 and stared true,
                        // written to the shared PostJson.
                        mItem.stars++;
                        mItem.stared = true;
                        break;
                    case 4:
                        mItem.stars--;
                        mItem.stared = false;
                        break;
                }
                refreshStarState(mItem);
            }
        }

        /**
         * Toggles the star for mItem. The icon's selected state decides whether to star or unstar,
         * the event updates each registered row at once, and the request then goes to the server.
         */
        private void star() {
            if (followApi == null) {
                followApi = new FollowApi();
            }

            // An unselected icon means star (3), and only that case is reported. A selected icon
            // means unstar (4).
            int action = 3;
            if (iv_star.isSelected()) {
                action = 4;
            } else {
                ReportManager.getInstance().clickIntelligencePostMark(mItem.pid);
            }
            // Posted before the request, so counts and icons change without waiting for the
            // server's answer.
            EventBus.getDefault().post(new PostStarEvent(mItem.pid, action));
            followApi.followStars(mItem.pid, mItem.user.uid, action)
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
                        public void onNext(EmptyJson profileJson) {
                        }
                    });
        }

        /**
         * The parameter shadows the mItem field, and callers pass the bound item. Example: stars 0
         * shows the star label text instead of a number, and stars 12 shows "12".
         */
        private void refreshStarState(PostJson mItem) {
            iv_star.setSelected(mItem.stared);
            if (mItem.stars != 0) {
                tv_count.setText(String.valueOf(mItem.stars));
            } else {
                tv_count.setText(mContext.getResources().getString(R.string.star));
            }
        }

        @Override
        public void onViewAttachedToWindow() {
            super.onViewAttachedToWindow();
            // Paired with the unregister in onViewDetachedFromWindow. EventBus throws if the same
            // subscriber registers twice, so the two calls must stay balanced.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            EventBus.getDefault().unregister(this);
        }
    }
}
