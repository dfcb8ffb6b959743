/*
 * Binds FeatureContentHolder's four views by id from the item view and clears them on unbind. Note
 * that the field wiv_avatar is looked up under the id avatarView, not under its own name.
 */
package top.pivot.community.ui.tag.feature;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.AutoResizeTextView;
import top.pivot.community.widget.avatar.SmallAvatarView;

public class FeatureContentHolder_ViewBinding<T extends FeatureContentHolder> implements Unbinder {

  protected T target;

  public FeatureContentHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has an unexpected type, so the inflated
    // item layout must contain all four views.
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.wiv_avatar = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'wiv_avatar'", SmallAvatarView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", AutoResizeTextView.class);
    target.wiv_img = Utils.findRequiredViewAsType(source, R.id.wiv_img, "field 'wiv_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_desc = null;
    target.wiv_avatar = null;
    target.tv_name = null;
    target.wiv_img = null;

    this.target = null;
  }
}
