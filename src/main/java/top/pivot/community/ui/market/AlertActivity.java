/*
 * Loads a trading pair's saved price alerts and live quote, lets the user edit four thresholds
 * (price above, price below, 24h change above, 24h change below), each paired with an on/off
 * switch, and sends them back. initViews reads the pair id, starts fetchQuote and attaches a
 * watcher per field that trims decimals and keeps the paired switch in step with the value. Each
 * switch change recolors its field through onCheckedChanged. Confirm runs updateAlert, which
 * builds a JSON body from the switches and fields. On success it posts RefreshCoinDetailEvent and
 * closes; fl_progress covers the screen while either request runs and is hidden on success and on
 * error.
 */
package top.pivot.community.ui.market;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.api.quote.QuoteApi;
import top.pivot.community.event.RefreshCoinDetailEvent;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.quote.AlertBean;
import top.pivot.community.json.quote.AlertDetailBean;
import top.pivot.community.json.quote.QuotePairJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.WebImageView;

public class AlertActivity extends BaseActivity {
    /**
     * Extra key under which open stores the pair id and initViews reads it back.
     */
    public static final String INTENT_XCH_PAIR_ID = "xch_pair_id";
    QuoteApi quoteApi = new QuoteApi();
    @BindView(R.id.sw_price_up)
    SwitchCompat sw_price_up;
    @BindView(R.id.sw_price_down)
    SwitchCompat sw_price_down;
    @BindView(R.id.sw_cha_up)
    SwitchCompat sw_cha_up;
    @BindView(R.id.sw_cha_down)
    SwitchCompat sw_cha_down;
    @BindView(R.id.tv_lert_notice)
    public TextView tv_alert_notice;
    @BindView(R.id.et_price_up)
    EditText et_price_up;
    @BindView(R.id.et_price_down)
    EditText et_price_down;
    @BindView(R.id.et_cha_up)
    EditText et_cha_up;
    @BindView(R.id.et_cha_down)
    EditText et_cha_down;
    @BindView(R.id.tv_price_up)
    TextView tv_price_up;
    @BindView(R.id.tv_price_down)
    TextView tv_price_down;
    @BindView(R.id.fl_progress)
    View fl_progress;
    @BindView(R.id.wiv_cover)
    WebImageView wiv_cover;
    @BindView(R.id.tv_from_coin)
    TextView tv_from_coin;
    @BindView(R.id.tv_to_coin)
    TextView tv_to_coin;
    @BindView(R.id.tv_exchange_name)
    TextView tv_exchange_name;
    @BindView(R.id.tv_from_price)
    AutoResizeTextView tv_from_price;
    @BindView(R.id.tv_to_price)
    AutoResizeTextView tv_to_price;
    @BindView(R.id.tv_percent)
    public AutoResizeTextView tv_percent;
    @BindView(R.id.ll_percent)
    public View ll_percent;
    private String xch_pair_id;

    /**
     * Starts this screen for one pair. Both requests send the id, so a null or missing extra
     * reaches the server as is.
     */
    public static void open(Context context, String xch_pair_id) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra(INTENT_XCH_PAIR_ID, xch_pair_id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_alert;
    }

    @Override
    protected void initViews() {
        // The id must be read before fetchQuote, which sends it. The response is delivered on the
        // main thread only after initViews returns, so the watchers below are already attached
        // when onNext fills the fields.
        xch_pair_id = getIntent().getStringExtra(INTENT_XCH_PAIR_ID);
        fetchQuote();
        // A decimal of 0 turns off decimal trimming for the price fields; 2 caps the change fields
        // at two digits after the point.
        addTextChangedListener(et_price_up, sw_price_up, 0);
        addTextChangedListener(et_price_down, sw_price_down, 0);
        addTextChangedListener(et_cha_up, sw_cha_up, 2);
        addTextChangedListener(et_cha_down, sw_cha_down, 2);
    }

