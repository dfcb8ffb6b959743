/*
 * Puts the tv_title TextView from the source view into SearchTitleHolder's field, and clears it
 * once on unbind.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds SearchTitleHolder's views to the fields it declares.
 */
public class SearchTitleHolder_ViewBinding<T extends SearchTitleHolder> implements Unbinder {
  protected T target;

  public SearchTitleHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if tv_title is absent or not a TextView.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;

    this.target = null;
  }
}
