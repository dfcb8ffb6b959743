/*
 * Looks up the refresh layout, progress bar and empty view of TagFragment's layout and stores them
 * in its fields. unbind nulls them and may run only once.
 */
package top.pivot.community.ui.tag;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds TagFragment's views to the fields it declares.
 */
public class TagFragment_ViewBinding<T extends TagFragment> implements Unbinder {
  protected T target;

  public TagFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The id is R.id.refreshlayout in lower case. Each lookup throws with the quoted field name
    // when the id is absent or of the wrong class.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Typed as EmptyView, so the view with this id must be that widget.
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.progressBar = null;
    target.empty_view = null;

    this.target = null;
  }
}
