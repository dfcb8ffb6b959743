/*
 * Fills the avatar, name, follow button, description and medal row fields of a FunsHoler from its
 * item view, and clears them in unbind. Each lookup throws, naming the field, when the id is
 * absent or the view has a different type. So the item layout must contain all five ids with
 * matching view classes.
 */
package top.pivot.community.ui.member.funs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.AvatarView;

public class FunsAdapter$FunsHoler_ViewBinding<T extends FunsAdapter.FunsHoler> implements Unbinder {
    protected T target;
    public FunsAdapter$FunsHoler_ViewBinding(T target, View source) {
        this.target = target;
        target.avatarView = Utils.findRequiredViewAsType(source,R.id.avatarView,"field 'avatarView'", AvatarView.class);
        target.tv_name = Utils.findRequiredViewAsType(source,R.id.tv_name,"field 'tv_name'",TextView.class);
        target.tv_follow = Utils.findRequiredViewAsType(source,R.id.tv_follow,"field 'tv_follow'",TextView.class);
        target.tv_dcp = Utils.findRequiredViewAsType(source,R.id.tv_dcp,"field 'tv_dcp'",TextView.class);
        target.ll_medal = Utils.findRequiredViewAsType(source,R.id.ll_medal,"field 'll_medal'",LinearLayout.class);
    }
    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.avatarView = null;
        target.tv_name = null;
        target.tv_follow = null;
        target.tv_dcp = null;
        target.ll_medal = null;
        this.target = null;
    }
}
