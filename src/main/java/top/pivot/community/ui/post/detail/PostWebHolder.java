/*
 * Binds a post row that embeds a link preview. After the base binding, it shows the quote icon
 * when the post has text. On the first bind only, it builds a LinkPostContentView inside
 * frameLayout, loads the post's card URL into it, and when loading ends posts a LoadCompleteEvent,
 * hiding the preview on failure. destory releases the preview; frameLayout and iv_quot are filled
 * by PostWebHolder_ViewBinding.
 */
package top.pivot.community.ui.post.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import top.pivot.community.api.ServerHelper;
import top.pivot.community.json.post.PostJson;
import top.pivot.community.ui.post.event.LoadCompleteEvent;
import top.pivot.community.ui.recommend.PostBaseHolder;

public class PostWebHolder extends PostBaseHolder {
    LinkPostContentView linkPostContentView;

    FrameLayout frameLayout;
    ImageView iv_quot;

    public PostWebHolder(ViewGroup parent, int layoutId, int type) {
        super(parent, layoutId, type);
    }

    public PostWebHolder(View itemView) {
        super(itemView);
    }

    public void destory() {
        if (linkPostContentView != null) {
            linkPostContentView.destroy();
        }
    }

    @Override
    public void bind(PostJson postJson, int position) {
        super.bind(postJson, position);
        if (!TextUtils.isEmpty(postJson.text))
            iv_quot.setVisibility(View.VISIBLE);
        // Creation and loading happen once per holder; a later bind reuses the existing view and
        // does not load again.
        if (linkPostContentView == null) {
            linkPostContentView = new LinkPostContentView(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 places the preview beneath any other children of the container.
            frameLayout.addView(linkPostContentView, 0, layoutParams);
            String url = postJson.card.url;
            // A null or empty URL is passed to load unchanged, skipping getHeaderUrl.
            if (!TextUtils.isEmpty(url)) {
                url = ServerHelper.getHeaderUrl(postJson.card.url);
            }
            linkPostContentView.load(url, postJson, new LinkPostContentView.LoadCompleteListener() {
                @Override
                public void onLinkPostLoadComplete(boolean success) {
                    // Posted on success and failure alike; INVISIBLE keeps the preview's space in
                    // the layout.
                    EventBus.getDefault().post(new LoadCompleteEvent());
                    if (!success) {
                        linkPostContentView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }
}
