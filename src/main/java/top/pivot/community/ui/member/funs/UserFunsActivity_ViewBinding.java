/*
 * Wires UserFunsActivity to its layout. tv_title, refreshLayout and empty_view are found by id and
 * written into the activity, and the back view is given a listener that forwards to the activity's
 * onClick. unbind clears the fields and the listener, and it throws if it is called twice.
 */
package top.pivot.community.ui.member.funs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds UserFunsActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class UserFunsActivity_ViewBinding<T extends UserFunsActivity> implements Unbinder {
  protected T target;

  private View viewBack;

  public UserFunsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if the id is missing or the view is not the
    // expected class. The quoted text is used only in that exception message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // Held only for unbind, because no field of the activity refers to the back view.
    viewBack = view;
    // DebouncingOnClickListener lets one click through and ignores any others until the main
    // thread re-enables it, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.refreshLayout = null;
    target.empty_view = null;

    // The anonymous listener keeps a reference to target, so it has to be detached as well as the
    // fields being nulled.
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
