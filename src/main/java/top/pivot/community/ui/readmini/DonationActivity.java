/*
 * Shows a donation screen whose coin name, address, QR code, optional HTML tip and help post all
 * come from the shared AppInstances.configJson.donation settings. open starts it with no extras,
 * initViews fills the bound views from that config, and onClick handles the back, copy and help
 * taps.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import top.pivot.community.R;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.QRCodeUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;

public class DonationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.view_line)
    View view_line;

    @BindView(R.id.tv_deposit_title)
    TextView tv_deposit_title;

    @BindView(R.id.iv_deposit_qr_code)
    ImageView iv_deposit_qr_code;

    @BindView(R.id.tv_deposit_address)
    TextView tv_deposit_address;

    @BindView(R.id.tv_copy)
    TextView tv_copy;

    @BindView(R.id.tv_tip)
    TextView tv_tip;

    @BindView(R.id.tv_how_to_deposit)
    TextView tv_how_to_deposit;

    /**
     * No data travels in the intent, because every value shown is read from the shared config
     * instead.
     */
    public static void open(Context context) {
        Intent i = new Intent(context, DonationActivity.class);
        context.startActivity(i);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_donation;
    }

    @Override
    protected void initViews() {
        tv_title.setText("Donate to Pivot");
        view_line.setVisibility(View.GONE);
        tv_copy.setSelected(true);
        tv_how_to_deposit.setSelected(true);
        tv_deposit_title.setText(AppInstances.configJson.donation.coin_name + " Address");
        // The QR image encodes the same address shown as text, sized 136dp square and converted to
        // pixels so it scales with screen density.
        Bitmap QRcode = QRCodeUtil.createQRImage(AppInstances.configJson.donation.address, UIUtils.dpToPx(136), UIUtils.dpToPx(136));
        iv_deposit_qr_code.setImageBitmap(QRcode);
        tv_deposit_address.setText(AppInstances.configJson.donation.address);
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the tip
        // keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(AppInstances.configJson.donation.info_h5)) {
            tv_tip.setText(Html.fromHtml(AppInstances.configJson.donation.info_h5));
        }
    }

    @OnClick({R.id.back, R.id.tv_copy, R.id.tv_how_to_deposit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_copy:
                ToastUtil.showLENGTH_SHORT("Address has been copied!");
                // The copy acts on the configured address rather than the displayed text, so both
                // must stay in step.
                BHUtils.copyTxt(AppInstances.configJson.donation.address);
                break;
            case R.id.tv_how_to_deposit:
                // The help_pid from config picks which post opens.
                PostDetailActivity.open(this, AppInstances.configJson.donation.help_pid, false);
                break;
        }
    }
}
