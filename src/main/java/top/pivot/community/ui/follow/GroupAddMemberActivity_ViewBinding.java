/*
 * The constructor takes the activity and its root view and looks up each required view by id. It
 * stores each view in the activity's field and attaches a debouncing click listener that calls
 * target.onClick. unbind may then be called once: it undoes both steps so neither side keeps the
 * other alive.
 */
package top.pivot.community.ui.follow;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds GroupAddMemberActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class GroupAddMemberActivity_ViewBinding<T extends GroupAddMemberActivity> implements Unbinder {
  /**
   * Cleared in unbind; null afterwards marks the binding as released.
   */
  protected T target;

  /**
   * Each clickable view is also kept here so unbind can remove its listener, including back, which
   * has no field on the activity.
   */
  private View viewEtSearch;
  private View viewIvDelete;
  private View viewTvOption;
  private View viewBack;

  public GroupAddMemberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception quoting the description if the id is missing
    // or the view has another type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Views that have both a field and a click are found first and then cast, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'onClick'");
    target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", EditText.class);
    viewEtSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", BHRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_option, "field 'tv_option' and method 'onClick'");
    target.tv_option = Utils.castView(view, R.id.tv_option, "field 'tv_option'", TextView.class);
    viewTvOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back only forwards clicks and is never stored on the activity.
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
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.et_search = null;
    target.iv_delete = null;
    target.empty_view = null;
    target.refreshLayout = null;
    target.tv_option = null;

    // Listeners are removed so the views no longer reference the activity through target.
    viewEtSearch.setOnClickListener(null);
    viewEtSearch = null;
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewTvOption.setOnClickListener(null);
    viewTvOption = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
