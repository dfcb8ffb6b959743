/*
 * Shows a fixed prompt over a horizontal list of recommended users and tags from a MemberTagJson.
 * It works like RecListHolder but has no refresh. bind builds a fresh adapter over recListJsons.
 * While attached, an UpdateInterestEvent from RecTagHolder removes an index, and
 * DeleteAllInterestEvent is posted once the list empties. Attach and detach are passed on to the
 * inner holders currently laid out.
 */
package top.pivot.community.ui.recommend;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.pivot.community.R;
import top.pivot.community.json.RecListJson;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.ui.base.BaseAdapter;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.recommend.event.DeleteAllInterestEvent;
import top.pivot.community.ui.recommend.event.UpdateInterestEvent;
import top.pivot.community.widget.BHHorItemDecoration;

public class RecTagMemberHolder extends BaseViewHolder<MemberTagJson> {

    TextView rec_tip;
    TextView tv_change;
    RecyclerView recycler_view;
    RecListAdapter adapter;
    /**
     * The model last bound; the event handler removes items from its recListJsons and the
     * attach/detach loops walk it.
     */
    private MemberTagJson memberTagJson;

    public RecTagMemberHolder(ViewGroup parent, int type) {
        super(parent,type);
    }

    @Override
    public void bind(MemberTagJson item, int position) {
        memberTagJson = item;
        rec_tip.setText("Themes and users that you may be interested in");
        // The change button is always hidden in this holder.
        tv_change.setVisibility( View.GONE );

        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation( LinearLayoutManager.HORIZONTAL );
        recycler_view.setLayoutManager( layoutManager );
        // Added only when absent, because a reused holder is bound again and each call would add
        // another decoration.
        if ( recycler_view.getItemDecorationCount() == 0 ) {
            recycler_view.addItemDecoration(new BHHorItemDecoration());
        }

        adapter = new RecListAdapter( itemView.getContext() );
        if ( item.recListJsons != null )
            adapter.setData( item.recListJsons );
        recycler_view.setAdapter( adapter );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInterestEvent(UpdateInterestEvent event) {
        // Ignored when nothing is bound or the index is past the end, e.g. position 3 with 3
        // items.
        if (event == null || adapter == null || memberTagJson == null || memberTagJson.recListJsons == null || event.position >= memberTagJson.recListJsons.size()){
            return;
        }
        // The adapter row and the model list drop the same index, so later position checks and
        // attach loops see the shortened list.
        adapter.removeFix(event.position);
        memberTagJson.recListJsons.remove(event.position);
        if (memberTagJson.recListJsons.size() == 0){
            EventBus.getDefault().post(new DeleteAllInterestEvent());
        }
    }


    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        EventBus.getDefault().register(this);
        // findViewHolderForAdapterPosition gives null for positions not laid out, so only rows
        // that are laid out are told; RecTagHolder uses this call to register with EventBus.
        if (memberTagJson != null && memberTagJson.recListJsons != null && memberTagJson.recListJsons.size() > 0 && recycler_view != null){
            for(int i = 0 ;i < memberTagJson.recListJsons.size();i++){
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
        // Mirrors attach: unregisters itself, then tells each laid-out inner holder, so
        // RecTagHolder drops its EventBus subscription too.
        EventBus.getDefault().unregister(this);
        if (memberTagJson != null && memberTagJson.recListJsons != null && memberTagJson.recListJsons.size() > 0 && recycler_view != null){
            for(int i = 0 ;i < memberTagJson.recListJsons.size();i++){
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
            // Content type 1 builds RecUserHolder on the user layout and type 3 builds
            // RecTagHolder on the tag layout; no other type gets a holder.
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
            // The item's content_type is the view type switched on above.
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
