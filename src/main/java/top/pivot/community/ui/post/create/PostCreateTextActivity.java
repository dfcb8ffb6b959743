/*
 * Composes a text post (ptype 3) from a title typed in et_content and a rich body held by
 * RichTextEditor, into which images from the Matisse picker are inserted. Publishing first uploads
 * any picked images, writes the returned URLs into the image items, and then passes the assembled
 * JSON to createPost. A draft can be restored from the "draft" extra, and onSaveInstanceState
 * writes the current state back to preferences or clears it when the title is empty. Fields such
 * as et_content, tv_option, editCount, isResume and iv_add_photo, and the methods checkTag,
 * createPost and setTextCount, are inherited from PostCreateBaseActivity.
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

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.post.ArticleItemJson;
import top.pivot.community.ui.rich.RichTextEditor;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.SDProgressHUD;

public class PostCreateTextActivity extends PostCreateBaseActivity {
    /**
     * Unlike the other overloads, this one leaves refer as it was.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateTextActivity.class);
        context.startActivity(intent);
    }

    /**
     * draft is a JSON string of DraftInfo, parsed in initViews.
     */
    public static void open(Context context, String draft) {
        Intent intent = new Intent(context, PostCreateTextActivity.class);
        intent.putExtra("draft", draft);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @BindView(R.id.rte)
    RichTextEditor richTextEditor;

    private DraftInfo draft;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_text_create;
    }

    /**
     * The extra key for a preset tag; PostCreateInformationActivity uses it too.
     */
    public static final String INTENT_TAG = "tag";
    /**
     * Mirrors the trimmed title text. publish reads this value rather than the field itself.
     */
    private String title = "";

    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateTextActivity.class);
        intent.putExtra(INTENT_TAG, tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }


    private Uploader mUploader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, PostCreateTextActivity.this);
            }
        }, 300);
        tv_title.setText("Text Post");
        tv_option.setSelected(false);
        String string = getIntent().getStringExtra("draft");
        // The draft is restored before the text watcher is attached, so filling in the title does
        // not increment editCount.
        if(!TextUtils.isEmpty(string)) {
            draft = JSON.parseObject(string, DraftInfo.class);
            initDraft();
        }

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Counts every text change, including deletions.
                editCount++;
                title = s.toString().trim();
                tv_option.setSelected(title.length() > 0);

                // Posted so the counter updates after the current edit has been fully applied to
                // the view.
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount();
                    }
                });
            }
        });

        // While the title has focus, the character counter replaces the add-photo button. The
        // counter is refreshed on focus only once isResume is true.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    if(isResume) {
                        setTextCount();
                    }
                    tv_text_count.setVisibility(View.VISIBLE);
                    iv_add_photo.setVisibility(View.GONE);
                }else{
                    tv_text_count.setVisibility(View.GONE);
                    iv_add_photo.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initDraft() {
        // Unlike the watcher, this uses the draft text untrimmed, and it assumes draft.text is not
        // null.
        title = draft.text;
        et_content.setText(title);
        // Places the cursor at the end of the restored title.
        et_content.setSelection(draft.text.length());
        richTextEditor.fillData(draft.tales);
        tv_option.setSelected(title.length() > 0);
        et_content.post(new Runnable() {
            @Override
            public void run() {
                setTextCount();
            }
        });
    }

    /**
     * Only these four ids are handled. ll_original falls through to the base class handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.iv_add_photo:
                // Request code 100 is the one onActivityResult checks.
                MatisseHelper.openForOnlyImageSelect(this, 100);
                break;
            case R.id.tv_option:
                clickCreate();
                break;
            case R.id.ll_original:
                super.onClick(view);
                break;
        }

    }

    /**
     * A blank trimmed title is rejected with a toast. Otherwise checkTag decides what happens
     * next.
     */
    private void clickCreate() {
        if(et_content.getText().toString().trim().length() == 0) {
            ToastUtil.showLENGTH_SHORT("Please enter a title");
            return;
        }
        checkTag();
    }

    /**
     * Titles over 300 characters are refused. Type 2 items are images, and their ResultItems are
     * collected in body order. When there are any, the items built here are thrown away, and
     * upload rebuilds them with the uploaded URLs.
     */
    @Override
    protected void publish() {
        if (title.length()>300) {
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_title_long));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("ptype", 3);
        jsonObject.put("is_phone", true);
        JSONArray jsonArray = new JSONArray();
        List<ResultItem> picInfo = new ArrayList<>();
        for (ArticleItemJson itemJson : richTextEditor.getTale()) {
            JSONObject object = new JSONObject();
            if(itemJson.type == 2) {
                picInfo.add(itemJson.picInfo);
            }
            object.put("type", itemJson.type);
            object.put("text", itemJson.text);
            object.put("w", itemJson.w);
            object.put("h", itemJson.h);
            object.put("url", itemJson.url);
            jsonArray.add(object);
        }

        if (picInfo.size() > 0) {
            // upload shows the HUD again itself, and a single dismiss follows success or failure.
            SDProgressHUD.showProgressHUB(this);
            upload(picInfo, jsonObject);
        } else {
            jsonObject.put("article_items", jsonArray);
            createPost(jsonObject);
        }
    }

    private void upload(List<ResultItem> picInfo, final JSONObject jsonObject) {
        SDProgressHUD.showProgressHUB(this);
        mUploader = new Uploader();
        mUploader.upload(picInfo, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int index) {

            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray data) {
                SDProgressHUD.dismiss(PostCreateTextActivity.this);
                int i = 0;
                JSONArray jsonArray = new JSONArray();
                for (ArticleItemJson itemJson : richTextEditor.getTale()) {
                    JSONObject object = new JSONObject();
                    if(itemJson.type == 2) {
                        itemJson.url = data.get(i).toString();
                        i++;
                    }
                    object.put("type", itemJson.type);
                    object.put("text", itemJson.text);
                    object.put("w", itemJson.w);
                    object.put("h", itemJson.h);
                    object.put("url", itemJson.url);
                    jsonArray.add(object);
                }
                jsonObject.put("article_items", jsonArray);
                createPost(jsonObject);
            }

            @Override
            public void onUploadFailed() {
                // On failure nothing is sent, and the user can tap publish again.
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(PostCreateTextActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (100 == requestCode) {
            List<ResultItem> result = MatisseHelper.obtainResult(data);
            if (result != null) {
                for (ResultItem item : result) {
                    // Each picked image becomes a type 2 item that carries its picker info and
                    // size. Its url is filled in only during upload.
                    ArticleItemJson articleItemJson = new ArticleItemJson();
                    articleItemJson.type = 2;
                    articleItemJson.picInfo = item;
                    articleItemJson.w = item.width;
                    articleItemJson.h = item.height;
                    richTextEditor.insertTale(articleItemJson);
                }
            }
        }
    }

    /**
     * An empty title clears the saved draft even when the body still holds images. Otherwise the
     * draft is saved as type 3, and isOri is true only when the original row is visible and
     * selected.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(TextUtils.isEmpty(et_content.getText().toString())) {
            clearDraftData();
            return;
        }
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.type = 3;
        draftInfo.text = et_content.getText().toString();
        draftInfo.isOri = ll_original.getVisibility() == View.VISIBLE && iv_original.isSelected();
        draftInfo.tales = richTextEditor.getTale();
        draftInfo.isText = true;
        AppInstances.getCommonPreference().edit().putString("key_post_draft", JSON.toJSONString(draftInfo)).apply();
    }

    @Override
    public void onBackPressed() {
        // Only the title decides whether leaving asks for confirmation through showAlert; body
        // content alone does not.
        if(et_content.length()>0) {
            showAlert();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 3 is the same value used as ptype in publish and as the draft type.
     */
    @Override
    protected int getEventType() {
        return 3;
    }
}
