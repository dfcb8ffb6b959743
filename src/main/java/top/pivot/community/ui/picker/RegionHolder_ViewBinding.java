/*
 * Looks up a region row's flag image, name text and divider in the row view and stores them on the
 * RegionHolder, then nulls those fields on unbind. The constructor must run before RegionPicker's
 * adapter reads holder.flag, holder.name or holder.divider.
 */
package top.pivot.community.ui.picker;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RegionHolder's views to the fields it declares.
 */
public class RegionHolder_ViewBinding<T extends RegionHolder> implements Unbinder {
  protected T target;

  public RegionHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.flag = Utils.findRequiredViewAsType(source, R.id.flag, "field 'flag'", AppCompatImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", AppCompatTextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flag = null;
    target.name = null;
    target.divider = null;

    this.target = null;
  }
}
