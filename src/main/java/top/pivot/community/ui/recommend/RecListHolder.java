/*
 * Shows a horizontally scrolling card of recommended users and tags inside a feed row. bind builds
 * a fresh RecListAdapter over the post's rec_items, and onClick can swap in a new card fetched
 * from RecommendApi. While attached, the holder listens on EventBus for UpdateInterestEvent, which
 * RecTagHolder posts after a tag is dismissed. It removes that index and posts
 * DeleteAllInterestEvent once the list is empty. Attach and detach are also passed to the inner
 * holders currently laid out, because RecTagHolder registers with EventBus on its own attach.
 */
package top.pivot.community.ui.recommend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.recommend.RecommendApi;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.RecommendCardJson;
import top.pivot.community.ui.base.BaseAdapter;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.recommend.event.DeleteAllInterestEvent;
import top.pivot.community.ui.recommend.event.UpdateInterestEvent;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHHorItemDecoration;

public class RecListHolder extends BaseViewHolder<PostJson> {

    RecyclerView recycler_view;
    RecListAdapter adapter;
    /**
     * The card last bound or fetched; the event handler and the attach/detach loops read its
     * rec_items.
     */
    private PostJson postJson;

    public RecListHolder(View itemView) {
        super(itemView);
    }

    public RecListHolder(ViewGroup parent, int type) {
        super(parent,type);
    }

    @Override
    public void bind(PostJson item, int position) {
        postJson = item;
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );
        recycler_view.setLayoutManager( layoutManager );
        // Each call adds another decoration, and a reused holder is bound many times, so the
        // spacing decoration is added only when none is present.
        if ( recycler_view.getItemDecorationCount() == 0 ) {
            recycler_view.addItemDecoration(new BHHorItemDecoration());
        }

        // A new adapter is made on every bind; when rec_items is null it gets no data.
        adapter = new RecListAdapter( itemView.getContext() );
        if ( item.rec_items != null )
            adapter.setData( item.rec_items );
        recycler_view.setAdapter( adapter );
    }

    public void onClick(View view) {
        RecommendApi recommendApi = new RecommendApi();
        // Only a reply with a non-empty rec_items list replaces the card. An empty or missing list
        // keeps the current card and reports a change of 0. Errors only show a toast.
        recommendApi.recommendGetCard(1, false).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RecommendCardJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(RecommendCardJson recommendCardJson) {
                        if ( recommendCardJson.rec_card != null && recommendCardJson.rec_card.rec_items != null && recommendCardJson.rec_card.rec_items.size() > 0 ) {
                            postJson  = recommendCardJson.rec_card;
                            adapter.setData(recommendCardJson.rec_card.rec_items);
                            ReportManager.getInstance().recFollowListChange(recommendCardJson.rec_card.rec_items.size());
                        } else {
                            ReportManager.getInstance().recFollowListChange(0);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInterestEvent(UpdateInterestEvent event) {
        // Ignored when nothing is bound or the index is past the end; e.g. with 2 items, position
        // 2 is dropped here.
        if (event == null || adapter == null || postJson == null || postJson.rec_items == null || event.position >= postJson.rec_items.size()){
            return;
        }
        // The adapter row and the model list lose the same index, which keeps rec_items in step
        // with the rows for the next position check and for the attach loops.
        adapter.removeFix(event.position);
        postJson.rec_items.remove(event.position);
        // When the last recommendation goes, DeleteAllInterestEvent is posted for its subscribers.
        if (postJson.rec_items.size() == 0){
            EventBus.getDefault().post(new DeleteAllInterestEvent());
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        EventBus.getDefault().register(this);
        // Inner holders are reached through findViewHolderForAdapterPosition, which yields null
        // for positions not laid out, so only those rows get the call.
        if (postJson != null && postJson.rec_items != null && postJson.rec_items.size() > 0 && recycler_view != null){
            for(int i = 0 ;i < postJson.rec_items.size();i++){
                BaseViewHolder holder = (BaseViewHolder)recycler_view.findViewHolderForAdapterPosition(i);
                if (holder != null){
                    holder.onViewAttachedToWindow();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (postJson != null && postJson.rec_items != null && postJson.rec_items.size() > 0 && recycler_view != null){
            for(int i = 0 ;i < postJson.rec_items.size();i++){
                BaseViewHolder holder = (BaseViewHolder)recycler_view.findViewHolderForAdapterPosition(i);
                if (holder != null){
                    holder.onViewDetachedFromWindow();
                }
            }
        }
    }

    class RecListAdapter extends BaseAdapter<RecListJson> {

        public RecListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only content types 1 and 3 get a holder: 1 inflates the user layout into
            // RecUserHolder, and 3 inflates the tag layout into RecTagHolder.
            switch (viewType) {
                case 1:
                {
                    View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_user, parent, false);
                    return new RecUserHolder(contentView);
                }
                case 3:
                {
                    View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rec_tag, parent, false);
                    return new RecTagHolder(contentView);
                }
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.bind(mDataList.get(position), position);
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's content_type, which onCreateViewHolder switches on.
            return mDataList.get(position).content_type;
        }

        @Override
        public void onViewAttachedToWindow(BaseViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            holder.onViewAttachedToWindow();
        }

        @Override
        public void onViewDetachedFromWindow(BaseViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.onViewDetachedFromWindow();
        }
    }
}
