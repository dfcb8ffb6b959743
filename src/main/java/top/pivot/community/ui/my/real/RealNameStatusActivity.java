/*
 * Shows the account's real-name verification status, fetched in initViews with an empty cardQuery
 * body. The reply fills the name, number and reason fields. Its status code picks the label text
 * and colour, and whether to show the next button that restarts verification through
 * RealNameIdActivity.
 */
package top.pivot.community.ui.my.real;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.account.AccountService;
import top.pivot.community.json.account.CardAuthJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.utils.ToastUtil;

public class RealNameStatusActivity extends BaseActivity {


    TextView tv_title, tv_next ;
    TextView tv_status,tv_name,tv_id,tv_reason;

    public static void open(Context context){
        Intent intent = new Intent(context, RealNameStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_real_status;
    }

    @Override
    protected void initViews() {
        tv_title.setText("认证状态");

        JSONObject obj=new JSONObject();
        HttpEngine.getInstance().create(AccountService.class)
                .cardQuery(obj)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CardAuthJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());

                    }

                    @Override
                    public void onNext(CardAuthJson json) {
                        tv_name.setText(json.id_card_name);
                        tv_id.setText(json.id_card_no);
                        // Only statuses 3 and 4 recolour the label, with CR and CM; other values
                        // keep the layout colour.
                        if(json.status == 3) {
                            tv_status.setTextColor(getResources().getColor(R.color.CR));
                        }
                        if(json.status == 4) {
                            tv_status.setTextColor(getResources().getColor(R.color.CM));
                        }
                        tv_reason.setText(json.text);

                        // Status 3 shows the next button, 2 and 4 hide it, and 1 leaves its layout
                        // visibility; any other value leaves the label text unset.
                        switch (json.status) {
                            case 1:
                                tv_status.setText("未提交申请");
                                break;
                            case 2:
                                tv_status.setText("审核中");
                                tv_next.setVisibility(View.GONE);
                                break;
                            case 3:
                                tv_status.setText("已驳回");
                                tv_next.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                tv_status.setText("已实名");
                                tv_next.setVisibility(View.GONE);
                                break;

                        }
                    }
                });
    }


    /**
     * Next opens the ID entry screen and closes this one.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.tv_next:
                RealNameIdActivity.open(this);
                finish();
                break;

        }
    }
}
