/*
 * Looks up BBProgressView's two plain views and two image views by id in source and stores them on
 * the target, then clears them again in unbind, which may run only once.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds BBProgressView's views to the fields it declares.
 */
public class BBProgressView_ViewBinding<T extends BBProgressView> implements Unbinder {
  protected T target;

  public BBProgressView_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from source, so the layout must contain all
    // four ids.
    target.view_left = Utils.findRequiredView(source, R.id.view_left, "field 'view_left'");
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.view_right = Utils.findRequiredView(source, R.id.view_right, "field 'view_right'");
    target.iv_right = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'iv_right'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_left = null;
    target.iv_left = null;
    target.view_right = null;
    target.iv_right = null;

    // Dropping the target is what makes the null check above catch a repeated unbind.
    this.target = null;
  }
}
