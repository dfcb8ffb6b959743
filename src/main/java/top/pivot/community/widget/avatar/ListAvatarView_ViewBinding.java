/*
 * Extends the base binder so that it also binds ListAvatarView's count container, count label and
 * admin flag, and clears them on unbind.
 */
package top.pivot.community.widget.avatar;

import android.view.View;

import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;

public class ListAvatarView_ViewBinding<T extends ListAvatarView> extends AvatarView_ViewBinding<T> {
  public ListAvatarView_ViewBinding(T target, View source) {
    super(target, source);

    target.fl_count = Utils.findRequiredView(source, R.id.fl_count, "field 'fl_count'");
    target.auto_tv_count = Utils.findRequiredViewAsType(source, R.id.auto_tv_count, "field 'auto_tv_count'", AutoResizeTextView.class);
    target.flag_admin = Utils.findRequiredView(source, R.id.flag_admin, "field 'flag_admin'");
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind, because that call sets this.target to null. On a
    // second unbind the super call throws before these fields are touched.
    T target = this.target;
    super.unbind();

    target.fl_count = null;
    target.auto_tv_count = null;
    target.flag_admin = null;
  }
}
