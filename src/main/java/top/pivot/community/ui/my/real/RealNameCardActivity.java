/*
 * Collects three ID card photos (front, back and hand), uploads them, and submits them with the
 * name and number passed in by open. Each image view launches a single-image picker with its own
 * request code; onActivityResult stores the chosen item, previews it and calls refreshBtn, which
 * enables the next button only when all three slots are set. upload sends the items in front,
 * back, hand order, and sendData maps the returned array back by that same index before posting. A
 * progress HUD covers both the upload and the submission, and success closes the screen.
 */
package top.pivot.community.ui.my.real;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.account.AccountService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;

public class RealNameCardActivity extends BaseActivity {


    TextView tv_title, tv_next;
    WebImageView wiv_front, wiv_back, wiv_hand;
    /**
     * Request codes tie each picker result to its slot, so they must stay distinct.
     */
    private static final int REQUEST_CODE_FRONT = 101;
    private static final int REQUEST_CODE_BACK = 102;
    private static final int REQUEST_CODE_HAND = 103;
    /**
     * Extra keys shared by open and initViews.
     */
    private static final String INTENT_NAME = "name";
    private static final String INTENT_ID = "id";
    private String mName;
    private String mID;

    /**
     * Chosen picker items, null until a slot has a picked file that exists on disk.
     */
    private ResultItem mFrontMedia,mBackMedia,mHandMedia;

    public static void open(Context context, String name, String id) {
        Intent intent = new Intent(context, RealNameCardActivity.class);
        intent.putExtra(INTENT_NAME, name);
        intent.putExtra(INTENT_ID,id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_real_card;
    }

    @Override
    protected void initViews() {
        tv_title.setText("提交材料");
        mName = getIntent().getStringExtra(INTENT_NAME);
        mID = getIntent().getStringExtra(INTENT_ID);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_next:
                upload();
                break;
            case R.id.wiv_front:
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_FRONT);
                break;
            case R.id.wiv_back:
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_BACK);
                break;
            case R.id.wiv_hand:
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_HAND);
                break;
        }
    }

    /**
     * Items are added in front, back, hand order because sendData reads the uploaded results by
     * index 0, 1 and 2.
     */
    private void upload() {
        SDProgressHUD.showProgressHUB(this);
        if(null != mFrontMedia && null != mBackMedia && null != mHandMedia) {
            List<ResultItem> resultItems = new ArrayList<>();
            resultItems.add(mFrontMedia);
            resultItems.add(mBackMedia);
            resultItems.add(mHandMedia);

            Uploader uploader = new Uploader();
            uploader.upload(resultItems, null, new UploadFinishCallback() {
                @Override
                public void onUploadSuccess(JSONArray arr) {
                    sendData(arr);
                }

                @Override
                public void onUploadFailed() {
                    SDProgressHUD.dismiss(RealNameCardActivity.this);
                    ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                }
            });
        }
    }

    /**
     * Fewer than three results is treated as a network error; for example, an array of two
     * dismisses the HUD and posts nothing.
     */
    private void sendData(JSONArray arr){
        if(arr.size() < 3){
            SDProgressHUD.dismiss(this);
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
            return;
        }
        // Name and number are the values passed through open, not read again from any input.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id_card_name", mName);
        jsonObject.put("id_card_no", mID);
        jsonObject.put("id_card_front", arr.get(0));
        jsonObject.put("id_card_back", arr.get(1));
        jsonObject.put("id_card_owner", arr.get(2));

        HttpEngine.getInstance().create(AccountService.class)
                .cardUpload(jsonObject)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDProgressHUD.dismiss(RealNameCardActivity.this);
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    // Closing on success returns to whichever screen launched this one.
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        SDProgressHUD.dismiss(RealNameCardActivity.this);
                        Toast.makeText(RealNameCardActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing, and an empty result or a missing file also keeps the
        // previous selection for that slot.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_FRONT){
                List<ResultItem> list = MatisseHelper.obtainResult(data);
                if(list.size() > 0 && FileEx.isFileExist(list.get(0).path)){
                    mFrontMedia = list.get(0);
                    // The preview loads from the local path through a file URI.
                    Uri uri = Uri.parse("file://" + list.get(0).path);
                    wiv_front.setImageURI(uri);
                }
            }

            if(requestCode == REQUEST_CODE_BACK){
                List<ResultItem> list = MatisseHelper.obtainResult(data);
                if(list.size() > 0 && FileEx.isFileExist(list.get(0).path)){
                    mBackMedia = list.get(0);
                    Uri uri = Uri.parse("file://" + list.get(0).path);
                    wiv_back.setImageURI(uri);
                }

            }
            if(requestCode == REQUEST_CODE_HAND){
                List<ResultItem> list = MatisseHelper.obtainResult(data);
                if(list.size() > 0 && FileEx.isFileExist(list.get(0).path)){
                    mHandMedia = list.get(0);
                    Uri uri = Uri.parse("file://" + list.get(0).path);
                    wiv_hand.setImageURI(uri);
                }
            }
            // Runs after any successful pick, so the next button tracks the state of all three
            // slots.
            refreshBtn();
        }
    }

    /**
     * Selected and enabled always change together, so the button's look matches whether it can be
     * pressed.
     */
    private void refreshBtn() {
        if (mFrontMedia == null || mBackMedia == null || mHandMedia == null) {
            tv_next.setSelected(false);
            tv_next.setEnabled(false);
        } else {
            tv_next.setSelected(true);
            tv_next.setEnabled(true);
        }
    }
}
