/*
 * Builds a link post from a pasted URL. A bottom-sheet dialog takes the URL, prefilled from the
 * first URL found in the clipboard. FetchLinkData then fetches a title and image while a
 * one-second tick gives up after ten ticks, and the result fills an editable card with a title and
 * a cover. Publishing takes one of three cover routes: upload a locally picked image, download and
 * upload the fetched image, or post with no image. The link fields and the inherited mCoverItem
 * are shared by the dialog, the fetch callbacks, publish and draft saving. A type-3 draft can be
 * restored from the "draft" extra, and onSaveInstanceState writes one back to preferences.
 */
package top.pivot.community.ui.post.create;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.linkedin.urls.Url;
import com.linkedin.urls.detection.UrlDetector;
import com.linkedin.urls.detection.UrlDetectorOptions;
import com.zhihu.matisse.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.pivot.SkinUtils;
import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.bean.LinkResultData;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.manager.PathManager;
import top.pivot.community.ui.post.FetchLinkData;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.FileEx;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.webview.WebActivity;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.PostCreateTipPopupWindow;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.bigImage.ImageDownloadSubscriber;

/**
 * Link-post screen on top of PostCreateBaseActivity; the base supplies the views, draft,
 * editCount, refer and the checkTag/createPost/showAlert steps used here.
 */
public class PostCreateLinkActivity extends PostCreateBaseActivity {

    public static final String EXP_DCP    = "//body//p//text() ";
    public static final String EXP_TITLE  = "//title";
    public static final String EXP_IMG    = "//body//img/@data-src";
    private             int    witch      = 0;

    /**
     * Built once in initDialog and reused; shown at start when there is no draft and again from
     * iv_img_add.
     */
    BottomSheetDialog dialog;
    TextView          tv_dialog_add;
    ImageView         ic_dalog_close;
    EditText          tv_link_title;
    EditText          et_dialog_url;
    EditText          et_content;
    ImageView         iv_del_link;
    ImageView         iv_img_add;
    View              fl_cover;
    WebImageView      wiv_cover;
    TextView          tv_option;
    View              fl_link;
    /**
     * The link being posted; empty means no card. It is set only by the dialog's Add button or a
     * restored draft, and cleared by delete. A non-empty value enables create, makes back ask for
     * confirmation, and allows a draft to be saved.
     */
    private String mLinkUrl;
    /**
     * Remote image URL from the fetch; it is used as the cover only while mCoverItem has no local
     * path.
     */
    private String mLinkImg;
    /**
     * Fetched title copied into tv_link_title by setCardData; clearData sets it to "" rather than
     * null.
     */
    private String mLinkTitle;

    /**
     * Kept so that delete and the timeout can cancel a fetch still in flight.
     */
    private FetchLinkData            fetchLinkData;
    private PostCreateTipPopupWindow popupWindow;

    /**
     * Every open variant records the caller's simple name in the static refer before starting the
     * activity.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateLinkActivity.class);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    /**
     * Carries a serialized DraftInfo under "draft"; initViews parses it.
     */
    public static void open(Context context, String json) {
        Intent intent = new Intent(context, PostCreateLinkActivity.class);
        intent.putExtra("draft", json);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    /**
     * Passes the tag as the "tag" extra.
     */
    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateLinkActivity.class);
        intent.putExtra("tag", tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_create;
    }

