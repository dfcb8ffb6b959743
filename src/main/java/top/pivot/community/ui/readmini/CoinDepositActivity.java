/*
 * Shows where to deposit one coin, given by ccode. coinChargeOrder requests an order for the coin
 * and the current chain_code, and show() renders the chain choices, title, address, its QR code
 * and a tip from the response. Tapping a chain chip stores its chain_code and repeats the request,
 * so the screen is rebuilt from the new response and the highlighted chip follows the server's
 * used flag. Copying the address and opening the help post both read the stored order and do
 * nothing before it has loaded.
 */
package top.pivot.community.ui.readmini;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.reward.RewardApi;
import top.pivot.community.json.readmini.ChainJson;
import top.pivot.community.json.readmini.CoinChargeOrderJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.QRCodeUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.SDProgressHUD;

public class CoinDepositActivity extends BaseActivity {

    TextView tv_deposit_address;
    TextView tv_tip;
    TextView tv_title;
    ImageView iv_deposit_qr_code;
    TextView tv_copy;

    View ll_chain;
    FlowLayout fl_chain;

    private String ccode;
    /**
     * Null on the first request; set only by a chip tap and then sent with every later request.
     */
    private String chain_code;
    private RewardApi rewardApi = new RewardApi();
    /**
     * Latest order response, replaced on each successful request and read by show() and onClick.
     */
    private CoinChargeOrderJson coinChargeOrder;

    public static void open(Context context, String ccode) {
        Intent intent = new Intent(context, CoinDepositActivity.class);
        intent.putExtra("ccode", ccode);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_coin_deposit;
    }

    @Override
    protected void initViews() {

        ccode = getIntent().getStringExtra("ccode");
        if (TextUtils.isEmpty(ccode)) {
            ccode = (String) parseJsonArgsFromScheme("ccode");
        }

        coinChargeOrder();
    }

    private void coinChargeOrder() {
        SDProgressHUD.showProgressHUB(this);
        // Each call shows the HUD and dismisses it in onError or onNext; on error the previous
        // order and views stay as they were.
        rewardApi.coinChargeOrder(ccode, chain_code).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CoinChargeOrderJson>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDProgressHUD.dismiss(CoinDepositActivity.this);
                ToastUtil.showLENGTH_SHORT(e.getMessage());
            }

            @Override
            public void onNext(CoinChargeOrderJson json) {
                SDProgressHUD.dismiss(CoinDepositActivity.this);
                coinChargeOrder = json;
                show();
            }
        });
    }

    private void show() {
        // A null response leaves the views as they were.
        if(coinChargeOrder == null) return;

        // The chips are cleared first, so a reload after a chip tap rebuilds the row instead of
        // appending duplicates.
        fl_chain.removeAllViews();
        for (ChainJson chainJson: coinChargeOrder.charge_chains) {
            // Inflated with no parent, so the layout params are set explicitly below: 88 by 36 dp
            // with an 8 dp gap on the right.
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.view_chain, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.dpToPx(88), UIUtils.dpToPx(36));
            params.setMargins(0, 0, UIUtils.dpToPx(8), 0);
            view.setLayoutParams(params);
            view.setText(chainJson.chain_name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chainJson is the loop's per-item variable, so each listener keeps its own
                    // chain; the tap refetches instead of changing the selection locally.
                    chain_code = chainJson.chain_code;
                    coinChargeOrder();
                }
            });
            if(chainJson.used){
                view.setSelected(true);
            }
            fl_chain.addView(view);
        }

        // The chain row is only made visible here and never hidden, so after one response with
        // show_charge_chains it stays visible.
        if(coinChargeOrder.show_charge_chains){
            ll_chain.setVisibility(View.VISIBLE);
        }

        tv_title.setText(coinChargeOrder.coin_name + " Deposit");

        // With no address the QR image is hidden; otherwise a 136 dp square QR code encodes the
        // address.
        if(TextUtils.isEmpty(coinChargeOrder.address)){
            iv_deposit_qr_code.setVisibility(View.GONE);
        }else {
            iv_deposit_qr_code.setVisibility(View.VISIBLE);
            iv_deposit_qr_code.setImageBitmap(QRCodeUtil.createQRImage(coinChargeOrder.address, UIUtils.dpToPx(136), UIUtils.dpToPx(136)));
        }

        tv_deposit_address.setText(coinChargeOrder.address);

        // The HTML tip is preferred over the plain info; when both are empty the tip keeps its
        // earlier text.
        if(!TextUtils.isEmpty(coinChargeOrder.info_h5)){
            tv_tip.setText(Html.fromHtml(coinChargeOrder.info_h5));
        }else if(!TextUtils.isEmpty(coinChargeOrder.info)){
            tv_tip.setText(coinChargeOrder.info);
        }


    }

    /**
     * 显示复制地址提示
     */
    private void showCopyAddressDialog() {
        // Confirm has no listener and cancel is hidden, so the toast in onDismiss fires however
        // the dialog is closed.
        new BHAlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.wallet_coin_deposit_address_copy_dialog))
                .setConfirm(getResources().getString(R.string.confirm_upper), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                       ToastUtil.showLENGTH_SHORT("Address has been copied!");
                    }
                })
                .setHideCancelButton(true).show();
    }

    @OnClick({R.id.back, R.id.tv_copy, R.id.iv_mark})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.tv_copy:
                if(coinChargeOrder != null && !TextUtils.isEmpty(coinChargeOrder.address)){
                    // For the vendor matched here the notice dialog replaces the immediate toast;
                    // in both cases the address is copied right after, since show() does not wait
                    // for the user.
                    if(TextUtils.equals("coinbase",coinChargeOrder.vendor)){//coinbase的特殊提示
                        showCopyAddressDialog();
                    }else {
                        ToastUtil.showLENGTH_SHORT("Address has been copied!");
                    }
                    BHUtils.copyTxt(coinChargeOrder.address);
                }
                break;

            case R.id.iv_mark:
                if(coinChargeOrder != null && !TextUtils.isEmpty(coinChargeOrder.help_pid)){
                    PostDetailActivity.open(this, coinChargeOrder.help_pid, false);
                    ReportManager.getInstance().walletBTCDepositHelpClick();
                }
                break;

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
