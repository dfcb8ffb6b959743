/*
 * Fills AvatarView's two view fields from the inflated layout and clears them on unbind;
 * ButterKnife.bind uses this class for AvatarView targets.
 */
package top.pivot.community.widget.avatar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class AvatarView_ViewBinding<T extends AvatarView> implements Unbinder {
  protected T target;

  public AvatarView_ViewBinding(T target, View source) {
    this.target = target;

    // Both lookups are required: a missing id, or a view of another type, throws instead of
    // leaving the field null.
    target.wiv_avatar = Utils.findRequiredViewAsType(source, R.id.wiv_avatar, "field 'wiv_avatar'", WebImageView.class);
    target.iv_v = Utils.findRequiredViewAsType(source, R.id.iv_v, "field 'iv_v'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.wiv_avatar = null;
    target.iv_v = null;

    this.target = null;
  }
}