    /**
     * The order matters. The draft is restored before initListener attaches the text watchers, so
     * restoring its text does not count as an edit. initDialog must run before the dialog or
     * et_dialog_url is touched.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // A selected tv_option marks the post as ready; checkEnable keeps it in step with the
        // link, the title and the text length.
        tv_option.setSelected(false);
        String json = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(json)) {
            draft = JSON.parseObject(json, DraftInfo.class);
            initDraft();
        }
        tv_title.setText("Link Post");
        initDialog();
        // With no draft there is no link yet, so the URL dialog opens right away.
        if (draft == null) {
            String url = getClipboardUrl();
            if (!TextUtils.isEmpty(url)) {
                et_dialog_url.setText(url);
                et_dialog_url.setSelection(url.length());
            }
            dialog.show();
            // Posted so the keyboard is requested after the dialog has been shown and laid out.
            et_content.post(new Runnable() {
                @Override
                public void run() {
                    Util.showSoftInput(et_dialog_url, PostCreateLinkActivity.this);
                }
            });
        }
        initListener();
    }

    private void initListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change bumps the base editCount and rechecks readiness. setTextCount is
                // posted so it runs after the current edit has been applied.
                editCount++;
                checkEnable();
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount();
                    }
                });
            }
        });
        // The title is required for readiness, so every title edit rechecks it.
        tv_link_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEnable();
            }
        });
    }

    /**
     * Only type-3 drafts rebuild the link card; any other type leaves draft set but shows no card.
     * draft.text must be non-null here because its length is taken.
     */
    private void initDraft() {
        if (draft != null && draft.type == 3) {
            et_content.setText(draft.text);
            et_content.setSelection(draft.text.length());
            mLinkUrl = draft.linkUrl;
            mLinkImg = draft.linkImg;
            mLinkTitle = draft.card_title;
            mCoverItem = draft.coverItem;
            fl_link.setVisibility(View.VISIBLE);
            iv_del_link.setVisibility(View.VISIBLE);
            iv_img_add.setVisibility(View.GONE);
            // Shows the restored title and cover, where a local cover path wins over linkImg, and
            // re-enables the card fields.
            setCardData();
            et_content.post(new Runnable() {
                @Override
                public void run() {
                    setTextCount();
                }
            });
        }
    }

