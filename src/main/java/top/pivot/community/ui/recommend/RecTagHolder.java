/*
 * Shows one recommended tag in a horizontal recommendation list and handles following, opening and
 * dismissing it. A follow tap sends the request through FollowApi and at once posts
 * TagFollowEvent. updateFollowState in each attached RecTagHolder with that tid then flips its
 * button and favored flag. A dismiss tap reports the dismissal and calls updateInterest; on
 * success it posts UpdateInterestEvent with this row's position for the subscribed list holders to
 * remove. Subscriptions last from attach to detach.
 */
package top.pivot.community.ui.recommend;

import android.text.TextUtils;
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
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.RecListJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.market.CoinDetailActivity;
import top.pivot.community.ui.post.event.TagFollowEvent;
import top.pivot.community.ui.recommend.event.UpdateInterestEvent;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.WebImageView;

public class RecTagHolder extends BaseViewHolder<RecListJson> {

    WebImageView wiv_cover;
    TextView tv_name;
    TextView tv_dcp;
    TextView tv_follow;
    ImageView iv_delete;
    /**
     * Set on each bind with a non-null tag; updateFollowState matches on its tid and writes
     * favored back into it.
     */
    private BaseTagJson tagJson;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollowState(TagFollowEvent event) {
        if (tagJson == null){
            return;
        }
        // The event carries only a tid, so the new state is the opposite of the button's current
        // selection. Selected becomes unselected with a join label; unselected becomes selected
        // with the joined label and a report.
        if (TextUtils.equals(tagJson.tid,event.tid)){
            if (tv_follow.isSelected()){
                tv_follow.setSelected(false);
                tagJson.favored = false;
                if (tagJson.ttype == 2){
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_coin_join));
                }else {
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_join));
                }

            }else {
                tv_follow.setSelected(true);
                tagJson.favored = true;
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
                ReportManager.getInstance().clickJoinTag("RecFollowList",tagJson.tid);
            }
        }
    }

    public RecTagHolder(View itemView) {
        super(itemView);
    }

    public RecTagHolder(ViewGroup parent, int type) {
        super(parent,type);
    }

    @Override
    public void bind(final RecListJson item, int position) {
        // A null tag rebinds nothing, leaving the views, listeners and tagJson from the previous
        // bind.
        if ( item.tag != null ) {
            tagJson = item.tag;
            wiv_cover.setImageURI(item.tag.cover);
            tv_name.setText(item.tag.name);
            tv_dcp.setText(item.tag.desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ttype 2 opens CoinDetailActivity by tid; any other ttype opens
                    // TagDetailActivity with the tag.
                    if (item.tag.ttype == 2){
                        CoinDetailActivity.open(itemView.getContext(),item.tag.tid,null,0);
                    }else{
                        TagDetailActivity.open(itemView.getContext(), item.tag,false,"RecFollowList");
                    }

                }
            });
            // The selected state mirrors favored and is what the follow click reads. The label
            // depends on favored and, when not joined, on ttype.
            tv_follow.setSelected(item.tag.favored);
            if (item.tag.favored){
                tv_follow.setText(itemView.getResources().getString(R.string.tag_joined));
            }else {
                if (item.tag.ttype == 2){
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_coin_join));
                }else{
                    tv_follow.setText(itemView.getResources().getString(R.string.tag_join));
                }
            }
            tv_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowApi followApi = new FollowApi();
                    // The state before the tap decides both the request and the toast; the button
                    // itself is flipped only by the TagFollowEvent posted below.
                    boolean isSelected = tv_follow.isSelected();
                    followApi.follow(isSelected,false,item.tag.tid).observeOn(AndroidSchedulers.mainThread())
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
                    BHUtils.showSubscribeFollowToast(itemView.getContext(),isSelected,false,item.tag.name);
                    // Posted without waiting for the response, so this holder and every other
                    // attached one with the same tid flip at once; onError only shows a toast.
                    EventBus.getDefault().post(new TagFollowEvent(item.tag.tid));
                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportManager.getInstance().recFollowListDelete();
                    BaseApi baseApi = new BaseApi();
                    baseApi.updateInterest(false,item.tag.tid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            // The position is read when the response arrives, so rows removed in
                            // between are accounted for. A negative value means the holder has no
                            // adapter position, and nothing is posted. A row at index 2 posts
                            // UpdateInterestEvent(2).
                            int adapterPosition = getAdapterPosition();
                            if (adapterPosition >= 0) {
                                EventBus.getDefault().post(new UpdateInterestEvent(adapterPosition));
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registered only while attached; the enclosing list holders also forward their own attach
        // and detach here.
        EventBus.getDefault().register(RecTagHolder.this);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(RecTagHolder.this);
    }

}
