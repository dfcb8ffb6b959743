/*
 * Looks up EmailActivity's views in source by id and stores them in its fields. It also hangs a
 * debouncing listener on tv_confirm and on back, and each listener passes the click to
 * target.onClick, which tells the two apart by the view. unbind detaches those listeners, nulls
 * the fields and drops the target, so it can run only once.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds EmailActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class EmailActivity_ViewBinding<T extends EmailActivity> implements Unbinder {
  protected T target;

  private View viewTvConfirm;
  private View viewBack;

  public EmailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_email'", EditText.class);
    // tv_confirm is both a field and a click source, so it is found once, cast for the field and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onClick'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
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
    // A second call finds target null and throws instead of touching views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_email = null;
    target.tv_confirm = null;
    target.view_line = null;

    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
