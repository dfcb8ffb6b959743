/*
 * Looks up three views in a source view by id and stores them, type-checked, in a
 * LikePopupWindow's fields. unbind clears those fields and the held target, so a second unbind
 * throws IllegalStateException.
 */
package top.pivot.community.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;

public class LikePopupWindow_ViewBinding<T extends LikePopupWindow> implements Unbinder {
  protected T target;

  public LikePopupWindow_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type.
    target.iv_like = Utils.findRequiredViewAsType(source, R.id.iv_like, "field 'iv_like'", ImageView.class);
    target.iv_dislike = Utils.findRequiredViewAsType(source, R.id.iv_dislike, "field 'iv_dislike'", ImageView.class);
    target.tv_like = Utils.findRequiredViewAsType(source, R.id.tv_like, "field 'tv_like'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_like = null;
    target.iv_dislike = null;
    target.tv_like = null;

    this.target = null;
  }
}
