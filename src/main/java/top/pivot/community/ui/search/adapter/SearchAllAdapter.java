/*
 * Adapter for the combined search list. Its rows are SearchJson items, each carrying a type code
 * and a payload field. The row's type is used directly as the RecyclerView view type, and holders
 * come from SearchAllHolderFactory. Binding picks which payload to pass from the holder's class.
 * Attach and detach events are passed on to the holder.
 */
package top.pivot.community.ui.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import top.pivot.community.json.search.SearchJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.market.MarketSimpleHolder;
import top.pivot.community.ui.recommend.PostBaseHolder;
import top.pivot.community.ui.search.SearchAllHolderFactory;
import top.pivot.community.ui.search.holder.SearchMoreHolder;
import top.pivot.community.ui.search.holder.SearchTagHoder;
import top.pivot.community.ui.search.holder.SearchTitleHolder;
import top.pivot.community.ui.search.holder.SearchUserHolder;

public class SearchAllAdapter extends HeaderAdapter<SearchJson> {
    public SearchAllAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder baseViewHolder, int i) {
        // The checks below are independent ifs, not else-ifs. A holder matching several types gets
        // one bind call per match, and a holder matching none gets no bind at all. Title and more
        // rows receive the whole SearchJson, since the fragment sets no payload on them.
        SearchJson searchJson = mDataList.get(i);
        if (baseViewHolder instanceof SearchTitleHolder) {
            baseViewHolder.bind(searchJson, i);
        }
        if (baseViewHolder instanceof SearchMoreHolder) {
            baseViewHolder.bind(searchJson, i);
        }
        if (baseViewHolder instanceof SearchTagHoder) {
            baseViewHolder.bind(searchJson.tagJson, i);
        }

        if (baseViewHolder instanceof SearchUserHolder) {
            baseViewHolder.bind(searchJson.memberJson,i);
        }

        if (baseViewHolder instanceof PostBaseHolder) {
            baseViewHolder.bind(searchJson.postJson,i);
        }

        if (baseViewHolder instanceof MarketSimpleHolder) {
            baseViewHolder.bind(searchJson.quotePairJson,i);
        }
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup viewGroup, int viewType) {
        return SearchAllHolderFactory.generateViewHolder(viewGroup, viewType);
    }

    @Override
    public int getViewType(int dataIndex) {
        // The type is whatever the fragment stored: a layout resource id such as
        // R.layout.item_search_tag, or a plain number such as 101. The holder factory therefore
        // receives both kinds.
        return mDataList.get(dataIndex).type;
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder baseViewHolder) {
        super.onViewAttachedToWindow(baseViewHolder);
        // Forwarded so each holder can react to entering and leaving the screen; the base
        // adapter's own handling runs first.
        baseViewHolder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder baseViewHolder) {
        super.onViewDetachedFromWindow(baseViewHolder);
        baseViewHolder.onViewDetachedFromWindow();
    }
}
