/*
 * Runs the screen for composing a video post from a text field and at most one picked video. The
 * picker is launched with request code 100, and its result is kept in medias. setData reads the
 * first item's size, rotation and duration, rejects videos that are too long, and sizes and loads
 * the cover. checkEnable recomputes the publish button's selected state after every text or media
 * change. publish uploads the video, adds the returned video JSON to the post object and hands it
 * to createPost, while onSaveInstanceState stores a type-30 draft that open(context, draft) can
 * feed back through initDraft.
 */
package top.pivot.community.ui.post.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsania.image.loader.FrescoLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.picture.VideoPreviewActivity;

import java.io.File;
import java.util.List;

import top.pivot.community.R;
import top.pivot.community.bean.DraftInfo;
import top.pivot.community.json.BaseTagJson;
import top.pivot.community.json.post.VideoJson;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadVideoFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.AppInstances;
import top.pivot.community.utils.BHTimeUtils;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;

public class PostCreateVideoActivity extends PostCreateBaseActivity {
    /**
     * Null or empty means no video is chosen; only the item at index 0 is ever shown, previewed or
     * measured.
     */
    private List<ResultItem> medias;
    ImageView iv_img_add;
    View fl_video;
    ImageView iv_play;
    WebImageView iv_video_cover;
    TextView tv_duration;
    ImageView iv_del;
    /**
     * Held in a field so onDestroy can cancel an upload that is still running.
     */
    private Uploader mUploader;

