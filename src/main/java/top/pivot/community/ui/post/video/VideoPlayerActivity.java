/*
 * Plays a post's first video and lets the user like, dislike, comment on, share, save, repost,
 * delete or report that post. The post arrives as a Parcelable intent extra. onCreate reads it,
 * and init starts playback and fills in the like and comment controls. A like or dislike tap posts
 * a PostLikeEvent on EventBus and then calls the server; this activity subscribes to that event,
 * so updateLikeState receives its own event, adjusts the post's flags and count, and redraws both
 * the portrait and landscape controls through refreshLikeState. Rotation swaps which control set
 * is visible, and the lifecycle callbacks pause, resume and release the player.
 */
package top.pivot.community.ui.post.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.welvovik.gsy_player.PostVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import top.pivot.community.R;
import top.pivot.community.accont.AccountManager;
import top.pivot.community.api.collection.CollectApi;
import top.pivot.community.api.config.BaseApi;
import top.pivot.community.api.post.PostApi;
import top.pivot.community.json.EmptyJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.json.post.VideoJson;
import top.pivot.community.ui.auth.LoginActivity;
import top.pivot.community.ui.auth.LoginSuccessCallback;
import top.pivot.community.ui.post.RetweetActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.event.DeletePostEvent;
import top.pivot.community.ui.post.event.PostLikeEvent;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.ShareUtil;
import top.pivot.community.utils.ToastUtil;
import top.pivot.community.utils.Util;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.BHAlertDialog;
import top.pivot.community.widget.BHBottomSheet;
import top.pivot.community.widget.BHReportSheet;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Assigned only in init, and only after the post proves to have a playable URL, so it stays
     * null otherwise; each lifecycle hook below checks for that.
     */
    PostVideoPlayer  videoPlayer;
    /**
     * Portrait top bar; it is hidden in landscape together with ll_bottom.
     */
    @BindView(R.id.fl_top)
    View fl_top;
    @BindView(R.id.ll_bottom)
    View ll_bottom;
    /**
     * Its background changes with orientation, unlike ll_bottom and ll_full_bottom, whose
     * visibility changes instead.
     */
    @BindView(R.id.layout_bottom)
    View layout_bottom;

    /**
     * The iv_full_, tv_full_ and ll_full_ views form the landscape set; each mirrors a portrait
     * control and is kept in step by init and refreshLikeState.
     */
    @BindView(R.id.iv_full_back)
    View iv_full_back;
    @BindView(R.id.iv_full_like)
    ImageView iv_full_like;
    @BindView(R.id.iv_full_dislike)
    ImageView iv_full_dislike;
    @BindView(R.id.ll_full_bottom)
    View ll_full_bottom;
    @BindView(R.id.tv_full_comment)
    TextView tv_full_comment;

    @BindView(R.id.tv_full_like)
    TextView tv_full_like;
    @BindView(R.id.iv_like)
    ImageView iv_like;
    @BindView(R.id.tv_like)
    TextView tv_like;
    @BindView(R.id.iv_dislike)
    ImageView iv_dislike;
    @BindView(R.id.tv_comment)
    TextView tv_comment;


    /**
     * One instance is reused for every like request; delete creates its own PostApi.
     */
    private PostApi postApi = new PostApi();
    /**
     * The post being shown. updateLikeState and collect change it in place, so the bottom sheet
     * and later taps see the current like and saved state.
     */
    PostJson mPost;

    /**
     * Created in init with the player and released in onDestroy when it is non-null.
     */
    OrientationUtils orientationUtils;

    /**
     * The post travels as a Parcelable extra under the key "post", which onCreate reads back with
     * the same key.
     */
    public static void open(Context context, PostJson post) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("post", post);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, which looks up every @BindView id
        // in it.
        setContentView(R.layout.activity_video_play);
        // Registration happens before the null check below, so the activity subscribes even when
        // no post was passed; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        mPost = getIntent().getParcelableExtra("post");
        // Without a post nothing is played, and the controls keep their layout defaults.
        if (mPost == null) return;
        init();
    }

    private void init(){
        // Each guard returns before the player is looked up. A post without a video or URL
        // therefore leaves videoPlayer and orientationUtils null and skips refreshLikeState.
        if(mPost.videos == null) return;
        if(mPost.videos.isEmpty()) return;
        // Only the first video and its first URL are played; any other entries are ignored.
        VideoJson video = mPost.videos.get(0);
        if(video.urls == null) return;
        if(video.urls.isEmpty()) return;
        videoPlayer = (PostVideoPlayer) findViewById(R.id.post_video_player);
        videoPlayer.setUp(video.urls.get(0).url, true, "");
        videoPlayer.setIsTouchWiget(false);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.startPlayLogic();
        // A count of zero or below shows the plain label; otherwise the formatted count goes into
        // both control sets.
        if(mPost.cmts <= 0){
            tv_comment.setText(getResources().getString(R.string.comments));
            tv_full_comment.setText(getResources().getString(R.string.comments));
        }else{
            tv_comment.setText(BHUtils.getNumStyle(mPost.cmts));
            tv_full_comment.setText(BHUtils.getNumStyle(mPost.cmts));
        }
        refreshLikeState();
    }

    // Actions: 1 like, 2 cancel like, 3 dislike, 4 cancel dislike
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeState(PostLikeEvent event){
        // Runs on the main thread because it touches views. Switching sides moves the count by
        // two. For example, disliked with participate_num 5 and action 1 clears disliked, sets
        // liked and gives 7; liked with 7 and action 3 gives 5. Any other action value changes
        // nothing but still redraws.
        switch (event.action){
            case 1:
                mPost.liked = true;
                if(mPost.disliked){
                    mPost.disliked = false;
                    mPost.participate_num += 2;
                }else{
                    mPost.participate_num++;
                }
                break;
            case 2:
                mPost.liked = false;
                mPost.participate_num--;
                break;
            case 3:
                mPost.disliked = true;
                if(mPost.liked){
                    mPost.liked = false;
                    mPost.participate_num -= 2;
                }else{
                    mPost.participate_num--;
                }
                break;
            case 4:
                mPost.disliked = false;
                mPost.participate_num++;
                break;
        }
        refreshLikeState();
    }

    /**
     * liked is tested first, so it wins if both flags are set; the same selection goes to the
     * portrait and landscape icons.
     */
    private void refreshLikeState(){
        if(mPost.liked){
            iv_like.setSelected(true);
            iv_dislike.setSelected(false);
            iv_full_like.setSelected(true);
            iv_full_dislike.setSelected(false);
        }else if(mPost.disliked){
            iv_like.setSelected(false);
            iv_dislike.setSelected(true);
            iv_full_like.setSelected(false);
            iv_full_dislike.setSelected(true);
        }else{
            iv_like.setSelected(false);
            iv_dislike.setSelected(false);
            iv_full_like.setSelected(false);
            iv_full_dislike.setSelected(false);
        }
        // Zero or a negative count shows the label text instead, so a net count such as -2 is
        // never displayed.
        if(mPost.participate_num > 0){
            tv_like.setText(BHUtils.getNumStyle(mPost.participate_num));
            tv_full_like.setText(BHUtils.getNumStyle(mPost.participate_num));
        }else{
            tv_like.setText(getResources().getString(R.string.like_dislike));
            tv_full_like.setText(getResources().getString(R.string.like_dislike));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //如果旋转了就全屏
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            fl_top.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.VISIBLE);
            iv_full_back.setVisibility(View.GONE);
            ll_full_bottom.setVisibility(View.GONE);
            layout_bottom.setBackground(getResources().getDrawable(R.drawable.bg_play_option));
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the portrait bars and shows the full-screen back button and bottom
            // controls.
            fl_top.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            iv_full_back.setVisibility(View.VISIBLE);
            ll_full_bottom.setVisibility(View.VISIBLE);
            layout_bottom.setBackground(getResources().getDrawable(R.drawable.bg_play_land_option));
        }
    }

    @OnClick({R.id.back, R.id.iv_full_back, R.id.iv_like, R.id.iv_dislike, R.id.iv_full_like,
            R.id.iv_full_dislike, R.id.iv_more, R.id.tv_comment, R.id.tv_full_comment,
            R.id.tv_share, R.id.tv_full_share})
    public void onClick(View view){
        switch (view.getId()) {
            // Both like icons share one path. The choice between 1 and 2 is read from the portrait
            // icon's selected state, which refreshLikeState keeps equal to the landscape one.
            case R.id.iv_like:
            case R.id.iv_full_like:
                // Guests go to login first. The choice is made inside the callback at the moment
                // login succeeds, so it reflects the state at that time.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if (iv_like.isSelected()) {
                                like(mPost, 2);
                            } else {
                                like(mPost, 1);
                            }
                        }
                    });
                } else if (iv_like.isSelected()) {
                    like(mPost, 2);
                } else {
                    like(mPost, 1);
                }
                break;
            case R.id.iv_dislike:
            case R.id.iv_full_dislike:
                // Mirrors the like case with actions 3 and 4, read from the portrait dislike icon.
                if (AccountManager.getInstance().getAccount().isGuest()) {
                    LoginActivity.open(this, 3, new LoginSuccessCallback() {
                        @Override
                        public void loginSuccess() {
                            if (iv_dislike.isSelected()) {
                                like(mPost, 4);
                            } else {
                                like(mPost, 3);
                            }
                        }
                    });
                } else if (iv_dislike.isSelected()) {
                    like(mPost, 4);
                } else {
                    like(mPost, 3);
                }
                break;
            case R.id.tv_full_share:
            case R.id.tv_share:
                ShareUtil.sharePost(this,mPost);
                break;
            case R.id.tv_comment:
            case R.id.tv_full_comment:
                // Opens the post detail with true as the third argument, then finishes this
                // activity, so returning from the detail screen does not come back to the player.
                PostDetailActivity.open(this, mPost, true);
                finish();
                break;
            case R.id.iv_full_back:
            case R.id.back:
                // Routed through onBackPressed so the player's callback is detached before
                // leaving.
                onBackPressed();
                break;
            case R.id.iv_more:
                showBottom();
                break;
            default:
                break;
        }
    }

    /**
     * The post parameter supplies the request ids, while the event uses mPost's pid; every caller
     * here passes mPost, so both match.
     */
    private void like(PostJson post, final int action) {
        // The event is posted before the request is sent, so updateLikeState and any other
        // subscriber update at once; onError only shows the error message.
        EventBus.getDefault().post(new PostLikeEvent(mPost.pid, action));
        postApi.postLike(post.pid, post.user.uid, action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmptyJson>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showLENGTH_SHORT(e.getMessage());
                    }
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        // Only like and dislike, not their cancellations, are reported to
                        // analytics, and only after the server accepts them.
                        if(action == 1 || action == 3){
                            ReportManager.getInstance().clickFavorPost(BHUtils.getSimpleName(VideoPlayerActivity.this),mPost.pid,action);
                        }
                    }
                });
    }

    public void showBottom() {
        Util.hideSoftInput(this);
        // The sheet is built fresh on every call, so its entries reflect the current saved flag
        // and owner.
        List<BHBottomSheet.OptionItem> items = new ArrayList<>();
        items.add(new BHBottomSheet.OptionItem("Share", 16));
        items.add(new BHBottomSheet.OptionItem("Repost", 106));
        // Both labels map to code 13; collect() reads mPost.collected again to decide which
        // request to send.
        if (mPost.collected) {
            items.add(new BHBottomSheet.OptionItem("Remove this post", 13));
        } else {
            items.add(new BHBottomSheet.OptionItem("Save", 13));
        }
        // The owner, matched by comparing the post's uid with the current account id, gets Delete;
        // anyone else gets Report.
        if (mPost.user.uid.equals(AccountManager.getInstance().getId())) {
            items.add(new BHBottomSheet.OptionItem("Delete", 11));
        } else {
            items.add(new BHBottomSheet.OptionItem("Report", 12));
        }
        BHBottomSheet bhBottomSheet = new BHBottomSheet(this,
                new BHBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(int item) {
                        // Codes match the OptionItem values added above; a code not handled falls
                        // to default and does nothing.
                        switch (item) {
                            case 16:
                                ShareUtil.sharePost(VideoPlayerActivity.this, mPost);
                                break;
                            case 13:
                                // Guests are sent to login without a callback, so the save is not
                                // repeated after login.
                                if (AccountManager.getInstance().getAccount().isGuest()) {
                                    LoginActivity.open(VideoPlayerActivity.this, 5);
                                } else {
                                    collect();
                                }
                                break;
                            case 10:
                                BHUtils.copyTxt(mPost.text);
                                ToastUtil.show(getResources().getString(R.string.success));
                                break;
                            case 11:
                                delete();
                                break;
                            case 12:
                                report();
                                break;
                            case 106:
                                RetweetActivity.open(VideoPlayerActivity.this, mPost);
                                break;
                            default:
                                break;
                        }
                    }
                });
        bhBottomSheet.addItems(items);
        bhBottomSheet.showOption();
    }

    private void collect() {
        CollectApi collectApi = new CollectApi();
        // The current collected flag becomes the first argument: true asks to remove the saved
        // post, false asks to save it. The flag flips only in onNext, after the server succeeds.
        if (mPost.collected) {
            collectApi.collect(true, mPost.pid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }
                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            mPost.collected = false;
                            ToastUtil.show(getResources().getString(R.string.collect_cancel));
                        }
                    });
        } else {
            collectApi.collect(false, mPost.pid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<EmptyJson>() {
                        @Override
                        public void onCompleted() {
                        }
                        @Override
                        public void onError(Throwable e) {
                            ToastUtil.showLENGTH_SHORT(e.getMessage());
                        }
                        @Override
                        public void onNext(EmptyJson emptyJson) {
                            mPost.collected = true;
                            ToastUtil.show(getResources().getString(R.string.collect));
                            // Only saving, not removing, is reported to analytics.
                            ReportManager.getInstance().clickCollectPost(
                                    VideoPlayerActivity.this.getClass().getSimpleName(), mPost.pid);
                        }
                    });
        }
    }

    private void delete() {
        // The delete request runs only from the confirm button; the cancel button is given no
        // listener.
        new BHAlertDialog.Builder(this)
                .setMessage("This link will be deleted")
                .setCancel(getResources().getString(R.string.cancel_upper), null)
                .setConfirm(getResources().getString(R.string.delete_upper), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new PostApi().postDelete(mPost.pid)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EmptyJson>() {
                                    @Override
                                    public void onCompleted() {
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.show(e.getMessage());
                                    }
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.show(getResources().getString(R.string.delete_success));
                                        if (mPost != null) {
                                            // Subscribers elsewhere receive the deleted post
                                            // through this event, and the activity then finishes
                                            // because its post is gone.
                                            EventBus.getDefault().post(new DeletePostEvent(-1, mPost));
                                        }
                                        finish();
                                    }
                                });
                    }
                })
                .show();
    }

    private void report() {
        BHReportSheet reportSheet = new BHReportSheet(this,
                new BHReportSheet.OnSheetItemClickListener() {
                    @Override
                    public void onSheetItemClicked(String type) {
                        // The reason picked in the sheet is sent with the post id and the value 2
                        // as passed here.
                        new BaseApi().report(mPost.pid, 2, type)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<EmptyJson>() {
                                    @Override
                                    public void onCompleted() {
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtil.show(e.getMessage());
                                    }
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        ToastUtil.show(getResources().getString(R.string.report_success));
                                    }
                                });
                    }
                });
        // The sheet receives the post; the request above runs only when a reason is picked.
        reportSheet.showPost(mPost);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is null when init found no playable URL.
        if (videoPlayer != null) videoPlayer.onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) videoPlayer.onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is released through the player manager, then the orientation listener, then the
        // EventBus subscription, so no later event reaches this destroyed activity.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) orientationUtils.releaseListener();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the player's callback before the default back handling finishes the activity.
        if (videoPlayer != null) videoPlayer.setVideoAllCallBack(null);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume-up goes to the player and then still reaches super, so the default key handling
        // also runs; other keys go straight to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (videoPlayer != null) {
                videoPlayer.volumeUp();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
