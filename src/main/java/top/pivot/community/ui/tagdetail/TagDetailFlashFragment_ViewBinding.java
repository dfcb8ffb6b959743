/*
 * Binds the fragment's refresh layout and empty view fields to views in the inflated layout, and
 * clears them on unbind. The constructor sets both fields; unbind nulls them and throws
 * IllegalStateException on a second call.
 */
package top.pivot.community.ui.tagdetail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class TagDetailFlashFragment_ViewBinding<T extends TagDetailFlashFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TagDetailFlashFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails if the view is missing or has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.refreshLayout = null;
    target.empty_view = null;

    this.target = null;
  }
}
