/*
 * Stores the title, the next button and the two input fields from source in the activity's fields
 * and makes next and back call target.onClick; unbind nulls the fields, detaches both listeners,
 * and throws if it is called again.
 */
package top.pivot.community.ui.my.real;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RealNameIdActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class RealNameIdActivity_ViewBinding<T extends RealNameIdActivity> implements Unbinder {
  protected T target;

  private View viewTvNext;
  private View viewBack;

  public RealNameIdActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    // The view from the lookup above is cast to TextView and also kept for the listener, so a
    // non-TextView here throws IllegalStateException before any listener is set.
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // et_name and et_card get fields only, with no listener and no holder.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_card = Utils.findRequiredViewAsType(source, R.id.et_card, "field 'et_card'", EditText.class);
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

    target.tv_title = null;
    target.tv_next = null;
    target.et_name = null;
    target.et_card = null;

    // Only the two clickable views have holders to detach; the EditText fields just need nulling.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
