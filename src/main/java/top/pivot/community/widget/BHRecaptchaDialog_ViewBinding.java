/*
 * Fills BHRecaptchaDialog's webview, progressBar and iv_close from source by id, type-checking the
 * web view and the image, and nulls them again in unbind, which throws if called twice.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.webview.BHWebView;

/**
 * Binds BHRecaptchaDialog's views to the fields it declares.
 */
public class BHRecaptchaDialog_ViewBinding<T extends BHRecaptchaDialog> implements Unbinder {
  protected T target;

  public BHRecaptchaDialog_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a BHWebView.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", BHWebView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;
    target.progressBar = null;
    target.iv_close = null;

    // Dropping the target lets the null check catch a second unbind.
    this.target = null;
  }
}
