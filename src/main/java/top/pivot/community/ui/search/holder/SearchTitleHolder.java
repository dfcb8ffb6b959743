/*
 * Sets a search section header from item.type, which holds the layout resource id of that section
 * or the plain number 101 for users.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.search.SearchJson;
import top.pivot.community.ui.base.BaseViewHolder;

public class SearchTitleHolder extends BaseViewHolder<SearchJson> {
    TextView tv_title;
    public SearchTitleHolder(View itemView) {
        super(itemView);
    }

    public SearchTitleHolder(ViewGroup group, int res) {
        super(group, res);
    }


    @Override
    public void bind(SearchJson item, int position) {
        // A type matching no case leaves the text as it was, which on a recycled holder is the
        // previous row's header.
        switch (item.type){
            case R.layout.item_search_post_title:
                tv_title.setText("POSTS");
                break;
            case R.layout.item_search_title:
                tv_title.setText("COMMUNITIES");
                break;
            case R.layout.item_search_market_title:
                tv_title.setText("MARKET");
                break;
            // user section title type
            case 101:
                tv_title.setText("USERS");
                break;

        }
    }
}
