/*
 * Draws the "see all" row under a search section and, on tap, posts a SearchMoreEvent on the
 * default EventBus carrying the item's type, leaving the reaction to whoever subscribes.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.json.search.SearchJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.search.SearchMoreEvent;

public class SearchMoreHolder extends BaseViewHolder<SearchJson> {
    TextView tv_more;

    public SearchMoreHolder(View itemView) {
        super(itemView);
    }

    public SearchMoreHolder(ViewGroup group, int res) {
        super(group, res);
    }


    @Override
    public void bind(final SearchJson item, int position) {
        // Both branches set the same label, so the text does not vary with type; only the event
        // posted on tap does.
        if (item.type == R.layout.item_search_more) {
            tv_more.setText(R.string.msg_see_all);
        }else {
            tv_more.setText(R.string.msg_see_all);
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SearchMoreEvent(item.type));
            }
        });
    }
}
