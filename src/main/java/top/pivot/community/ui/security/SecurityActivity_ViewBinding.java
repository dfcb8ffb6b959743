/*
 * Connects SecurityActivity to its layout by looking up view_line and tv_link_email into its
 * fields. Clicks on tv_link_email and on back are sent to target.onClick with the clicked view.
 * unbind, allowed once, clears the fields and removes both listeners.
 */
package top.pivot.community.ui.security;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds SecurityActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class SecurityActivity_ViewBinding<T extends SecurityActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can take the listeners off again. back has no field of its own in the
   * activity.
   */
  private View viewTvLinkEmail;
  private View viewBack;

  public SecurityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // view_line is stored as a plain View, with no cast.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // The lookup and the cast are separate, so the same view object serves both the field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_link_email, "field 'tv_link_email' and method 'onClick'");
    target.tv_link_email = Utils.castView(view, R.id.tv_link_email, "field 'tv_link_email'", TextView.class);
    viewTvLinkEmail = view;
    // The debouncing base class drops a click that follows too quickly after the last one before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the click is wired here. The activity gets no reference to back.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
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
    // Throws on a second unbind, since target is cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_line = null;
    target.tv_link_email = null;

    // Removing the listeners means the views no longer reach the activity through the anonymous
    // listener classes.
    viewTvLinkEmail.setOnClickListener(null);
    viewTvLinkEmail = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
