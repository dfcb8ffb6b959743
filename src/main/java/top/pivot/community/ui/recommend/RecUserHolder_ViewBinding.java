/*
 * Looks up the delete icon, avatar, name, description and follow views of one recommended user row
 * and stores them in the holder, with no listeners attached. unbind nulls the five fields and then
 * the target, so it can run only once before throwing.
 */
package top.pivot.community.ui.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.AvatarView;

public class RecUserHolder_ViewBinding<T extends RecUserHolder> implements Unbinder {
    protected T target;

    public RecUserHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
        // The avatar is typed as AvatarView; a view of any other class under this id makes
        // construction throw.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
        target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.iv_delete = null;
        target.avatarView = null;
        target.tv_name = null;
        target.tv_dcp = null;
        target.tv_follow = null;

        this.target = null;
    }
}
