/*
 * Binds a tag search result (cover, name, member count, join button) and keeps its join button in
 * step across rows. A tap on the button starts the follow request and at once posts a
 * TagFollowEvent. Every holder registered while attached, this one included, receives it and flips
 * its own button when the tid matches, so the toggle is shown before the server answers.
 * Registration follows attach and detach, so only rows on screen react.
 */
package top.pivot.community.ui.search.holder;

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

public class SearchTagHoder extends BaseViewHolder<BaseTagJson> {
    TextView tv_follow;
    TextView tv_count;
    TextView tv_name;
    TextView tv_dcp;
    WebImageView wiv_cover;//封面
    View ll_price;

    TextView tv_percent;//涨幅百分比
    TextView tv_price;//货币价格


    /**
     * Set in bind; the event handler compares its tid and writes favored back into it, so a later
     * rebind of the same item shows the toggled state.
     */
    private BaseTagJson tagJson;

    public SearchTagHoder(View itemView) {
        super(itemView);

    }


    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Paired with the unregister on detach, so a recycled holder off screen neither receives
        // events nor stays registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public SearchTagHoder(ViewGroup group, int res) {
        super(group, res);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent event) {
        // Direction comes from the button's current selection, not from the event, so each
        // matching event flips the state exactly once in whichever direction it stands.
        if (TextUtils.equals(tagJson.tid, event.tid)) {
            if (!tv_follow.isSelected()) {
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
                tv_follow.setSelected(true);
                tagJson.favored = true;
                // Only the join direction is reported.
                ReportManager.getInstance().clickJoinTag(BHUtils.getSimpleName(itemView.getContext()), tagJson.tid);
            } else {
                // ttype 2 marks a coin tag, which uses its own join label, matching bind and the
                // row click that opens coin detail.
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
        tv_dcp.setText(itemView.getResources().getString(R.string.tag_joined_count, BHUtils.getNumStyle(item.favor_num)));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.ttype == 2) {
                    CoinDetailActivity.open(itemView.getContext(), item, null, 0);
                } else {
                    TagDetailActivity.open(itemView.getContext(), item.tid);
                }
            }
        });

        // Selection mirrors favored here and is the state that updateFollowState and the click
        // handler read later.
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
                // Read before the event below flips selection, so the request and toast both use
                // the pre-tap state; for example, an already joined tag gives true.
                final boolean bFollow = tv_follow.isSelected();

                api.follow(bFollow, false, item.tid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<EmptyJson>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure only a toast is shown; the button keeps its toggled
                                // state.
                                ToastUtil.showLENGTH_SHORT(e.getMessage());
                            }

                            @Override
                            public void onNext(EmptyJson result) {

                            }
                        });
                BHUtils.showSubscribeFollowToast(itemView.getContext(), bFollow, false, item.name);
                // Posted right after starting the request, without waiting for its result; this
                // holder is registered while visible, so it toggles itself through
                // updateFollowState.
                EventBus.getDefault().post(new TagFollowEvent(item.tid));
            }
        });


    }


}
