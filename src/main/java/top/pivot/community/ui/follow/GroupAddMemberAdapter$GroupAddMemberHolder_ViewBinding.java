/*
 * Looks up the avatar, name, add label and medal row views inside a group member row and stores
 * them in the holder's fields; unbind sets them back to null. The constructor must run before the
 * holder binds any member, since bind and setMedal use every one of these fields.
 */
package top.pivot.community.ui.follow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.MiddleAvatarView;

public class GroupAddMemberAdapter$GroupAddMemberHolder_ViewBinding<T extends GroupAddMemberAdapter.GroupAddMemberHolder> implements Unbinder {
  protected T target;

  public GroupAddMemberAdapter$GroupAddMemberHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", MiddleAvatarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_is_add = Utils.findRequiredViewAsType(source, R.id.tv_is_add, "field 'tv_is_add'", TextView.class);
    target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target is null, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_name = null;
    target.tv_is_add = null;
    target.ll_medal = null;

    this.target = null;
  }
}
