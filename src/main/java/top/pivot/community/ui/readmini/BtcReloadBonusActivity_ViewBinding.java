/*
 * Finds BtcReloadBonusActivity's refresh layout and empty view and stores them on the activity,
 * and sends taps on back, iv_mark and tv_predict to the activity's onClick(View). Only the two
 * content views become activity fields. The three clickable views are kept in this object so that
 * unbind can detach their listeners before it drops the activity.
 */
package top.pivot.community.ui.readmini;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.ui.base.BHRefreshLayout;
import top.pivot.community.widget.EmptyView;

/**
 * Binds BtcReloadBonusActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class BtcReloadBonusActivity_ViewBinding<T extends BtcReloadBonusActivity> implements Unbinder {
  protected T target;

  /**
   * These are held only for unbind, because the activity has no fields for these views.
   */
  private View viewBack;
  private View viewIvMark;
  private View viewTvPredict;

  public BtcReloadBonusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // If either lookup throws, the constructor stops and none of the listeners below is attached.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", BHRefreshLayout.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", EmptyView.class);
    // The description names no field because back is only wired for clicks.
    view = Utils.findRequiredView(source, R.id.back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_mark, "method 'onClick'");
    viewIvMark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_predict, "method 'onClick'");
    viewTvPredict = view;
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

    // Removing the listeners releases the activity that each anonymous listener captured.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewIvMark.setOnClickListener(null);
    viewIvMark = null;
    viewTvPredict.setOnClickListener(null);
    viewTvPredict = null;

    // Nulling target last makes a second unbind fail at the check above.
    this.target = null;
  }
}
