/*
 * Looks up the splash screen's three views once in the constructor and nulls the same fields in
 * unbind; a second unbind throws, since target is cleared by then.
 */
package top.pivot.community.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds SplashActivity's views to the fields it declares.
 */
public class SplashActivity_ViewBinding<T extends SplashActivity> implements Unbinder {
  protected T target;

  public SplashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Assigned without a type check, unlike the two views below, which must be an ImageView and a
    // TextView.
    target.iv_lunch = Utils.findRequiredView(source, R.id.iv_lunch, "field 'iv_lunch'");
    target.iv_open_ad = Utils.findRequiredViewAsType(source, R.id.iv_open_ad, "field 'iv_open_ad'", ImageView.class);
    target.tv_open_ad = Utils.findRequiredViewAsType(source, R.id.tv_open_ad, "field 'tv_open_ad'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_lunch = null;
    target.iv_open_ad = null;
    target.tv_open_ad = null;

    this.target = null;
  }
}
