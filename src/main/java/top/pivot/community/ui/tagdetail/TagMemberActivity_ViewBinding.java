/*
 * Wires TagMemberActivity to its layout. It looks up the join button, refresh layout, title and
 * empty view by id, stores them in the activity's fields, and attaches debounced click listeners
 * that call onClickTvJoin and onBackPressed. The two clicked views are kept so unbind can detach
 * their listeners; unbind nulls every field and throws if it is called a second time.
 */
package top.pivot.community.ui.tagdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

public class TagMemberActivity_ViewBinding<T extends TagMemberActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the join button's click listener; the next field serves the
   * same purpose for the back view.
   */
  private View view2131297227;

  private View view2131296307;

  public TagMemberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent, and castView then checks
    // that the same view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_join, "field 'tv_join' and method 'onClickTvJoin'");
    target.tv_join = Utils.castView(view, R.id.tv_join, "field 'tv_join'", TextView.class);
    view2131297227 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTvJoin();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onBackPressed'");
    view2131296307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_join = null;
    target.refreshLayout = null;
    target.tv_title = null;
    target.empty_view = null;

    view2131297227.setOnClickListener(null);
    view2131297227 = null;
    view2131296307.setOnClickListener(null);
    view2131296307 = null;

    this.target = null;
  }
}
