/*
 * About screen that shows the app version and website and opens pages for contact, agreement,
 * community rules and whitepaper. The website starts at a built-in default and is replaced by the
 * first non-empty entry of a JSON string array cached in common preferences. The update row checks
 * only cached update data and either shows an update dialog that leads to the store or a toast
 * saying the app is current. Tapping the version five or more times copies the Firebase instance
 * token to the clipboard.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import top.pivot.community.R;
import top.pivot.community.api.ServerHelper;
import top.pivot.community.json.config.UpdateJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.webview.WebActivity;
import top.pivot.community.widget.BHUpdateDialog;

public class MyAboutActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.tv_site)
    TextView tv_site;

    /**
     * Default site; initViews may overwrite it from the cached domain list, and the link taps
     * below open whichever value it holds.
     */
    private String webSite = "https://www.site.example";


    public static void open(Context cxt) {
        Intent i = new Intent(cxt, MyAboutActivity.class);
        cxt.startActivity(i);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        tv_title.setText("About");
        tv_site.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_version.setText("2.0.6");


        // Only the first list entry is considered, and only if it is non-empty; for example a
        // cached ["x","y"] gives x, while ["","y"] keeps the default.
        String domains = AppInstances.getCommonPreference().getString("key_domain_web", null);
        if(!TextUtils.isEmpty(domains)){
            List<String> list = JSON.parseArray(domains, String.class);
            if(list != null && !list.isEmpty()){
                String domain = list.get(0);
                if(!TextUtils.isEmpty(domain)){
                    webSite = domain;
                }
            }
        }
        // A transparent highlight stops the underlined site text from flashing a colour when
        // tapped.
        tv_site.setHighlightColor(Color.TRANSPARENT);
        tv_site.setText(webSite);
    }

    /**
     * Taps on the version label; it is never reset, so the fifth tap and every tap after it copies
     * the token.
     */
    private int count;

    @OnClick({R.id.back, R.id.ll_contact, R.id.ll_agreement, R.id.ll_community, R.id.ll_update,
            R.id.ll_whitepaper, R.id.ll_website, R.id.tv_site, R.id.tv_version})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_contact://联系我们
                PostDetailActivity.open(this, "5b7c0f0f6c20cd5a99adc860", false);
                break;
            case R.id.ll_agreement://隐私政策及协议
                WebActivity.open(this, ServerHelper.getWebAddress("/h5/license"));
                break;
            case R.id.ll_community://社区规则
                PostDetailActivity.open(this, "5b7c0ef36c20cd5a99adc85f", false);
                break;
            case R.id.ll_update:
                // No network request is made here. Missing cache data, a null parse result, or a
                // version that BHUtils.checkNeedUpdate does not accept all lead to the up-to-date
                // toast.
                String updateCache = AppInstances.getCommonPreference().getString("key_update_data", null);
                if (!TextUtils.isEmpty(updateCache)) {
                    UpdateJson updateJson = JSON.parseObject(updateCache, UpdateJson.class);
                    if (updateJson != null && (BHUtils.checkNeedUpdate(updateJson.ver))) {
                        showUpdateDialog(updateJson);
                        return;
                    }
                }
                ToastUtil.showLENGTH_SHORT("Your Pivot is up-to-date");
                break;
            case R.id.ll_whitepaper:
                PostDetailActivity.open(this, "5bdff106395ae73c0435eaac", false);
                break;
            case R.id.ll_website:
            case R.id.tv_site:
                try {
                    // the site may already carry a scheme
                    Uri uri = Uri.parse(webSite.startsWith("http") ? webSite : "https://" + webSite);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;

            case R.id.tv_version:
                count++;
                if (count >= 5) {
                    // The Firebase instance token is what gets copied, despite the variable's
                    // name.
                    String imei = FirebaseInstanceId.getInstance().getToken();
                    BHUtils.copyTxt(imei);
                    ToastUtil.showLENGTH_SHORT("Success");
                }
                break;
        }
    }

    /**
     * The dialog can be cancelled, shows the cached log and version, and its button opens the
     * store with the cached url.
     */
    private void showUpdateDialog(final UpdateJson updateJson) {
        BHUpdateDialog dialog = new BHUpdateDialog(this);
        dialog.setCancelable(true);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BHUtils.startGooglePlayStore(MyAboutActivity.this, updateJson.url);
            }
        });
        dialog.showDialog(updateJson.log, updateJson.ver);
    }
}
