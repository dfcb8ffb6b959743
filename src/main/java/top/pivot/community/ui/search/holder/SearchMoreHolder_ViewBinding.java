/*
 * Puts the tv_more TextView from the source view into SearchMoreHolder's field, and clears that
 * field once on unbind.
 */
package top.pivot.community.ui.search.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds SearchMoreHolder's views to the fields it declares.
 */
public class SearchMoreHolder_ViewBinding<T extends SearchMoreHolder> implements Unbinder {
  protected T target;

  public SearchMoreHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no tv_more, or if it is not a TextView.
    target.tv_more = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tv_more'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_more = null;

    this.target = null;
  }
}
