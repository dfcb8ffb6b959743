/*
 * Lets the user change their nickname, introduction and avatar, and sends the changes to the
 * account service. The member that fills the form comes from the launch intent, or else from
 * member JSON cached in common preferences. Tapping the avatar opens a single-image picker. The
 * chosen file goes through a crop screen, the cropped file is uploaded with Uploader, and the
 * returned URL waits in mImgUrl until save. Saving checks field lengths, sends nick, sign and the
 * optional avatar, and on success posts RefreshProfileEvent and closes.
 */
package top.pivot.community.ui.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.image.crop.Crop;
import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import skin.support.content.res.SkinCompatResources;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.api.account.AccountService;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.MemberJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.my.event.RefreshProfileEvent;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;

public class EditProfileActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_option)
    TextView tv_option;

    @BindView(R.id.et_nick)
    EditText et_nick;

    @BindView(R.id.et_dcp)
    EditText et_dcp;

    @BindView(R.id.wiv_avatar)
    WebImageView wiv_avatar;

    private static final String INTENT_MEMBER = "member";

    /**
     * The extra is read back with getParcelableExtra, so json must be Parcelable; passing null
     * makes initViews fall back to the preference cache.
     */
    public static void open(Context cxt, MemberJson json) {
        Intent i = new Intent(cxt, EditProfileActivity.class);
        i.putExtra(INTENT_MEMBER, json);
        cxt.startActivity(i);
    }

    /**
     * Member that prefills the form; stays null when neither the intent nor the cache gives one,
     * and then the fields start empty and the introduction hint never shows.
     */
    private MemberJson mMember;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit;
    }

    @Override
    protected void initViews() {
        tv_title.setText("Edit Profile");
        tv_option.setVisibility(View.VISIBLE);

        mMember = getIntent().getParcelableExtra(INTENT_MEMBER);
        if (mMember == null) {
            String userCache = AppInstances.getCommonPreference().getString("key_user_data", null);
            if (!TextUtils.isEmpty(userCache)) {
                try {
                    mMember = JSON.parseObject(userCache, MemberJson.class);
                } catch (Exception e) {
                    // A cached string that fails to parse is replaced with an empty string, so
                    // later launches skip parsing it; mMember stays null here.
                    AppInstances.getCommonPreference().edit().putString("key_user_data", "").apply();
                }
            }
        }

        if (mMember != null) {
            wiv_avatar.setImageURI(mMember.avatar);
            et_nick.setText(mMember.nick);
            et_dcp.setText(mMember.sign);
        }

        // The hint toast appears each time the introduction field gains focus, but only when a
        // member is known and its vtype is anything other than 1.
        et_dcp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mMember != null && mMember.vtype != 1 && hasFocus) {
                    ToastUtil.showLENGTH_SHORT("Changing the introduction will remove your VIP medal");
                }
            }
        });

        // Text colour is picked once, here, from the night or day palette through the skin
        // resources.
        if (SkinUtils.isNightMode()) {
            et_nick.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
            et_dcp.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1_night));
        } else {
            et_nick.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            et_dcp.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }
    }

    @OnClick({R.id.back, R.id.tv_option,R.id.tv_edit, R.id.wiv_avatar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_edit:
            case R.id.wiv_avatar:
                // The edit label and the avatar open the same picker, whose result arrives in
                // onActivityResult under REQUEST_CODE_PICTURE.
                MatisseHelper.openForSingleStaticImageSelect(this, REQUEST_CODE_PICTURE);
                break;
            case R.id.tv_option:


                // The nickname is trimmed before the 4 to 50 check and is sent trimmed; for
                // example "  ab  " trims to "ab" (2 characters) and is rejected. The introduction
                // is measured after trimming but sent as typed.
                String nickOri = et_nick.getText().toString().trim();
                if (nickOri.length() < 4) {
                    ToastUtil.showLENGTH_SHORT("At least 4 characters");
                    return;
                }
                if (nickOri.length() > 50) {
                    ToastUtil.showLENGTH_SHORT("At most 50 characters");
                    return;
                }
                if (et_dcp.getText().toString().trim().length() > 100) {
                    ToastUtil.showLENGTH_SHORT("At most 100 characters");
                    return;
                }

                // isSaving blocks a second request while one is in flight; onNext and onError both
                // clear it, so a failed save can be tried again.
                if (!isSaving) {
                    if (!SDProgressHUD.isShowing(this)) {
                        SDProgressHUD.showProgressHUB(this);
                    }
                    isSaving = true;
                    JSONObject object = new JSONObject();
                    object.put("nick", nickOri);
                    object.put("sign", et_dcp.getText().toString());

                    // The avatar key is sent only after an upload has succeeded and set mImgUrl.
                    if (!TextUtils.isEmpty(mImgUrl)) {
                        object.put("avatar", mImgUrl);
                    }

                    // Results are delivered on the main thread so the callbacks can dismiss the
                    // HUD, show toasts and finish the activity.
                    HttpEngine.getInstance().create(AccountService.class).accountUpdate(object).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                            SDProgressHUD.dismiss(EditProfileActivity.this);
                            isSaving = false;
                        }

                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            SDProgressHUD.dismiss(EditProfileActivity.this);
                            isSaving = false;
                            // Subscribers on the default EventBus are told to reload the profile
                            // before this screen closes.
                            EventBus.getDefault().post(new RefreshProfileEvent());
                            EditProfileActivity.this.finish();
                        }
                    });
                }


                break;
        }
    }

    private boolean isSaving;

    private static final int REQUEST_CODE_PICTURE = 101;
    /**
     * Image shown as the avatar preview after upload: the crop output, or the original file when
     * starting the crop threw.
     */
    private Uri mHasBeCroppedPicUri;
    /**
     * Picked item waiting for upload. Its path is swapped for the cropped file, and it is cleared
     * after a successful upload, so sendCoverImageToServer does nothing until the next pick.
     */
    private ResultItem temp;
    /**
     * First URL returned by the uploader; save sends it as the avatar.
     */
    private String mImgUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop returns here and leaves earlier selection state as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICTURE://选择图片
                List<ResultItem> selected = MatisseHelper.obtainResult(data);
                // Only the first selected item whose file exists is used; the break below ends the
                // loop after it.
                for (ResultItem item : selected) {
                    if (FileEx.isFileExist(item.path)) {
                        temp = item;
                        String path = item.path;
                        try {
                            Uri sourceUri = Uri.parse("file://" + path);
                            File f = new File(sourceUri.getPath());
                            PathManager fm = PathManager.instance();
                            // The destination name puts the current millis before the source name,
                            // e.g. photo.jpg becomes <millis>photo.jpg, so repeated crops of one
                            // file get separate outputs.
                            Uri destUri = Uri.fromFile(new File(fm.getTmpFilePath(), System.currentTimeMillis() + f.getName()));
                            int width = getResources().getDisplayMetrics().widthPixels;
                            if (sourceUri.isAbsolute()) {
                                // A 300 by 300 crop is requested with the screen width passed
                                // along; its result returns through the crop branch below.
                                Crop.crop(this, sourceUri, destUri, width, "剪裁头像", 300, 300);
                            }
                        } catch (Exception e) {
                            // If building the crop request throws, the uncropped original is
                            // uploaded directly and also used for the preview.
                            mHasBeCroppedPicUri = Uri.parse("file://" + path);
                            sendCoverImageToServer();
                        }
                        break;
                    }
                }
                break;
            case 69://图片剪裁返回结果
                // The cropped path is written into temp so the uploader sends the cropped file; if
                // temp is already null, nothing is uploaded.
                mHasBeCroppedPicUri = Crop.getOutput(data);
                String path = mHasBeCroppedPicUri.getPath();
                if (temp != null) {
                    temp.path = path;
                    sendCoverImageToServer();
                }

                break;
        }
    }

    private void sendCoverImageToServer() {
        if (temp == null) {
            return;
        }
        // The HUD shown here is dismissed in both upload callbacks.
        SDProgressHUD.showProgressHUB(this);
        Uploader u = new Uploader();
        List<ResultItem> images = new ArrayList<ResultItem>();
        images.add(temp);
        u.upload(images, null, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray array) {
                // Only the first URL is kept; an empty array leaves any earlier mImgUrl in place.
                if (!array.isEmpty()) {
                    mImgUrl = (String) array.get(0);

                }
                if (mHasBeCroppedPicUri != null) {
                    wiv_avatar.setImageURI(mHasBeCroppedPicUri.toString());
                }
                temp = null;
                SDProgressHUD.dismiss(EditProfileActivity.this);
            }

            @Override
            public void onUploadFailed() {
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(EditProfileActivity.this);
            }
        });
    }
}
