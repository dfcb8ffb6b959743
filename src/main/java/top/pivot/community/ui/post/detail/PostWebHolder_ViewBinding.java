/*
 * ButterKnife binding for PostWebHolder: after the base binding it finds the link container and
 * quote icon by id in the row view, and unbind clears both fields after the base unbind.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.recommend.PostBaseHolder_ViewBinding;

public class PostWebHolder_ViewBinding<T extends PostWebHolder> extends PostBaseHolder_ViewBinding<T> {
    public PostWebHolder_ViewBinding(T target, View source) {
        super(target, source);

        // findRequiredViewAsType throws if the id is absent or the view has another type.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.link_content_container, "field 'frameLayout'", FrameLayout.class);
        target.iv_quot = Utils.findRequiredViewAsType(source, R.id.iv_quot, "field 'iv_quot'", ImageView.class);
    }

    @Override
    public void unbind() {
        PostWebHolder target = (PostWebHolder) this.target;

        super.unbind();

        target.frameLayout = null;
        target.iv_quot = null;
    }
}
