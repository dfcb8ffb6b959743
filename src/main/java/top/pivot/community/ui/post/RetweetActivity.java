/*
 * Shows a screen for reposting an existing post with optional text, selected images and a "need
 * comment" flag. initViews reads the PostJson from the intent and renders a preview of the
 * original through setOriPostData and setMedal. The preview uses the inner org_post when present,
 * otherwise the post itself. The selected state of tv_option serves as the send switch; the text
 * watcher, onPictureChanged and onActivityResult all recompute it. Tapping tv_option runs
 * clickCreate, which builds the request JSON. With images selected it goes through upload, which
 * adds img_infos, and then createPost sends it. On success an InsertHomeEvent is posted on
 * EventBus and the screen closes, while mSending blocks a second send until a failure clears it.
 */
package top.pivot.community.ui.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galbelor.appbase.network.HttpEngine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.api.post.PostService;
import top.pivot.community.json.ImageJson;
import top.pivot.community.json.MedalJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.base.BaseActivity;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.InsertHomeEvent;
import top.pivot.community.ui.post.video.VideoPlayerActivity;
import top.pivot.community.ui.selectmedia.MatisseHelper;
import top.pivot.community.upload.IndexProgressCallback;
import top.pivot.community.upload.UploadFinishCallback;
import top.pivot.community.upload.Uploader;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.PublishPostPicturesView;
import top.pivot.community.widget.RetweetAllTextView;
import top.pivot.community.widget.SDProgressHUD;
import top.pivot.community.widget.WebImageView;
import top.pivot.community.widget.avatar.RetweetSmallAvatarView;
import top.pivot.community.widget.post.CommentMultiDraweeView;
import top.pivot.community.widget.post.PostContentTextView;
import top.pivot.community.widget.post.VideoMultiDraweeView;
import top.pivot.community.widget.post.VoteOptionView;

/**
 * Implements PublishPostPicturesView.Listener so that adding or removing a picture calls
 * onPictureChanged, which can turn sending on or off.
 */
