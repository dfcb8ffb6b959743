/*
 * Binds one tag row whose behaviour depends on type. With type 1, both the row and its button post
 * a TagSelectEvent carrying the tag, and follow events are ignored. With type 2, the row opens the
 * coin or tag detail screen, and the button sends the follow request, shows a toast and posts a
 * TagFollowEvent; attached holders bound to the same tid use it to flip their button. Any other
 * type opens detail on a row tap and shows a CHOOSE button that posts a TagSelectEvent. The holder
 * listens on EventBus only while its view is attached.
 */
package top.pivot.community.ui.post.tag;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.follow.FollowApi;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;

public class TagSelectHoder extends BaseViewHolder<BaseTagJson> {
    WebImageView wiv_cover;
    TextView tv_name;
    TextView tv_dcp;
    View ll_price;
    TextView tv_price;
    TextView tv_percent;
    TextView tv_count;
    TextView tv_follow;
    /**
     * Set only by the (View, int) constructor; the (ViewGroup, int) constructor leaves it at 0,
     * which takes neither the type 1 path nor the type 2 path.
     */
    private int type;
    private BaseTagJson tagJson;

    public TagSelectHoder(View itemView, int type) {
        super(itemView);
        this.type = type;
    }

    public TagSelectHoder(ViewGroup viewGroup, int res) {
        super(viewGroup, res);
    }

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
    public void updateFollowState(TagFollowEvent event) {
        // Type 1 rows show CHOOSE rather than a follow state, so follow events do not apply to
        // them.
        if (type == 1) {
            return;
        }
        // The event carries only a tid, so the new state is taken from the button's current
        // selected state.
        if (TextUtils.equals(tagJson.tid, event.tid)) {
            if (!tv_follow.isSelected()) {
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
                tv_follow.setSelected(true);
                tagJson.favored = true;
                // Analytics is reported only when the row moves to joined.
                ReportManager.getInstance().clickJoinTag(BHUtils.getSimpleName(itemView.getContext()), tagJson.tid);
            } else {
                if (tagJson.ttype == 2) {
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_coin_join));
                } else {
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_join));
                }
                tv_follow.setSelected(false);
                tagJson.favored = false;
            }
        }
    }

    @Override
    public void bind(final BaseTagJson item, int position) {
        tagJson = item;

        wiv_cover.setImageURI(item.cover);
        tv_name.setText(item.name);
        // The description shows the joined count, from favor_num; tv_count shows post_num.
        tv_dcp.setText(itemView.getResources().getString(R.string.tag_joined_count,
                BHUtils.getNumStyle(item.favor_num)));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    EventBus.getDefault().post(new TagSelectEvent(item));
                } else {
                    // A ttype 2 tag opens the coin detail screen with no extra argument and 0; any
                    // other tag opens the tag detail screen.
                    if (item.ttype == 2) {
                        CoinDetailActivity.open(itemView.getContext(), item.tid, null, 0);
                    } else {
                        TagDetailActivity.open(itemView.getContext(), item.tid);
                    }
                }
            }
        });

        // The price block is always hidden in this row.
        ll_price.setVisibility(View.GONE);

        tv_count.setText(itemView.getResources().getString(R.string.article_count,
                BHUtils.getNumStyle(item.post_num)));

        // Only type 2 reflects favored on the button and lets it follow or unfollow.
        if (type == 2) {
            tv_follow.setSelected(item.favored);
            if (item.favored) {
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
            } else {
                if (item.ttype == 2) {
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_coin_join));
                } else {
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_join));
                }
            }

            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowApi api = new FollowApi();
                    // The state before the tap goes to follow and to the toast. The event posted
                    // below flips the button right away, whatever the request's outcome.
                    boolean favored = tv_follow.isSelected();
                    api.follow(favored, false, item.tid)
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
                                }
                            });
                    BHUtils.showSubscribeFollowToast(itemView.getContext(), favored, false, item.name);
                    EventBus.getDefault().post(new TagFollowEvent(item.tid));
                }
            });
        } else {
            // Any type other than 2 shows an unselected CHOOSE button that reports the tag, the
            // same as a row tap in type 1.
            tv_follow.setSelected(false);
            tv_follow.setText("CHOOSE");
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new TagSelectEvent(item));
                }
            });
        }
    }
}
