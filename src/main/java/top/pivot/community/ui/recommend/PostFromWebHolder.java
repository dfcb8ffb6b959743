/*
 * Row for posts that carry a card. After the base bind, it shows the card's title, description and
 * images. Title and description have tabs and line breaks stripped and are coloured by read state
 * like the base text. Image taps behave as in the common row but use the card's image list.
 */
package top.pivot.community.ui.recommend;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.mediabrowse.MediaBrowseActivity;
import top.pivot.community.ui.post.detail.PostDetailActivity;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.utils.analytics.ReportManager;
import top.pivot.community.widget.post.ResizeMultiDraweeView;

public class PostFromWebHolder extends PostBaseHolder {
    View ll_text;
    ResizeMultiDraweeView postImages;
    TextView tv_title;
    TextView tv_description;

    public PostFromWebHolder(View itemView) {
        super(itemView);
    }

    public PostFromWebHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId, type);
    }

    @Override
    public void bind(final PostJson data, int position) {
        super.bind(data, position);

        // With no card, only the base row is bound. The card views are cleared.
        if (data.card == null) {
            // The row may be recycled from a post that had a card, so its title, description and
            // images must be reset.
            tv_title.setText("");
            tv_description.setVisibility(View.GONE);
            postImages.setVisibility(View.GONE);
            return;
        }

        String title = "";
        String content = "";

        if (!TextUtils.isEmpty(data.card.title)) {
            // For example, " A\tB\n" trims to "A\tB" and becomes "AB". A missing title leaves it
            // as "".
            title = data.card.title.trim().replace("\t", "").replace("\n", "").replace("\r", "");
        }

        if (!TextUtils.isEmpty(data.card.text)) {
            content = data.card.text.trim().replace("\t", "").replace("\n", "").replace("\r", "");
        }

        // Read posts dim both title and description to CT_3. Otherwise the title uses CT_1 and the
        // description CT_2, and type 2 rows never dim.
        if(PostReadUtil.getInstance().isRead(data.pid) && mType != 2){
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
            tv_description.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        } else {
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
            tv_description.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_2));
        }

        tv_title.setText(title);

        // A description that is empty after stripping is hidden rather than shown blank.
        if (TextUtils.isEmpty(content)) {
            tv_description.setVisibility(View.GONE);
        } else {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(content);
        }

        if (data.card.img_infos != null && !data.card.img_infos.isEmpty()) {
            postImages.setVisibility(View.VISIBLE);
            postImages.setImageUris(data.card.img_infos);
            postImages.setOnItemClickListener(new ResizeMultiDraweeView.OnItemClickListener() {
                @Override
                public void onPicClick(int position, Rect rect) {
                    // Same index check as the common row, against the card's image list. An
                    // out-of-range tap opens the detail screen unless the row is type 2.
                    if (position < data.card.img_infos.size() && position >= 0) {
                        ReportManager.getInstance().clickPost("MediaBrowse", data.pid);
                        MediaBrowseActivity.open(itemView.getContext(), (ArrayList) data.card.img_infos,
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
                    showBottom();
                }
            });
        } else {
            postImages.setVisibility(View.GONE);
        }
    }
}
