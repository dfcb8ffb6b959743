/*
 * Row for ordinary posts. After the base bind, type 4 posts show their title in the content view
 * and their text in a second view. Posts with images show them in a grid. Tapping an image opens
 * the media browser at that index. A tap with an out-of-range index opens the post detail instead,
 * except in type 2 rows.
 */
package top.pivot.community.ui.recommend;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.BHUtils;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.post.ResizeMultiDraweeView;

public class PostCommonHolder extends PostBaseHolder {
    ResizeMultiDraweeView postImages;
    TextView tv_news_content;

    public PostCommonHolder(View itemView) {
        super(itemView);
    }

    public PostCommonHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId, type);
    }

    @Override
    public void bind(final PostJson data, int position) {
        // Must run first, because the type 4 branch overwrites the text that the base
        // setContentText just set.
        super.bind(data, position);
        // Type 4 posts show a title with the text below it
        if (data.type == 4) {
            // Both title and text go through BHUtils.cropString before display.
            postContent.setText(BHUtils.cropString(data.title));
            tv_news_content.setText(BHUtils.cropString(data.text));
            tv_news_content.setVisibility(View.VISIBLE);

            // Read posts get CT_3 as in the base text, while unread ones get the softer CT_2
            // rather than CT_1.
            if(PostReadUtil.getInstance().isRead(data.pid) && mType != 2){
                tv_news_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            } else {
                tv_news_content.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
            }
        } else {
            tv_news_content.setVisibility(View.GONE);
        }
        if (data.imgs != null && !data.imgs.isEmpty()) {
            postImages.setVisibility(View.VISIBLE);
            postImages.setImageUris(data.imgs);
            postImages.setOnItemClickListener(new ResizeMultiDraweeView.OnItemClickListener() {
                @Override
                public void onPicClick(int position, Rect rect) {
                    // Valid indices are 0 to size-1. With three images, index 3 or -1 falls
                    // through to the detail screen.
                    if (position < data.imgs.size() && position >= 0) {
                        ReportManager.getInstance().clickPost("MediaBrowse", data.pid);
                        MediaBrowseActivity.open(itemView.getContext(), (ArrayList) data.imgs,
                                position);
                    } else {
                        if (mType == 2) {
                            return;
                        }

                        PostDetailActivity.open(itemView.getContext(), data, false);
                    }
                }

                @Override
                public void onLongClick() {
                    // A long press on the grid opens the same options sheet as a long press on the
                    // row.
                    showBottom();
                }
            });
        } else {
            postImages.setVisibility(View.GONE);
        }
    }
}
