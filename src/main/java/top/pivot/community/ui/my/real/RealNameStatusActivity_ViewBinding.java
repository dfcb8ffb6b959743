/*
 * Stores the title, next button, and the status, name, id and reason texts from source in the
 * activity's fields, and routes next and back clicks to target.onClick; unbind clears every field
 * and listener and rejects a second call.
 */
package top.pivot.community.ui.my.real;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds RealNameStatusActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class RealNameStatusActivity_ViewBinding<T extends RealNameStatusActivity> implements Unbinder {
  protected T target;

  private View viewTvNext;
  private View viewBack;

  public RealNameStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // One findRequiredView result serves both the tv_next field, after castView checks that it is
    // a TextView, and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    viewTvNext = view;
    // The debouncing listener runs doClick once, then drops further clicks on any
    // DebouncingOnClickListener until a reset it posts to the view has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four text views get fields but no listener.
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_id = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tv_id'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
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
    target.tv_status = null;
    target.tv_name = null;
    target.tv_id = null;
    target.tv_reason = null;

    // Listeners go first, then the holders, so no view keeps a listener that still calls the
    // captured target.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
