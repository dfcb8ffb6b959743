/*
 * Runs the image-post screen on top of the shared base. It lets the user pick up to 9 images and
 * write text of up to 300 characters, and keeps the send button state and the character counter
 * current as either changes. Sending checks for at least one image and non-blank text, then goes
 * through the base tag check into publish(). publish() uploads the images, turns the returned URLs
 * into img_infos, and calls createPost(). Unsent text and images are saved as a type 2 draft when
 * the state is saved, and a draft passed in as JSON is restored when the screen opens.
 */
package top.pivot.community.ui.post.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.PublishPostPicturesView;
import top.pivot.community.widget.SDProgressHUD;

public class PostCreateImageActivity extends PostCreateBaseActivity implements PublishPostPicturesView.Listener {
    /**
     * Upper limit passed to the pictures view when it is initialised.
     */
    public static final int kMaxPictureCount = 9;

    /**
     * Each open variant records the caller's simple name in refer before starting the screen. The
     * other variants add a draft JSON string or a preset tag.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateImageActivity.class);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    public static void open(Context context, String data) {
        Intent intent = new Intent(context, PostCreateImageActivity.class);
        intent.putExtra("draft", data);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateImageActivity.class);
        intent.putExtra(INTENT_TAG, tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_create_img;
    }

    PublishPostPicturesView pictures_view;
    ImageView iv_img_add;

    private Uploader mUploader;

    /**
     * The base setup runs first, so the member flags and tag chips already exist when the draft is
     * read.
     */
    @Override
    protected void initViews() {
        super.initViews();
        pictures_view.init(kMaxPictureCount, this);

        String data = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(data)) {
            draft = JSON.parseObject(data, DraftInfo.class);
            initDraft();
        }

        tv_title.setText("Image Post");

        // Delayed 300 ms before showing the keyboard on the text box.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, PostCreateImageActivity.this);
            }
        }, 300);

        // The watcher is added after initDraft, so text restored from a draft does not count
        // toward editCount.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editCount++;
                checkEnable();
                // The counter update is posted to run after the current edit is handled, rather
                // than inside the watcher callback.
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount();
                    }
                });
            }
        });

    }

    /**
     * Restores only drafts of type 2, placing the cursor at the end of the restored text and
     * reloading any saved media.
     */
    private void initDraft() {
        if (draft == null || draft.type != 2) {
            return;
        }

        et_content.setText(draft.text);
        et_content.setSelection(draft.text.length());
        if (draft.medias != null) {
            pictures_view.setSelectMedias(draft.medias);
        }

        et_content.post(new Runnable() {
            @Override
            public void run() {
                setTextCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.et_content:
                Util.showSoftInput(et_content, this);
                break;
            // Opens the picker with the current selection pre-checked when there is one, or as a
            // fresh image-only picker otherwise. Either way, results come back to onActivityResult
            // under kRequestCodeSelectPicture.
            case R.id.iv_img_add:
                List<String> ret = new ArrayList<String>();
                List<ResultItem> itemList = pictures_view.getSelectedItems();
                for (ResultItem item :
                        itemList) {
                    ret.add(item.path);
                }
                List<ResultItem> list = pictures_view.getSelectedItems();
                if (list.size() == 0) {
                    MatisseHelper.openForOnlyImageSelect(this, kRequestCodeSelectPicture);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, kRequestCodeSelectPicture, list);
                }
                break;
            case R.id.ll_original:
                if (iv_original.isSelected()) {
                    iv_original.setSelected(false);
                } else {
                    iv_original.setSelected(true);
                }
                break;
            case R.id.tv_option:
                clickCreate();
                break;
        }
        // Runs after every handled click, so any tag chip waiting for a delete tap returns to
        // normal.
        clearDelete();
    }

    /**
     * Checks happen in order: first an image, then non-blank text, then tags through checkTag. The
     * first check that fails shows a toast and stops.
     */
    private void clickCreate() {
        if (pictures_view.getSelectedItems().isEmpty()) {
            ToastUtil.showLENGTH_SHORT("Please select an image first");
            return;
        }
        if (et_content.getText().toString().trim().length() == 0) {
            ToastUtil.showLENGTH_SHORT("Please enter a title");
            return;
        }
        checkTag();
    }

    /**
     * The send button is selected only when the trimmed text is non-blank, at least one image is
     * chosen, and the raw text is no longer than 300 characters. For example, 301 characters with
     * 3 images still leaves it unselected.
     */
    private void checkEnable() {
        if (et_content.getText().toString().trim().length() == 0 || pictures_view.getSelectedItems().isEmpty()) {
            tv_option.setSelected(false);
        } else {
            tv_option.setSelected(true);
        }
        if (et_content.getText().toString().length() > 300) {
            tv_option.setSelected(false);
        }
    }

    /**
     * Reacts only when the last image has been removed: it rechecks the send button and shows the
     * add button again.
     */
    @Override
    public void onPictureChanged() {
        if (pictures_view.getSelectedItems().isEmpty()) {
            checkEnable();
            iv_img_add.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case kRequestCodeSelectPicture:
                final List<ResultItem> items = MatisseHelper.obtainResult(data);
                if (items != null) {
                    pictures_view.setSelectMedias(items);
                }
                if (!pictures_view.getSelectedItems().isEmpty()) {
                    iv_img_add.setVisibility(View.GONE);
                    checkEnable();
                } else {
                    iv_img_add.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void publish() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("text", et_content.getText().toString().trim());
        jsonObject.put("ptype", 2);

        if (pictures_view.getSelectedItems().size() > 0) {
            SDProgressHUD.showProgressHUB(this);
            upload(jsonObject);
        } else {
            createPost(jsonObject);
        }
    }

    /**
     * The Uploader is kept so onDestroy can cancel an upload still in progress.
     */
    private void upload(final JSONObject data) {
        mUploader = new Uploader();
        mUploader.upload(pictures_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int widgetIndex) {

            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray array) {
                SDProgressHUD.dismiss(PostCreateImageActivity.this);
                JSONArray images = new JSONArray();
                List<ResultItem> items = pictures_view.getSelectedItems();
                for (int i = 0; i < items.size(); i++) {
                    final ResultItem item = items.get(i);
                    if (i < array.size()) {
                        JSONObject object = new JSONObject();
                        object.put("url", array.get(i));
                        object.put("w", item.width);
                        object.put("h", item.height);
                        images.add(object);
                    }
                }
                data.put("img_infos", images);
                createPost(data);
            }

            @Override
            public void onUploadFailed() {
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(PostCreateImageActivity.this);
            }
        });


    }

    @Override
    protected int getEventType() {
        return 1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(et_content.getText().toString()) || !pictures_view.getSelectedItems().isEmpty()) {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.type = 2;
            draftInfo.text = et_content.getText().toString();
            if (ll_original.getVisibility() == View.VISIBLE && iv_original.isSelected()) {
                draftInfo.isOri = true;
            } else {
                draftInfo.isOri = false;
            }
            draftInfo.medias = pictures_view.getSelectedItems();
            AppInstances.getCommonPreference().edit().putString("key_post_draft", JSON.toJSONString(draftInfo)).apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pictures_view.clear();
        if (mUploader != null) {
            mUploader.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        if (et_content.length() > 0 || !(pictures_view.getSelectedItems() == null || pictures_view.getSelectedItems().isEmpty())) {
            showAlert();
        } else {
            super.onBackPressed();
        }
    }
}
