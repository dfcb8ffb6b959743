/*
 * Takes a name and an ID card number, checks the number locally with RegexUtil, then asks the
 * server to check the pair through cardCheck. Two text watchers keep the next button enabled only
 * while both trimmed fields are non-empty. When the server accepts, the same name and number are
 * handed to RealNameCardActivity and this screen finishes, so going back skips it.
 */
package top.pivot.community.ui.my.real;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.account.AccountService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.RegexUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.SDProgressHUD;

public class RealNameIdActivity extends BaseActivity {


    TextView tv_title, tv_next;
    EditText et_name, et_card;

    public static void open(Context context) {
        Intent intent = new Intent(context, RealNameIdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_real_id;
    }

    @Override
    protected void initViews() {
        tv_title.setText("实名认证");

        // Each watcher tests its own text and reads the other field, so typing in either one
        // updates the button; for example, a name of only spaces keeps the button disabled because
        // trimming leaves nothing.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0 || et_card.getText().toString().trim().length() == 0) {
                    tv_next.setSelected(false);
                    tv_next.setEnabled(false);
                } else {
                    tv_next.setSelected(true);
                    tv_next.setEnabled(true);
                }
            }
        });
        et_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() == 0 || et_name.getText().toString().trim().length() == 0) {
                    tv_next.setSelected(false);
                    tv_next.setEnabled(false);
                } else {
                    tv_next.setSelected(true);
                    tv_next.setEnabled(true);
                }
            }
        });

        // The keyboard is shown on the name field 300 ms after setup.
        et_name.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_name, RealNameIdActivity.this);
            }
        }, 300);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_next:
                String name = et_name.getText().toString().trim();
                String id = et_card.getText().toString().trim();

                // Only the number is validated here; the name just has to be non-empty to enable
                // the button.
                if (!RegexUtil.isRealIDCard(id)) {
                    ToastUtil.showLENGTH_SHORT("身份证号不合法");
                    return;
                }

                check(name, et_card.getText().toString().trim());
                break;
        }
    }

    /**
     * The HUD stays up until the reply arrives on the main thread; an error shows the server
     * message and keeps the user here to edit.
     */
    private void check(String name, String id) {
        SDProgressHUD.showProgressHUB(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id_card_name", name);
        jsonObject.put("id_card_no", id);

        HttpEngine.getInstance().create(AccountService.class)
                .cardCheck(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(RealNameIdActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(RealNameIdActivity.this);
                        RealNameCardActivity.open(RealNameIdActivity.this, name, id);
                        finish();

                    }
                });
    }
}
