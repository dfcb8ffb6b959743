/*
 * Turns each MemberTagJson into a row. getViewType derives the row type from the item's dataType,
 * and onCreateAdapterViewHolder picks the holder for that type. onBindAdapterViewHolder hands the
 * holder the item itself, its member, or a post built from its recommend list. Attach and detach
 * calls are passed on to the holders.
 */
package top.pivot.community.ui.follow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.member.MemberTagJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.recommend.RecListHolder;
import top.pivot.community.ui.search.holder.SearchTagHoder;
import top.pivot.community.ui.search.holder.SearchUserHolder;
import top.pivot.community.ui.tag.TagGroupActivity;
import top.pivot.community.widget.WebImageView;

/**
 * Followed tags, and in the community tab also tag groups, followed users and a recommend card.
 * The row kind is MemberTagJson.dataType: 1 tag group, 2 followed-tag header, 3 followed tag,
 * 4 followed-user header, 5 followed user, 1000 recommend card; 0 (rows straight from the server)
 * is a followed tag.
 */
public class FollowTagsAdapter extends HeaderAdapter<MemberTagJson> {

    public FollowTagsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewType(int position) {
        int dataType = mDataList.get(position).dataType;
        // Example: dataType 0 becomes type 3 and gets a SearchTagHoder; any other value is used
        // unchanged, so an unknown value also falls to the default tag holder.
        return dataType == 0 ? 3 : dataType;
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new TagGroupHolder(parent, R.layout.item_tag_group);
            case 2:
            case 4:
                // Both header kinds share one holder, and TitleHolder picks its text from
                // dataType.
                return new TitleHolder(parent, R.layout.item_search_title);
            case 5:
                return new SearchUserHolder(parent, R.layout.item_search_user);
            case 1000:
                return new RecListHolder(parent, R.layout.item_rec_list);
            case 3:
            default:
                return new SearchTagHoder(parent, R.layout.item_search_tag);
        }
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        // position is a data index; HeaderAdapter has already taken away the header count.
        MemberTagJson item = mDataList.get(position);
        switch (getViewType(position)) {
            case 5:
                // The user row binds only the member part of the item.
                holder.bind(item.memberJson, position);
                break;
            case 1000:
                // The card holder takes a post that carries the recommended items.
                PostJson card = new PostJson();
                // rec_items carries the item's recListJsons; the other fields of the new PostJson
                // keep their defaults.
                card.rec_items = item.recListJsons;
                holder.bind(card, position);
                break;
            default:
                // Types 1 to 4 and unknown types get the whole MemberTagJson.
                holder.bind(item, position);
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwarded to every holder, including headers and the footer, whose hooks do nothing.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    static class TitleHolder extends BaseViewHolder<MemberTagJson> {
        private final TextView tv_title;

        TitleHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void bind(MemberTagJson item, int position) {
            // dataType 4 shows the followed-user title; any other value, which can only be 2 here,
            // shows the tag title.
            tv_title.setText(item.dataType == 4 ? R.string.group_popup_follow : R.string.group_popup_tag);
        }
    }

    static class TagGroupHolder extends BaseViewHolder<MemberTagJson> {
        private final WebImageView wiv_cover;
        private final TextView tv_name;

        TagGroupHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            wiv_cover = (WebImageView) itemView.findViewById(R.id.wiv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void bind(final MemberTagJson item, int position) {
            if (item.tagGroupJson == null) return;
            wiv_cover.setImageURI(item.tagGroupJson.cover);
            tv_name.setText(item.tagGroupJson.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads gid and name from the item captured at bind time, so a
                    // recycled row opens the group it now shows.
                    TagGroupActivity.open(itemView.getContext(), item.tagGroupJson.gid, item.tagGroupJson.name);
                }
            });
        }
    }
}
