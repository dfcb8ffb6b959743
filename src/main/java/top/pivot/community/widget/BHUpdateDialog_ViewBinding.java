/*
 * Looks up the five views of BHUpdateDialog by id in source, casts each to the type its field
 * needs and stores it on the target, then clears them all in unbind. unbind works once and throws
 * if called again.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds BHUpdateDialog's views to the fields it declares.
 */
public class BHUpdateDialog_ViewBinding<T extends BHUpdateDialog> implements Unbinder {
  protected T target;

  public BHUpdateDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted string names the field in the exception thrown when the id is absent or the view
    // has the wrong type.
    target.wiv_title = Utils.findRequiredViewAsType(source, R.id.wiv_title, "field 'wiv_title'", WebImageView.class);
    target.tv_update = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tv_update'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field is nulled so the dialog holds no views after unbind.
    target.wiv_title = null;
    target.tv_update = null;
    target.tv_title = null;
    target.tv_content = null;
    target.iv_close = null;

    this.target = null;
  }
}