public class RetweetActivity extends BaseActivity implements PublishPostPicturesView.Listener {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tvPostContent)
    PostContentTextView postContent;
    @BindView(R.id.tv_retweet)
    RetweetAllTextView tv_retweet;
    @BindView(R.id.ll_ori_user)
    View ll_ori_user;
    @BindView(R.id.avatarView)
    RetweetSmallAvatarView avatarView;
    @BindView(R.id.tv_ori_nick)
    TextView tv_ori_nick;
    @BindView(R.id.ll_card)
    View ll_card;
    @BindView(R.id.tv_card_title)
    TextView tv_card_title;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.wiv_ori_cover)
    WebImageView wiv_ori_cover;
    @BindView(R.id.postImages)
    CommentMultiDraweeView postImages;
    @BindView(R.id.ll_ori_post)
    View ll_ori_post;
    @BindView(R.id.ll_content)
    View ll_content;
    @BindView(R.id.ll_ori_medal)
    LinearLayout ll_ori_medal;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.pictures_view)
    PublishPostPicturesView pictures_view;
    @BindView(R.id.tv_text_count)
    TextView tv_text_count;
    @BindView(R.id.iv_comment)
    ImageView iv_comment;
    @BindView(R.id.tv_option)
    TextView tv_option;
    @BindView(R.id.vote_view)
    VoteOptionView vote_view;
    @BindView(R.id.videoImages)
    VideoMultiDraweeView videoImages;

    /**
     * The post handed in through the "post" extra; its pid and user.uid are sent as cmt_pid and
     * cmt_p_uid, even when the preview shows org_post instead.
     */
    private PostJson mPost;
    /**
     * Created anew for each upload and kept only so onDestroy can cancel it.
     */
    private Uploader mUploader;
    /**
     * Set by clickCreate and cleared only on an upload or request failure; on success the activity
     * finishes instead.
     */
    private boolean mSending;

    /**
     * The post travels as a Parcelable extra under "post", the same key initViews reads back with
     * getParcelableExtra.
     */
    public static void open(final Context context, PostJson post) {
        Intent intent = new Intent(context, RetweetActivity.class);
        intent.putExtra("post", post);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_retweet_create;
    }

    @Override
    protected void initViews() {
        tv_title.setText("Post");
        // Passing this registers the activity as the picture listener, so onPictureChanged fires
        // on selection changes.
        pictures_view.init(9, this);

        mPost = getIntent().getParcelableExtra("post");
        // Without a post the method stops here, leaving no preview, no text watcher and no
        // automatic keyboard.
        if (mPost == null)
            return;
        tv_retweet.setComments(mPost.feed_comments);

        // A non-null org_post means mPost is itself a repost, so the preview and avatar show the
        // inner original instead.
        if (mPost.org_post != null) {
            setOriPostData(mPost.org_post);
            if (mPost.org_post.user != null) {
                avatarView.setUser(mPost.org_post.user);
            }
        } else {
            setOriPostData(mPost);
            if (mPost.user != null) {
                avatarView.setUser(mPost.user);
            }
        }

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, including spaces and newlines. For example, 301
                // characters give "301/300" in CR color and turn sending off. An empty field turns
                // sending on only if at least one picture is selected.
                int count = s.toString().length();
                tv_text_count.setText(count + "/300");
                if (count == 0) {
                    if (pictures_view.getSelectedItems().size() == 0) {
                        tv_option.setSelected(false);
                    } else {
                        tv_option.setSelected(true);
                    }
                } else if (count > 300) {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CR));
                    tv_option.setSelected(false);
                } else {
                    tv_text_count.setTextColor(getResources().getColor(R.color.CT_3));
                    tv_option.setSelected(true);
                }
            }
        });

        // Opens the keyboard 300 ms later through the view's queue rather than during setup.
        et_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                Util.showSoftInput(et_content, RetweetActivity.this);
            }
        }, 300);
    }

    @OnClick({R.id.back, R.id.iv_add_photo, R.id.ll_comment, R.id.tv_option})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_add_photo:
                List<String> photos = new ArrayList<>();
                for (ResultItem path : pictures_view.getSelectedItems()) {
                    photos.add(path.path);
                }
                List<ResultItem> itemList = pictures_view.getSelectedItems();
                // Request code 2 is the one onActivityResult handles. When items are already
                // selected, they are passed so the picker opens with them.
                if (itemList.size() == 0) {
                    MatisseHelper.openForOnlyImageSelect(this, 2);
                } else {
                    MatisseHelper.openForSelectWithSelected(this, 2, itemList);
                }
                break;
            case R.id.ll_comment:
                // Toggles the selected state, which clickCreate later sends as need_cmt.
                if (iv_comment.isSelected()) {
                    iv_comment.setSelected(false);
                } else {
                    iv_comment.setSelected(true);
                }
                break;
            case R.id.tv_option:
                // Taps while unselected or while a send is running do nothing, so the rules that
                // set tv_option decide when posting is possible.
                if (tv_option.isSelected() && !mSending) {
                    clickCreate();
                }

                break;
        }
    }

    /**
     * Sets mSending before anything else, so further taps are ignored while this send runs. The
     * params always carry text, ptype 10, need_cmt and cmt_pid; cmt_p_uid is left out when
     * mPost.user is null.
     */
    private void clickCreate() {
        mSending = true;
        final JSONObject params = new JSONObject();
        params.put("text", et_content.getText().toString());
        params.put("ptype", 10);
        if (iv_comment.isSelected()) {
            params.put("need_cmt", true);
        } else {
            params.put("need_cmt", false);
        }
        params.put("cmt_pid", mPost.pid);
        if (mPost.user != null) {
            params.put("cmt_p_uid", mPost.user.uid);
        }

        // With no pictures the request goes out at once. Otherwise a progress HUD is shown, and
        // both upload callbacks dismiss it.
        if (pictures_view.getSelectedItems().size() == 0) {
            createPost(params);
        } else {
            SDProgressHUD.showProgressHUB(this);
            upload(params);
        }
    }

    /**
     * Takes the params object and mutates it, adding img_infos, before passing the same object to
     * createPost.
     */
    private void upload(final JSONObject shadow) {
        mUploader = new Uploader();
        mUploader.upload(pictures_view.getSelectedItems(), new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(double progress, int index) {

            }
        }, new UploadFinishCallback() {
            @Override
            public void onUploadSuccess(JSONArray urls) {
                SDProgressHUD.dismiss(RetweetActivity.this);
                JSONArray imageinfos = new JSONArray();
                List<ResultItem> mediaResult = pictures_view.getSelectedItems();
                // Pairs each selected item with the URL at the same index; items beyond
                // urls.size() are dropped. For example, 3 items and 2 URLs yield two entries,
                // whose w and h come from items 0 and 1.
                for (int i = 0; i < mediaResult.size(); i++) {
                    ResultItem media = mediaResult.get(i);
                    if (i < urls.size()) {
                        JSONObject imageinfo = new JSONObject();
                        imageinfo.put("url", urls.get(i));
                        imageinfo.put("w", media.width);
                        imageinfo.put("h", media.height);
                        imageinfos.add(imageinfo);
                    }
                }
                shadow.put("img_infos", imageinfos);
                RetweetActivity.this.createPost(shadow);
            }

            @Override
            public void onUploadFailed() {
                // Clearing the flag lets the user tap tv_option again to retry.
                mSending = false;
                ToastUtil.showLENGTH_SHORT(getResources().getString(R.string.net_error));
                SDProgressHUD.dismiss(RetweetActivity.this);
            }
        });
    }

    /**
     * Results are observed on the main thread, so the toast and finish run on the UI thread. Only
     * onError resets mSending, because onNext closes the screen.
     */
    private void createPost(JSONObject params) {
        HttpEngine.getInstance()
                .create(PostService.class)
                .postCreate(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mSending = false;
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }

                    @Override
                    public void onNext(PostJson postJson) {
                        ToastUtil.showLENGTH_SHORT("Your post was sent.");

                        // The event carries the post returned by the server, so subscribers
                        // elsewhere can insert it without reloading.
                        EventBus.getDefault().post(new InsertHomeEvent(postJson));

                        finish();
                    }
                });
    }

    /**
     * Fills the preview from one post and branches on post.type. Types 1 and 3 show a card. Type
     * 20 shows a vote, but only when it has options. Type 30 shows a video cover. Any other type,
     * including type 20 without options, shows the image grid. post.text is trimmed without a null
     * check, so it must be non-null.
     */
    private void setOriPostData(final PostJson post) {
        if (post.user != null) {
            tv_ori_nick.setText(post.user.nick);
        }
        // Removes line breaks so the preview reads as one run of text before cropString shortens
        // it.
        String content = post.text.trim().replace("\n", "").replace("\r", "");
        if (TextUtils.isEmpty(content)) {
            postContent.setVisibility(View.GONE);
        } else {
            postContent.setVisibility(View.VISIBLE);

            postContent.setText(BHUtils.cropString(content));
        }

        if (post.type == 1 || post.type == 3) {
            ll_card.setVisibility(View.VISIBLE);
            postImages.setVisibility(View.GONE);
            if (post.card != null) {
                String title = "";
                String text = "";
                if (!TextUtils.isEmpty(post.card.title)) {
                    title = post.card.title.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                }
                if (!TextUtils.isEmpty(post.card.text)) {
                    text = post.card.text.trim().replace("\t", "").replace("\n", "").replace("\r", "");
                }
                tv_card_title.setText(title);
                tv_description.setText(text);
                if (post.card.img_infos != null && !post.card.img_infos.isEmpty()) {
                    wiv_ori_cover.setVisibility(View.VISIBLE);
                    // Only the first image's thumb_url is used as the card cover.
                    wiv_ori_cover.setImageURI(post.card.img_infos.get(0).thumb_url);
                } else {
                    wiv_ori_cover.setVisibility(View.GONE);
                }
            }
        } else if (post.type == 20 && post.options != null && post.options.size() > 0) {
            ll_card.setVisibility(View.GONE);

            // A non-empty vote title replaces the text set above in postContent; an empty title
            // leaves that text as it was.
            String title = post.title.trim().replace("\n", "").replace("\r", "");
            if (!TextUtils.isEmpty(title)) {
                postContent.setVisibility(View.VISIBLE);
                postContent.setText(BHUtils.cropString(title));
            }
            vote_view.setVisibility(View.VISIBLE);
            VoteOptionView.VoteSlice voteSlice = new VoteOptionView.VoteSlice();
            voteSlice.isVoted = false;
            vote_view.createRetweet(post.options, voteSlice);

            // This pid-based listener on postContent is replaced by the one set at the end of this
            // method, while vote_view keeps its own.
            postContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(RetweetActivity.this, post.pid, false);
                }
            });
            vote_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostDetailActivity.open(RetweetActivity.this, post.pid, false);
                }
            });
        } else if (post.type == 30) {
            ll_card.setVisibility(View.GONE);
            videoImages.setVisibility(View.VISIBLE);
            if (post.videos != null && !post.videos.isEmpty()) {
                ImageJson cover = post.videos.get(0).cover;
                if (cover != null) {
                    List<ImageJson> images = new ArrayList<>();
                    images.add(cover);
                    videoImages.setImageUris(images);
                }
                videoImages.setOnItemClickListener(new VideoMultiDraweeView.OnItemClickListener() {
                    @Override
                    public void onPicClick(int index, Rect rect) {
                        // A negative index opens the post detail; any other index opens the video
                        // player.
                        if (index < 0) {
                            PostDetailActivity.open(RetweetActivity.this, post, false);
                        } else {
                            VideoPlayerActivity.open(RetweetActivity.this, post);
                        }
                    }

                    @Override
                    public void onLongClick() {

                    }
                });
            }
        } else {
            ll_card.setVisibility(View.GONE);
            if (post.imgs != null && !post.imgs.isEmpty()) {
                postImages.setVisibility(View.VISIBLE);
                postImages.setImageUris(post.imgs);
                postImages.setOnItemClickListener(new CommentMultiDraweeView.OnItemClickListener() {
                    @Override
                    public void onPicClick(int index, Rect rect) {
                        // An index outside 0..imgs.size()-1 opens the post detail. A valid index
                        // is reported as "MediaBrowse" and opens the browser at that image.
                        if (index >= post.imgs.size() || index < 0) {
                            PostDetailActivity.open(RetweetActivity.this, post, false);
                        } else {
                            ReportManager.getInstance().clickPost("MediaBrowse", post.pid);
                            MediaBrowseActivity.open(RetweetActivity.this, (ArrayList<ImageJson>) post.imgs, index);
                        }
                    }

                    @Override
                    public void onLongClick() {

                    }
                });
            } else {
                postImages.setVisibility(View.GONE);
            }
        }

        // Runs for every post type, after the type-specific views are set.
        setMedal(post);


        // Set last, so it overrides any earlier postContent listener and opens the detail with the
        // full post object.
        postContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.open(RetweetActivity.this, post, false);
            }
        });

        ll_ori_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.open(RetweetActivity.this, post, false);
            }
        });
    }

    /**
     * Clears the container before adding views, so repeated calls do not stack medals. Each medal
     * is a 15x15 dp image with a 2 dp right margin; no medals, or no user, hides the row.
     */
    private void setMedal(PostJson post) {
        if (post.user == null || post.user.medals == null || post.user.medals.isEmpty()) {
            ll_ori_medal.setVisibility(View.GONE);
            return;
        }
        ll_ori_medal.setVisibility(View.VISIBLE);
        ll_ori_medal.removeAllViews();

        for (MedalJson medalJson : post.user.medals) {
            WebImageView webImageView = new WebImageView(this);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(UIUtils.dpToPx(15), UIUtils.dpToPx(15));
            webImageView.setImageURI(medalJson.url);
            linearLayoutParams.setMargins(0, 0, UIUtils.dpToPx(2), 0);
            webImageView.setLayoutParams(linearLayoutParams);
            ll_ori_medal.addView(webImageView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns early, leaving the current selection and send state as they
        // were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (2 == requestCode) {
            // Result of the media picker
            List<ResultItem> mediaResult = MatisseHelper.obtainResult(data);
            // A null result leaves the picture view unchanged. Sending then depends only on
            // whether the trimmed text is non-empty.
            if (mediaResult != null) {
                pictures_view.setSelectMedias(mediaResult);
            }
            if (mediaResult == null || mediaResult.size() == 0) {
                if (et_content.getText().toString().trim().length() == 0) {
                    tv_option.setSelected(false);
                } else {
                    tv_option.setSelected(true);
                }
            } else {
                tv_option.setSelected(true);
            }
        }
    }

    /**
     * Cancels the uploader only if an upload was ever started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pictures_view.clear();
        if (mUploader != null) {
            mUploader.cancel();
        }
    }

    /**
     * Uses trimmed text. For example, "  " with no pictures turns sending off here, although the
     * text watcher counts it as two characters.
     */
    @Override
    public void onPictureChanged() {
        if (pictures_view.getSelectedItems().isEmpty() && et_content.getText().toString().trim().length() == 0) {
            tv_option.setSelected(false);
        } else {
            tv_option.setSelected(true);
        }
    }
}
