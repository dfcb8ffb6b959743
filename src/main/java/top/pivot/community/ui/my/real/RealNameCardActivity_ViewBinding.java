/*
 * Binds the title, the next button and three image views to the activity's fields and sends clicks
 * on next, the three images and back to one target.onClick; unbind nulls the fields and detaches
 * all five listeners. The image views and next are both fields and click targets, so each is found
 * once and reused for both.
 */
package top.pivot.community.ui.my.real;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

/**
 * Binds RealNameCardActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class RealNameCardActivity_ViewBinding<T extends RealNameCardActivity> implements Unbinder {
  protected T target;

  /**
   * Five listener holders, one per clickable view, matching the five detach steps in unbind.
   */
  private View viewTvNext;
  private View viewWivFront;
  private View viewWivBack;
  private View viewWivHand;
  private View viewBack;

  public RealNameCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // findRequiredView throws if the id is missing; castView then throws if that same view isn't a
    // TextView, so one lookup both fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tv_next' and method 'onClick'");
    target.tv_next = Utils.castView(view, R.id.tv_next, "field 'tv_next'", TextView.class);
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // wiv_front, wiv_back and wiv_hand follow the same find, cast, store, listen order; only the
    // id and field differ, so onClick must branch on the clicked view.
    view = Utils.findRequiredView(source, R.id.wiv_front, "field 'wiv_front' and method 'onClick'");
    target.wiv_front = Utils.castView(view, R.id.wiv_front, "field 'wiv_front'", WebImageView.class);
    viewWivFront = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wiv_back, "field 'wiv_back' and method 'onClick'");
    target.wiv_back = Utils.castView(view, R.id.wiv_back, "field 'wiv_back'", WebImageView.class);
    viewWivBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wiv_hand, "field 'wiv_hand' and method 'onClick'");
    target.wiv_hand = Utils.castView(view, R.id.wiv_hand, "field 'wiv_hand'", WebImageView.class);
    viewWivHand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // back has no field, only a listener, so it uses findRequiredView without a cast.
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

    target.tv_title = null;
    target.tv_next = null;
    target.wiv_front = null;
    target.wiv_back = null;
    target.wiv_hand = null;

    // Each listener is removed before its holder is nulled, so no view is left pointing at target.
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewWivFront.setOnClickListener(null);
    viewWivFront = null;
    viewWivBack.setOnClickListener(null);
    viewWivBack = null;
    viewWivHand.setOnClickListener(null);
    viewWivHand = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
