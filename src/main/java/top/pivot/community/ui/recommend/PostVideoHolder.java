/*
 * Shows a video post as a single cover image sized to the screen width, with a height cap. bind
 * first lets the base fill the shared views, and then returns early when the post has no videos.
 * The cover's layout size is computed from the first video's cover dimensions, and the image is
 * loaded at that same size. Tapping the row opens the post detail. onClick and onLongClick open
 * the player and the bottom sheet.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.melsania.image.loader.FrescoLoader;

import top.pivot.community.json.ImageJson;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.ui.post.video.VideoPlayerActivity;
import top.pivot.community.utils.UIUtils;
import top.pivot.community.widget.WebImageView;

public class PostVideoHolder extends PostBaseHolder {

    WebImageView wiv_cover;

    public PostVideoHolder(View itemView) {
        super(itemView);
    }

    public PostVideoHolder(ViewGroup parent, int viewType, int fromTo) {
        super(parent, viewType, fromTo);
    }

    @Override
    public void bind(PostJson item, int position) {
        // super必须首先调用 因为本方法用到了super 父类的bind()内的数据
        super.bind(item, position);
        // With no videos, the method returns before the cover or row click handler is set.
        if (item.videos == null || item.videos.isEmpty()) {
            return;
        }
        if (mType == 2) {
            postContent.setTextSize(20f);
        }
        if (item.videos.get(0).cover != null) {
            ImageJson imageJson = item.videos.get(0).cover;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) wiv_cover.getLayoutParams();
            // The height cap is 4/3 of the screen width. On a 1080 px screen the cap is 1440 px.
            int screenPercent = (int) (UIUtils.getScreenWidth() / 3f * 4f);
            // The labelled block lets the capped case break out past the full-width assignment
            // below.
            union:
            {
                int maxWidth = UIUtils.getScreenWidth();
                int maxHeight = screenPercent;
                int width = imageJson.w;
                int height = imageJson.h;
                // Checked against the height at full width. Over the cap, height is fixed and
                // width follows the ratio: a 720x1600 cover on 1080 px becomes 648x1440.
                if (((float) height / (float) width) * maxWidth > maxHeight) {
                    lp.height = maxHeight;
                    lp.width = (int) (((float) width / (float) height) * maxHeight);
                    break union;
                }
                // Under the cap, the cover fills the width. A 1600x900 cover on 1080 px gives
                // 900/1600 × 1080 = 607.5, truncated to 607 px high.
                lp.width = maxWidth;
                lp.height = (int) (((float) height / (float) width) * maxWidth);
            }
            wiv_cover.setLayoutParams(lp);
            // The image is decoded at the computed layout size, so the bitmap matches the view
            // rather than the source resolution.
            FrescoLoader.with().url(imageJson.view_Url).resize(lp.width, lp.height).into(wiv_cover);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailActivity.open(itemView.getContext(), mPost, false);
            }
        });
    }

    /**
     * Opens the video player for mPost, the post that is not bound in this class.
     */
    public void onClick(View v) {
        VideoPlayerActivity.open(itemView.getContext(), mPost);
    }

    /**
     * Shows the bottom sheet and returns true, which consumes the long press so no normal click
     * follows it.
     */
    public boolean onLongClick(View v) {
        showBottom();
        return true;
    }
}