    /**
     * Shared handler for the four switches. It maps the switch to its field by view id, and any id
     * other than the first three falls to et_cha_down. A checked switch shows the field in CT_1
     * and an unchecked one in CT_3, both read through SkinCompatResources so they follow the
     * active skin.
     */
    @OnCheckedChanged({R.id.sw_price_up, R.id.sw_price_down, R.id.sw_cha_up, R.id.sw_cha_down})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EditText editText;
        switch (buttonView.getId()) {
            case R.id.sw_price_up:
                editText = et_price_up;
                break;
            case R.id.sw_price_down:
                editText = et_price_down;
                break;
            case R.id.sw_cha_up:
                editText = et_cha_up;
                break;
            default:
                editText = et_cha_down;
                break;
        }
        if (isChecked) {
            editText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        } else {
            editText.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        }
    }

    /**
     * Back closes without saving; confirm sends the form and closes only after the server accepts
     * it.
     */
    @OnClick({R.id.back, R.id.tv_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_confirm:
                updateAlert();
                break;
        }
    }

    /**
     * Fetches the saved alert and the quote for xch_pair_id and fills the form and the pair header
     * from them.
     */
    private void fetchQuote() {
        fl_progress.setVisibility(View.VISIBLE);
        quoteApi.getAlert(xch_pair_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AlertBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the error message is toasted and the form is left as it was, so the
                // user still sees empty fields.
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                fl_progress.setVisibility(View.GONE);
            }

            @Override
            public void onNext(AlertBean alertBean) {
                fl_progress.setVisibility(View.GONE);
                // A null body only hides the progress overlay and leaves every view untouched.
                if (alertBean == null) {
                    return;
                }
                {
                    if (alertBean.alert_detail != null) {
                        AlertDetailBean alert_detail = alertBean.alert_detail;
                        // Only positive thresholds are written, so a saved 0 leaves the field
                        // empty. Each setText fires the field's watcher, which switches the pair
                        // on for any value above 0.
                        if (alert_detail.price_above > 0) {
                            et_price_up.setText(String.valueOf(alert_detail.price_above));
                        }
                        if (alert_detail.price_under > 0) {
                            et_price_down.setText(String.valueOf(alert_detail.price_under));
                        }
                        if (alert_detail.change24_above > 0) {
                            et_cha_up.setText(String.valueOf(alert_detail.change24_above));
                        }
                        if (alert_detail.change24_under > 0) {
                            et_cha_down.setText(String.valueOf(alert_detail.change24_under));
                        }
                        // The saved flags are applied after the values, overriding what the
                        // watchers set. A saved value whose flag is false therefore shows the
                        // number with its switch off.
                        sw_price_up.setChecked(alert_detail.price_above_set);
                        sw_price_down.setChecked(alert_detail.price_under_set);
                        sw_cha_up.setChecked(alert_detail.change24_above_set);
                        sw_cha_down.setChecked(alert_detail.change24_under_set);
                        // Puts the cursor at the end of the first field's text.
                        et_price_up.setSelection(et_price_up.length());
                    }
                    if (!TextUtils.isEmpty(alertBean.alert_notice)) {
                        // The notice is rendered as HTML markup, not as plain text.
                        tv_alert_notice.setText(Html.fromHtml(alertBean.alert_notice));
                    }
                    if (alertBean.quote_detail != null) {
                        QuotePairJson quote_detail = alertBean.quote_detail;
                        // The from-price line is shown only when the exchange has a non-empty tid.
                        if (quote_detail.exchange != null && !TextUtils.isEmpty(quote_detail.exchange.tid)) {
                            tv_from_price.setVisibility(View.VISIBLE);
                        } else {
                            tv_from_price.setVisibility(View.GONE);
                        }
                        tv_from_price.setMinTextSize(UIUtils.spToPx(8f));
                        tv_to_price.setMinTextSize(UIUtils.spToPx(8f));
                        {
                            // Builds the header line as the exchange name, then " · " and the
                            // coin's en_name when both are present. For example, exchange "A" with
                            // coin "B" gives "A · B", and a null exchange gives just "B".
                            StringBuilder stringBuilder = new StringBuilder();
                            if (quote_detail.exchange != null) {
                                stringBuilder.append(quote_detail.exchange.name);
                            }
                            if (quote_detail.from_coin != null) {
                                if (quote_detail.exchange != null) {
                                    stringBuilder.append(" · ");
                                }
                                stringBuilder.append(quote_detail.from_coin.en_name);
                            }
                            if (quote_detail.from_coin != null) {
                                tv_from_coin.setText(quote_detail.from_coin.symbol);
                                wiv_cover.setImageURI(quote_detail.from_coin.cover);
                            }
                            tv_exchange_name.setText(stringBuilder.toString());
                        }
                        {
                            // Without a to_coin symbol, unit stays empty, so tv_to_coin is cleared
                            // and both price labels keep their layout text.
                            String unit = "";
                            if (quote_detail.to_coin != null && !TextUtils.isEmpty(quote_detail.to_coin.symbol)) {
                                unit = "/" + quote_detail.to_coin.symbol;
                                tv_price_up.setText(String.format("Price Up Above(%s)", quote_detail.to_coin.symbol));
                                tv_price_down.setText(String.format("Price Down A(%s)", quote_detail.to_coin.symbol));
                            }
                            tv_to_coin.setText(unit);
                        }
                        {
                            if (quote_detail.quote != null) {
                                // The from-price always shows the USD price through the money_usd
                                // string.
                                tv_from_price.setText(getResources()
                                        .getString(R.string.money_usd, BHUtils.getMarketMoney(quote_detail.quote.prices.USD)));
                                tv_percent.setNeedThinkHeight(false);
                                tv_percent.setMinTextSize(UIUtils.spToPx(2f));
                                if (quote_detail.quote == null) {
                                    tv_to_price.setText(BHUtils.getFormatUSDCNY(AlertActivity.this, "-.--"));
                                } else {
                                    // With an exchange tid, the main price is the raw pair price
                                    // in the quote coin; otherwise it falls back to the USD price.
                                    if (quote_detail.exchange != null && !TextUtils.isEmpty(quote_detail.exchange.tid)) {
                                        tv_to_price.setText(BHUtils.getMarketMoney(quote_detail.quote.price));
                                    } else {
                                        tv_to_price.setText(getResources()
                                                .getString(R.string.money_usd, BHUtils.getMarketMoney(quote_detail.quote.prices.USD)));
                                    }

                                    // Only a positive change gets an explicit "+"; zero and
                                    // negative values are shown as getPercent returns them.
                                    if (quote_detail.quote.changepct24hour > 0) {
                                        tv_percent.setText("+" + BHUtils.getPercent(quote_detail.quote.changepct24hour) + "%");
                                    } else {
                                        tv_percent.setText(BHUtils.getPercent(quote_detail.quote.changepct24hour) + "%");
                                    }
                                    // The badge background and main price color follow the sign of
                                    // the 24h change: the up style above 0, gray with CT_3 at
                                    // exactly 0, and the down style below 0.
                                    if (quote_detail.quote.changepct24hour > 0) {
                                        ll_percent.setBackground(BHUtils.getUpDrawable(AlertActivity.this));
                                        tv_to_price.setTextColor(BHUtils.getUpTextColor(AlertActivity.this));
                                    } else if (quote_detail.quote.changepct24hour == 0) {
                                        ll_percent.setBackground(getResources().getDrawable(R.drawable.bg_tag_gray_color));
                                        tv_to_price.setTextColor(getResources().getColor(R.color.CT_3));
                                    } else {
                                        ll_percent.setBackground(BHUtils.getDownDrawable(AlertActivity.this));
                                        tv_to_price.setTextColor(BHUtils.getDownTextColor(AlertActivity.this));
                                    }
                                    // A price of exactly 0 replaces the percent text with the
                                    // placeholder but keeps the colors chosen above.
                                    if(quote_detail.quote.price==0f){
                                        tv_percent.setText("-.--%");
                                    }
                                }
                            }else{
                                //无报价
                                tv_from_price.setText(BHUtils.getFormatUSDCNY(AlertActivity.this, "-.--"));
                                // Both prices and the percent get placeholders, and the badge goes
                                // gray, so no stale values from the layout remain.
                                tv_to_price.setText(BHUtils.getFormatUSDCNY(AlertActivity.this, "-.--"));
                                ll_percent.setBackground(getResources().getDrawable(R.drawable.bg_tag_gray_color));
                                tv_percent.setText("-.--%");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the form as one update and closes the screen on success.
     */
    private void updateAlert() {
        fl_progress.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        {
            boolean price_up_set = sw_price_up.isChecked();
            boolean price_down_set = sw_price_down.isChecked();
            boolean cha_up_set = sw_cha_up.isChecked();
            boolean cha_down_set = sw_cha_down.isChecked();
            // An empty field or a lone "." is sent as 0 instead of being parsed, since
            // Float.parseFloat rejects both.
            float price_up = 0;
            {
                String str_price_up = et_price_up.getText().toString();
                if (!TextUtils.isEmpty(str_price_up) && !".".equals(str_price_up)) {
                    price_up = Float.parseFloat(str_price_up);
                }
            }
            float price_down = 0;
            {
                String str_price_down = et_price_down.getText().toString();
                if (!TextUtils.isEmpty(str_price_down) && !".".equals(str_price_down)) {
                    price_down = Float.parseFloat(str_price_down);
                }
            }
            float cha_up = 0;
            {
                String str_cha_up = et_cha_up.getText().toString();
                if (!TextUtils.isEmpty(str_cha_up) && !".".equals(str_cha_up)) {
                    cha_up = Float.parseFloat(str_cha_up);
                }
            }
            float cha_down = 0;
            {
                String str_cha_down = et_cha_down.getText().toString();
                if (!TextUtils.isEmpty(str_cha_down) && !".".equals(str_cha_down)) {
                    cha_down = Float.parseFloat(str_cha_down);
                }
            }
            // The keys match the AlertDetailBean fields read in fetchQuote. Each threshold is sent
            // together with its flag, so a value whose switch is off is still saved.
            jsonObject.put("xch_pair_id", xch_pair_id);
            jsonObject.put("price_above", price_up);
            jsonObject.put("price_above_set", price_up_set);
            jsonObject.put("price_under", price_down);
            jsonObject.put("price_under_set", price_down_set);
            jsonObject.put("change24_above", cha_up);
            jsonObject.put("change24_above_set", cha_up_set);
            jsonObject.put("change24_under", cha_down);
            jsonObject.put("change24_under_set", cha_down_set);
        }
        // On success the overlay is hidden and RefreshCoinDetailEvent is posted so that
        // subscribers reload before the screen closes. On error the screen stays open with a toast
        // so the user can try again.
        quoteApi.updateAlert(jsonObject).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showLENGTH_SHORT(e.getMessage());
                fl_progress.setVisibility(View.GONE);
            }

            @Override
            public void onNext(EmptyJson emptyJson) {
                fl_progress.setVisibility(View.GONE);
                EventBus.getDefault().post(new RefreshCoinDetailEvent());
                finish();
            }
        });

    }

    /**
     * Keeps one field and its switch in step: it trims extra decimals, then checks the switch only
     * for values above 0.
     */
    private void addTextChangedListener(EditText et, SwitchCompat switchCompat, int decimal) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming example with decimal 2 and "1.234": the length is 5 and the point is at
                // 1, so 5-1-1=3 > 2 and the text is cut to the first 1+2+1=4 characters, "1.23".
                // setText re-enters this watcher with the trimmed text, which passes the check,
                // and the cursor moves to the end.
                if (decimal > 0&&s.toString().contains(".")){
                    if (s.length() - 1 - s.toString().indexOf(".") > decimal) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + decimal + 1);
                        et.setText(s);
                        et.setSelection(s.length());
                    }
                }
                // An empty field, a lone "." or a zero turns the switch off. Any change to the
                // switch fires onCheckedChanged, which recolors the field.
                if (!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())) {
                    float value = Float.parseFloat(s.toString());
                    switchCompat.setChecked(value > 0);
                } else {
                    switchCompat.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
