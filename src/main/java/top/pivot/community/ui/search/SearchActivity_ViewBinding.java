/*
 * Looks up SearchActivity's views in source by id and stores them in its fields: ll_top, the
 * search box, the pager with its indicator, ll_start, frame_history, ll_result and the two flow
 * layouts. iv_delete, back and iv_his_delete each get a debouncing listener that passes the click
 * to target.onClick, which must branch on the view. unbind detaches those three listeners and
 * nulls all ten fields and the target, and it throws if called twice.
 */
package top.pivot.community.ui.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.FlowLayout;
import top.pivot.community.widget.indicator.MagicIndicator;

/**
 * Binds SearchActivity's views to the fields it declares and sends the clicks of its clickable
 * views to target.onClick.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept only so unbind can detach their listeners.
   */
  private View viewIvDelete;
  private View viewBack;
  private View viewIvHisDelete;

  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magicindicator, "field 'magicIndicator'", MagicIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    // iv_delete is both a field and a click source, so the one lookup is cast to ImageView for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    viewIvDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_start, frame_history and ll_result are stored as plain Views, with no class check.
    target.ll_start = Utils.findRequiredView(source, R.id.ll_start, "field 'll_start'");
    target.frame_history = Utils.findRequiredView(source, R.id.frame_history, "field 'frame_history'");
    target.ll_result = Utils.findRequiredView(source, R.id.ll_result, "field 'll_result'");
    // Both flow layouts must be FlowLayout, or the lookup throws at construction.
    target.fl_layout_history = Utils.findRequiredViewAsType(source, R.id.fl_layout_history, "field 'fl_layout_history'", FlowLayout.class);
    target.fl_layout_hot = Utils.findRequiredViewAsType(source, R.id.fl_layout_hot, "field 'fl_layout_hot'", FlowLayout.class);
    // back and iv_his_delete are clickable only and have no field in the activity.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_his_delete, "method 'onClick'");
    viewIvHisDelete = view;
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
    // The null target set at the end of unbind is what makes a second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_top = null;
    target.magicIndicator = null;
    target.viewPager = null;
    target.et_search = null;
    target.iv_delete = null;
    target.ll_start = null;
    target.frame_history = null;
    target.ll_result = null;
    target.fl_layout_history = null;
    target.fl_layout_hot = null;

    // Adding a clickable view means adding its field, its listener and its detach line here.
    viewIvDelete.setOnClickListener(null);
    viewIvDelete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvHisDelete.setOnClickListener(null);
    viewIvHisDelete = null;

    this.target = null;
  }
}
