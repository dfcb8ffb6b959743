/*
 * Finds TagSelectActivity's search box, result list, empty view, indicator and pager in the source
 * view and assigns them to its fields. Clicks on iv_delete and back are routed through debouncing
 * listeners to target.onClick. Both clickable views are also kept privately so unbind can remove
 * their listeners after nulling the fields; unbind may run only once.
 */
package top.pivot.community.ui.post.tag;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.EmptyView;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds TagSelectActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class TagSelectActivity_ViewBinding<T extends TagSelectActivity> implements Unbinder {
  protected T target;

  private View viewIvDelete;
  private View viewBack;

  public TagSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.fl_search = Utils.findRequiredView(source, R.id.fl_search, "field 'fl_search'");
    // The field is recyclerView while the layout id is recyclerview; the description uses the
    // field name, so a missing view is reported by its member.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    // iv_delete is found as a View, cast to ImageView for the field, and that same View then
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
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

    target.fl_search = null;
    target.recyclerView = null;
    target.iv_delete = null;
    target.editText = null;
    target.empty_view = null;
    target.magicIndicator = null;
    target.viewPager = null;

    // Only the two views given listeners are detached; the other fields just lose their references
    // above.
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
