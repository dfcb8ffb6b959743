/*
 * Finds five views of SearchUserHolder's layout and stores them in its fields: the AvatarView, the
 * follow, name and description TextViews, and the ll_medal LinearLayout. unbind nulls them and can
 * run only once.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.avatar.AvatarView;

/**
 * Binds SearchUserHolder's views to the fields it declares.
 */
public class SearchUserHolder_ViewBinding<T extends SearchUserHolder> implements Unbinder {
  protected T target;

  public SearchUserHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has a different
    // class, so a layout change fails at bind time.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'avatarView'", AvatarView.class);
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
    // The medal container is typed as LinearLayout, so the layout's view with this id must be one.
    target.ll_medal = Utils.findRequiredViewAsType(source, R.id.ll_medal, "field 'll_medal'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.tv_follow = null;
    target.tv_name = null;
    target.tv_dcp = null;
    target.ll_medal = null;

    // Cleared after the holder's fields, because the local copy of target is what the lines above
    // use.
    this.target = null;
  }
}
