/*
 * Binds a WebActivity to its layout through Butter Knife. The constructor finds each required view
 * in source by id, casts it and stores it in the target's fields, and routes clicks on the close
 * and back views to target.onClick through debouncing listeners. unbind() reverses this by
 * clearing the fields and listeners, and may be called only once. The layout must already be in
 * source, because a missing view throws.
 */
package top.pivot.community.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds WebActivity's views to the fields it declares and sends the clicks of its clickable views
 * to target.onClick.
 */
public class WebActivity_ViewBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can remove their listeners; the back view has no
   * field on the target.
   */
  private View viewIvClose;
  private View viewBack;

  public WebActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has the wrong type.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BHWebView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    viewIvClose = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.webViewProgress = Utils.findRequiredViewAsType(source, R.id.webViewProgress, "field 'webViewProgress'", ProgressBar.class);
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
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;
    target.tv_title = null;
    target.tv_option = null;
    target.iv_close = null;
    target.webViewProgress = null;

    // Removing the listeners drops their references to the target, so the activity can be freed
    // even if the views outlive it.
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
