/*
 * Assigns CommentTipHolder's four view fields by id from the inflated row and clears them in
 * unbind; no listeners are attached, because the holder sets its own in bind.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class CommentTipHolder_ViewBinding<T extends CommentTipHolder> implements Unbinder {
  protected T target;

  public CommentTipHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_sort = Utils.findRequiredViewAsType(source, R.id.tv_sort, "field 'tv_sort'", TextView.class);
    target.tv_flash_sort = Utils.findRequiredViewAsType(source, R.id.tv_flash_sort, "field 'tv_flash_sort'", TextView.class);
    target.tv_host_sort = Utils.findRequiredViewAsType(source, R.id.tv_host_sort, "field 'tv_host_sort'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Works only once: target is nulled at the end, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_sort = null;
    target.tv_flash_sort = null;
    target.tv_host_sort = null;
    target.view_line = null;

    this.target = null;
  }
}
