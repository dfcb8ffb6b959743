/*
 * Binds one tag search result into a list row: cover, name, a one-line description, the price and
 * 24-hour change for tags of ttype 2, the post count, and a follow toggle. Tapping the follow
 * button sends the follow request, shows a toast and posts a TagFollowEvent carrying the tid.
 * Every attached holder, this one included, receives that event on the main thread and flips its
 * button if its bound tid matches. The holder listens on EventBus only while attached to the
 * window, and updateFollowState reads tagJson, so it relies on bind having run first.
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
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;

public class TagCoinSearchHoder extends BaseViewHolder<BaseTagJson> {
    WebImageView wiv_cover;
    TextView tv_name;
    TextView tv_dcp;
    View ll_price;
    TextView tv_price;
    TextView tv_percent;
    TextView tv_count;
    View line;
    TextView tv_follow;
    /**
     * The item last passed to bind; updateFollowState compares its tid and writes its favored
     * flag.
     */
    private BaseTagJson tagJson;

    public TagCoinSearchHoder(View itemView) {
        super(itemView);
    }

    public TagCoinSearchHoder(ViewGroup viewGroup, int res) {
        super(viewGroup, res);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Paired with the unregister on detach, so only rows currently on screen react to follow
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent event) {
        // The event carries only a tid, so the new state comes from the button's current selected
        // state. For example, a joined row that receives its tid goes back to the join label with
        // favored set to false.
        if (TextUtils.equals(tagJson.tid, event.tid)) {
            if (!tv_follow.isSelected()) {
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
                tv_follow.setSelected(true);
                tagJson.favored = true;
                // Analytics is reported only on the change from not joined to joined.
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
        if (TextUtils.isEmpty(item.desc)) {
            tv_dcp.setVisibility(View.GONE);
        } else {
            tv_dcp.setVisibility(View.VISIBLE);
            // trim removes the outer whitespace, then every CR and LF inside is dropped so the
            // text stays on one line; " a\nb " becomes "ab".
            String temp = item.desc.trim().replace("\n", "").replace("\r", "");
            tv_dcp.setText(temp);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TagDetailActivity.open(itemView.getContext(), item.tid, true);
            }
        });

        // For ttype 2 the price block takes the description's place, so tv_dcp is hidden even when
        // desc is not empty.
        if (item.ttype == 2) {
            ll_price.setVisibility(View.VISIBLE);
            tv_dcp.setVisibility(View.GONE);
            if (item.quote != null) {
                tv_price.setText(itemView.getContext().getResources().getString(R.string.money,
                        BHUtils.getMoney(item.quote.price)));
                // A positive change gets an explicit plus sign; zero and negative values show
                // getPercent's output as it is.
                if (item.quote.changepct24hour > 0) {
                    tv_percent.setText("+" + BHUtils.getPercent(item.quote.changepct24hour) + "%");
                } else {
                    tv_percent.setText(BHUtils.getPercent(item.quote.changepct24hour) + "%");
                }

                // There are three backgrounds: up above zero, gray at exactly zero, and down below
                // zero.
                if (item.quote.changepct24hour > 0) {
                    tv_percent.setBackground(BHUtils.getUpDrawable(itemView.getContext()));
                } else if (item.quote.changepct24hour == 0) {
                    tv_percent.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_tag_gray_color));
                } else {
                    tv_percent.setBackground(BHUtils.getDownDrawable(itemView.getContext()));
                }

                // A zero price replaces the texts just set with placeholders but keeps the
                // background chosen from the change value.
                if (item.quote.price == 0.0f) {
                    tv_price.setText(itemView.getResources().getString(R.string.money, "-.--"));
                    tv_percent.setText("-.--%");
                }
            } else {
                // With no quote, both fields show placeholders on the gray background.
                tv_price.setText(itemView.getResources().getString(R.string.money, "-.--"));
                tv_percent.setBackground(itemView.getResources().getDrawable(R.drawable.bg_tag_gray_color));
                tv_percent.setText("-.--%");
            }
        } else {
            ll_price.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.desc)) {
                tv_dcp.setVisibility(View.VISIBLE);
            }
        }

        tv_count.setText(itemView.getResources().getString(R.string.article_count,
                BHUtils.getNumStyle(item.post_num)));

        // The selected state mirrors favored. It is the current state that the click handler and
        // updateFollowState read.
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
                // The state before the tap is passed both to follow and to the toast.
                boolean favored = tv_follow.isSelected();
                api.follow(favored, false, item.tid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Only a toast is shown here. The button flip comes from the event
                                // posted below and does not depend on this result.
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(EmptyJson emptyJson) {
                            }
                        });
                BHUtils.showSubscribeFollowToast(itemView.getContext(), favored, false, item.name);
                // Posted at once, without waiting for the response, so this row and any other
                // attached row with the same tid toggle right away.
                EventBus.getDefault().post(new TagFollowEvent(item.tid));
            }
        });
    }
}
