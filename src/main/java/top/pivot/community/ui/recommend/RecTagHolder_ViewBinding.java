/*
 * Looks up the delete icon, cover, name, description and follow views of one tag row and stores
 * them in the holder; no listeners are attached here. unbind nulls the five fields and the target,
 * and a second call throws because the target is already null.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class RecTagHolder_ViewBinding<T extends RecTagHolder> implements Unbinder {
    protected T target;

    public RecTagHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws at once if the id is absent from the row layout or the view is not of
        // the expected class.
        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
        target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.iv_delete = null;
        target.wiv_cover = null;
        target.tv_name = null;
        target.tv_dcp = null;
        target.tv_follow = null;

        this.target = null;
    }
}
