/*
 * Binds MediaBrowseActivity's save icon, original-image button, position text and pager. Clicks on
 * the two buttons go to the one target.onClick, which tells them apart by view id. unbind clears
 * all four fields, detaches both listeners and may be called only once.
 */
package top.pivot.community.ui.mediabrowse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds MediaBrowseActivity's views to the fields it declares and sends the clicks of its
 * clickable views to target.onClick.
 */
public class MediaBrowseActivity_ViewBinding<T extends MediaBrowseActivity> implements Unbinder {
  protected T target;

  /**
   * Held so unbind can remove the listeners from the two clickable views.
   */
  private View viewIvSave;
  private View viewOriginalImageBtn;

  public MediaBrowseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with IllegalStateException if iv_save is missing; castView then
    // checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'iv_save' and method 'onClick'");
    target.iv_save = Utils.castView(view, R.id.iv_save, "field 'iv_save'", ImageView.class);
    viewIvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.original_image_btn, "field 'original_image_btn' and method 'onClick'");
    target.original_image_btn = Utils.castView(view, R.id.original_image_btn, "field 'original_image_btn'", TextView.class);
    viewOriginalImageBtn = view;
    // Debouncing keeps a second tap that arrives before the first is handled from reaching
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_save = null;
    target.original_image_btn = null;
    target.tv_position = null;
    target.viewPager = null;

    viewIvSave.setOnClickListener(null);
    viewIvSave = null;
    viewOriginalImageBtn.setOnClickListener(null);
    viewOriginalImageBtn = null;

    this.target = null;
  }
}
