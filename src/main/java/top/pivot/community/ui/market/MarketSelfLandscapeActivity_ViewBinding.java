/*
 * Binds refreshLayout and scroll_view of a MarketSelfLandscapeActivity to its views and sends
 * clicks on img_close to the activity's onClick, which treats that id as a back press. unbind
 * clears both fields and the close listener and may run only once; a second call throws.
 */
package top.pivot.community.ui.market;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.ConflictHorizontalScrollView;

public class MarketSelfLandscapeActivity_ViewBinding<T extends MarketSelfLandscapeActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach the close button's listener, since the activity keeps no field
   * for that view.
   */
  private View view7f0900f1;

  public MarketSelfLandscapeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ConflictHorizontalScrollView.class);
    view = Utils.findRequiredView(source, R.id.img_close, "method 'onClick'");
    view7f0900f1 = view;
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
    target.scroll_view = null;

    view7f0900f1.setOnClickListener(null);
    view7f0900f1 = null;

    this.target = null;
  }
}
