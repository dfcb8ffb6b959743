/*
 * Attaches a MyNotifyActivity to its views by storing the refresh layout, title and empty view
 * found by id in the activity's fields. It also forwards back-button clicks to the activity's
 * onClick. unbind nulls those fields, removes the back listener and clears the target, so any
 * second unbind throws.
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

public class MyNotifyActivity_ViewBinding<T extends MyNotifyActivity> implements Unbinder {
  protected T target;

  private View backView;

  public MyNotifyActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout,
        "field 'refreshLayout'", BHRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'",
        TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'",
        EmptyView.class);
    // The back view is held only by the binding, so that unbind can detach its listener.
    backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // The debouncing listener drops a repeated click that comes before the earlier one is handled.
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
    // A target that is already null shows unbind has run before.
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
