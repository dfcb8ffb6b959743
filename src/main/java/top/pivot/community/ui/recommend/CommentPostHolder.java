/*
 * Binds a post like the common holder, then sets the item's bottom padding when it has no tags,
 * makes taps on the row hide the soft keyboard, and swaps the tags for a market chart when the
 * post qualifies.
 */
package top.pivot.community.ui.recommend;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.chart.FlashMarketView;

public class CommentPostHolder extends PostCommonHolder {

    @BindView(R.id.marketView)
    FlashMarketView marketView;

    public CommentPostHolder(View itemView) {
        super(itemView);
    }

    public CommentPostHolder(ViewGroup parent, @LayoutRes int rid, int viewType) {
        super(parent, rid, viewType);
    }

    @Override
    public void bind(PostJson bean, int position) {
        super.bind(bean, position);
        if (bean.tags == null || bean.tags.isEmpty()) {
            // With no tags the bottom padding is set to 15dp while the other sides keep their
            // current values.
            itemView.setPadding(itemView.getPaddingLeft(), itemView.getPaddingTop(), itemView.getPaddingRight(), UIUtils.dpToPx(15f));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the row to be shown inside an Activity context.
                UIUtils.hideSoftInput((Activity) itemView.getContext());
            }
        });
        // type 4 posts carry price ticks and show the market chart instead of tags
        if (bean.price_ticks != null && bean.price_ticks.price_ticks != null && bean.type == 4) {
            marketView.setVisibility(View.VISIBLE);
            marketView.setPost(bean);
            ll_tags.setVisibility(View.GONE);
        } else {
            // Only marketView is changed here, so ll_tags keeps whatever visibility super.bind
            // gave it.
            marketView.setVisibility(View.GONE);
        }
    }

}
