/*
 * Finds the iv_empty ImageView in the holder's view and stores it on CommentEmptyHolder, then
 * nulls it again on unbind, which throws if called a second time.
 */
package top.pivot.community.ui.post.detail;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

/**
 * Binds CommentEmptyHolder's views to the fields it declares.
 */
public class CommentEmptyHolder_ViewBinding<T extends CommentEmptyHolder> implements Unbinder {
  protected T target;

  public CommentEmptyHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time, naming the field, if the layout lacks iv_empty or holds a view that is
    // not an ImageView.
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'iv_empty'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_empty = null;

    this.target = null;
  }
}