    public static void open(Context context) {
        Intent intent = new Intent(context, PostCreateVideoActivity.class);
        // refer is static, so each launch overwrites the value for every instance with the
        // caller's simple class name.
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    /**
     * The draft string is DraftInfo JSON; initViews parses it and restores it through initDraft.
     */
    public static void open(Context context, String draft) {
        Intent intent = new Intent(context, PostCreateVideoActivity.class);
        intent.putExtra("draft", draft);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    public static void open(Context context, BaseTagJson tag) {
        Intent intent = new Intent(context, PostCreateVideoActivity.class);
        intent.putExtra("tag", tag);
        refer = BHUtils.getSimpleName(context);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        tv_title.setText("Video Post");
        // A draft extra that is null or empty is ignored, leaving the screen empty.
        String draft = getIntent().getStringExtra("draft");
        if (!TextUtils.isEmpty(draft)) {
            this.draft = JSON.parseObject(draft, DraftInfo.class);
            initDraft();
        }
        // Shows the soft keyboard on the content field 300 ms after setup rather than immediately.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, PostCreateVideoActivity.this);
            }
        }, 300);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every edit, including the setText done while restoring a draft.
                editCount++;
                checkEnable();
                // The counter refresh is posted to the UI thread queue instead of running inside
                // the watcher callback.
                et_content.post(new Runnable() {
                    @Override
                    public void run() {
                        setTextCount();
                    }
                });
            }
        });
    }

    private void initDraft() {
        if (draft == null) {
            return;
        }
        // Only type-30 drafts, the type this screen saves, are restored; any other type leaves the
        // fields empty. draft.text must be non-null here because its length sets the cursor.
        if (draft.type == 30) {
            et_content.setText(draft.text);
            et_content.setSelection(draft.text.length());
            if (draft.medias != null && !draft.medias.isEmpty()) {
                medias = draft.medias;
                setData();
            }
            checkEnable();
            et_content.post(new Runnable() {
                @Override
                public void run() {
                    setTextCount();
                }
            });
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_add:
            case R.id.fl_video_bg:
                // The picker opens only while nothing is selected; once a video is chosen, tapping
                // the add area or background does nothing until iv_del clears it.
                if (this.medias == null || this.medias.isEmpty()) {
                    MatisseHelper.openForOnlySingleVideoSelect(this, 100);
                }
                break;
            case R.id.iv_play:
            case R.id.iv_video_cover:
                // The preview always plays the original video path, never the thumbnail.
                if (medias != null && !medias.isEmpty()) {
                    VideoPreviewActivity.open(this, medias.get(0).path);
                }
                break;
            case R.id.iv_del:
                // Returns the views to the same empty state as the over-length branch in setData.
                this.medias = null;
                fl_video.setVisibility(View.GONE);
                iv_img_add.setVisibility(View.VISIBLE);
                iv_del.setVisibility(View.GONE);
                checkEnable();
                break;
            case R.id.tv_option:
                clickCreate();
                break;
            case R.id.back:
                onBackPressed();
                break;
            // Only this id is forwarded to the base class handler.
            case R.id.ll_original:
                super.onClick(v);
                break;
        }
    }

    private void clickCreate() {
        // Media is checked before text, so with neither present only the "select" message appears;
        // checkTag runs only when both exist.
        if (this.medias == null || this.medias.isEmpty()) {
            ToastUtil.showLENGTH_SHORT("Please select an image first");
        } else if (et_content.getText().toString().length() == 0) {
            ToastUtil.showLENGTH_SHORT("Please enter a title");
        } else {
            checkTag();
        }
    }

    /**
     * The button is selected only when the text is non-empty, a video is chosen and the text is at
     * most 300 characters. For example, 301 characters with a video gives false.
     */
    private void checkEnable() {
        if (et_content.getText().toString().length() == 0
                || this.medias == null || this.medias.isEmpty()
        ) {
            tv_option.setSelected(false);
        } else {
            tv_option.setSelected(true);
        }
        if (et_content.getText().toString().length() > 300) {
            tv_option.setSelected(false);
        }
    }

    @Override
    protected void publish() {
        // final so the upload callback can add "videos" to the same object later.
        final JSONObject object = new JSONObject();
        object.put("text", et_content.getText().toString());
        object.put("ptype", 30);
        SDProgressHUD.showProgressHUB(this);
        // A new Uploader replaces any earlier one, so onDestroy cancels only the latest upload.
        mUploader = new Uploader();
        // Progress updates are ignored; the progress HUD stays until success or failure.
        mUploader.uploadVideo(medias, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int index) {

            }
        }, new UploadVideoFinishCallback() {
            @Override
            public void onUploadSuccess(List<VideoJson> jsons) {
                SDProgressHUD.dismiss(PostCreateVideoActivity.this);
                // The VideoJson list is serialized to a string and parsed back, so "videos" holds
                // a fastjson JSONArray rather than the Java list.
                object.put("videos", JSONArray.parseArray(JSON.toJSONString(jsons)));
                createPost(object);
            }

            @Override
            public void onUploadFailed() {
                // On failure the built object is dropped; medias and the text stay, so the user
                // can publish again.
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(PostCreateVideoActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current selection untouched.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Replaces medias outright; an empty or null result clears the selection, and
                // checkEnable then deselects the button.
                this.medias = MatisseHelper.obtainResult(data);
                if (this.medias != null && !this.medias.isEmpty()) {
                    setData();
                }
                checkEnable();
                break;
        }
    }

    /**
     * Precondition: medias is non-empty.
     */
    private void setData() {
        ResultItem resultItem = medias.get(0);
        iv_img_add.setVisibility(View.GONE);
        iv_del.setVisibility(View.VISIBLE);
        fl_video.setVisibility(View.VISIBLE);
        // The cover uses thumbnailPath when present, otherwise the video file itself.
        String uri = resultItem.path;
        int width = 0, height = 0, rotate = 0;
        long duration = 0;
        if (!TextUtils.isEmpty(resultItem.thumbnailPath)) {
            uri = resultItem.thumbnailPath;
        }
        // Values are parsed in order width, height, rotation, duration. A missing key makes
        // parseInt throw, which leaves that value and all later ones at 0. For instance, a missing
        // rotation leaves duration at 0, so the length limit below passes.
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(resultItem.path);
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            rotate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            duration = Long.valueOf(durationText);
        } catch (Exception ignored) {

        }

        // At 1,800,000 ms or more the selection is cleared and the screen returns to the empty
        // state, so no cover or duration label is set.
        if (duration >= 1800000) {
            // 30mins
            medias = null;
            fl_video.setVisibility(View.GONE);
            iv_img_add.setVisibility(View.VISIBLE);
            iv_del.setVisibility(View.GONE);
            ToastUtil.showLENGTH_SHORT("Video must be shorter than 30 minutes");
            return;
        }

        // The cover is resized only when both dimensions were read.
        if (width != 0 && height != 0) {
            // Swaps sides so they describe the displayed frame: a 1920x1080 video with rotation 90
            // becomes 1080 wide and 1920 high.
            if (rotate == 90 || rotate == 270) {
                int temp = width;
                width = height;
                height = temp;
            }
            // Stored on the item so they travel with medias into the draft and the upload call.
            resultItem.width = width;
            resultItem.height = height;
            resultItem.duration = duration;
            resultItem.rotate = rotate;
            ViewGroup.LayoutParams layoutParams = iv_video_cover.getLayoutParams();
            // The video's pixel height is clamped to between 112 dp and 185 dp, and width is
            // scaled to keep the aspect ratio. At 3x density, 1080x1920 gives height 555 and width
            // (int)(555*1080/1920) = 312. A height already in range uses the raw pixel size.
            if (height > UIUtils.dpToPx(185)) {
                ((FrameLayout.LayoutParams) layoutParams).height = UIUtils.dpToPx(185);
                ((FrameLayout.LayoutParams) layoutParams).width = (int) ((float) UIUtils.dpToPx(185) * width / height);
            } else if (height < UIUtils.dpToPx(112)) {
                ((FrameLayout.LayoutParams) layoutParams).height = UIUtils.dpToPx(112);
                ((FrameLayout.LayoutParams) layoutParams).width = (int) ((float) UIUtils.dpToPx(112) * width / height);
            } else {
                ((FrameLayout.LayoutParams) layoutParams).width = width;
                ((FrameLayout.LayoutParams) layoutParams).height = height;
            }
            iv_video_cover.setLayoutParams(layoutParams);
        }

        // Loaded with a requested aspect ratio of 1 from the local file chosen above.
        FrescoLoader.with().localThumbnailPreviewsEnabled(true)
                .desireAspectRatio(1f)
                .uri(Uri.fromFile(new File(uri)))
                .into(iv_video_cover);
        // Milliseconds are truncated to whole seconds, so 95,700 ms is passed as 95. The item's
        // duration is set only in the width/height branch above.
        tv_duration.setText(BHTimeUtils.getVideoTime((int) (medias.get(0).duration / 1000)));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when both text and media are empty.
        if (TextUtils.isEmpty(et_content.getText().toString())
                && (medias == null || medias.isEmpty())
                ) {
            return;
        }
        DraftInfo draftInfo = new DraftInfo();
        draftInfo.type = 30;
        draftInfo.text = et_content.getText().toString();
        // isOri is true only when the original row is visible and its toggle is selected.
        if (ll_original.getVisibility() == View.VISIBLE && iv_original.isSelected()) {
            draftInfo.isOri = true;
        } else {
            draftInfo.isOri = false;
        }
        draftInfo.medias = medias;
        // Uses the same preference key as the vote screen, so the most recent save from either
        // screen replaces the other.
        AppInstances.getCommonPreference().edit().putString("key_post_draft", JSON.toJSONString(draftInfo)).apply();
    }

    @Override
    protected int getEventType() {
        return 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUploader != null) {
            mUploader.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // Any text or chosen video makes back show the alert instead of leaving.
        if (et_content.length() > 0 ||
                (medias != null && !medias.isEmpty())
                ) {
            showAlert();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_post_create_video;
    }
}
