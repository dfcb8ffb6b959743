/*
 * Stores the pager and position text found in source into MediaBrowseController's fields, failing
 * at construction if either id is missing or has the wrong type. unbind nulls both once and throws
 * if called again.
 */
package top.pivot.community.ui.mediabrowse;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds MediaBrowseController's views to the fields it declares.
 */
public class MediaBrowseController_ViewBinding<T extends MediaBrowseController> implements Unbinder {
  protected T target;

  public MediaBrowseController_ViewBinding(T target, View source) {
    // No listeners are set, so only the target reference needs keeping for unbind.
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tv_position = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tv_position'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.tv_position = null;

    this.target = null;
  }
}
