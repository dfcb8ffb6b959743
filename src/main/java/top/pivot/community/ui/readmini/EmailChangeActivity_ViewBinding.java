/*
 * Looks up EmailChangeActivity's views in source by id and stores them in its fields. tv_change
 * and back get debouncing listeners that pass each click to target.onClick, which tells them apart
 * by the view. The found views are kept so unbind can detach those listeners; it then nulls the
 * fields and drops the target, which makes unbind a one-time call.
 */
package top.pivot.community.ui.readmini;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds EmailChangeActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class EmailChangeActivity_ViewBinding<T extends EmailChangeActivity> implements Unbinder {
  protected T target;

  private View viewTvChange;
  private View viewBack;

  public EmailChangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", TextView.class);
    // A missing required id fails here with an error naming this description, instead of showing
    // up later as a null field.
    view = Utils.findRequiredView(source, R.id.tv_change, "field 'tv_change' and method 'onClick'");
    target.tv_change = Utils.castView(view, R.id.tv_change, "field 'tv_change'", TextView.class);
    viewTvChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help'", TextView.class);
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_email = null;
    target.tv_change = null;
    target.tv_help = null;
    target.view_line = null;

    // Listeners go before the references, so a late click cannot reach an unbound activity.
    viewTvChange.setOnClickListener(null);
    viewTvChange = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