    /**
     * Builds the URL bottom sheet and wires its close, text and Add handlers.
     */
    private void initDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_link, null);
        // Window setup sits in onCreate, which runs when the dialog is first shown, so these
        // settings apply from the first show.
        dialog = new BottomSheetDialog(this) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                Window window = getWindow();
                if (window != null)
                    if (Build.VERSION.SDK_INT >= 21) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    }
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setGravity(Gravity.BOTTOM);
                // A fully transparent window background lets the inflated layout's own background
                // show.
                window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                window.setContentView(dialogView);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Clearing these flags lets the dialog's EditText take keyboard input.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Keeps the keyboard open while the sheet is shown and resizes the window so the
                // sheet sits above it.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        };
        tv_dialog_add = (TextView) dialogView.findViewById(R.id.tv_add);
        ic_dalog_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        et_dialog_url = (EditText) dialogView.findViewById(R.id.et_url);
        // Clears the field so a reopened dialog starts empty; the clipboard prefill may refill it
        // before the next show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                et_dialog_url.setText("");
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        UIUtils.hideSoftInput(PostCreateLinkActivity.this);
                    }
                });
            }
        });
        ic_dalog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    et_content.post(new Runnable() {
                        @Override
                        public void run() {
                            UIUtils.hideSoftInput(PostCreateLinkActivity.this);
                        }
                    });
                }
            }
        });
        // Only recolors the Add label (CT_3 when blank, CM otherwise); the click handler still
        // validates on its own.
        et_dialog_url.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(et_dialog_url.getText().toString().trim())) {
                    tv_dialog_add.setTextColor(getResources().getColor(R.color.CT_3));
                } else {
                    tv_dialog_add.setTextColor(getResources().getColor(R.color.CM));
                }
            }
        });
        tv_dialog_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(et_dialog_url.getText().toString().trim()) || !et_dialog_url.getText().toString().trim().startsWith("http")) {
                    ToastUtil.showLENGTH_SHORT("It's not a link, please retry.");
                    return;
                }
                // Android delivers the dismiss listener through a posted message, so the reads of
                // et_dialog_url below still see the entered URL before the listener clears it.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                UIUtils.hideSoftInput(PostCreateLinkActivity.this);
                mLinkUrl = et_dialog_url.getText().toString().trim();
                // Placeholder title while parsing; publish swaps it for the URL if it is still
                // there.
                tv_link_title.setText(getResources().getString(R.string.link_parse_ing));
                if (SkinUtils.isNightMode()) {
                    wiv_cover.setImageResource(R.drawable.add_picture_night);
                } else {
                    wiv_cover.setImageResource(R.drawable.add_picture);
                }
                fl_link.setVisibility(View.VISIBLE);
                iv_del_link.setVisibility(View.VISIBLE);
                iv_img_add.setVisibility(View.GONE);
                // Cover and title stay disabled until setCardData re-enables them after success,
                // failure or timeout.
                fl_cover.setEnabled(false);
                tv_link_title.setEnabled(false);
                parseData(et_dialog_url.getText().toString().trim());
            }
        });
    }

    /**
     * Request code 100 comes from the fl_cover picker. Only the first picked image is used, and a
     * null or empty result keeps the current cover.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (100 == requestCode) {
            List<ResultItem> imgList = MatisseHelper.obtainResult(data);
            if (imgList != null && imgList.size() > 0) {
                Uri uri = Uri.parse("file://" + imgList.get(0).path);
                mCoverItem = imgList.get(0);
                wiv_cover.setImageURI(uri);
            }
        }
    }

    /**
     * Selected only if the link is set, the trimmed title is non-empty and the text has at most
     * 1000 characters. For example, a link, the title "Foo" and 1001 characters give unselected.
     * clickCreate applies its own 300-character limit.
     */
    private void checkEnable() {
        if (!TextUtils.isEmpty(mLinkUrl) && !TextUtils.isEmpty(tv_link_title.getText().toString().trim())) {
            tv_option.setSelected(true);
        } else {
            tv_option.setSelected(false);
        }
        if (et_content.getText().toString().length() > 1000)
            tv_option.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Each click, whatever its id, ends with clearDelete.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_option:
                clickCreate();
                break;
            case R.id.et_content:
                Util.showSoftInput(et_content, this);
                break;
            case R.id.iv_del_link:
                // After confirmation this resets the card to its empty state and shows the
                // add-link button again.
                new BHAlertDialog.Builder(this).setMessage(getResources().getString(R.string.delete_tip))
                        .setCancel(getResources().getString(R.string.cancel_upper), null)
                        .setConfirm(getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_link_title.setText("");
                                if (SkinUtils.isNightMode()) {
                                    wiv_cover.setImageResource(R.drawable.add_picture_night);
                                } else {
                                    wiv_cover.setImageResource(R.drawable.add_picture);
                                }
                                mLinkUrl = null;
                                mLinkImg = null;
                                mLinkTitle = null;
                                fl_link.setVisibility(View.GONE);
                                iv_del_link.setVisibility(View.GONE);
                                iv_img_add.setVisibility(View.VISIBLE);
                                // Cancelling stops a late fetch result from refilling a card the
                                // user removed.
                                if (fetchLinkData != null) {
                                    fetchLinkData.cancel();
                                }
                                // With mLinkUrl now null, this always deselects tv_option.
                                checkEnable();
                            }
                        })
                        .show();
                break;
            // Reopens the URL dialog, prefilled again from the clipboard when a URL is found
            // there.
            case R.id.iv_img_add:
                String url = getClipboardUrl();
                if (!TextUtils.isEmpty(url)) {
                    et_dialog_url.setText(url);
                    et_dialog_url.setSelection(url.length());
                }
                if (dialog != null) {
                    dialog.show();
                    et_content.post(new Runnable() {
                        @Override
                        public void run() {
                            Util.showSoftInput(et_dialog_url, PostCreateLinkActivity.this);
                        }
                    });
                }
                break;
            case R.id.fl_cover:
                // Single-image picker with request code 100, handled in onActivityResult.
                MatisseHelper.openForOnlySingleImageSelect(this, 100);
                break;
            case R.id.tv_preview:
                // Preview needs a link; with none the click does nothing.
                if (mLinkUrl != null) {
                    WebActivity.open(this, mLinkUrl);
                }
                break;
            case R.id.ll_original:
                // The original toggle is handled by the base class.
                super.onClick(v);
                break;
        }
        clearDelete();
    }

    /**
     * Checks run in order: link present, trimmed title non-empty, text at most 300 characters. The
     * first that fails shows its toast and stops; otherwise control passes to checkTag.
     */
    private void clickCreate() {
        if (TextUtils.isEmpty(mLinkUrl)) {
            ToastUtil.showLENGTH_SHORT("You must add a link");
            return;
        }
        if (TextUtils.isEmpty(tv_link_title.getText().toString().trim())) {
            ToastUtil.showLENGTH_SHORT("You must write a title");
            return;
        }
        if ((et_content.getText().toString().length() > 300)) {
            ToastUtil.showLENGTH_SHORT("Post should be at most 300 letters");
            return;
        }
        checkTag();
    }

    /**
     * Builds the request body with ptype 3 and repeats the title checks: empty, or more than 100
     * characters after trimming. mCoverItem must be non-null, since its path is read.
     */
    @Override
    protected void publish() {
        JSONObject linkParams = new JSONObject();
        linkParams.put("text", et_content.getText().toString());
        linkParams.put("ptype", 3);
        if (TextUtils.isEmpty(tv_link_title.getText().toString().trim())) {
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_title_empty));
            return;
        }
        if (tv_link_title.getText().toString().trim().length() > 100) {
            ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.post_create_title_long));
            return;
        }
        // If the title still reads as the parsing placeholder, the URL itself becomes the card
        // title.
        if (TextUtils.equals(tv_link_title.getText().toString().trim(), getResources().getString(R.string.link_parse_ing))) {
            linkParams.put("card_title", mLinkUrl);
        } else {
            linkParams.put("card_title", tv_link_title.getText().toString().trim());
        }
        linkParams.put("card_url", mLinkUrl);
        // Route selection: a local cover path means upload that file. With no local path but a
        // fetched mLinkImg, download then upload. With neither, post at once with no card image.
        if (TextUtils.isEmpty(mCoverItem.path)) {
            if (TextUtils.isEmpty(mLinkImg)) {
                createPost(linkParams);
            } else {
                downloadImg(linkParams);
            }
        } else {
            uploadLocalImg(linkParams);
        }
    }

    /**
     * The most recent uploader; onDestroy cancels it.
     */
    private Uploader mUploader;

    /**
     * Uploads the one picked cover under a progress HUD, then posts whether or not the upload
     * succeeds.
     */
    private void uploadLocalImg(final JSONObject linkParams) {
        SDProgressHUD.showProgressHUB(this);
        mUploader = new Uploader();
        final List<ResultItem> imglist = new ArrayList();
        imglist.add(mCoverItem);
        mUploader.upload(imglist, null, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray object) {
                SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                JSONArray jsonArray = new JSONArray();
                // Pairs each returned URL with the width and height of the matching item. The loop
                // ends at the shorter of the two lists, so with 1 item and 0 URLs no image entry
                // is added.
                for (int i = 0; i < imglist.size(); i++) {
                    ResultItem mediabase = imglist.get(i);
                    if (i >= object.size()) {
                        break;
                    }
                    JSONObject imgObject = new JSONObject();
                    imgObject.put("url", object.get(i));
                    imgObject.put("w", mediabase.width);
                    imgObject.put("h", mediabase.height);
                    jsonArray.add(imgObject);
                }
                linkParams.put("card_img_infos", jsonArray);
                createPost(linkParams);
            }

            @Override
            public void onUploadFailed() {
                SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                // A failed upload still publishes, only without card_img_infos.
                createPost(linkParams);
            }
        });
    }

    /**
     * Copies the fetched image from Fresco into a temp file, uploads it, and then posts. The UUID
     * in the file name keeps each attempt's file separate.
     */
    private void downloadImg(final JSONObject linkParams) {
        SDProgressHUD.showProgressHUB(this);
        final String finalSavePath = PathManager.instance().getTmpFilePath() + UUID.randomUUID() + "card.jpg";
        saveCachedToFile(mLinkImg, finalSavePath, new Subscriber<ResultItem>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // onError is called straight from saveCachedToFile's failure path on a background
                // executor thread, not through observeOn. So the HUD and createPost are moved to
                // the UI thread here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                        createPost(linkParams);
                    }
                });
            }

            @Override
            public void onNext(final ResultItem imgItem) {
                // onNext arrives through observeOn, so it is already on the main thread.
                mUploader = new Uploader();
                final List<ResultItem> imglist = new ArrayList();
                imglist.add(imgItem);
                mUploader.upload(imglist, null, new UploadFinishCallback() {
                    @Override
                    public void onUploadSuccess(JSONArray object) {
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < imglist.size(); i++) {
                            ResultItem mediabase = imglist.get(i);
                            if (i >= object.size()) {
                                break;
                            }
                            JSONObject imgObject = new JSONObject();
                            imgObject.put("url", object.get(i));
                            imgObject.put("w", mediabase.width);
                            imgObject.put("h", mediabase.height);
                            jsonArray.add(imgObject);
                        }
                        linkParams.put("card_img_infos", jsonArray);
                        createPost(linkParams);
                    }

                    @Override
                    public void onUploadFailed() {
                        SDProgressHUD.dismiss(PostCreateLinkActivity.this);
                        createPost(linkParams);
                    }
                });
            }
        });
    }

    /**
     * Leaves directly only when the text is empty and no link is set; otherwise the base showAlert
     * decides.
     */
    @Override
    public void onBackPressed() {
        if (et_content.getText().toString().length() == 0 && TextUtils.isEmpty(mLinkUrl)) {
            super.onBackPressed();
        } else {
            showAlert();
        }
    }

    /**
     * The parse timeout measured in one-second ticks.
     */
    private final int OVERTIME = 10;
    private       int timeCount;
    // Ticks once per second while a link is parsed; gives up after OVERTIME ticks.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // parseData resets timeCount to 0 and posts the first tick one second later. Tick 11
            // is the first with timeCount above 10, so the timeout fires about 11 seconds after
            // parsing starts.
            timeCount++;
            if (timeCount > OVERTIME) {
                ll_content.removeCallbacks(runnable);
                tv_link_title.setText("");
                timeCount = 0;
                if (fetchLinkData != null) {
                    fetchLinkData.cancel();
                }
                // Clears the fetched data and the local cover path. setCardData then re-enables
                // the fields with an empty title, which leaves create disabled.
                clearData();
                setCardData();
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.link_parse_failed));
            } else {
                ll_content.postDelayed(runnable, 1000);
            }
        }
    };
    /**
     * Set when the fetch reports failure and reset at the start of each parse.
     */
    private boolean isParseFailed;

    /**
     * Starts the timeout tick and the fetch for the given URL. Success, failure and timeout each
     * remove the tick.
     */
    private void parseData(String linkUrl) {
        isParseFailed = false;
        // Both this post and the reset below run on the UI thread, so the first tick cannot fire
        // before timeCount is zeroed.
        ll_content.postDelayed(runnable, 1000);
        timeCount = 0;
        fetchLinkData = new FetchLinkData(linkUrl, new FetchLinkData.FetchDataCallback() {
            @Override
            public void fetchSuccess(LinkResultData linkResultData) {
                mLinkTitle = linkResultData.title;
                mLinkImg = linkResultData.imgUrl;
                // Dropping the local path lets the fetched image become the cover in setCardData.
                mCoverItem.path = null;
                setCardData();
                ll_content.removeCallbacks(runnable);
            }

            @Override
            public void fetchFailed() {
                isParseFailed = true;
                clearData();
                setCardData();
                ll_content.removeCallbacks(runnable);
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.link_parse_failed));
            }
        }, this);
        fetchLinkData.fetch();
    }

    /**
     * Resets the fetched title to "", drops the fetched image and drops any local cover path.
     */
    private void clearData() {
        mLinkTitle = "";
        mLinkImg = null;
        mCoverItem.path = null;
    }

    /**
     * Shows mLinkTitle and the cover, preferring a local path over mLinkImg. If both are empty,
     * wiv_cover keeps whatever image it already shows. It then re-enables the fields and rechecks
     * readiness.
     */
    private void setCardData() {
        tv_link_title.setText(mLinkTitle);
        if (TextUtils.isEmpty(mCoverItem.path)) {
            if (!TextUtils.isEmpty(mLinkImg)) {
                wiv_cover.setImageURI(mLinkImg);
            }
        } else {
            Uri uri = Uri.parse("file://" + mCoverItem.path);
            wiv_cover.setImageURI(uri);
        }
        fl_cover.setEnabled(true);
        tv_link_title.setEnabled(true);
        checkEnable();
    }

    /**
     * Runs on an io thread and asks Fresco's pipeline for the encoded image. When it succeeds, the
     * image is copied to finalSavePath, and the copy's size and path are emitted as one ResultItem
     * on the main thread.
     */
    private void saveCachedToFile(final String url, final String finalSavePath, final Subscriber<? super ResultItem> mSubscriber) {
        Observable.unsafeCreate(new Observable.OnSubscribe<ResultItem>() {
            @Override
            public void call(final Subscriber<? super ResultItem> subscriber) {
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                        .setAutoRotateEnabled(true)
                        .build();
                Fresco.getImagePipeline().fetchEncodedImage(imageRequest, true)
                        .subscribe(new ImageDownloadSubscriber(Uri.parse(url)) {
                    @Override
                    protected void onProgress(int progress) {
                    }

                    @Override
                    protected void onSuccess(File cachedFile) {
                        File destFile = new File(finalSavePath);
                        FileEx.CopyFile(cachedFile, destFile);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes bounds only, so no bitmap is allocated. If decoding fails,
                        // BitmapFactory leaves the width and height at -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(destFile.getPath(), options);
                        ResultItem imgItem = new ResultItem();
                        imgItem.width = options.outWidth;
                        imgItem.height = options.outHeight;
                        imgItem.path = destFile.getPath();
                        subscriber.onNext(imgItem);
                        subscriber.onCompleted();
                    }

                    @Override
                    protected void onFail(Throwable t) {
                        // The error bypasses the observeOn chain and goes straight to mSubscriber
                        // on the executor thread. The inner subscriber then completes without
                        // emitting.
                        mSubscriber.onError(t);
                        subscriber.onCompleted();
                    }
                }, AppInstances.getPoolExecutor().forBackgroundTasks());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mSubscriber);
    }

    /**
     * Returns the first URL detected in the trimmed text of the clipboard's first item, or null.
     * Any exception, such as a non-text clip whose getText() is null, also yields null.
     */
    private String getClipboardUrl() {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData clipDataPrimary = cmb.getPrimaryClip();
                if (clipDataPrimary != null && clipDataPrimary.getItemCount() > 0) {
                    String clipboardString = clipDataPrimary.getItemAt(0).getText().toString().trim();
                    String url = detectUrl(clipboardString);
                    return url;
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Uses the detector with BRACKET_MATCH and keeps only the first hit. The Add button still
     * requires the "http" prefix.
     */
    private String detectUrl(String result) {
        UrlDetector parser = new UrlDetector(result, UrlDetectorOptions.BRACKET_MATCH);
        List<Url> urlList = parser.detect();
        if (urlList.isEmpty()) {
            return null;
        }
        return urlList.get(0).toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels an upload that may still be running when the screen closes.
        if (mUploader != null)
            mUploader.cancel();
    }

    @Override
    protected int getEventType() {
        return 2;
    }

    /**
     * Saves a type-3 draft to preferences under "key_post_draft" only when a link is set. isOri is
     * true only if the original row is visible and selected. The stored card_title is the field's
     * current text, which may be the parsing placeholder.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mLinkUrl)) {
            DraftInfo draftInfo = new DraftInfo();
            draftInfo.type = 3;
            draftInfo.text = et_content.getText().toString();
            draftInfo.linkUrl = mLinkUrl;
            draftInfo.card_title = tv_link_title.getText().toString().trim();
            if (ll_original.getVisibility() == View.VISIBLE) {
                if (iv_original.isSelected()) {
                    draftInfo.isOri = true;
                } else {
                    draftInfo.isOri = false;
                }
            } else {
                draftInfo.isOri = false;
            }
            draftInfo.linkImg = mLinkImg;
            draftInfo.coverItem = mCoverItem;
            AppInstances.getCommonPreference().edit()
                    .putString("key_post_draft", JSON.toJSONString(draftInfo))
                    .apply();
        }
    }
}
