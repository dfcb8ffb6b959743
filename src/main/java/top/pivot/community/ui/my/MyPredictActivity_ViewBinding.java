/*
 * Binds a MyPredictActivity to its layout: the refresh layout, title and empty view are each found
 * by id and set on the activity. Back-button clicks are forwarded to the activity's onClick.
 * unbind clears those fields and the back listener, and it throws if the binding was already
 * cleared.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class MyPredictActivity_ViewBinding<T extends MyPredictActivity> implements Unbinder {
  protected T target;

  private View backView;

  public MyPredictActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout,
        "field 'refreshLayout'", BHRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'",
        TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'",
        EmptyView.class);
    // The back view is stored on the binding because the activity gets no field for it, yet unbind
    // must still remove its listener.
    backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran on this binding.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.refreshLayout = null;
    target.tv_title = null;
    target.empty_view = null;

    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
