/*
 * Finds four views of SearchTagHoder's layout and stores them in its fields: the follow, name and
 * description TextViews and the WebImageView cover. unbind nulls them once.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Binds SearchTagHoder's views to the fields it declares.
 */
public class SearchTagHoder_ViewBinding<T extends SearchTagHoder> implements Unbinder {
  protected T target;

  public SearchTagHoder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is missing or has another type, so
    // a layout mismatch fails here and not later as a null field.
    target.tv_follow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tv_follow'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'", TextView.class);
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Only one unbind is allowed; after that target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_follow = null;
    target.tv_name = null;
    target.tv_dcp = null;
    target.wiv_cover = null;

    // Cleared last, which marks the binding as used.
    this.target = null;
  }
}
