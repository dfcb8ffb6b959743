/*
 * Shows a payment confirmation screen for one order: open() packs a PayOrderDetailJson into the
 * launching intent, initViews() reads it back and fills three text views, and the close icon
 * finishes the activity.
 */
package top.pivot.community.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import top.pivot.community.R;
import top.pivot.community.json.pay.PayOrderDetailJson;
import top.pivot.community.ui.base.BaseActivity;

public class PaySuccessActivity extends BaseActivity {

    @BindView(R.id.tv_volume)
    TextView tv_volume;

    @BindView(R.id.tv_item)
    TextView tv_item;

    @BindView(R.id.tv_infor)
    TextView tv_infor;

    /**
     * The order is stored under the key "detail", the same key initViews() reads, so both must
     * change together.
     */
    public static void open(Context context, PayOrderDetailJson json) {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("detail", json);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initViews() {

        PayOrderDetailJson json = getIntent().getParcelableExtra("detail");
        // If the extra is missing, json is null and the three views keep whatever text the layout
        // gives them.
        if (json != null) {
            // Amount and cname are joined by one space; e.g. amount 25 and cname "ABC" show as "25
            // ABC".
            tv_volume.setText(json.amount + " " + json.cname);
            tv_item.setText(json.desc);
            tv_infor.setText(json.tp_name);
        }

    }

    @OnClick(R.id.iv_close)
    public void onClick(View v) {
        finish();
    }

}
