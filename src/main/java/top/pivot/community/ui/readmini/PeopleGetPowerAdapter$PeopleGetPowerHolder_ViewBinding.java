/*
 * Finds the avatar, name, power count and medal container of one row in the people list and
 * assigns them to the holder's fields; unbind sets them back to null and clears its own target.
 * Each lookup throws at construction if its id is missing or the view has another class.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.AvatarView;

public class PeopleGetPowerAdapter$PeopleGetPowerHolder_ViewBinding<T extends PeopleGetPowerAdapter.PeopleGetPowerHolder> implements Unbinder {
    protected T target;

    public PeopleGetPowerAdapter$PeopleGetPowerHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_power_count = Utils.findRequiredViewAsType(source, R.id.tv_power_count, "field 'tv_power_count'", TextView.class);
        // ll_medal is filled at bind time with one image per medal, so only the container is
        // looked up here.
        target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
    }

    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.avatarView = null;
        target.tv_name = null;
        target.tv_power_count = null;
        target.ll_medal = null;

        this.target = null;
    }
}
