/*
 * Fills a list with one row per exchange record held in the base adapter's mDataList, each row
 * built by ExchangeRankHolder from item_exchange_rank. The adapter creates holders and passes each
 * one its record and data position. The holder turns the position into a one-based rank and reads
 * the app-wide market coin unit on every bind to choose the volume field. It also sets a click
 * listener that opens the tag detail screen. All rows share view type 0.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.AppController;
import top.pivot.community.R;
import top.pivot.community.json.quote.ExchangeDailyTopsJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.ui.tagdetail.TagDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.WebImageView;

/**
 * Exchanges ranked as the server sorted them (hot or 24h volume): rank, logo, name and the daily
 * volume in the chosen market coin unit. A tap opens the exchange's community page.
 */
public class ExchangeRankAdapter extends HeaderAdapter<ExchangeDailyTopsJson> {

    public ExchangeRankAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new ExchangeRankHolder(parent, R.layout.item_exchange_rank);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    static class ExchangeRankHolder extends BaseViewHolder<ExchangeDailyTopsJson> {
        private final TextView tv_rank;
        private final WebImageView wiv_cover;
        private final TextView tv_name;
        private final TextView tv_volume;

        ExchangeRankHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_rank = (TextView) itemView.findViewById(R.id.tv_rank);
            wiv_cover = (WebImageView) itemView.findViewById(R.id.wiv_cover);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_volume = (TextView) itemView.findViewById(R.id.tv_volume);
        }

        @Override
        public void bind(final ExchangeDailyTopsJson item, int position) {
            // Rank comes only from list order: position 0 shows "1" and position 9 shows "10".
            tv_rank.setText(String.valueOf(position + 1));
            wiv_cover.setImageURI(item.cover);
            tv_name.setText(item.name);
            // Only an exact "USD" unit picks the usd figure; any other unit, or none, shows cny.
            float volume = TextUtils.equals(AppController.getInstance().getMarketCoinUnit(), "USD") ? item.usd : item.cny;
            tv_volume.setText(BHUtils.getFormatUSDCNY(itemView.getContext(), BHUtils.getMoney(volume)));
            // A new listener is set on each bind, so a recycled row always opens the record it now
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records without a tid do nothing when tapped.
                    if (!TextUtils.isEmpty(item.tid)) {
                        TagDetailActivity.open(itemView.getContext(), item.tid);
                    }
                }
            });
        }
    }
}
