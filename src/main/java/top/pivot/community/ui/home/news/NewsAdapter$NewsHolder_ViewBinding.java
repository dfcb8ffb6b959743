/*
 * Binds each view field of a news row holder to its child view in the row layout, looking each one
 * up by resource id, and clears those fields again on unbind. The constructor does every lookup at
 * once. unbind may run only once, because a second call finds the target already null and throws.
 */
package top.pivot.community.ui.home.news;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class NewsAdapter$NewsHolder_ViewBinding<T extends NewsAdapter.NewsHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup here is required: a missing id, or a view that cannot be cast to the requested
   * class, raises an exception that names the field. The layout must therefore contain all
   * thirteen ids.
   */
  public NewsAdapter$NewsHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvStickyHeader = Utils.findRequiredViewAsType(source, R.id.tv_sticky_header_view, "field 'tvStickyHeader'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.news_content = Utils.findRequiredViewAsType(source, R.id.news_content, "field 'news_content'", TextView.class);
    target.tv_good = Utils.findRequiredViewAsType(source, R.id.tv_good, "field 'tv_good'", TextView.class);
    target.tv_bad = Utils.findRequiredViewAsType(source, R.id.tv_bad, "field 'tv_bad'", TextView.class);
    target.tv_share = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tv_share'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // These two fields are bound as plain View with no cast, so any view type at these ids is
    // accepted.
    target.ll_bottom = Utils.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.fl_flash_tip = Utils.findRequiredView(source, R.id.fl_flash_tip, "field 'fl_flash_tip'");
    target.tv_comment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", TextView.class);
    target.pb_good = Utils.findRequiredViewAsType(source, R.id.pb_good, "field 'pb_good'", ProgressBar.class);
    target.tv_good_count = Utils.findRequiredViewAsType(source, R.id.tv_good_count, "field 'tv_good_count'", TextView.class);
    target.tv_bad_count = Utils.findRequiredViewAsType(source, R.id.tv_bad_count, "field 'tv_bad_count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStickyHeader = null;
    target.tv_time = null;
    target.news_content = null;
    target.tv_good = null;
    target.tv_bad = null;
    target.tv_share = null;
    target.tv_title = null;
    target.ll_bottom = null;
    target.fl_flash_tip = null;
    target.tv_comment = null;
    target.pb_good = null;
    target.tv_good_count = null;
    target.tv_bad_count = null;

    // Nulling the reference is what makes a repeated unbind throw at the check above.
    this.target = null;
  }
}
