/*
 * Connects a MyLikeMsgActivity to its layout: the constructor finds the refresh layout, title text
 * and empty view by id and stores them in the activity's fields. It also sends clicks on the back
 * view to the activity's onClick. unbind undoes all of this and can run only once per binding,
 * because a second call throws.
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

public class MyLikeMsgActivity_ViewBinding<T extends MyLikeMsgActivity> implements Unbinder {
  protected T target;

  private View backView;

  public MyLikeMsgActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout,
        "field 'refreshLayout'", BHRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'",
        TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'",
        EmptyView.class);
    // The back view is kept on the binding, not on the target, so that unbind can later remove its
    // click listener.
    backView = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not call onClick twice.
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
    // A null target means unbind has already run, and a repeated unbind fails at once.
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
