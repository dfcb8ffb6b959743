/*
 * Connects a MyNotifyAdapter.NotifyHolder to its row. The cover image, title, description and time
 * are found and cast to their widget types. The more indicator and the container are kept as plain
 * Views, because the holder only changes their visibility or padding. Each lookup requires its id
 * to exist in the row. unbind nulls all six fields and throws if the bindings were already
 * cleared.
 */
package top.pivot.community.ui.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class MyNotifyAdapter$NotifyHolder_ViewBinding<T extends MyNotifyAdapter.NotifyHolder>
    implements Unbinder {
  protected T target;

  public MyNotifyAdapter$NotifyHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'",
        WebImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'",
        TextView.class);
    target.tv_dcp = Utils.findRequiredViewAsType(source, R.id.tv_dcp, "field 'tv_dcp'",
        TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'",
        TextView.class);
    // fl_more is bound as a plain View because the holder only shows or hides it.
    target.fl_more = Utils.findRequiredView(source, R.id.fl_more, "field 'fl_more'");
    target.ll_container = Utils.findRequiredView(source, R.id.ll_container, "field 'll_container'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means this binding was already unbound.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.wiv_cover = null;
    target.tv_title = null;
    target.tv_dcp = null;
    target.tv_time = null;
    target.fl_more = null;
    target.ll_container = null;

    this.target = null;
  }
}
