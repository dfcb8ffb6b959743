/*
 * Binds the avatar, star icon, star count, content text and tag strip of the adapter's post row to
 * its holder, and clears them again on unbind. Each lookup is by id and throws if the view is
 * missing or is not of the requested type, so the row layout must supply all five with these
 * types.
 */
package top.pivot.community.ui.post.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.SmallAvatarView;

public class InformationAdapter$InformationHolder_ViewBinding<T extends InformationAdapter.InformationHolder> implements Unbinder {
  protected T target;

  public InformationAdapter$InformationHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", SmallAvatarView.class);
    target.iv_star = Utils.findRequiredViewAsType(source, R.id.iv_star, "field 'iv_star'", ImageView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.ll_tag = Utils.findRequiredViewAsType(source, R.id.ll_tag, "field 'll_tag'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.iv_star = null;
    target.tv_count = null;
    target.tv_content = null;
    target.ll_tag = null;

    // Clearing target marks this binder as used up, so calling unbind again throws at the check
    // above.
    this.target = null;
  }
}
