/*
 * Binds the eight views of one row in the editable quote pair list onto a MarketSelfEditHolder and
 * clears them again in unbind. It sets no listeners; the holder's bind method installs those
 * itself.
 */
package top.pivot.community.ui.market;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import top.pivot.community.R;
import top.pivot.community.widget.WebImageView;

public class MarketSelfEditAdapter$MarketSelfEditHolder_ViewBinding<T extends MarketSelfEditAdapter.MarketSelfEditHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the row layout lacks the id or the view has the wrong class, so the
   * layout and the holder's fields must stay in step.
   */
  public MarketSelfEditAdapter$MarketSelfEditHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_root = Utils.findRequiredView(source, R.id.ll_root, "field 'll_root'");
    target.iv_add_remove_self = Utils.findRequiredViewAsType(source, R.id.iv_add_remove_self, "field 'iv_add_remove_self'", ImageView.class);
    target.wiv_cover = Utils.findRequiredViewAsType(source, R.id.wiv_cover, "field 'wiv_cover'", WebImageView.class);
    target.tv_from_coin = Utils.findRequiredViewAsType(source, R.id.tv_from_coin, "field 'tv_from_coin'", TextView.class);
    target.tv_to_coin = Utils.findRequiredViewAsType(source, R.id.tv_to_coin, "field 'tv_to_coin'", TextView.class);
    target.tv_exchange_name = Utils.findRequiredViewAsType(source, R.id.tv_exchange_name, "field 'tv_exchange_name'", TextView.class);
    // fl_self_place_top is kept as a plain View, while fl_self_drag is cast to FrameLayout.
    target.fl_self_place_top = Utils.findRequiredView(source, R.id.fl_self_place_top, "field 'fl_self_place_top'");
    target.fl_self_drag = Utils.findRequiredViewAsType(source, R.id.fl_self_drag, "field 'fl_self_drag'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call, since the target reference is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.iv_add_remove_self = null;
    target.wiv_cover = null;
    target.tv_from_coin = null;
    target.tv_to_coin = null;
    target.tv_exchange_name = null;
    target.fl_self_place_top = null;
    target.fl_self_drag = null;

    this.target = null;
  }
}
