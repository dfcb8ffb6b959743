/*
 * Binds an article post into a row. It hides the text block when the post has no text, and greys
 * the title once the post is marked read, unless mType is 2. It fills the title and cover from the
 * post's card. Card strings are trimmed and stripped of tab, newline and carriage-return
 * characters, and the cover shows the first image's thumbnail.
 */
package top.pivot.community.ui.recommend;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

import top.pivot.community.R;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.utils.PostReadUtil;
import top.pivot.community.widget.WebImageView;

public class PostArticleHolder extends PostBaseHolder {

    TextView tv_title;
    WebImageView wiv_cover;
    View ll_text;

    public PostArticleHolder(View itemView) {
        super(itemView);
    }

    public PostArticleHolder(ViewGroup viewGroup, int layoutId, int type) {
        super(viewGroup, layoutId, type);
    }

    @Override
    public void bind(PostJson postJson, int position) {
        // The base holder binding runs before the article-specific views are set.
        super.bind(postJson, position);
        if (TextUtils.isEmpty(postJson.text)) {
            ll_text.setVisibility(View.GONE);
        } else {
            ll_text.setVisibility(View.VISIBLE);
        }
        // Read posts use colour CT_3 and unread ones CT_1, resolved through the skin resources.
        // With mType 2 the title stays CT_1 even when read.
        if (PostReadUtil.getInstance().isRead(postJson.pid) && mType != 2) {
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_3));
        } else {
            tv_title.setTextColor(SkinCompatResources.getInstance().getColor(R.color.CT_1));
        }

        // Both start empty, so a missing card or a blank card title clears the title view instead
        // of leaving a recycled row's text.
        String title = "";
        String des = "";
        if (postJson.card != null) {
            if (!TextUtils.isEmpty(postJson.card.title)) {
                // Trimming comes before removal, so " Hello\nWorld " becomes "HelloWorld".
                title = postJson.card.title.trim().replace("\t", "").replace("\n", "").replace("\r", "");
            }
            if (!TextUtils.isEmpty(postJson.card.text)) {
                des = postJson.card.text.trim().replace("\t", "").replace("\n", "").replace("\r", "");
            }
            tv_title.setText(title);

            // Only the first image's thumbnail is shown; a null or empty image list hides the
            // cover.
            if (postJson.card.img_infos != null && !postJson.card.img_infos.isEmpty()) {
                wiv_cover.setVisibility(View.VISIBLE);
                wiv_cover.setImageURI(postJson.card.img_infos.get(0).thumb_url);
            } else {
                wiv_cover.setVisibility(View.GONE);
            }
        } else {
            tv_title.setText(title);
            wiv_cover.setVisibility(View.GONE);
        }
    }
}
