/*
 * Lists a user's coin wallets in a RecyclerView, one row per CoinIntroJson, through the
 * HeaderAdapter base. The base calls onCreateAdapterViewHolder to inflate a row and
 * onBindAdapterViewHolder to fill it. The holder then sets the coin image, name, amount, a dollar
 * value and a badge dot, and sends a row tap to one of three activities chosen by the coin code.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.pivot.community.R;
import top.pivot.community.json.airdrop.CoinIntroJson;
import top.pivot.community.ui.base.BaseViewHolder;
import top.pivot.community.ui.base.HeaderAdapter;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.widget.WebImageView;

public class MyPowerWalletAdapter extends HeaderAdapter<CoinIntroJson> {

    public MyPowerWalletAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_my_power_wallet, parent, false);
        return new MyPowerWalletHolder(view);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 0;
    }

    class MyPowerWalletHolder extends BaseViewHolder<CoinIntroJson> {

        WebImageView wiv_avatar;

        TextView tv_name;

        TextView tv_count;

        TextView tv_equals_rmb;

        View item_red_dot;

        public MyPowerWalletHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final CoinIntroJson item, int position) {
            // A null entry is skipped without touching the row's views.
            if (item == null) {
                return;
            }
            if (!TextUtils.isEmpty(item.img)) {
                wiv_avatar.setImageURI(item.img);
            }
            tv_name.setText(TextUtils.isEmpty(item.cname) ? "" : item.cname);
            tv_count.setText(!TextUtils.isEmpty(item.coin_num) ? item.coin_num : "");
            // A negative cent price hides the dollar line, while zero still shows it.
            tv_equals_rmb.setVisibility((item.price_usd_cent < 0) ? View.GONE : View.VISIBLE);
            // INVISIBLE keeps the dot's space in the layout, so rows line up whether or not a
            // badge shows.
            item_red_dot.setVisibility(item.has_badge ? View.VISIBLE : View.INVISIBLE);
            if (item.price_usd_cent >= 0) {
                // price_usd_cent is divided by 100.0, so 123456 becomes 1234.56 before BHUtils
                // formats it into the power_usd string.
                tv_equals_rmb.setText(itemView.getContext().getResources()
                        .getString(R.string.power_usd, BHUtils.getTwoDecimalCommaMoney(item.price_usd_cent / 100.0)));
            }
            // The listener is replaced on each bind, so a tap uses this row's item and not one
            // from an earlier position of a recycled holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two fixed coin codes open their own screens; any other code, including null,
                    // opens the general coin wallet.
                    if(TextUtils.equals(item.ccode, "100004")){
                        MyPVTPActivity.open(MyPowerWalletHolder.this.itemView.getContext(), item.ccode);
                    }else if(TextUtils.equals(item.ccode, "100006")){
                        CoinCoinActivity.open(MyPowerWalletHolder.this.itemView.getContext(), item.ccode);
                    }else{
                        CoinWalletActivity.open(MyPowerWalletHolder.this.itemView.getContext(), item.ccode);
                    }
                }
            });
        }
    }
}
