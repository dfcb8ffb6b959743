/*
 * Connects the fragment's refresh layout, empty view, top time label and selector views to its
 * fields, and routes clicks from five views to the fragment's single onClick. Each view is looked
 * up by id, and the lookup throws if it is missing. unbind clears the fields, detaches every
 * listener and drops the target, after which a second unbind throws.
 */
package top.pivot.community.ui.post.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class InformationFragment_ViewBinding<T extends InformationFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View view2131296655;

  private View view2131296654;

  private View view2131296603;

  private View view2131296607;

  private View view2131297093;

  public InformationFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.tv_top_time = Utils.findRequiredViewAsType(source, R.id.tv_top_time, "field 'tv_top_time'", TextView.class);
    // ll_select and star_view are looked up without a type, so any View satisfies them.
    target.ll_select = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select'");
    // iv_select is both a field and a click source. The view is found once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_select, "field 'iv_select' and method 'onClick'");
    target.iv_select = Utils.castView(view, R.id.iv_select, "field 'iv_select'", ImageView.class);
    view2131296655 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, then forwards the
    // view to onClick, which must tell the five sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.star_view = Utils.findRequiredView(source, R.id.star_view, "field 'star_view'");
    // iv_search, iv_calendar, iv_create and tv_action only need the click handler, so no field is
    // set for them.
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    view2131296654 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_calendar, "method 'onClick'");
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_create, "method 'onClick'");
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action, "method 'onClick'");
    view2131297093 = view;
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
    target.tv_top_time = null;
    target.ll_select = null;
    target.iv_select = null;
    target.star_view = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listeners.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131296654.setOnClickListener(null);
    view2131296654 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131297093.setOnClickListener(null);
    view2131297093 = null;

    this.target = null;
  }
}
