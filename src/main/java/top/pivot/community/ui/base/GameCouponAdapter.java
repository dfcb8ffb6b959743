/*
 * Lists coupons in a dialog. onCreateViewHolder makes a CouponHolder for each row, and
 * onBindViewHolder hands it the item at that position. The holder fills four texts and sets a
 * click action that opens the coupon link and then posts an event.
 */
package top.pivot.community.ui.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.R;
import top.pivot.community.event.GameCouponClickEvent;
import top.pivot.community.json.config.GameCouponJson;
import top.pivot.community.utils.OpenActivityUtils;

/**
 * Coupons of the game coupon dialog: amount and coin, code, then the condition text. A tap opens
 * the coupon's link and closes the dialog through GameCouponClickEvent.
 */
public class GameCouponAdapter extends BaseAdapter<GameCouponJson> {

    public GameCouponAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponHolder(parent, R.layout.item_game_coupon);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // mDataList comes from BaseAdapter; position is the plain list index here, since this
        // adapter has no header rows.
        holder.bind(mDataList.get(position), position);
    }

    class CouponHolder extends BaseViewHolder<GameCouponJson> {
        private final TextView tv_coin_amount;
        private final TextView tv_cname;
        private final TextView tv_ccode;
        private final TextView tv_condition_extra;

        CouponHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_coin_amount = (TextView) itemView.findViewById(R.id.tv_coin_amount);
            tv_cname = (TextView) itemView.findViewById(R.id.tv_cname);
            tv_ccode = (TextView) itemView.findViewById(R.id.tv_ccode);
            tv_condition_extra = (TextView) itemView.findViewById(R.id.tv_condition_extra);
        }

        @Override
        public void bind(final GameCouponJson item, int position) {
            tv_coin_amount.setText(item.coin_amount);
            tv_cname.setText(item.cname);
            tv_ccode.setText(item.ccode);
            tv_condition_extra.setText(item.condition_extra);
            // The condition row collapses when its text is null or empty, so coupons without a
            // condition take less height.
            tv_condition_extra.setVisibility(TextUtils.isEmpty(item.condition_extra) ? View.GONE : View.VISIBLE);
            // The listener is set again on every bind because holders are recycled; each listener
            // captures the item it was bound with.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.coupon_scheme)) {
                        OpenActivityUtils.handleUri(mContext, Uri.parse(item.coupon_scheme), false);
                    }
                    // Posted whether or not a link was opened, so subscribers hear of every tap,
                    // including taps on coupons without a coupon_scheme.
                    EventBus.getDefault().post(new GameCouponClickEvent());
                }
            });
        }
    }
}
