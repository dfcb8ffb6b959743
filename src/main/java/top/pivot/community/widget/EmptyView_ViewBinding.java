/*
 * Looks up EmptyView's empty and error views by id and stores them on the target. tv_refresh also
 * gets a debounced click listener that calls target.onClick. unbind nulls the fields, removes that
 * listener and drops the target, so it can run only once.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds EmptyView's views to the fields it declares and sends the clicks of its clickable views to
 * target.onClick.
 */
public class EmptyView_ViewBinding<T extends EmptyView> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener from the same view.
   */
  private View viewTvRefresh;

  public EmptyView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
    target.ll_empty = Utils.findRequiredView(source, R.id.ll_empty, "field 'll_empty'");
    target.ll_error = Utils.findRequiredView(source, R.id.ll_error, "field 'll_error'");
    target.iv_error = Utils.findRequiredViewAsType(source, R.id.iv_error, "field 'iv_error'", ImageView.class);
    // The description names both the field and the method and appears in the error thrown if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.tv_refresh, "field 'tv_refresh' and method 'onClick'");
    // castView checks that the found view is a TextView before it is stored.
    target.tv_refresh = Utils.castView(view, R.id.tv_refresh, "field 'tv_refresh'", TextView.class);
    viewTvRefresh = view;
    // DebouncingOnClickListener drops a click that follows another too closely and passes the rest
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_empty = null;
    target.ll_empty = null;
    target.ll_error = null;
    target.iv_error = null;
    target.tv_refresh = null;
    target.tv_text = null;

    // Removes the listener so the view no longer holds the target through the listener's captured
    // reference.
    viewTvRefresh.setOnClickListener(null);
    viewTvRefresh = null;

    this.target = null;
  }
}
