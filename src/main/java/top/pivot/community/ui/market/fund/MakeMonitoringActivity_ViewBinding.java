/*
 * Binds the monitoring activity's refresh layout and empty view from its content and sends
 * debounced clicks on the back control to the activity's onClick. unbind undoes this and throws if
 * called a second time.
 */
package top.pivot.community.ui.market.fund;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class MakeMonitoringActivity_ViewBinding<T extends MakeMonitoringActivity> implements Unbinder {
  protected T target;

  private View view2131296307;

  public MakeMonitoringActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has the wrong type, naming the target
    // field in the message.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131296307 = view;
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
    target.refreshLayout = null;
    target.empty_view = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps it reachable.
    view2131296307.setOnClickListener(null);
    view2131296307 = null;

    this.target = null;
  }
}
